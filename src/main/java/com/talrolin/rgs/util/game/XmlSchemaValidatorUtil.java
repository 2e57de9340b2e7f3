package com.talrolin.rgs.util.game;

import com.mitatia.framework.log.LogFacade;
import com.talrolin.rgs.util.RGSConfiguration;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

/**
 * Validates the additional game info that a game client sends against its XML schema: the class path
 * resource of the settings key {@value #SCHEMA_KEY} (default {@value #DEFAULT_SCHEMA}).
 */
public final class XmlSchemaValidatorUtil {

    /** Settings key of the schema resource. */
    public static final String SCHEMA_KEY = "additionalGameInfo.schema";

    /** The schema resource used when the setting is not set. */
    public static final String DEFAULT_SCHEMA = "additionalGameInfo.xsd";

    /**
     * This is volatile so that a schema built on one thread is fully visible to others. The schema
     * is shared, but a new Validator is made per call.
     */
    private static volatile Schema schema;

    private XmlSchemaValidatorUtil() {
    }

    /**
     * @return true when the XML is well formed and valid against the schema
     */
    public static boolean isValid(String xml) {
        // A null text counts as invalid rather than as an error.
        if (xml == null) {
            return false;
        }
        try {
            Validator validator = getSchema().newValidator();
            // An empty value allows no protocol, so validation fetches no external DTD or schema.
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            validator.validate(new StreamSource(new StringReader(xml)));
            return true;
        } catch (SAXException | IOException e) {
            LogFacade.logDebug(XmlSchemaValidatorUtil.class, "Invalid additional game info: %s", e.toString());
            return false;
        }
    }

    private static Schema getSchema() throws SAXException {
        // Threads racing here may each build the schema; any one of the equivalent results is
        // kept, so no lock is taken.
        Schema result = schema;
        if (result == null) {
            // The setting is read only until the schema is first built; later changes are not
            // seen.
            String name = RGSConfiguration.getInstance().getProperty(SCHEMA_KEY, DEFAULT_SCHEMA);
            URL url = XmlSchemaValidatorUtil.class.getClassLoader().getResource(name);
            if (url == null) {
                // A missing schema resource is thrown to the caller instead of counting as invalid
                // XML.
                throw new IllegalStateException("Schema resource not found: " + name);
            }
            result = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(url);
            schema = result;
        }
        return result;
    }
}
