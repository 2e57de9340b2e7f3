package com.talrolin.rgs.gle.ode.proxy;

import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.util.RGSConfiguration;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the ODE proxy implementation a skin uses: the class named by the setting
 * <code>ode.proxy.impl.&lt;skin&gt;</code>, else by <code>ode.proxy.impl</code>. One instance a class is made, the
 * first time it is asked for, and kept.
 */
public final class ODEProxyImplementationRepository {

    /** Setting of the implementation class; suffixed by ".&lt;skin&gt;" for one skin. */
    public static final String IMPL_KEY = "ode.proxy.impl";

    private static final ODEProxyImplementationRepository INSTANCE = new ODEProxyImplementationRepository();

    private final Map<String, IODEProxyImplementation> implementations = new ConcurrentHashMap<String, IODEProxyImplementation>();

    private ODEProxyImplementationRepository() {
    }

    public static ODEProxyImplementationRepository getInstance() {
        return INSTANCE;
    }

    /**
     * @return the implementation configured for the skin
     * @throws CriticalGLERtException when none is configured or it cannot be made
     */
    public IODEProxyImplementation getOdeProxyImpl(String skinCode) {
        String className = RGSConfiguration.getInstance().getProperty(IMPL_KEY + "." + skinCode);
        if (className == null || className.trim().isEmpty()) {
            className = RGSConfiguration.getInstance().getProperty(IMPL_KEY);
        }
        if (className == null || className.trim().isEmpty()) {
            throw new CriticalGLERtException(ExceptionModuleEnum.OD, 2001,
                    "No ODE proxy implementation is configured for skin " + skinCode);
        }
        return implementations.computeIfAbsent(className.trim(), this::create);
    }

    private IODEProxyImplementation create(String className) {
        try {
            Class<?> type = Class.forName(className, true, ODEProxyImplementationRepository.class.getClassLoader());
            IODEProxyImplementation implementation = (IODEProxyImplementation) type.getDeclaredConstructor().newInstance();
            LogFacade.logInfo(ODEProxyImplementationRepository.class, "ODE proxy implementation " + className + " created.");
            return implementation;
        } catch (InvocationTargetException e) {
            LogFacade.logError(ODEProxyImplementationRepository.class, "Fail to create ODE proxy " + className, e.getCause());
            throw new CriticalGLERtException(e.getCause(), ExceptionModuleEnum.OD, 2001,
                    "Fail to create ODE proxy implementation " + className);
        } catch (ReflectiveOperationException | ClassCastException e) {
            LogFacade.logError(ODEProxyImplementationRepository.class, "Fail to create ODE proxy " + className, e);
            throw new CriticalGLERtException(e, ExceptionModuleEnum.OD, 2001,
                    "Fail to create ODE proxy implementation " + className);
        }
    }
}
