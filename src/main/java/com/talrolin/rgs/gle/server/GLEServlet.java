/*
 * Answers each HTTP request by running the processor chain named by the last segment of its path.
 * doGet hands over to doPost, which copies headers, request attributes, parameters, body and
 * session into plain maps, runs the chain while holding the session's lock, and takes the answer
 * from the shared context map. If the context has no answer, the JSON of clientConfigObj or an XML
 * dump of the attributes is sent instead. Any failure becomes an exception answer. The count of
 * plays in progress is decremented on every path once a chain has been looked up. init must have
 * handed the JNDI data source to the DAO broker before any request arrives.
 */
package com.talrolin.rgs.gle.server;

import com.google.gson.Gson;
import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.spring.ServiceLookup;
import com.talrolin.rgs.gle.request.header.IHeaderConstants;
import com.talrolin.rgs.gle.request.processor.IRequestProcessor;
import com.talrolin.rgs.gle.request.processor.IResultConstants;
import com.talrolin.rgs.gle.request.processor.common.ExceptionProcessor;
import com.talrolin.rgs.gle.request.processor.common.game.ActiveCountDecrementProcessor;
import com.talrolin.rgs.gle.request.processor.flow.attribute.ServletMethodEnum;
import com.talrolin.util.xml.XMLUtil;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.sql.DataSource;
import javax.xml.parsers.ParserConfigurationException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The GLE servlet: the last part of the request's path names the {@link ServletMethodEnum}; the chain of that
 * name in the Spring context runs over the request's maps and the context's "Result" is written back.
 */
public class GLEServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * The DAOs take their connections from the web application's JNDI data source jdbc/RGS.
     */
    @Override
    public void init() throws ServletException {
        try {
            // A failed JNDI lookup is rethrown as ServletException, so the servlet does not start
            // rather than serving requests with no data source.
            DatabaseAccessBroker.getInstance().setDataSource(
                    (DataSource) new InitialContext().lookup("java:comp/env/jdbc/RGS"));
        } catch (NamingException e) {
            throw new ServletException(e);
        }
    }

    @Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
        // GET and POST run the same code; doPost tells them apart only through request.getMethod()
        // when it fills paramGet and paramPost.
        doPost(request, response);
    }

    @Override
    protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
        // getPathInfo() is null when the request URI has nothing after the servlet path; it
        // becomes "", valueOf("") throws, and the client gets a 404. For "/x/Play" the name is
        // "Play"; with no '/', lastIndexOf gives -1 and the whole path is used. valueOf matches
        // case exactly.
        String path = request.getPathInfo() == null ? "" : request.getPathInfo();
        ServletMethodEnum method;
        try {
            method = ServletMethodEnum.valueOf(path.substring(path.lastIndexOf('/') + 1));
        } catch (IllegalArgumentException e) {
            // An unknown method is refused before any session is created or any chain runs.
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "Unknown method " + path);
            return;
        }
        // The case-insensitive order lets processors look up IHeaderConstants names in any case
        // the client used. For a repeated header, only the value that getHeader returns is kept.
        Map<String, String> header = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (String name : Collections.list(request.getHeaderNames())) {
            header.put(name, request.getHeader(name));
        }
        // A remote address sent by a front proxy in this header is kept; only when it is absent is
        // the socket's peer address used.
        if (!header.containsKey(IHeaderConstants.X_REMOTE_ADDRESS)) {
            header.put(IHeaderConstants.X_REMOTE_ADDRESS, request.getRemoteAddr());
        }
        Map<String, Object> attributes = new HashMap<String, Object>();
        // A snapshot of the request attributes. Changes the chain makes to this map are not
        // written back to the request.
        for (String name : Collections.list(request.getAttributeNames())) {
            attributes.put(name, request.getAttribute(name));
        }
        // the skateboard gateway's requests (/skb/*), the request's host and parameters
        attributes.put("from_skb", Boolean.valueOf("/skb".equals(request.getServletPath())));
        attributes.put(IResultConstants.RGS_HOST, request.getScheme() + "://" + request.getServerName() + ":"
                + request.getServerPort() + request.getContextPath());
        Map<String, String> paramMap = new HashMap<String, String>();
        for (Map.Entry<String, String[]> p : request.getParameterMap().entrySet()) {
            // Only the first value of each parameter is kept, and a parameter with no values maps
            // to null.
            paramMap.put(p.getKey(), p.getValue().length > 0 ? p.getValue()[0] : null);
        }
        attributes.put("paramMap", paramMap);
        // For the matching method, paramGet or paramPost is the same map object as paramMap; the
        // other one is a new empty map. A request of any other method (a HEAD sent through doGet,
        // for example) gets two empty maps.
        attributes.put("paramGet", "GET".equals(request.getMethod()) ? paramMap : new HashMap<String, String>());
        attributes.put("paramPost", "POST".equals(request.getMethod()) ? paramMap : new HashMap<String, String>());
        // The whole body is read into memory as lines joined with "\n", so CR-LF endings become LF
        // and a final line break is dropped.
        String content = request.getReader().lines().collect(Collectors.joining("\n"));
        // Every request that names a known method gets a session, created here if needed, because
        // the chain's session map and the lock below both need one.
        HttpSession httpSession = request.getSession(true);
        // A request carrying NS-Client-IP marks its session as proxied; nothing here ever clears
        // the flag.
        if (header.containsKey("NS-Client-IP")) {
            httpSession.setAttribute("proxy_flg", Boolean.TRUE);
        }
        Map<String, Object> session = new SessionMap(httpSession);
        Map<String, Object> context = new HashMap<String, Object>();
        context.put(IResultConstants.METHOD_NAME, method);
        // STOP_PROCESSOR starts false for each request, so no earlier request can stop this chain.
        context.put(IResultConstants.STOP_PROCESSOR, Boolean.FALSE);

        // A mutable copy of the parameter map, which the servlet API returns unmodifiable. The
        // String[] values are shared, not copied.
        Map<String, String[]> parameters = new HashMap<String, String[]>(request.getParameterMap());
        Object result;
        // Requests that get the same session object run their chains one at a time, so two plays
        // of one session never interleave on its state.
        synchronized (httpSession) {
            try {
                // The Spring bean's name must equal the enum constant's name. A missing bean or a
                // bean of another type throws inside the try and is answered with an exception
                // answer.
                IRequestProcessor chain = (IRequestProcessor) ServiceLookup.getBean(method.name());
                chain.process(header, parameters, attributes, session, content, httpSession, context);
                result = context.get(IResultConstants.RESULT);
                // Precedence of the answer: the context's RESULT, then clientConfigObj as JSON,
                // then the plain attributes as XML.
                if (result == null && attributes.get("clientConfigObj") != null) {
                    result = new Gson().toJson(attributes.get("clientConfigObj"));
                } else if (result == null) {
                    result = toNode(attributes);
                }
            } catch (Throwable e) {
                // Throwable is caught so that errors too are answered through ExceptionProcessor,
                // localised by the request's skincode parameter.
                LogFacade.logError(GLEServlet.class, "Request %s failed", method, e);
                result = ExceptionProcessor.handleException(request.getParameter("skincode"), e);
            } finally {
                // a play that failed half-way still ends its count of plays in progress
                new ActiveCountDecrementProcessor().process(header, parameters, attributes, session, content,
                        httpSession, context);
            }
        }
        // The content type is set to XML for every answer, including the JSON string.
        response.setContentType("text/xml;charset=UTF-8");
        // A DOM node is serialised; any other answer is written through toString(); a null answer
        // leaves the body empty.
        if (result instanceof Node) {
            response.getWriter().write(XMLUtil.toString((Node) result));
        } else if (result != null) {
            response.getWriter().write(result.toString());
        }
    }

    /**
     * The page data that a chain without a result (content, gamewindow) leaves in the request's attributes.
     *
     * @param attributes the request's attributes
     * @return an Attributes element with one Attribute per plain value
     */
    private static Node toNode(final Map<String, Object> attributes) throws ParserConfigurationException {
        // The TreeMap copy sorts the attributes by name, so the elements come out in the same
        // order on every request. Maps such as paramMap and other objects are skipped; only
        // String, Number and Boolean values become elements.
        Document document = XMLUtil.createDocument("Attributes");
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(attributes).entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                XMLUtil.createTextElement(document.getDocumentElement(), "Attribute", value)
                        .setAttribute("name", entry.getKey());
            }
        }
        return document;
    }

    /** The HTTP session's attributes as a map. */
    private static final class SessionMap extends AbstractMap<String, Object> {

        /**
         * The map holds no entries of its own: every read and write goes straight to the
         * HttpSession, so what the chain stores survives the request.
         */
        private final HttpSession session;

        SessionMap(final HttpSession session) {
            this.session = session;
        }

        @Override
        public Object get(final Object key) {
            // Keys are cast to String, so a key of another type throws ClassCastException rather
            // than giving null.
            return session.getAttribute((String) key);
        }

        @Override
        public Object put(final String key, final Object value) {
            // The old value is read first so that put returns it, as Map requires.
            Object old = session.getAttribute(key);
            session.setAttribute(key, value);
            return old;
        }

        @Override
        public Object remove(final Object key) {
            Object old = session.getAttribute((String) key);
            session.removeAttribute((String) key);
            return old;
        }

        @Override
        public Set<Map.Entry<String, Object>> entrySet() {
            return new AbstractSet<Map.Entry<String, Object>>() {
                @Override
                public Iterator<Map.Entry<String, Object>> iterator() {
                    // Attribute names are copied when iteration starts, while each value is read
                    // at the moment next() returns its entry.
                    final Iterator<String> names = Collections.list(session.getAttributeNames()).iterator();
                    return new Iterator<Map.Entry<String, Object>>() {
                        private String last;

                        public boolean hasNext() {
                            return names.hasNext();
                        }

                        public Map.Entry<String, Object> next() {
                            last = names.next();
                            return new SimpleEntry<String, Object>(last, session.getAttribute(last));
                        }

                        public void remove() {
                            // Removes the session attribute of the entry that next() last
                            // returned.
                            session.removeAttribute(last);
                        }
                    };
                }

                @Override
                public int size() {
                    // Counts the attribute names again on each call; nothing is cached.
                    return Collections.list(session.getAttributeNames()).size();
                }
            };
        }
    }
}
