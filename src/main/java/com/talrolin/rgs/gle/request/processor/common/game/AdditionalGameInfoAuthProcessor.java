/*
 * Prepares additional game info for storage. It first puts a failure document under Result. It
 * then requires valid game-session params in the session and non-null copies of them in the
 * context. Next it resolves the player id into the context PlayerParams. Finally it converts the
 * JSON request body to XML and schema-checks it, leaving the XML under gameInfoXml. Each failed
 * step logs an error, sets SKIP_CHAIN in the context and returns early, and no exception is
 * thrown.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;
import com.talrolin.rgs.util.game.XmlSchemaValidatorUtil;
import com.talrolin.rgs.util.jsonTranslation.JsonTranslator;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.dao.DaoException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.manager.bean.dao.UserInfoDAO;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class AdditionalGameInfoAuthProcessor extends AbstractProcessor
{
    protected void process(Map<String, String> requestObj, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> context, Object synchronizeLock, String data)
    {
        try
        {
            // The failure document goes in first, so it stays as Result after every early return
            // below. A parse failure of the literal becomes SystemGLERtException.
            Document result = XMLUtil.parse("<failure/>");
            context.put("Result", result);
        } catch (ParserConfigurationException | SAXException | IOException e)
        {
            throw new SystemGLERtException(e);
        }

        PlayerParams playerSession = (PlayerParams)session.get("PlayerParams");
        NSParams nsSession = (NSParams)session.get("NSParams");
        GameParams gameSession = (GameParams)session.get("GameParams");

        // These context copies are separate from the session copies checked next. Only the context
        // PlayerParams receives the player id, and AdditionalGameInfoStoreProcessor reads that
        // copy.
        PlayerParams player = (PlayerParams)context.get("PlayerParams");
        NSParams ns = (NSParams)context.get("NSParams");
        GameParams game = (GameParams)context.get("GameParams");

        // 1. verify game session is active
        if (!valid(nsSession) || !valid(gameSession) || !valid(playerSession))
        {
            // All three session objects must pass their valid checks, which confirms an active
            // game session.
            context.put("SKIP_CHAIN", Boolean.TRUE);
            LogFacade.logError(AdditionalGameInfoAuthProcessor.class,
                    "Game session is not active, so can not store additional game info.");
            return;
        }

        if (Objects.isNull(player) || Objects.isNull(ns) || Objects.isNull(game))
        {
            context.put("SKIP_CHAIN", Boolean.TRUE);
            LogFacade.logError(AdditionalGameInfoAuthProcessor.class,
                    "Player params, ns params or game params is NULL, so can not store additional game info.");
            return;
        }

        // 2. get player id
        try
        {
            // The numeric player id is looked up from the player's unique id and the NS skin code.
            // A null result skips the chain just as a DAO failure does.
            Long playerId = new UserInfoDAO().getPlayerId(player.getUniqueId(), ns.getSkinCode());
            if (Objects.isNull(playerId))
            {
                context.put("SKIP_CHAIN", Boolean.TRUE);
                LogFacade.logError(AdditionalGameInfoAuthProcessor.class,
                        "Player id is not existent, so can not store additional game info.");
                return;
            }

            player.setPlayerId(playerId);
        } catch (DaoException e)
        {
            // A DAO failure is logged and sets SKIP_CHAIN instead of propagating, so the request
            // itself does not fail.
            context.put("SKIP_CHAIN", Boolean.TRUE);
            LogFacade.logError(AdditionalGameInfoAuthProcessor.class,
                    "There is some error when get player id, so can not store additional game info.");
            return;
        }

        // 3. Verify
        data = JsonTranslator.jsonToXml(data);

        // The body is rewritten from JSON to XML before validation. Only XML that passes the
        // schema check is stored under gameInfoXml.
        if (!XmlSchemaValidatorUtil.isValid(data))
        {
            LogFacade.logError(AdditionalGameInfoAuthProcessor.class,
                    new StringBuilder("Additional game info is invalid, and its content is : { ").append(data).append("}.")
                            .toString());
            context.put("SKIP_CHAIN", Boolean.TRUE);
            return;
        }

        context.put("gameInfoXml", data);
    }

    /**
     * Currency and language codes must be non-blank. For any currency other than FPY, the player
     * also needs a non-blank unique id and a player id of at least 1, so an FPY player passes
     * without either.
     */
    private boolean valid(PlayerParams player)
    {
        if (player == null)
        {
            return false;
        }

        if (StringUtils.isBlank(player.getCurrencyCode()))
        {
            return false;
        }

        if (StringUtils.isBlank(player.getLanguageCode()))
        {
            return false;
        }

        if (!StringUtils.equals(player.getCurrencyCode(), "FPY")
                && StringUtils.isBlank(player.getUniqueId()))
        {
            return false;
        }

        if (!StringUtils.equals(player.getCurrencyCode(), "FPY") && player.getPlayerId() < 1)
        {
            return false;
        }

        return true;
    }

    /**
     * Both the NS code and the skin code must be non-blank.
     */
    private boolean valid(NSParams ns)
    {
        if (ns == null)
        {
            return false;
        }

        if (StringUtils.isBlank(ns.getNSCode()))
        {
            return false;
        }

        if (StringUtils.isBlank(ns.getSkinCode()))
        {
            return false;
        }

        return true;
    }

    /**
     * Software id and minimum bet must be non-null, currency and language codes non-blank, and the
     * denom, game and model ids each at least 1.
     */
    private boolean valid(GameParams game)
    {
        if (game == null)
        {
            return false;
        }

        if (game.getSoftwareId() == null)
        {
            return false;
        }

        if (StringUtils.isBlank(game.getCurrencyCode()))
        {
            return false;
        }

        if (game.getDenomId() < 1)
        {
            return false;
        }

        if (game.getGameId() < 1)
        {
            return false;
        }

        if (game.getMinimumBet() == null)
        {
            return false;
        }

        if (game.getModelId() < 1)
        {
            return false;
        }

        if (StringUtils.isBlank(game.getLanguageCode()))
        {
            return false;
        }

        return true;

    }
}
