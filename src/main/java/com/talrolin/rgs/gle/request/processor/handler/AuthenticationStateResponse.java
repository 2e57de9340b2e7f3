package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.rgs.util.manager.seed.FreespinOffer;
import com.mitatia.rgs.util.manager.seed.PlayerProtectionLimitInfo;

import java.util.List;

/**
 * What an authentication left for the player to answer before the game starts (put as the context's "Result"
 * for AuthStatusProcessor): the play mode to choose because a player protection limit is reached, or the
 * freespin offers to take.
 */
public class AuthenticationStateResponse
{
    /** The kinds of answer the player is asked for. */
    public enum AuthenticationState
    {
        PLAY_MODE_CHOICE, FREESPIN_V2_OFFER
    }

    private final AuthenticationState mState;

    private final PlayerProtectionLimitInfo mPlayModeChoice;

    private final List<FreespinOffer> mFreespinOffers;

    /**
     * @param playModeChoice the player protection limit whose message offers the play modes
     */
    public AuthenticationStateResponse(PlayerProtectionLimitInfo playModeChoice)
    {
        mState = AuthenticationState.PLAY_MODE_CHOICE;
        mPlayModeChoice = playModeChoice;
        mFreespinOffers = null;
    }

    /**
     * @param freespinOffers the freespin offers of the player's campaign
     */
    public AuthenticationStateResponse(List<FreespinOffer> freespinOffers)
    {
        mState = AuthenticationState.FREESPIN_V2_OFFER;
        mPlayModeChoice = null;
        mFreespinOffers = freespinOffers;
    }

    public AuthenticationState getState()
    {
        return mState;
    }

    public PlayerProtectionLimitInfo getPlayModeChoice()
    {
        return mPlayModeChoice;
    }

    public List<FreespinOffer> getFreespinOffers()
    {
        return mFreespinOffers;
    }
}
