package com.mitatia.framework.data;

import java.util.Map;

/**
 * Makes the accessors of one <code>source</code> of a node text (e.g. <code>source='formula'</code>);
 * a parser is given the factories it knows with {@link com.mitatia.framework.data.text.xml.XMLToDataNode#addSource}.
 */
public interface IAccessorFactory {

    /**
     * @return the source name this factory serves
     */
    String getSourceName();

    /**
     * @param name       the accessor's name
     * @param type       the type the text gives (String when none)
     * @param attributes the element's attributes
     * @param text       the element's text (null when empty)
     * @return the accessor the element defines
     */
    IAccessor newAccessor(String name, DataType type, Map<String, String> attributes, String text)
            throws DataException;
}
