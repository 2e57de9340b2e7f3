/*
 * Wraps one game session's SOAP port to the IMPT Server. The constructor builds and configures the
 * port, and startGame, continueGame and choose are refused until initialize succeeds or
 * forceMarkToInitialized is called. Each successful remote call refreshes lastUsed so an owning
 * repository can expire idle instances. Every remote call is timed and logged as perf data, and a
 * finally block reports it to SHMTask as connectivity status 1 or -1 with start and end times.
 * Only startGame recovers from errors: once, after a refused connection or an unknown-session
 * fault, it drops the session's cookie entry, rebuilds the port, re-initializes with the stored
 * request and retries.
 */
package com.talrolin.rgs.gle.impt.proxy;

import com.talrolin.gle.exception.NumberedExceptionEnum;
import com.talrolin.rgs.gle.impt.proxy.connector.InteractiveMptService;
import com.talrolin.rgs.gle.impt.proxy.connector.InteractiveMptServiceException;
import com.talrolin.rgs.gle.impt.proxy.connector.InteractiveMptServiceImpl;
import com.talrolin.rgs.gle.impt.proxy.exception.IMPTProxyException;
import com.talrolin.rgs.gle.impt.proxy.model.ChooseRequest;
import com.talrolin.rgs.gle.impt.proxy.model.ChooseResponse;
import com.talrolin.rgs.gle.impt.proxy.model.ContinueGameRequest;
import com.talrolin.rgs.gle.impt.proxy.model.ContinueGameResponse;
import com.talrolin.rgs.gle.impt.proxy.model.IMPTCoreExceptionFaultCode;
import com.talrolin.rgs.gle.impt.proxy.model.InitializeRequest;
import com.talrolin.rgs.gle.impt.proxy.model.Outcome;
import com.talrolin.rgs.gle.impt.proxy.model.StartGameRequest;
import com.talrolin.rgs.gle.impt.proxy.model.StartGameResponse;
import com.talrolin.rgs.util.shmclient.SHMConnectivityStatus;
import com.talrolin.rgs.util.shmclient.SHMMonitorType;
import com.talrolin.rgs.util.shmclient.SHMTask;
import com.mitatia.framework.log.LogComponentEnum;
import com.mitatia.framework.log.LogFacade;

import java.net.ConnectException;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.handler.Handler;

class DefaultIMPTProxy implements IMPTProxy 
{
    private static final long serialVersionUID = 2767347646787801559L;

    /**
     * Port used for every remote call; a startGame retry replaces it with a freshly built one, so
     * it is reassigned after construction.
     */
    private InteractiveMptService imptService;
    
    /**
     * Gates startGame, continueGame and choose; volatile so a value set by one thread is seen by
     * others using the same instance. It becomes true after a successful initialize or
     * forceMarkToInitialized, and is cleared only while startGame rebuilds the port.
     */
    private volatile boolean initializes;

    /**
     * Epoch milliseconds of the last use; atomic because the repository's eviction thread reads it
     * while request threads update it.
     */
    private AtomicLong lastUsed;
    
    /**
     * Key of this proxy's entry in the shared cookie map, also handed to the session id handler.
     */
    private String gameSessionId;

    /**
     * Kept so startGame can re-run initialize with the same request after rebuilding the port.
     */
    private InitializeRequest initializeRequest;
    
    /**
     * Map shared with the owning repository and the SOAP handler; startGame removes this session's
     * entry before re-initializing.
     */
    private Map<String, List<String>> gameSessionIdAndCookie;

    /**
     * Initialize a IMPT Proxy Instance.
     * Call initialize() method to initialize to load wsdl, then call other method to execute.
     * @param gameSessionIdDervedFromAsset gameSessionId
     * @param sessionIdAndCookie map of game session id to IMPT Server cookies
     * @throws IMPTProxyException IMPTProxyException
     */
    DefaultIMPTProxy(final String gameSessionIdDervedFromAsset, final Map<String, List<String>> sessionIdAndCookie) throws IMPTProxyException
    {
        this.gameSessionId = gameSessionIdDervedFromAsset;
        this.gameSessionIdAndCookie = sessionIdAndCookie;

        // The port is built eagerly, so a bad WSDL location or configuration fails construction
        // with an IMPTProxyException instead of failing the first call.
        imptService = createIMPTService();

        // lastUsed starts at construction time, so the idle timeout is counted from here until the
        // first update.
        this.lastUsed = new AtomicLong(System.currentTimeMillis());
    }

    // Builds the IMPT service port and configures its request context and session id handler.
    private InteractiveMptService createIMPTService() throws IMPTProxyException
    {
        InteractiveMptService result = null;

        // The service name and namespace are read from the generated client class's
        // @WebServiceClient annotation, so the QName matches that class.
        WebServiceClient imptConnectorWebServiceClientAnnotation = InteractiveMptServiceImpl.class.getAnnotation(WebServiceClient.class);

        String imptConnectorTargetNamespace = imptConnectorWebServiceClientAnnotation.targetNamespace();
        String imptConnectorName = imptConnectorWebServiceClientAnnotation.name();
        QName imptConnectorQName = new QName(imptConnectorTargetNamespace, imptConnectorName);

        try
        {
            URL imptServiceWsdlUrl = null;
            // A non-blank configured remote WSDL URL wins; otherwise the annotation's wsdlLocation
            // is resolved as a classpath resource, which yields null if absent and is then logged
            // as NULL.
            if (IMPTProxyConfiguration.getInstance().getIMPTServiceWsdlRemoteUrl() != null && IMPTProxyConfiguration.getInstance().getIMPTServiceWsdlRemoteUrl().trim().length() > 0)
            {
                // Need reset URL.
                imptServiceWsdlUrl = new URL(IMPTProxyConfiguration.getInstance().getIMPTServiceWsdlRemoteUrl());
            }
            else
            {
                // Use default location in "WebServiceClient.class.wsdlLocation". 
                imptServiceWsdlUrl = DefaultIMPTProxy.class.getClassLoader().getResource(imptConnectorWebServiceClientAnnotation.wsdlLocation());
            }
            LogFacade.logDebug(DefaultIMPTProxy.class, "User IMP Service WSDL: " + (imptServiceWsdlUrl == null ? "NULL" : imptServiceWsdlUrl.toString()));

            // getPort returns a proxy that also implements BindingProvider, which the cast relies
            // on to reach the request context.
            result = new InteractiveMptServiceImpl(imptServiceWsdlUrl, imptConnectorQName).getPort();
            BindingProvider imptServiceBindingProvider = (BindingProvider) result;
            Map<String, Object> wsRequestContext = imptServiceBindingProvider.getRequestContext();
            // Session maintenance keeps HTTP session cookies across calls made on this port.
            wsRequestContext.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, Boolean.TRUE);
            // Timeouts are read from configuration each time a port is built, so a port rebuilt by
            // a startGame retry picks up the current values.
            wsRequestContext.put("javax.xml.ws.client.connectionTimeout", IMPTProxyConfiguration.getInstance().getConnectionTimeout());
            wsRequestContext.put("com.sun.xml.internal.ws.request.timeout", IMPTProxyConfiguration.getInstance().getRequestTimeout());
            // The endpoint address is overridden only for a non-blank configured URL; otherwise
            // the address from the WSDL is used.
            if (IMPTProxyConfiguration.getInstance().getIMPTServiceUrl() != null && IMPTProxyConfiguration.getInstance().getIMPTServiceUrl().trim().length() > 0)
            {
                wsRequestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, IMPTProxyConfiguration.getInstance().getIMPTServiceUrl());
            }
            // Credentials are set only when a user name is configured, and the password is set
            // alongside it whatever its value.
            if (IMPTProxyConfiguration.getInstance().getIMPTServiceUserName() != null)
            {
                wsRequestContext.put(BindingProvider.USERNAME_PROPERTY, IMPTProxyConfiguration.getInstance().getIMPTServiceUserName());
                wsRequestContext.put(BindingProvider.PASSWORD_PROPERTY, IMPTProxyConfiguration.getInstance().getIMPTServicePassword()); 
            }
            
            // JAX-WS returns a copy of the handler chain, so the handler added here takes effect
            // only after setHandlerChain writes the list back.
            List<Handler> handlerChainCopy = imptServiceBindingProvider.getBinding().getHandlerChain();
            handlerChainCopy.add(new IMPTProxySoapClientSessionIdHandler(this.gameSessionId, this.gameSessionIdAndCookie));
            imptServiceBindingProvider.getBinding().setHandlerChain(handlerChainCopy);
        }
        catch (Exception e)
        {
            // Any failure in this block, such as a malformed URL or a failed port creation,
            // surfaces as a single IMPTProxyException.
            LogFacade.logError(DefaultIMPTProxy.class, "Fail to generate IMPTProxy instance.", e);
            throw new IMPTProxyException(NumberedExceptionEnum.IMPT_PROXY, "Fail to generate IMPTProxy instance.", e);
        }

        return result;
    }

    /**
     * Initialize IMPT instance, if initialize operation fail, IMPTProxy will throw a IMPTProxyException.
     * @param request initialize request
     * @throws IMPTProxyException IMPT proxy exception.
     */
    void initialize(InitializeRequest request) throws IMPTProxyException
    {
        // A second call on an initialized instance returns here, sending nothing and reporting no
        // SHM status.
        if (initializes) return;

        LocalDateTime SHMStartTime = null;
        LocalDateTime SHMEndTime = null;
        // Status reported to SHM: 1 for success, -1 once the remote call fails.
        int connectivityOfRGS2IMPTStatus = 1;

        // The request is stored before the call, so it is kept for later re-initialization even if
        // this attempt fails.
        this.initializeRequest = request;

        try
        {
            SHMStartTime = LocalDateTime.now();
            
            long startTime = System.currentTimeMillis();
            LogFacade.logDebug(DefaultIMPTProxy.class, "Start to invoke IMPT Server: initialize");
            imptService.initialize(request);
            LogFacade.logDebug(DefaultIMPTProxy.class, "Success to invoke IMPT Server: initialize");
            long endTime = System.currentTimeMillis();
            // The perf record is the component name, a tab and the elapsed milliseconds; a 120 ms
            // call gives the name followed by a tab and 120.
            LogFacade.logPersistentPerfData(LogComponentEnum.IMPT_PROXY.toString() + "\t" + Long.toString(endTime - startTime));
            
            SHMEndTime = LocalDateTime.now();

            // The flag is set only after the remote call returns, so a failed initialize leaves
            // the instance refusing business calls.
            initializes = true;
            updateLastUsed();
        }
        catch (Exception e)
        {
            connectivityOfRGS2IMPTStatus = -1;
            
            LogFacade.logError(DefaultIMPTProxy.class, "Fail to initialize IMPTProxy, exception happen on invoking MPT Service initialize method", e);
            throw new IMPTProxyException(NumberedExceptionEnum.IMPT_PROXY, "Fail to initialize IMPTProxy, exception happen on invoking MPT Service initialize method", e);
        }
        finally
        {
            SHMConnectivityStatus shmConnectivityStatus = new SHMConnectivityStatus();
            shmConnectivityStatus.setSHMStartTime(SHMStartTime);
            // After a failure SHMEndTime is still null, so the report's end time falls back to the
            // moment of reporting.
            shmConnectivityStatus.setSHMEndTime(Optional.ofNullable(SHMEndTime).orElse(LocalDateTime.now()));
            shmConnectivityStatus.setConnectivityStatus(connectivityOfRGS2IMPTStatus);
            shmConnectivityStatus.setSHMMonitorType(SHMMonitorType.TOIMPTMONITOR);
            
            SHMTask.collectConnectivityStatusMessage(shmConnectivityStatus);
        }
    }

    /**
     * Start Game, after success initialize, IMPTServer will create and return a response with StartGame Response,
     * if start game operation fails because of a connection failure or an unknown session, IMPTProxy will generate a new Java IMPT Server instance, and then invoke initialize method auto, 
     * if this operation failed, IMPTProxy will wrap the wsdl exception as IMPTProxy exception. 
     * 
     * @param request a StartGameRequest instance for internal/external start game operation.
     * @return a Outcome instance represent game response.
     */
    public Outcome startGame(StartGameRequest request) throws IMPTProxyException
    {
        // if instance has not been initialized, throw a IMPTProxyException
        if (! initializes)
        {
            LogFacade.logError(DefaultIMPTProxy.class, "IMPTProxy instance has not bean initialized, can not invoke startGame method.");
            throw new IMPTProxyException(NumberedExceptionEnum.IMPT_PROXY, "IMPTProxy instance has not bean initialized, can not invoke startGame method.");
        }

        LocalDateTime SHMStartTime = null;
        LocalDateTime SHMEndTime = null;
        // Starts as success; only a refused connection sets -1, so an unknown-session fault on its
        // own is still reported as 1.
        int connectivityOfRGS2IMPTStatus = 1;
        
        StartGameResponse response = null;
        
        try
        {
            SHMStartTime = LocalDateTime.now();
            
            long startTime = System.currentTimeMillis();
            LogFacade.logDebug(DefaultIMPTProxy.class, "Start to invoke IMPT Server: startGame");
            response = imptService.startGame(request);
            LogFacade.logDebug(DefaultIMPTProxy.class, "Success to invoke IMPT Server: startGame");
            long endTime = System.currentTimeMillis();
            LogFacade.logPersistentPerfData(LogComponentEnum.IMPT_PROXY.toString() + "\t" + Long.toString(endTime - startTime));

            SHMEndTime = LocalDateTime.now();

            updateLastUsed();
            return response.getReturn();
        }
        catch (Exception e)
        {
            boolean shouldRetry = false;
            
            // A refused connection is detected as the cause of the thrown exception, not as the
            // exception itself.
            if (e.getCause() instanceof ConnectException)
            {
                shouldRetry = true;

                connectivityOfRGS2IMPTStatus = -1;
            }
            
            if (e instanceof InteractiveMptServiceException)
            {
                InteractiveMptServiceException mptServiceException = (InteractiveMptServiceException) e;
                
                // Service faults carry an IMPT fault code; only MPT_ERROR_UNKNOWN_SESSION triggers
                // a retry, and any other code is wrapped and rethrown below.
                IMPTCoreExceptionFaultCode faultCode = mptServiceException.getFaultInfo().getMptFaultCode();
                LogFacade.logDebug(DefaultIMPTProxy.class, "The error code from IMPT Server is: " + faultCode);
                
                if (IMPTCoreExceptionFaultCode.MPT_ERROR_UNKNOWN_SESSION == faultCode)
                {
                    shouldRetry = true;
                }
            }
            
            if (shouldRetry)
            {
                // Drop the old session and cookie, then rebuild and re-initialize the service before retrying once.
                initializes = false;
                gameSessionIdAndCookie.remove(gameSessionId);
                imptService = createIMPTService();
                // initialize returns early while the flag is true, so clearing it above is what
                // makes this call reach the server. This call sends its own SHM report, so a
                // retried startGame produces two. If it throws, its IMPTProxyException propagates
                // unchanged and the flag stays false, so later calls on this instance fail the
                // guard.
                initialize(initializeRequest);

                try
                {
                    // Start time is reset so the final SHM report covers only the retry.
                    SHMStartTime = LocalDateTime.now();
                    
                    long startTime = System.currentTimeMillis();
                    LogFacade.logDebug(DefaultIMPTProxy.class, "Start to invoke IMPT Server: startGame[After retry]");
                    response = imptService.startGame(request);
                    LogFacade.logDebug(DefaultIMPTProxy.class, "Success to invoke IMPT Server: startGame[After retry]");
                    long endTime = System.currentTimeMillis();
                    
                    // A successful retry overrides any -1 from the first attempt: a refused first
                    // call followed by a successful retry is reported once, from finally, as 1.
                    connectivityOfRGS2IMPTStatus = 1;
                    
                    LogFacade.logPersistentPerfData(LogComponentEnum.IMPT_PROXY.toString() + "\t" + Long.toString(endTime - startTime));

                    SHMEndTime = LocalDateTime.now();
                    
                    updateLastUsed();
                    return response.getReturn();
                }
                catch (Exception e2)
                {
                    // A retry failing for any other reason keeps the earlier status: -1 after a
                    // refused first attempt, 1 after an unknown-session fault.
                    if (e2.getCause() instanceof ConnectException)
                    {
                        connectivityOfRGS2IMPTStatus = -1;
                    }

                    LogFacade.logError(DefaultIMPTProxy.class, "Exception happen on invoking IMPT Service startGame method[After retry]", e);
                    throw new IMPTProxyException(NumberedExceptionEnum.IMPT_PROXY, "Exception happen on invoking IMPT Service startGame method[After retry]", e2);
                }
            }
            else
            {
                // Neither retry condition held, so the original exception is wrapped without
                // touching the port or the cookie map.
                LogFacade.logError(DefaultIMPTProxy.class, "Exception happen on invoking IMPT Service startGame method", e);
                throw new IMPTProxyException(NumberedExceptionEnum.IMPT_PROXY, "Exception happen on invoking IMPT Service startGame method", e);
            }
        }
        finally
        {
            // Runs on success, on failure and after a retry, so each startGame call that passes
            // the guard sends one report of its own.
            SHMConnectivityStatus shmConnectivityStatus = new SHMConnectivityStatus();
            shmConnectivityStatus.setSHMStartTime(SHMStartTime);
            shmConnectivityStatus.setSHMEndTime(Optional.ofNullable(SHMEndTime).orElse(LocalDateTime.now()));
            shmConnectivityStatus.setConnectivityStatus(connectivityOfRGS2IMPTStatus);
            shmConnectivityStatus.setSHMMonitorType(SHMMonitorType.TOIMPTMONITOR);
            
            SHMTask.collectConnectivityStatusMessage(shmConnectivityStatus);
        }
    }

    /**
     * Start Game continue, continue IMPT gaming follow the game business rules such selecting for a free game.
     * If continueGame operation fail, IMPTProxy will wrap the wsdl exception as IMPTProxy exception. 
     * 
     * @param request a ContinueGameRequest instance for internal continueGame operation.
     * @return a Outcome instance represent game response.
     */
    public Outcome continueGame(ContinueGameRequest request) throws IMPTProxyException
    {
        // if instance has not been initialized, throw a IMPTProxyException
        if (! initializes)
        {
            LogFacade.logError(DefaultIMPTProxy.class, "IMPTProxy instance has not bean initialized, can not invoke continueGame method.");
            throw new IMPTProxyException(NumberedExceptionEnum.IMPT_PROXY, "IMPTProxy instance has not bean initialized, can not invoke continueGame method.");
        }

        LocalDateTime SHMStartTime = null;
        LocalDateTime SHMEndTime = null;
        int connectivityOfRGS2IMPTStatus = 1;
        
        ContinueGameResponse response = null; 

        try
        {
            SHMStartTime = LocalDateTime.now();
            
            long startTime = System.currentTimeMillis();
            LogFacade.logDebug(DefaultIMPTProxy.class, "Start to invoke IMPT Server: continueGame");
            response = imptService.continueGame(request);
            LogFacade.logDebug(DefaultIMPTProxy.class, "Success to invoke IMPT Server: continueGame");
            long endTime = System.currentTimeMillis();
            LogFacade.logPersistentPerfData(LogComponentEnum.IMPT_PROXY.toString() + "\t" + Long.toString(endTime - startTime));

            SHMEndTime = LocalDateTime.now();

            updateLastUsed();
            // A null response would throw here and be handled like any remote failure: status -1
            // and a wrapped exception.
            return response.getReturn(); 
        }
        catch (Exception e)
        {
            // Unlike startGame, any failure here is reported as -1, not only a refused connection,
            // and there is no retry or port rebuild.
            connectivityOfRGS2IMPTStatus = -1;
            
            LogFacade.logError(DefaultIMPTProxy.class, "Exception happen on invoking IMPT Service continueGame method.", e);
            throw new IMPTProxyException(NumberedExceptionEnum.IMPT_PROXY, "Exception happen on invoking IMPT Service continueGame method.", e);
        }
        finally
        {
            SHMConnectivityStatus shmConnectivityStatus = new SHMConnectivityStatus();
            shmConnectivityStatus.setSHMStartTime(SHMStartTime);
            shmConnectivityStatus.setSHMEndTime(Optional.ofNullable(SHMEndTime).orElse(LocalDateTime.now()));
            shmConnectivityStatus.setConnectivityStatus(connectivityOfRGS2IMPTStatus);
            shmConnectivityStatus.setSHMMonitorType(SHMMonitorType.TOIMPTMONITOR);
            
            SHMTask.collectConnectivityStatusMessage(shmConnectivityStatus);
        }
    }

    /**
     * 
     * Select a choice for free games, if fail to execute, IMPTProxy will wrap the wsdl exception as IMPTProxy exception.
     * @param request a ChooseRequest instance for select/choose operation.
     * @return a Outcome instance represent game response.
     */
    public Outcome choose(ChooseRequest request) throws IMPTProxyException
    {
        // if instance has not been initialized, throw a IMPTProxyException
        if (! initializes)
        {
            LogFacade.logError(DefaultIMPTProxy.class, "IMPTProxy instance has not bean initialized, can not invoke choose method.");
            throw new IMPTProxyException(NumberedExceptionEnum.IMPT_PROXY, "IMPTProxy instance has not bean initialized, can not invoke choose method.");
        }

        LocalDateTime SHMStartTime = null;
        LocalDateTime SHMEndTime = null;
        int connectivityOfRGS2IMPTStatus = 1;
        
        ChooseResponse response = null;

        try
        {
            SHMStartTime = LocalDateTime.now();
            
            long startTime = System.currentTimeMillis();
            LogFacade.logDebug(DefaultIMPTProxy.class, "Start to invoke IMPT Server: choose");
            response = imptService.choose(request);
            LogFacade.logDebug(DefaultIMPTProxy.class, "Success to invoke IMPT Server: choose");
            long endTime = System.currentTimeMillis();
            LogFacade.logPersistentPerfData(LogComponentEnum.IMPT_PROXY.toString() + "\t" + Long.toString(endTime - startTime));

            SHMEndTime = LocalDateTime.now();

            updateLastUsed();
            return response.getReturn();
        }
        catch (Exception e)
        {
            // Handled like continueGame: no retry, and every failure is reported as -1 and
            // wrapped.
            connectivityOfRGS2IMPTStatus = -1;
            
            LogFacade.logError(DefaultIMPTProxy.class, "Exception happen on invoking IMPT Service choose method.", e);
            throw new IMPTProxyException(NumberedExceptionEnum.IMPT_PROXY, "Exception happen on invoking IMPT Service choose method", e);
        }
        finally
        {
            SHMConnectivityStatus shmConnectivityStatus = new SHMConnectivityStatus();
            shmConnectivityStatus.setSHMStartTime(SHMStartTime);
            shmConnectivityStatus.setSHMEndTime(Optional.ofNullable(SHMEndTime).orElse(LocalDateTime.now()));
            shmConnectivityStatus.setConnectivityStatus(connectivityOfRGS2IMPTStatus);
            shmConnectivityStatus.setSHMMonitorType(SHMMonitorType.TOIMPTMONITOR);
            
            SHMTask.collectConnectivityStatusMessage(shmConnectivityStatus);
        }
    }
    

    /**
     * Replaces the request that startGame re-sends after rebuilding the port; no remote call is
     * made.
     */
    void forceResetInitializeRequest(final InitializeRequest ir)
    {
        this.initializeRequest = ir;
    }
    
    /**
     * Marks the instance usable without any remote call; the repository relies on it when it skips
     * initialize.
     */
    void forceMarkToInitialized()
    {
        this.initializes = true;
    }

    /**
     * Called after each successful remote call and by the repository on every lookup hit, which
     * postpones eviction.
     */
    void updateLastUsed()
    {
        this.lastUsed.set(System.currentTimeMillis());
    }
    
    /**
     * Epoch milliseconds, read by the repository's eviction scan.
     */
    Long getLastUsed()
    {
        return this.lastUsed.get();
    }
}
