package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.StringUtils;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;
import com.mitatia.framework.util.exception.ProcessorException;
import com.mitatia.rgs.util.manager.RGSManagerException;
import com.talrolin.rgs.gle.params.PlayerParams;
import com.talrolin.rgs.gle.request.header.IHeaderConstants;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;

import java.util.Arrays;
import java.util.List;

/**
 * Accepts a request that an operator's proxy server sent on the player's behalf: the proxy (the last address of
 * X-Forwarded-For, else the request's remote address) must be one of the skin's proxy servers (setting
 * <code>ns.proxy.servers.&lt;SKIN&gt;</code>, else <code>ns.proxy.servers</code>) and the player's address, given in
 * NS-Client-IP, becomes the player's address.
 */
public class ProxyServerHandler
{
    /**
     * @param nsClientIp the player's address as the proxy gives it (header NS-Client-IP)
     * @param xForwardedFor the header X-Forwarded-For, null when absent
     * @param skinCode the skin
     * @param playerParams the player of the request, whose address is the request's remote address
     * @throws BusinessGLERtException (GE 1009) when the proxy is not the skin's or the player's address is invalid
     */
    public void perform(String nsClientIp, String xForwardedFor, String skinCode, PlayerParams playerParams)
            throws ProcessorException, RGSManagerException
    {
        String proxy = playerParams.getIPAddress();
        if (StringUtils.isNotBlank(xForwardedFor))
        {
            String[] hops = xForwardedFor.split(IHeaderConstants.X_FORWARDED_FOR_HEADER_VALUE_SEPERATOR);
            proxy = hops[hops.length - 1].trim();
        }
        String servers = Config.getProperty("ns.proxy.servers." + skinCode, Config.getProperty("ns.proxy.servers", ""));
        List<String> trusted = Arrays.asList(servers.trim().split("\\s*,\\s*"));
        if (proxy == null || !trusted.contains(proxy))
        {
            LogFacade.logBusinessError(ProxyServerHandler.class, "Request of skin %s from %s, not one of its proxy servers",
                    skinCode, proxy);
            throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009,
                    StringUtils.format(false, "The request is not from a proxy server of the skin %s", skinCode));
        }
        if (!isValidIP(nsClientIp))
        {
            throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009,
                    StringUtils.format(false, "Invalid player address from the proxy server: %s", nsClientIp));
        }
        playerParams.setIPAddress(nsClientIp.trim());
    }

    private static boolean isValidIP(String address)
    {
        if (StringUtils.isBlank(address))
        {
            return false;
        }
        String[] parts = address.trim().split("\\.");
        if (parts.length != 4)
        {
            return false;
        }
        for (String part : parts)
        {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255)
            {
                return false;
            }
        }
        return true;
    }
}
