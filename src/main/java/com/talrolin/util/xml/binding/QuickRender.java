package com.talrolin.util.xml.binding;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Renders a JAXB object (an {@code @XmlRootElement} class or a {@link JAXBElement}) into a new DOM document,
 * the form in which responses are put in a request's result. One JAXB context is kept per class.
 */
public final class QuickRender {

    private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<Class<?>, JAXBContext>();

    private static final DocumentBuilderFactory FACTORY = DocumentBuilderFactory.newInstance();

    static {
        FACTORY.setNamespaceAware(true);
    }

    private QuickRender() {
    }

    /**
     * @return the document holding the object's XML
     * @throws IllegalArgumentException when the object cannot be rendered by JAXB
     */
    public static Node render(Object object) {
        Class<?> type = object instanceof JAXBElement ? ((JAXBElement<?>) object).getDeclaredType() : object.getClass();
        try {
            Document doc;
            synchronized (FACTORY) {
                doc = FACTORY.newDocumentBuilder().newDocument();
            }
            getContext(type).createMarshaller().marshal(object, new DOMResult(doc));
            return doc;
        } catch (JAXBException e) {
            throw new IllegalArgumentException("Unable to render " + type.getName(), e);
        } catch (ParserConfigurationException e) {
            throw new IllegalArgumentException("Unable to render " + type.getName(), e);
        }
    }

    private static JAXBContext getContext(Class<?> type) throws JAXBException {
        JAXBContext context = CONTEXTS.get(type);
        if (context == null) {
            context = JAXBContext.newInstance(type);
            CONTEXTS.put(type, context);
        }
        return context;
    }
}
