package com.mitatia.framework.access;

import com.mitatia.framework.collections.IListMapIterator;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IBuilderNode;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.text.xml.XMLToDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.ResourceLocatorUtil;

import java.io.IOException;

/**
 * Loads an XML configuration bundle: the resource <code>&lt;bundle&gt;.xml</code> (see
 * {@link ResourceLocatorUtil}), whose root's child nodes are configuration sections; each becomes
 * the section of its name in {@link Config#getSectionNode}.
 * <pre>
 *   &lt;outcomeconfig&gt;&lt;Database&gt;&lt;queryPath&gt;outcomequeries.xml&lt;/queryPath&gt;&lt;/Database&gt;&lt;/outcomeconfig&gt;
 * </pre>
 */
public final class XMLConfigLoader {

    private XMLConfigLoader() {
    }

    /**
     * @param bundle the bundle name
     * @throws IOException when the bundle cannot be found or read
     * @throws DataException when it is not a valid node text
     */
    public static void loadBundle(String bundle) throws DataException, IOException {
        String path = ResourceLocatorUtil.getResourcePath(bundle + ".xml");
        if (path == null) {
            throw new IOException("Configuration bundle " + bundle + ".xml not found");
        }
        IBuilderNode root = XMLToDataNode.getStandardInstance().parseFile(path);
        for (IListMapIterator it = root.getChildren().listMapIterator(); it.hasNext();) {
            IDataNode section = (IDataNode) it.next();
            Config.setSectionNode(it.getName(), section);
        }
        LogFacade.logDebug(XMLConfigLoader.class, "Configuration bundle %s loaded from %s", bundle, path);
    }
}
