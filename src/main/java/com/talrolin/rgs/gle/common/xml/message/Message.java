package com.talrolin.rgs.gle.common.xml.message;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type: one message for the player, with its number, its type, its text and the
 * buttons that the client shows with it, each button carrying the command that the client runs when it is pressed.
 * 
 * <pre>
 * &lt;Message id="1612" type="PlayModeChoice">
 *   &lt;Text>...&lt;/Text>
 *   &lt;Buttons>
 *     &lt;Button>&lt;Text>OK&lt;/Text>&lt;Cmd name="close">&lt;Param name="..." value="..."/>&lt;/Cmd>&lt;/Button>
 *   &lt;/Buttons>
 * &lt;/Message>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "text", "buttons" })
@XmlRootElement(name = "Message")
public class Message {

    @XmlElement(name = "Text", required = true)
    protected String text;
    @XmlElement(name = "Buttons")
    protected Message.Buttons buttons;
    @XmlAttribute(name = "id", required = true)
    protected int id;
    @XmlAttribute(name = "type")
    protected String type;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public Message.Buttons getButtons() {
        return buttons;
    }

    public void setButtons(Message.Buttons value) {
        this.buttons = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type: the buttons of a message.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "button" })
    public static class Buttons {

        @XmlElement(name = "Button", required = true)
        protected List<Message.Buttons.Button> button;

        public List<Message.Buttons.Button> getButton() {
            if (button == null) {
                button = new ArrayList<Message.Buttons.Button>();
            }
            return this.button;
        }

        /**
         * <p>
         * Java class for anonymous complex type: a button, its label and its command.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "text", "cmd" })
        public static class Button {

            @XmlElement(name = "Text", required = true)
            protected String text;
            @XmlElement(name = "Cmd", required = true)
            protected Message.Buttons.Button.Cmd cmd;

            public String getText() {
                return text;
            }

            public void setText(String value) {
                this.text = value;
            }

            public Message.Buttons.Button.Cmd getCmd() {
                return cmd;
            }

            public void setCmd(Message.Buttons.Button.Cmd value) {
                this.cmd = value;
            }

            /**
             * <p>
             * Java class for anonymous complex type: the command that the client runs, with its parameters.
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "param" })
            public static class Cmd {

                @XmlElement(name = "Param")
                protected List<Message.Buttons.Button.Cmd.Param> param;
                @XmlAttribute(name = "name", required = true)
                protected String name;

                public List<Message.Buttons.Button.Cmd.Param> getParam() {
                    if (param == null) {
                        param = new ArrayList<Message.Buttons.Button.Cmd.Param>();
                    }
                    return this.param;
                }

                public String getName() {
                    return name;
                }

                public void setName(String value) {
                    this.name = value;
                }

                /**
                 * <p>
                 * Java class for anonymous complex type: one name/value parameter of a command.
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class Param {

                    @XmlAttribute(name = "name", required = true)
                    protected String name;
                    @XmlAttribute(name = "value")
                    protected String value;

                    public String getName() {
                        return name;
                    }

                    public void setName(String value) {
                        this.name = value;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                }

            }

        }

    }

}
