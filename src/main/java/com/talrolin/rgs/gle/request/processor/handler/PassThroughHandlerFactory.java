package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.cash.passthrough.PassthroughServiceFactory;
import com.talrolin.rgs.gle.util.exception.SystemGLERtException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the pass-through outcome handler of an operator (by the code the pass-through configuration names it by:
 * the skin code), made once from the class that PassthroughServiceFactory names.
 */
public final class PassThroughHandlerFactory
{
    private static final Map<String, AbstractPassThroughHandler> gHandlers =
            new ConcurrentHashMap<String, AbstractPassThroughHandler>();

    private PassThroughHandlerFactory()
    {
    }

    /**
     * @param operatorCode the operator's code in the pass-through configuration
     * @return the operator's outcome handler, null when the operator has none
     * @throws SystemGLERtException when the handler class cannot be made
     */
    public static AbstractPassThroughHandler getHandler(String operatorCode)
    {
        AbstractPassThroughHandler handler = gHandlers.get(operatorCode);
        if (handler != null)
        {
            return handler;
        }
        PassthroughServiceFactory factory = PassthroughServiceFactory.getInstance();
        if (!factory.isServiceReady(operatorCode))
        {
            return null;
        }
        String className = factory.getHandlerClass(operatorCode);
        if (className == null || className.trim().isEmpty())
        {
            return null;
        }
        try
        {
            handler = (AbstractPassThroughHandler) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            LogFacade.logError(PassThroughHandlerFactory.class, "Cannot make the pass-through handler %s of %s",
                    className, operatorCode, e);
            throw new SystemGLERtException(e);
        }
        AbstractPassThroughHandler existing = gHandlers.putIfAbsent(operatorCode, handler);
        return existing != null ? existing : handler;
    }
}
