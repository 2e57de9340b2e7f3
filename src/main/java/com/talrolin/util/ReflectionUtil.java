package com.talrolin.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class loader helpers: finds resources through the thread's context class loader (the web application's
 * in a container), falling back to the loader of this class.
 */
public final class ReflectionUtil {

    private ReflectionUtil() {
    }

    /**
     * Opens a class path resource.
     *
     * @param name the resource name, relative to the class path root (a leading '/' is ignored)
     * @return the open stream; the caller closes it
     * @throws IOException when the resource is not on the class path
     */
    public static InputStream getResourceAsStream(String name) throws IOException {
        String path = name.startsWith("/") ? name.substring(1) : name;
        InputStream is = null;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            is = loader.getResourceAsStream(path);
        }
        if (is == null) {
            is = ReflectionUtil.class.getClassLoader().getResourceAsStream(path);
        }
        if (is == null) {
            throw new FileNotFoundException("Resource not found on the class path: " + name);
        }
        return is;
    }
}
