package com.talrolin.rgs.gle.common.xml.message;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.talrolin.rgs.gle.common.xml.message package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: com.talrolin.rgs.gle.common.xml.message
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Message }
     */
    public Message createMessage() {
        // Each factory method returns a new, empty instance.
        return new Message();
    }

    /**
     * Create an instance of {@link Message.Buttons }
     */
    public Message.Buttons createMessageButtons() {
        return new Message.Buttons();
    }

    /**
     * Create an instance of {@link Message.Buttons.Button }
     */
    public Message.Buttons.Button createMessageButtonsButton() {
        // Nested types are built without an enclosing Message, so they are static nested classes.
        // A new Button is not part of any Buttons until the caller adds it.
        return new Message.Buttons.Button();
    }

    /**
     * Create an instance of {@link Message.Buttons.Button.Cmd }
     */
    public Message.Buttons.Button.Cmd createMessageButtonsButtonCmd() {
        return new Message.Buttons.Button.Cmd();
    }

    /**
     * Create an instance of {@link Messages }
     */
    public Messages createMessages() {
        return new Messages();
    }

    /**
     * Create an instance of {@link Message.Buttons.Button.Cmd.Param }
     */
    public Message.Buttons.Button.Cmd.Param createMessageButtonsButtonCmdParam() {
        // The order of factory methods does not matter to JAXB.
        return new Message.Buttons.Button.Cmd.Param();
    }

}
