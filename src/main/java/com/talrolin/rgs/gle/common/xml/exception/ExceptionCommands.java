package com.talrolin.rgs.gle.common.xml.exception;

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
 * Java class for anonymous complex type: for each exception (message) number, the commands of the buttons that
 * the client shows with the message, in button order.
 * 
 * <pre>
 * &lt;ExceptionCommands>
 *   &lt;Command id="1612">
 *     &lt;Button name="playMode">&lt;Param name="mode" value="real"/>&lt;/Button>
 *     &lt;Button name="close"/>
 *   &lt;/Command>
 * &lt;/ExceptionCommands>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "command" })
@XmlRootElement(name = "ExceptionCommands")
public class ExceptionCommands {

    @XmlElement(name = "Command", required = true)
    protected List<ExceptionCommands.Command> command;

    public List<ExceptionCommands.Command> getCommand() {
        if (command == null) {
            command = new ArrayList<ExceptionCommands.Command>();
        }
        return this.command;
    }

    /**
     * <p>
     * Java class for anonymous complex type: the button commands of one exception number.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "button" })
    public static class Command {

        @XmlElement(name = "Button")
        protected List<ExceptionCommands.Command.Button> button;
        @XmlAttribute(name = "id", required = true)
        protected int id;

        public List<ExceptionCommands.Command.Button> getButton() {
            if (button == null) {
                button = new ArrayList<ExceptionCommands.Command.Button>();
            }
            return this.button;
        }

        public int getId() {
            return id;
        }

        public void setId(int value) {
            this.id = value;
        }

        /**
         * <p>
         * Java class for anonymous complex type: the command of one button, its name and fixed parameters.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "param" })
        public static class Button {

            @XmlElement(name = "Param")
            protected List<ExceptionCommands.Command.Button.Param> param;
            @XmlAttribute(name = "name", required = true)
            protected String name;

            public List<ExceptionCommands.Command.Button.Param> getParam() {
                if (param == null) {
                    param = new ArrayList<ExceptionCommands.Command.Button.Param>();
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
             * Java class for anonymous complex type: one name/value parameter of a button command.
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
