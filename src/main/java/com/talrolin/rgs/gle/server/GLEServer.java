/*
 * Brings up the GLE server in a fixed order. It checks the database connection, starts the
 * services of the stubs package, loads the Spring context from applicationContext.xml and starts
 * the timers. It then builds an embedded Tomcat in a fresh temporary directory, with a user
 * database realm, a pooled jdbc/RGS data source and the GLE and force tool servlets, and starts
 * it. main runs start and then blocks until the server stops.
 */
package com.talrolin.rgs.gle.server;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.mitatia.framework.dao.DatabaseAccessBroker;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.spring.ServiceLookup;
import com.talrolin.rgs.shared.war.contextloader.C3P0LogContextListener;
import com.talrolin.rgs.tomcat.cipher.datasource.EncryptedDataSourceTomcatBeanFactory;
import com.talrolin.rgs.tomcat.cipher.users.EncryptedUserDatabaseRealm;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.ContextResource;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import stubs.extdb.ExtDBServiceStub;
import stubs.impt.IMPTServiceStub;
import stubs.jps.JPSServiceStub;
import stubs.ns.NSServiceStub;
import stubs.ode.ESTEODEServiceStub;
import stubs.ode.NativaODEServiceStub;
import stubs.rng.RNGServiceStub;
import stubs.shm.SHMMonitorStub;

/**
 * Starts the GLE server: opens the database, starts the stand-ins of the other servers that the settings point
 * at, loads the Spring context, schedules the timers and serves the {@link GLEServlet} at <code>/gle/&lt;method&gt;</code> from an
 * embedded Tomcat on the port of the setting <code>server.port</code>.
 */
public final class GLEServer {

    private GLEServer() {
    }

    /**
     * @param args an optional port, overriding the setting
     */
    public static void main(final String[] args) throws Exception {
        // A first argument overrides server.port, which defaults to 8080; a value that is not
        // numeric throws NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.parseInt(Config.getProperty("server.port", "8080"));
        // await blocks the main thread until the Tomcat server is shut down.
        start(port).getServer().await();
    }

    /**
     * Starts the server and all it needs.
     *
     * @param port the HTTP port, 0 for a free one
     * @return the started Tomcat
     */
    public static Tomcat start(final int port) throws Exception {
        // Opening and closing one connection makes startup fail at once when the database cannot
        // be reached.
        DatabaseAccessBroker.getInstance().getConnection().close();
        RNGServiceStub.fromSettings().start();
        IMPTServiceStub.start();
        ExtDBServiceStub.fromSettings().start();
        NSServiceStub.fromSettings().start();
        JPSServiceStub.fromSettings().start();
        SHMMonitorStub.fromSettings().start();
        ESTEODEServiceStub.fromSettings().start();
        NativaODEServiceStub.fromSettings().start();
        ServiceLookup.setContext(new ClassPathXmlApplicationContext("applicationContext.xml"));
        // This needs the context set on the line above, so these two steps must keep their order.
        TimerScheduler.start(ServiceLookup.getContext());

        // Each start gets a new temporary directory, which serves as both Tomcat's base and the
        // web application's document root.
        File base = Files.createTempDirectory("gle").toFile();
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(base.getAbsolutePath());
        tomcat.setPort(port);
        // Naming must be enabled for the UserDatabase and jdbc/RGS resources below to be bound.
        tomcat.enableNaming();
        tomcat.getServer().setParentClassLoader(GLEServer.class.getClassLoader());

        File users = new File(base, "tomcat-users.xml");
        try (InputStream in = GLEServer.class.getClassLoader().getResourceAsStream("tomcat-users.xml")) {
            // MemoryUserDatabaseFactory reads a file path, so the classpath resource is copied out
            // to a file. If the resource is absent, getResourceAsStream returns null and the copy
            // throws.
            Files.copy(in, users.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ContextResource userDatabase = new ContextResource();
        userDatabase.setName("UserDatabase");
        userDatabase.setType("org.apache.catalina.UserDatabase");
        userDatabase.setProperty("factory", "org.apache.catalina.users.MemoryUserDatabaseFactory");
        userDatabase.setProperty("pathname", users.getAbsolutePath());
        tomcat.getServer().getGlobalNamingResources().addResource(userDatabase);
        EncryptedUserDatabaseRealm realm = new EncryptedUserDatabaseRealm();
        realm.setResourceName("UserDatabase");
        tomcat.getEngine().setRealm(realm);

        // The empty path makes this the root context, so the servlet mappings below are the full
        // URL paths.
        Context context = tomcat.addContext("", base.getAbsolutePath());
        context.addApplicationListener(C3P0LogContextListener.class.getName());
        ContextResource dataSource = new ContextResource();
        dataSource.setName("jdbc/RGS");
        dataSource.setType(ComboPooledDataSource.class.getName());
        dataSource.setProperty("factory", EncryptedDataSourceTomcatBeanFactory.class.getName());
        dataSource.setProperty("jdbcUrl", Config.getProperty(DatabaseAccessBroker.kUrlKey));
        // Without the user setting, the data source logs in as sa.
        dataSource.setProperty("user", Config.getProperty(DatabaseAccessBroker.kUserKey, "sa"));
        dataSource.setProperty("password", Config.getProperty("datasource.password.encrypted"));
        context.getNamingResources().addResource(dataSource);
        Tomcat.addServlet(context, "gle", new GLEServlet()).setLoadOnStartup(1);
        context.addServletMappingDecoded("/gle/*", "gle");
        ForceToolPublisher.register(context);
        context.addServletMappingDecoded("/skb/*", "gle");

        // Calling getConnector creates the HTTP connector on the chosen port, so Tomcat has a
        // connector to start.
        tomcat.getConnector();
        tomcat.start();
        LogFacade.logInfo(GLEServer.class, "GLE server listening on port %s",
                new Object[] {Integer.valueOf(tomcat.getConnector().getLocalPort())});
        return tomcat;
    }
}
