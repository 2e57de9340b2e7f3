/*
 * Copies freespin settings from the request's game parameters into the session's game parameters,
 * and stores them on the player session record. This happens only when the skin's free spin
 * version is OFFER_FREESPIN. The skin lookup, the copy and the database update share one try
 * block. Any failure there, including a missing session GameParams, therefore surfaces as a
 * SystemGLERtException.
 */
package com.talrolin.rgs.gle.request.processor.freespin;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.mitatia.rgs.util.data.DataManager;
import com.mitatia.rgs.util.game.attributes.FreespinVersionEnum;
import com.mitatia.rgs.util.manager.bean.dao.UserInfoDAO;
import com.mitatia.rgs.util.session.SessionUtil;
import com.mitatia.rgs.util.value.SkinValue;

import java.util.Map;

/**
 * This will update the freespin details to session
 *
 */
public class UpdateFreespinSessionProcessor extends AbstractProcessor {
    /** {@inheritDoc} */
    @Override
    protected void process(final Map<String, String> header, final Map<String, String[]> parameters,
            final Map<String, Object> requestAttributes, final Map<String, Object> sessionAttributes,
            final Map<String, Object> contextAttributes, final Object requestData) {

        final NSParams ns = (NSParams) contextAttributes.get("NSParams");

        final GameParams game = (GameParams) contextAttributes.get("GameParams");
        SkinValue skin;

        try {
            skin = DataManager.gInstance.getSkin(ns.getSkinCode());

            // Any other version leaves both the session and the database untouched.
            if (FreespinVersionEnum.OFFER_FREESPIN.toString().equals(skin.mPFSVersion)) {

                final GameParams sgp = (GameParams) sessionAttributes.get("GameParams");

                sgp.setFreespinBetIncrement(game.getFreespinBetIncrement());
                sgp.setFreespinLines(game.getFreespinLines());
                sgp.setFreespinNum(game.getFreespinNum());

                sessionAttributes.put("GameParams", sgp);

                final UserInfoDAO dao = new UserInfoDAO();
                final long sessionId = SessionUtil.getSessionId(sessionAttributes);

                // The bet increment is converted to a double for the DAO. The token ID is taken
                // only from the request's game parameters, since it is never copied into the
                // session object.
                dao.updatePlayerSessionFreespin(game.getFreespinLines(), game.getFreespinBetIncrement().doubleValue(),
                        game.getFreespinTokenID(), sessionId);

            }
        } catch (final Exception e) {
            throw new SystemGLERtException(e);
        }
    }

}
