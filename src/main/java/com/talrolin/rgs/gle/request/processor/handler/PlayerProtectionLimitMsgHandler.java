package com.talrolin.rgs.gle.request.processor.handler;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.rgs.util.manager.seed.PlayerProtectionLimitAction;
import com.mitatia.rgs.util.manager.seed.PlayerProtectionLimitInfo;
import com.mitatia.rgs.util.manager.seed.PlayerProtectionLimitMsg;
import com.talrolin.rgs.gle.common.xml.exception.ExceptionCommands;
import com.talrolin.rgs.gle.common.xml.message.Message;
import com.talrolin.rgs.gle.message.MessageTypeEnum;
import com.talrolin.rgs.gle.request.builder.MessageBuilder;
import com.talrolin.rgs.gle.util.message.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a reached player protection limit into the play mode choice message of the game response: the limit's
 * message text with a button for each play mode it offers (the buttons of message 1612, in the player's
 * language), added to the context's "Messages".
 */
public class PlayerProtectionLimitMsgHandler
{
    /**
     * @return true when the message was added, false when the limit carries no message to show
     */
    @SuppressWarnings("unchecked")
    public boolean perform(Map<String, Object> context, PlayerProtectionLimitInfo limit, String languageCode)
    {
        PlayerProtectionLimitMsg msg = limit == null ? null : limit.getfirstMessage();
        if (msg == null || msg.getActions().isEmpty())
        {
            return false;
        }
        int id = MessageTypeEnum.PlayModeChoice.getMessageId();
        List<ExceptionCommands.Command.Button> commands = MessageUtil.getButtonsCommands(id, languageCode);
        List<String> labels = MessageUtil.getMessageButtons(id, languageCode);
        MessageBuilder builder = new MessageBuilder().id(id).message(msg.getText()).type(MessageTypeEnum.PlayModeChoice);
        for (PlayerProtectionLimitAction action : msg.getActions())
        {
            int index = action.getType().getButtonIndex();
            builder.addButton(commands.get(index), null, labels.get(index));
        }
        List<Message> messages = (List<Message>) context.get("Messages");
        if (messages == null)
        {
            messages = new ArrayList<Message>();
            context.put("Messages", messages);
        }
        messages.add(builder.build());
        LogFacade.logDebug(PlayerProtectionLimitMsgHandler.class, "Player protection limit message: %s", msg);
        return true;
    }
}
