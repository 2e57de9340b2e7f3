/*
 * Keeps one DefaultIMPTProxy per game session in a concurrent map, keyed by the session id that a
 * configured Map.Entry holder returns from getKey at call time. createOrGetIMPTProxy builds,
 * initializes and stores a proxy on first use and gives every proxy the same cookie map, while
 * getIMPTProxy only looks one up. A single-thread scheduler runs RepositoryTimer from construction
 * onward, evicting proxies idle past the configured timeout together with their cookie entries.
 * Creation, lookup misses and eviction synchronize on the map, so each session id gets one stored
 * proxy.
 */
package com.talrolin.rgs.gle.impt.proxy;

import com.talrolin.gle.exception.NumberedExceptionEnum;
import com.talrolin.rgs.gle.impt.proxy.exception.IMPTProxyException;
import com.talrolin.rgs.gle.impt.proxy.model.InitializeRequest;
import com.mitatia.framework.log.LogFacade;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DefaultIMPTProxyRepository implements IMPTProxyRepository
{
    /**
     * Proxies by game session id; the unlocked fast-path reads rely on ConcurrentHashMap, and
     * writes happen under the map's own monitor.
     */
    private Map<String, IMPTProxy> repository;
    
    /**
     * Shared with every proxy and its SOAP handler; its class comes from configuration, with a
     * HashMap fallback.
     */
    private Map<String, List<String>> gameSessionIdAndCookie;
    
    /**
     * Only its key is used, as the current game session id; the Void value is never read.
     */
    private Entry<String, Void> repositoryKeyHolder;
    
    /**
     * Initialize the repository and schedule the scan for expired instances.
     */
    public DefaultIMPTProxyRepository() throws IMPTProxyException
    {
        this.repository = new ConcurrentHashMap<String, IMPTProxy>();

        // The scan runs immediately and then repeats at the configured interval in milliseconds;
        // an interval of 60000 gives one scan per minute.
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        executor.scheduleAtFixedRate(new RepositoryTimer(), 
                                     0, 
                                     IMPTProxyConfiguration.getInstance().getInstanceTimeoutScanInterval(), 
                                     TimeUnit.MILLISECONDS);
        
        try
        {
            // The map class is instantiated reflectively by name and needs an accessible no-arg
            // constructor; any failure falls back to a HashMap instead of aborting.
            this.gameSessionIdAndCookie = Map.class.cast(Class.forName(IMPTProxyConfiguration.getInstance().getGameSessionIdAndCookieMapClassName()).newInstance());
        }
        catch (Exception e)
        {
            LogFacade.logWarning(DefaultIMPTProxyRepository.class, "Can not initialize the game session id and IMPT Server cookie map, will create a simple map.", e);
            this.gameSessionIdAndCookie = new HashMap<String, List<String>>();
        }

        try
        {
            // Unlike the cookie map, a missing or unusable key holder class makes construction
            // fail, since no session id could be read without it.
            this.repositoryKeyHolder = Entry.class.cast(Class.forName(IMPTProxyConfiguration.getInstance().getRepositoryKeyHolderClassName()).newInstance());
        }
        catch (Exception e)
        {
            LogFacade.logError(DefaultIMPTProxyRepository.class, "Fail to generate IMPTPRoxyRepository instance because of can not initialize game session id holder.", e);
            throw new IMPTProxyException(NumberedExceptionEnum.IMPT_PROXY, "Fail to generate IMPTPRoxyRepository instance because of can not initialize game session id holder.", e);
        }
    }

    /**
     * Get the IMPTProxy of the current game session, or create, initialize and store a new one in the repository.
     */
    public IMPTProxy createOrGetIMPTProxy(final InitializeRequest ir, final Object... extra) throws IMPTProxyException
    {
        // The session id is read from the holder on every call rather than passed in by the
        // caller.
        final String gameSessionId = this.repositoryKeyHolder.getKey();

        if (gameSessionId == null)
        {
            LogFacade.logError(DefaultIMPTProxyRepository.class, "The parameter: gameSessionId should not be null[Create or Get IMPT Proxy].");
            throw new IMPTProxyException(NumberedExceptionEnum.IMPT_PROXY, "The parameter: gameSessionId should not be null[Create or Get IMPT Proxy].");
        }

        // NOTES : Double check here.
        DefaultIMPTProxy existing = (DefaultIMPTProxy) this.repository.get(gameSessionId);
        // Lock-free fast path; a hit also refreshes lastUsed so the timer does not evict an active
        // session.
        if (existing != null)
        {
            existing.updateLastUsed();
            return existing;
        }
        else
        {
            synchronized(this.repository)
            {
                // Re-checked under the lock so two threads that both missed create only one proxy.
                if (this.repository.containsKey(gameSessionId))
                {
                    DefaultIMPTProxy result = (DefaultIMPTProxy) this.repository.get(gameSessionId);
                    result.updateLastUsed();
                    return result;
                }
                else
                {
                    // If construction or initialize throws, nothing is stored and the exception
                    // reaches the caller.
                    DefaultIMPTProxy imptProxyInstance = new DefaultIMPTProxy(gameSessionId, this.gameSessionIdAndCookie);
                    
                    // A session with a stored cookie is already known to the IMPT Server and needs no new initialize call.
                    if (! this.gameSessionIdAndCookie.containsKey(gameSessionId))
                    {
                        imptProxyInstance.initialize(ir);
                    }
                    // Set even when initialize was skipped, so a later startGame retry has a
                    // request to re-initialize with.
                    imptProxyInstance.forceResetInitializeRequest(ir);
                    imptProxyInstance.forceMarkToInitialized();
                    
                    
                    this.repository.put(gameSessionId, imptProxyInstance);
                    imptProxyInstance.updateLastUsed();
                    return imptProxyInstance;
                }
            }
        }
    }

    /**
     * Get IMPTProxy instance from repository.
     */
    public IMPTProxy getIMPTProxy() throws IMPTProxyException
    {
        final String gameSessionId = this.repositoryKeyHolder.getKey();

        if (gameSessionId == null)
        {
            LogFacade.logError(DefaultIMPTProxyRepository.class, "The parameter: gameSessionId should not be null[Get IMPT Proxy].");
            // Unlike createOrGetIMPTProxy, a null id raises an unchecked IllegalArgumentException
            // here.
            throw new IllegalArgumentException("The parameter: gameSessionId should not be null[Get IMPT Proxy].");
        }

        // NOTES : Double check here.
        if (this.repository.containsKey(gameSessionId))
        {
            return this.repository.get(gameSessionId);
        }
        else
        {
            // Taking the lock waits for any creation in progress, so a proxy being stored by
            // another thread is found rather than reported missing.
            synchronized(this.repository)
            {
                if (this.repository.containsKey(gameSessionId))
                {
                    return this.repository.get(gameSessionId);
                }
                else
                { 
                    LogFacade.logWarning(DefaultIMPTProxyRepository.class, "Can not get IMPT Proxy instance, game session id = " + gameSessionId);
                    // An unknown session yields null rather than an exception, so callers must
                    // check the result.
                    return null;
                }
            }
        }
    }
    
    
    private final class RepositoryTimer extends TimerTask 
    {
        // Scans the repository and removes IMPT Proxy instances unused for longer than the instance timeout.
        @Override
        public void run() 
        {
            LogFacade.clearContext();
            // Expired ids are collected first and removed afterward under the lock, so removal
            // never overlaps a creation in progress.
            Set<String> removeTargets = new HashSet<String>();
            
            for (Entry<String, IMPTProxy> currentIMPTProxyEntry : repository.entrySet())
            {
                DefaultIMPTProxy concreteIMPTProxy = (DefaultIMPTProxy) currentIMPTProxyEntry.getValue();
                long lastUsed = concreteIMPTProxy.getLastUsed().longValue();
                long current = System.currentTimeMillis();

                long different = current - lastUsed;

                // With a 600000 ms timeout, a proxy last used at 10:00:00.000 and scanned at
                // 10:10:00.000 gives 600000 and is expired, because the test is >=.
                if (different >= IMPTProxyConfiguration.getInstance().getInstanceTimeout())
                {
                    LogFacade.logDebug(RepositoryTimer.class, "Going to destory IMPT Proxy, game session = " + currentIMPTProxyEntry.getKey());
                    removeTargets.add(currentIMPTProxyEntry.getKey());
                }
            }
            
            if (removeTargets.isEmpty())
            {
                LogFacade.logDebug(RepositoryTimer.class, "No IMPT Proxies to destroy.");
                return;
            }
            else
            {
                synchronized(repository)
                {
                    for (String gameSessionId : removeTargets)
                    {
                        repository.remove(gameSessionId);
                        // Dropping the cookie entry as well means a later createOrGetIMPTProxy for
                        // this session calls initialize again.
                        gameSessionIdAndCookie.remove(gameSessionId);
                        LogFacade.logDebug(RepositoryTimer.class, "Destroy IMPT Proxy instance from instance repository and game session id cookie map, game session id = " + gameSessionId);
                    }
                }
            }
        }
    }
}
