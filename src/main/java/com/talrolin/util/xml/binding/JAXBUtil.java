package com.talrolin.util.xml.binding;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

/**
 * Reads XML into JAXB objects. A context is created once per context path (the packages of the generated
 * classes, ':' separated) and kept: JAXB contexts are thread safe and costly to build.
 */
public final class JAXBUtil {

    private static final Map<String, JAXBContext> CONTEXTS = new ConcurrentHashMap<String, JAXBContext>();

    private JAXBUtil() {
    }

    /**
     * Reads the stream's XML into the classes of the context path.
     *
     * @return the root object (the value of a root JAXBElement)
     */
    public static Object unmarshall(String contextPath, InputStream is) throws JAXBException {
        return JAXBIntrospector.getValue(getContext(contextPath).createUnmarshaller().unmarshal(is));
    }

    /**
     * Reads the file's XML into the classes of the context path.
     *
     * @return the root object (the value of a root JAXBElement)
     */
    public static Object unmarshall(String contextPath, File file) throws JAXBException {
        return JAXBIntrospector.getValue(getContext(contextPath).createUnmarshaller().unmarshal(file));
    }

    private static JAXBContext getContext(String contextPath) throws JAXBException {
        JAXBContext context = CONTEXTS.get(contextPath);
        if (context == null) {
            context = JAXBContext.newInstance(contextPath, JAXBUtil.class.getClassLoader());
            CONTEXTS.put(contextPath, context);
        }
        return context;
    }
}
