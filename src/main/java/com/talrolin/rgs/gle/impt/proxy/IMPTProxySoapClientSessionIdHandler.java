/*
 * Carries the IMPT server's cookies across calls of one game session through a shared map keyed by
 * the game session id. Outbound requests read that map's entry into a Cookie header, while inbound
 * answers and faults write their Set-Cookie values back into it, merged by cookie name. The map's
 * entry is always replaced with a new list, never changed in place.
 */
package com.talrolin.rgs.gle.impt.proxy;

import com.mitatia.framework.log.LogFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * Keeps the IMPT server's session of a game session: the cookies that the server sets in its answers are stored
 * in the repository's map under the game session id, and sent with every request of that game session, also from
 * a proxy created later (after a restart of the proxy, or on another node sharing the map).
 */
class IMPTProxySoapClientSessionIdHandler implements SOAPHandler<SOAPMessageContext>
{
    private static final String COOKIE = "Cookie";

    private static final String SET_COOKIE = "Set-Cookie";

    private final String gameSessionId;

    /**
     * Shared with the repository and possibly other handlers, so it is read once per request and
     * written with a single put.
     */
    private final Map<String, List<String>> gameSessionIdAndCookie;

    IMPTProxySoapClientSessionIdHandler(final String gameSessionId, final Map<String, List<String>> gameSessionIdAndCookie)
    {
        this.gameSessionId = gameSessionId;
        this.gameSessionIdAndCookie = gameSessionIdAndCookie;
    }

    public boolean handleMessage(SOAPMessageContext context)
    {
        // A missing direction property counts as inbound, so such a message stores cookies rather
        // than adding them.
        if (Boolean.TRUE.equals(context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)))
        {
            addCookies(context);
        }
        else
        {
            storeCookies(context);
        }
        // Returning true lets the rest of the handler chain and the call continue.
        return true;
    }

    public boolean handleFault(SOAPMessageContext context)
    {
        // A fault answer can still set cookies, so they are kept the same way as for a normal
        // answer.
        storeCookies(context);
        return true;
    }

    @SuppressWarnings("unchecked")
    private void addCookies(SOAPMessageContext context)
    {
        List<String> cookies = gameSessionIdAndCookie.get(gameSessionId);
        // With nothing stored, the request's headers are left as they are.
        if (cookies == null || cookies.isEmpty())
        {
            return;
        }
        Map<String, List<String>> headers = (Map<String, List<String>>) context.get(MessageContext.HTTP_REQUEST_HEADERS);
        // Works on a copy of the context's header map, and replaces any Cookie header already
        // there.
        headers = headers == null ? new HashMap<String, List<String>>() : new HashMap<String, List<String>>(headers);
        headers.put(COOKIE, new ArrayList<String>(cookies));
        context.put(MessageContext.HTTP_REQUEST_HEADERS, headers);
    }

    @SuppressWarnings("unchecked")
    private void storeCookies(SOAPMessageContext context)
    {
        Map<String, List<String>> headers = (Map<String, List<String>>) context.get(MessageContext.HTTP_RESPONSE_HEADERS);
        if (headers == null)
        {
            return;
        }
        List<String> cookies = new ArrayList<String>();
        for (Map.Entry<String, List<String>> header : headers.entrySet())
        {
            // HTTP header names are case-insensitive, so "set-cookie" matches too.
            if (SET_COOKIE.equalsIgnoreCase(header.getKey()) && header.getValue() != null)
            {
                for (String setCookie : header.getValue())
                {
                    // only "name=value" goes back to the server, not the cookie's attributes
                    cookies.add(setCookie.split(";", 2)[0].trim());
                }
            }
        }
        // An answer that sets no cookies leaves the stored list untouched.
        if (!cookies.isEmpty())
        {
            List<String> merged = new ArrayList<String>();
            List<String> stored = gameSessionIdAndCookie.get(gameSessionId);
            if (stored != null)
            {
                for (String old : stored)
                {
                    boolean replaced = false;
                    for (String cookie : cookies)
                    {
                        // A new cookie replaces an old one of the same name. For example, stored
                        // [JSESSIONID=a, X=1] and new [JSESSIONID=b] give merged [X=1,
                        // JSESSIONID=b].
                        replaced |= cookieName(cookie).equals(cookieName(old));
                    }
                    if (!replaced)
                    {
                        merged.add(old);
                    }
                }
            }
            merged.addAll(cookies);
            LogFacade.logDebug(IMPTProxySoapClientSessionIdHandler.class, "IMPT Server cookies of game session " + gameSessionId + ": " + merged);
            gameSessionIdAndCookie.put(gameSessionId, merged);
        }
    }

    private static String cookieName(String cookie)
    {
        // The name is the text before the first "=", trimmed; a cookie with no "=" is its own
        // name.
        return cookie.split("=", 2)[0].trim();
    }

    public Set<QName> getHeaders()
    {
        return null;
    }

    public void close(MessageContext context)
    {
    }
}
