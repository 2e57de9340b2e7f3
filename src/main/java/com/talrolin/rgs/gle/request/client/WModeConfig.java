/*
 * Loads per-skin wmode settings once, at class initialisation, from wmode-config.xml on the
 * classpath, and serves them by skin name. Each element child of the root adds a skin from its
 * "name" attribute and a wmode from its "wmode" attribute; a later duplicate name replaces an
 * earlier one. Unknown skins get the "opaque" default, which is cached for later lookups.
 */
package com.talrolin.rgs.gle.request.client;

import com.talrolin.util.ReflectionUtil;
import com.talrolin.util.xml.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WModeConfig {

    /**
     * Immutable skin and wmode pair; only this class creates instances.
     */
    public static final class SkinWMode {
        public final String skin;
        public final String wmode;

        private SkinWMode(String skin, String wmode) {
            this.skin = skin;
            this.wmode = wmode;
        }
    }

    private static final String CONFIG_NAME = "wmode-config.xml";
    private static final String SKIN_ATTRIB_NAME = "name";
    private static final String WMODE_ATTRIB_NAME = "wmode";
    private static final String DEFAULT_WMODE_VALUE = "opaque";

    /**
     * Holds a load failure from the static block; entries parsed before the failure stay in the
     * map.
     */
    private static RuntimeException loadError = null;
    private static final Map<String, SkinWMode> MAP = new ConcurrentHashMap<String, SkinWMode>();

    static {
        try {
            InputStream is = ReflectionUtil.getResourceAsStream(CONFIG_NAME);
            Document doc = XMLUtil.parse(is);
            Element root = doc.getDocumentElement();
            NodeList list = root.getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element e = (Element) node;
                    SkinWMode swm = new SkinWMode(e.getAttribute(SKIN_ATTRIB_NAME), e.getAttribute(WMODE_ATTRIB_NAME));
                    MAP.put(swm.skin, swm);
                }
            }
        } catch (ParserConfigurationException e) {
            // Checked load exceptions are wrapped as RuntimeException so that getSkinWMode can
            // rethrow them unchecked.
            WModeConfig.loadError = new RuntimeException(e);
        } catch (SAXException e) {
            WModeConfig.loadError = new RuntimeException(e);
        } catch (IOException e) {
            WModeConfig.loadError = new RuntimeException(e);
        }
    }

    public static SkinWMode getSkinWMode(String skin) {
        // a failure while loading the config is reported on every lookup
        if (loadError != null) {
            throw loadError;
        }
        // ConcurrentHashMap rejects null keys, so a null skin throws NullPointerException.
        SkinWMode rtn = MAP.get(skin);
        // Two threads may both build a default for the same skin; the later put wins, and both
        // hold the same values.
        if (rtn == null) {
            rtn = new SkinWMode(skin, DEFAULT_WMODE_VALUE);
            MAP.put(skin, rtn);
        }
        return rtn;
    }
}
