/*
 * Serves lottery reveal grid details from the Hazelcast map "GRIDS_MAP", keyed by grid number,
 * through a single shared instance. getInstance rebinds the static map reference on every call,
 * and getGrids relies on that binding having happened. getGrids first reads the cache for each
 * bet-multiplier spot. It then sends one batch request for all misses through the ODE proxy chosen
 * by skin code, and writes each returned grid back into the map. A proxy failure becomes a
 * CriticalGLERtException.
 */
package com.talrolin.rgs.ode.cache;

import com.talrolin.framework.datagrid.exception.DataGridException;
import com.talrolin.framework.datagrid.hazelcast.HazelcastDataGrid;
import com.talrolin.rgs.gle.ode.proxy.IODEProxyImplementation;
import com.talrolin.rgs.gle.ode.proxy.ODEProxyImplementationRepository;
import com.talrolin.rgs.gle.ode.proxy.exception.ODEProxyImplementationException;
import com.talrolin.rgs.gle.ode.proxy.request.ODEProxyImplementationGetGridsRequest;
import com.talrolin.rgs.gle.params.SoftwareId;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.util.dto.RevealDetailDTO;
import com.talrolin.rgs.util.dto.RevealDetailPageDTO;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.rgs.common.rng.log.LogFacade;
import com.mitatia.rgs.util.game.attributes.ChannelEnum;
import com.mitatia.rgs.util.game.attributes.PresentationTypeEnum;
import com.mitatia.rgs.util.value.BetMultiplierSpotValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LotteryGridsCache
{
    private final static LotteryGridsCache gInstance = new LotteryGridsCache();
    /**
     * Static and shared by every caller. It is null until getInstance has run, and getGrids reads
     * it without a null check.
     */
    private static Map<Integer, RevealDetailDTO> cacheMap;

    private LotteryGridsCache()
    {
    }

    public static LotteryGridsCache getInstance() throws DataGridException
    {
        try
        {
            // Runs on every getInstance call, not only the first, so the reference is refreshed
            // each time.
            cacheMap = HazelcastDataGrid.gridInstance.getMap("GRIDS_MAP");
        }
        catch (DataGridException e)
        {
            LogFacade.logError(LotteryGridsCache.class, "Error in initializing GRIDS_MAP map.");
            // The error is logged and the same exception is rethrown, so the caller gets no
            // instance.
            throw e;
        }

        return gInstance;
    }

    /**
     * The result lists cache hits first, in input order, then fetched grids in the order the proxy
     * returns them. For example, spots with grids A (cached), B (missing) and C (cached) give [A,
     * C, B]. Empty input returns an empty list without calling the proxy.
     */
    public List<RevealDetailDTO> getGrids(String skinCode,
                                          SoftwareId softwareId,
                                          ChannelEnum channel,
                                          PresentationTypeEnum presentationType,
                                          String currencyCode,
                                          Collection<BetMultiplierSpotValue> betMultiplierSpotValues,
                                          int paymodeId)
    {
        List<RevealDetailDTO> result = new ArrayList<RevealDetailDTO>();

        // Heres how operation is perfomed:
        // 1. First we perform lookup in cache for each spot and grid
        // 2. If something is not in cache #1 then we make ODEProxyImplementationGetGridsRequest for such spot and grid

        // Look for each GridId in cache for spot and grid
        List<BetMultiplierSpotValue> missedSpotAndGrid = new ArrayList<BetMultiplierSpotValue>();
        RevealDetailDTO dto = null;
        for (BetMultiplierSpotValue betMultiplierSpotValue : betMultiplierSpotValues)
        {
            // Lookups use the spot's mGridId, while writes below use getLotteryGridNumber. A later
            // hit depends on those two values matching for the same grid.
            dto = cacheMap.get(betMultiplierSpotValue.mGridId);
            if (dto != null)
            {
                result.add(dto);
            }
            else
            {
                // Each miss is collected so that all misses can be fetched in a single proxy
                // request, not one request per spot.
                missedSpotAndGrid.add(betMultiplierSpotValue);
            }
        }

        // Do we have anything to make missing reveal grid request ?
        if (missedSpotAndGrid.size() > 0)
        {
            // The proxy implementation is chosen by skin code, so misses for different skins go to
            // their own proxies.
            IODEProxyImplementation odeProxy = ODEProxyImplementationRepository.getInstance().getOdeProxyImpl(skinCode);
            RevealDetailPageDTO revealDetailPage = null;

            try
            {
                ODEProxyImplementationGetGridsRequest request =
                        new ODEProxyImplementationGetGridsRequest(skinCode, softwareId, channel, presentationType,
                                currencyCode, paymodeId, missedSpotAndGrid);
                revealDetailPage = odeProxy.getGrids(request);
            }
            catch (ODEProxyImplementationException e)
            {
                // Only the message of the proxy exception is kept. It is rethrown with module OD
                // and code 2004.
                throw new CriticalGLERtException(ExceptionModuleEnum.OD, 2004, e.getMessage());
            }

            // Add each received reveal grid to cache and to result
            List<RevealDetailDTO> list = revealDetailPage.getRevealDetails();
            for (RevealDetailDTO dto1 : list)
            {
                // A put replaces any entry already stored under the same grid number, for example
                // one written by a concurrent caller.
                cacheMap.put(dto1.getLotteryGridNumber(), dto1);
                result.add(dto1);
            }

            // Both branches return the same list. This branch also holds the grids just fetched.
            return result;
        }
        else
        {
            return result;
        }
    }
}
