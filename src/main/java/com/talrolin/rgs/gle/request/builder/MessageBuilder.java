package com.talrolin.rgs.gle.request.builder;

import com.talrolin.rgs.gle.common.xml.exception.ExceptionCommands;
import com.talrolin.rgs.gle.common.xml.message.Message;
import com.talrolin.rgs.gle.message.MessageTypeEnum;

import java.util.Map;

/**
 * Builds a player {@link Message}: its number, type and text, and its buttons, each with its label and the command
 * configured for it. The entries of a parameter map are passed on as parameters of the button's command (replacing
 * a configured parameter of the same name).
 */
public class MessageBuilder {

    private final Message message = new Message();

    public MessageBuilder id(int id) {
        message.setId(id);
        return this;
    }

    public MessageBuilder message(String text) {
        message.setText(text);
        return this;
    }

    public MessageBuilder type(MessageTypeEnum type) {
        message.setType(type == null ? null : type.name());
        return this;
    }

    /**
     * @param command the configured command of the button
     * @param paramMap parameters to pass on with the command, may be null
     * @param text the label of the button
     */
    public MessageBuilder addButton(ExceptionCommands.Command.Button command, Map<String, String> paramMap, String text) {
        Message.Buttons.Button button = new Message.Buttons.Button();
        button.setText(text);
        Message.Buttons.Button.Cmd cmd = new Message.Buttons.Button.Cmd();
        cmd.setName(command.getName());
        for (ExceptionCommands.Command.Button.Param p : command.getParam()) {
            if (paramMap == null || !paramMap.containsKey(p.getName())) {
                addParam(cmd, p.getName(), p.getValue());
            }
        }
        if (paramMap != null) {
            for (Map.Entry<String, String> e : paramMap.entrySet()) {
                addParam(cmd, e.getKey(), e.getValue());
            }
        }
        button.setCmd(cmd);
        if (message.getButtons() == null) {
            message.setButtons(new Message.Buttons());
        }
        message.getButtons().getButton().add(button);
        return this;
    }

    public Message build() {
        return message;
    }

    private static void addParam(Message.Buttons.Button.Cmd cmd, String name, String value) {
        Message.Buttons.Button.Cmd.Param param = new Message.Buttons.Button.Cmd.Param();
        param.setName(name);
        param.setValue(value);
        cmd.getParam().add(param);
    }
}
