package com.talrolin.rgs.util.jsonTranslation;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mitatia.framework.log.LogFacade;
import com.talrolin.util.xml.XMLUtil;

import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Translates between objects, JSON and XML for the messages that game clients and lottery engines exchange
 * as JSON.
 */
public final class JsonTranslator {

    private static final Gson GSON = new Gson();

    private JsonTranslator() {
    }

    /**
     * @return the object's JSON (null fields left out)
     */
    public static String convertObjectToJsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Translates JSON into XML: a member becomes an element of its name, an array the repeated elements of
     * its member's name, a value the element's text. An object with one member gives the root element; any
     * other JSON is wrapped in a "root" element.
     *
     * @return the XML text, or null when the text is not JSON
     */
    public static String jsonToXml(String json) {
        JsonElement tree;
        try {
            tree = JsonParser.parseString(json);
        } catch (JsonParseException e) {
            LogFacade.logDebug(JsonTranslator.class, "Not JSON: %s", e.toString());
            return null;
        }
        Document doc;
        try {
            if (tree.isJsonObject() && tree.getAsJsonObject().size() == 1) {
                Map.Entry<String, JsonElement> root = tree.getAsJsonObject().entrySet().iterator().next();
                doc = XMLUtil.createDocument(root.getKey());
                fill(doc.getDocumentElement(), root.getValue());
            } else {
                doc = XMLUtil.createDocument("root");
                fill(doc.getDocumentElement(), tree);
            }
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        } catch (org.w3c.dom.DOMException e) {
            LogFacade.logDebug(JsonTranslator.class, "JSON names no XML element: %s", e.toString());
            return null;
        }
        return XMLUtil.toString(doc);
    }

    private static void fill(Element element, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return;
        }
        if (value.isJsonPrimitive()) {
            element.setTextContent(value.getAsString());
        } else if (value.isJsonObject()) {
            JsonObject object = value.getAsJsonObject();
            for (Map.Entry<String, JsonElement> member : object.entrySet()) {
                add(element, member.getKey(), member.getValue());
            }
        } else {
            add(element, "item", value);
        }
    }

    private static void add(Element parent, String name, JsonElement value) {
        if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                fill(XMLUtil.createElement(parent, name), item);
            }
        } else {
            fill(XMLUtil.createElement(parent, name), value);
        }
    }
}
