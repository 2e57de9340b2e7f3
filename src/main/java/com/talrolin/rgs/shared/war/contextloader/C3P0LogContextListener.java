/*
 * Sets, at web application startup, the JVM system property that c3p0 consults to choose its
 * logging backend.
 */
package com.talrolin.rgs.shared.war.contextloader;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class C3P0LogContextListener implements ServletContextListener {

    @Override
    public void contextDestroyed(final ServletContextEvent sce) {}

    /**
     * System properties are JVM-wide, so this setting also reaches other applications sharing the
     * same server process.
     */
    @Override
    public void contextInitialized(final ServletContextEvent sce) {
        //Use log4j for c3p0 logging
        System.setProperty("com.mchange.v2.log.MLog", "log4j");

    }

}
