package com.talrolin.rgs.gle.server;

import com.mitatia.framework.log.LogFacade;
import com.sun.xml.ws.api.BindingID;
import com.sun.xml.ws.api.server.WSEndpoint;
import com.sun.xml.ws.binding.BindingImpl;
import com.sun.xml.ws.transport.http.servlet.ServletAdapterList;
import com.sun.xml.ws.transport.http.servlet.WSServlet;
import com.sun.xml.ws.transport.http.servlet.WSServletDelegate;
import com.talrolin.rgs.gle.impt.proxy.forcetool.impl.IMPTProxyForceTool;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.xml.sax.EntityResolver;

/**
 * Publishes the force web service {@link IMPTProxyForceTool} (the RNG test web service of the IMPT games) in the
 * GLE server's web application at {@value #PATH}, with the servlet transport of the JAX-WS runtime: it runs beside
 * the GLE servlet and shares its HTTP sessions, so the random numbers that a tester sets with the cookie of a
 * player's session are the ones that the forced plays of that session read.
 */
public final class ForceToolPublisher {

    /** The path of the web service in the server's web application. */
    public static final String PATH = "/forcetool";

    private static final String SERVLET_NAME = "forcetool";

    private ForceToolPublisher() {
    }

    /**
     * Adds the web service's servlet to the (not yet started) web application.
     *
     * @param context the GLE server's web application
     */
    public static void register(final Context context) {
        Tomcat.addServlet(context, SERVLET_NAME, new ForceToolServlet()).setLoadOnStartup(1);
        context.addServletMappingDecoded(PATH, SERVLET_NAME);
    }

    /** The JAX-WS servlet of the web service: its endpoint is made when the web application starts the servlet. */
    private static final class ForceToolServlet extends WSServlet {

        private static final long serialVersionUID = 1L;

        @Override
        protected WSServletDelegate getDelegate(final ServletConfig config) {
            ServletContext servletContext = config.getServletContext();
            ServletAdapterList adapters = new ServletAdapterList(servletContext);
            WSEndpoint<IMPTProxyForceTool> endpoint = WSEndpoint.create(IMPTProxyForceTool.class, true, null, null,
                    null, null, BindingImpl.create(BindingID.parse(IMPTProxyForceTool.class)), null, null,
                    (EntityResolver) null, false);
            adapters.createAdapter(SERVLET_NAME, PATH, endpoint);
            LogFacade.logInfo(ForceToolPublisher.class, "Force web service %s published at %s",
                    endpoint.getServiceName(), PATH);
            return new WSServletDelegate(adapters, servletContext);
        }
    }
}
