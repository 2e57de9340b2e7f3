/*
 * Prepares a game request for later processors. It checks the raw body, copies the session's
 * GameParams, PlayerParams and NSParams into output, and parses the XML request into ClientInput.
 * A request stored under LOTTERY_GENERATED_GAME_REQUEST, when present, is parsed instead of the
 * body. Missing pieces raise CriticalGLERtException with code 1034 or 1035. Parse errors are
 * wrapped in the same type.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.params.GameParams;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.util.game.attributes.TechnologyEnum;

import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class GameInputProcessor
    extends AbstractProcessor
{
    public GameInputProcessor()
    {
    }

    protected void process(Map<String, String> requestObj, Map<String, String[]> parameters, Map<String, Object> attributes,
            Map<String, Object> session, Map<String, Object> output, Object synchronizeLock, String data)
    {
        try
        {
            // The body is checked even when a lottery-generated request will replace it later.
            if (StringUtils.isBlank(data))
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, Integer.valueOf(1035),
                        "The game is not responding because the client input is null.");
            }
            GameParams params = (GameParams)session.get("GameParams");
            if (params == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, Integer.valueOf(1034),
                        "The system cannot initialize the game because the game's parameters cannot be retrieved.");
            }
            GameParams resultGameParams = (GameParams)output.get("GameParams");
            // Only gaps are filled, so technology and game type already set in the session are
            // kept. Because params is the session's own object, the filled values persist in the
            // session.
            if (resultGameParams != null)
            {
                if (params.getTechnology() == null)
                {
                    TechnologyEnum technology = resultGameParams.getTechnology();
                    if (technology != null)
                    {
                        params.setTechnology(technology);
                    }
                }

                if (params.getGameType() == null)
                {
                    String gameType = resultGameParams.getGameType();
                    if (StringUtils.isNotBlank(gameType))
                    {
                        params.setGameType(gameType);
                    }
                }
            }

            PlayerParams playerParams = (PlayerParams)session.get("PlayerParams");
            if (playerParams == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, Integer.valueOf(1034),
                        "The system cannot initialize the game because it is unable to retrieve player information.");
            }
            NSParams nsParams = (NSParams)session.get("NSParams");
            if (nsParams == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, Integer.valueOf(1034),
                        "The system cannot initialize the game because Native System parmaters are missing.");
            }
            // From here on, output's GameParams is the session object, replacing whatever an
            // earlier step put there.
            output.put("GameParams", params);
            output.put("PlayerParams", playerParams);
            output.put("NSParams", nsParams);

            if (output.get("LOTTERY_GENERATED_GAME_REQUEST") != null)
            {
                data = (String)output.get("LOTTERY_GENERATED_GAME_REQUEST");
            }

            // Trimming matters because an XML declaration must be the very first thing in a
            // document.
            Document clientInput = XMLUtil.parse(data.trim());
            if (clientInput == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, Integer.valueOf(1035),
                        "The game is not responding because the client input is null.");
            }
            output.put("ClientInput", clientInput);
        } catch (ParserConfigurationException e)
        {
            throw new CriticalGLERtException(e);
        } catch (SAXException e)
        {
            throw new CriticalGLERtException(e);
        } catch (IOException e)
        {
            throw new CriticalGLERtException(e);
        }
    }
}
