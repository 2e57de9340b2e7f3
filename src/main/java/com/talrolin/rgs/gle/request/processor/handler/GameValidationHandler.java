/*
 * perform runs two checks in order, each against DataManager.gInstance. First the regulator check,
 * then the lookup of the game by payment model. Either refusal is a BusinessGLERtException
 * carrying the customer support values of the skin and channel. A GameException from the calls in
 * the try block is wrapped in a ProcessorException.
 */
package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.mitatia.rgs.util.value.GameValue;
import com.mitatia.rgs.util.value.SkinValue;
import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.GLEExceptionUtil;

import java.util.Date;

/**
 * Validates the requested game against the configuration: not blocked by the skin's regulator on the channel
 * (GE 1051), and enabled for the skin, channel and presentation type as this very game and from its effective
 * date on (GE 1011).
 */
public class GameValidationHandler
{
    public void perform(PlayerParams playerParams, GameParams gameParams, NSParams nsParams)
            throws ProcessorException, RGSManagerException
    {
        String skinCode = nsParams.getSkinCode();
        String channel = ChannelEnum.getString(playerParams.getChannel());
        try
        {
            // The support values are looked up once, before either check, so that both refusals
            // carry them.
            String[] support = GLEExceptionUtil.getCustSupportArgs(skinCode, channel);
            SkinValue skin = DataManager.gInstance.getSkin(skinCode);
            // A null from this lookup, keyed by the skin's regulator code, the channel and the
            // software id as text, refuses the game with GE 1051.
            if (DataManager.gInstance.getGameByRegulator(skin.mRegulatorCd, channel,
                    gameParams.getSoftwareId().toString()) == null)
            {
                throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1051, support,
                        StringUtils.format(false, "Game is blocked by regulator [softwareId: %s]", gameParams.getSoftwareId()));
            }
            // The lookup goes by payment model, not by game id, so the game it finds may be a
            // different game.
            GameValue game = DataManager.gInstance.getGamebyPaymodelId(skinCode, channel,
                    PresentationTypeEnum.getString(gameParams.getPresentationType()), gameParams.getModelId());
            Date effectiveDate = game == null ? null : game.getEffectiveDate();
            // Refused when no game is found, when the found game's id differs from the requested
            // one, or when its effective date is still ahead (an effective date of tomorrow fails
            // until then). A null effective date sets no start limit.
            if (game == null || game.mGameId != gameParams.getGameId()
                    || (effectiveDate != null && new Date().before(effectiveDate)))
            {
                throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1011, support, StringUtils.format(false,
                        "Game is not enabled [skinCode: %s gameId: %s paymodel: %s]", skinCode,
                        gameParams.getGameId(), gameParams.getModelId()));
            }
        }
        catch (GameException e)
        {
            // Only a GameException is wrapped here; the business refusals thrown above are not
            // caught by this block.
            throw new ProcessorException(e);
        }
    }
}
