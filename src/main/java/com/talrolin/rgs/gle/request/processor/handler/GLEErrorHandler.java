package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.talrolin.rgs.gle.params.NSParams;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.XMLUtil;

import org.w3c.dom.Node;

/**
 * Handles a failed answer of the game logic engine (none, or an <code>Error</code> with its Code and Message): the
 * failure is logged with the player and the game transaction and the request fails as a game that is not
 * responding (GE 1035).
 */
public final class GLEErrorHandler
{
    private GLEErrorHandler()
    {
    }

    /**
     * @param gleResponse the engine's answer, null when it gave none
     * @param player the player of the HTTP session
     * @param nsParams the operator and skin
     * @param txnId the game transaction, null when none
     * @throws CriticalGLERtException always
     */
    public static void handleError(Node gleResponse, PlayerParams player, NSParams nsParams, Long txnId)
    {
        String code = gleResponse == null ? null : XMLUtil.getString(XMLUtil.getElement(gleResponse), "Code");
        String message = gleResponse == null ? "no answer" : XMLUtil.getString(XMLUtil.getElement(gleResponse), "Message");
        String details = StringUtils.format(false,
                "Game is not responding [skinCode: %s uniqueId: %s txnId: %s engine error: %s %s]",
                nsParams == null ? null : nsParams.getSkinCode(), player == null ? null : player.getUniqueId(), txnId,
                code, message);
        LogFacade.logError(GLEErrorHandler.class, details);
        throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035, details);
    }
}
