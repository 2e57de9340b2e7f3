package com.talrolin.rgs.gle.common.xml.js.v2;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the generated package. 
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.talrolin.rgs.gle.common.xml.js.v2
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Operators }
     * 
     */
    public Operators createOperators() {
        // Registry for the v2 namespace; a JAXBContext built on this package finds these classes
        // through it. Each method returns a new empty instance.
        return new Operators();
    }

    /**
     * Create an instance of {@link Default }
     * 
     */
    public Default createDefault() {
        return new Default();
    }

    /**
     * Create an instance of {@link Mode }
     * 
     */
    public Mode createMode() {
        return new Mode();
    }

    /**
     * Create an instance of {@link Channel }
     * 
     */
    public Channel createChannel() {
        return new Channel();
    }

    /**
     * Create an instance of {@link Presentation }
     * 
     */
    public Presentation createPresentation() {
        return new Presentation();
    }

    /**
     * Create an instance of {@link Operator }
     * 
     */
    public Operator createOperator() {
        return new Operator();
    }

    /**
     * Create an instance of {@link Common }
     * 
     */
    public Common createCommon() {
        return new Common();
    }

    /**
     * Create an instance of {@link Skin }
     * 
     */
    public Skin createSkin() {
        return new Skin();
    }

    /**
     * Create an instance of {@link JsConfigV2 }
     * 
     */
    public JsConfigV2 createJsConfigV2() {
        // JsConfigV2 is the root type. Operators, Operator, Skin and the others created here are
        // the v2 classes, separate from the same names in the js package.
        return new JsConfigV2();
    }

}
