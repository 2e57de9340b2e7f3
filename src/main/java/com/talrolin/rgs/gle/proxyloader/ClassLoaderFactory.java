package com.talrolin.rgs.gle.proxyloader;

import com.talrolin.gle.game.IGameParams;
import com.talrolin.rgs.util.RGSConfiguration;
import com.mitatia.framework.log.LogFacade;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the class loader of a game: the game's own jars, <code>&lt;game.lib.dir&gt;/&lt;software id&gt;/*.jar</code>,
 * over the server's classes; a game without a folder of jars (or no <code>game.lib.dir</code> set) gets the
 * server's class loader. A game's loader is made once and kept.
 */
public enum ClassLoaderFactory {

    INSTANCE;

    /** Setting of the folder holding a folder of jars per game. */
    public static final String GAME_LIB_DIR_KEY = "game.lib.dir";

    private final Map<String, ClassLoader> loaders = new ConcurrentHashMap<String, ClassLoader>();

    /**
     * @return the class loader of the game of the parameters
     */
    public ClassLoader getClassLoader(IGameParams gameParams) {
        return loaders.computeIfAbsent(gameParams.getGameId(), this::create);
    }

    private ClassLoader create(String gameId) {
        ClassLoader parent = ClassLoaderFactory.class.getClassLoader();
        String dir = RGSConfiguration.getInstance().getProperty(GAME_LIB_DIR_KEY);
        File[] jars = dir == null || dir.trim().isEmpty() ? null
                : new File(dir.trim(), gameId).listFiles((folder, name) -> name.endsWith(".jar"));
        if (jars == null || jars.length == 0) {
            return parent;
        }
        List<URL> urls = new ArrayList<URL>();
        for (File jar : jars) {
            try {
                urls.add(jar.toURI().toURL());
            } catch (MalformedURLException e) {
                LogFacade.logWarning(ClassLoaderFactory.class, "Jar " + jar + " of game " + gameId + " skipped", e);
            }
        }
        LogFacade.logInfo(ClassLoaderFactory.class, "Class loader of game " + gameId + ": " + urls);
        return new URLClassLoader(urls.toArray(new URL[0]), parent);
    }
}
