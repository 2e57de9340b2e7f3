/*
 * Collects user-facing messages in a context list under "Messages". When processed, it drops
 * messages excluded by another message's id, renders the rest as XML and appends them to the
 * Result node. The static addMessage overloads build each message, resolve skin-specific text when
 * given a skin code, attach the configured buttons, and create the list on first use. process
 * needs Result in the context, and it renders the list only once, so messages added after it runs
 * are not bundled.
 */
package com.talrolin.rgs.gle.request.processor.common.game;

import com.talrolin.rgs.gle.common.xml.exception.ExceptionCommands;
import com.talrolin.rgs.gle.common.xml.message.Message;
import com.talrolin.rgs.gle.common.xml.message.Messages;
import com.talrolin.rgs.gle.message.MessageTypeEnum;
import com.talrolin.rgs.gle.request.builder.MessageBuilder;
import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.rgs.gle.util.message.MessageBySkinUtil;
import com.talrolin.rgs.gle.util.message.MessageUtil;
import com.talrolin.util.xml.XMLUtil;
import com.talrolin.util.xml.binding.QuickRender;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * All the messages which are to be bundled to game response are to be added to a List  in context
 * and with the key <code>"Messages"</code>. This process method then bundles
 * all those messages into game result. If no message is added to that list then no operation is
 * done.
 * 
 * <i>Example of putting an error message at 1001:<br><code>
 * Message errorMessage = new MessageBuilder().message("Hello this is a message... ").id(1001).type(messageType).
 * build();<br>
 * List<Message> messages = (List<Message>) context.get("Messages")<br>
 * if(messages == null) {<br>
 * 		messages = new ArrayList<Message>()<br>
 * context.put("Messages", messages)<br>
 * 	}<br>
 * 	messages.add(errorMessage)<br>
 * </code></i>
 * 
 *
 */
public class MessageProcessor extends AbstractProcessor {

    /*
     * (non-Javadoc)
     * 
     * @see com.talrolin.rgs.gle.request.
     * processor.AbstractProcessor
     * #process(java.util.Map, java.util.Map, java.util.Map, java.util.Map,
     * java.util.Map, java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void process(Map<String, String> header, Map<String, String[]> parameters, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> context,
            Object lock) {
        // A missing list returns before Result is checked. An empty but non-null list still
        // requires Result and appends an empty Messages rendering.
        List<Message> messageList = (List<Message>) context.get("Messages");
        
        Messages messges = new Messages();
        if (messageList == null) {// no message to bundle, just return
            return;
        }
        for (int i = 0; i < messageList.size(); i++) {
            Message message = messageList.get(i);
            // Each message is compared against the ones already kept plus every later one still
            // pending, so earlier messages yield to later ones. For example, if 1001 lists 1002 as
            // mutual and 1002 lists 1001, then for [1001, 1002] message 1001 is dropped because
            // 1002 follows it. Message 1002 is kept because nothing was kept before it and nothing
            // follows it.
            List<Message> others = new ArrayList<Message>(messges.getMessage());
            others.addAll(messageList.subList(i + 1, messageList.size()));
            if(canBeAdded(message, others))
                messges.getMessage().add(message);   
        }

        // get game response node, render the Messages object to xml with QuickRender,
        // then insert it into the game response dom
        Node outcome = (Node) context.get("Result");
        if (outcome == null) {
            // Error 1035 can only be reached when a Messages list exists, since a missing list
            // returned earlier.
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035, "The game is no responding because oucome is null.");
        } else {
            Element messageElement = XMLUtil.getElement(QuickRender.render(messges));
            XMLUtil.append(XMLUtil.getElement(outcome), messageElement);
        }
    }

    public static void addMessage(String skinCode, MessageTypeEnum messageType, Map<String, Object> context, String languageCode){
        // Delegates with no format arguments for the skin message lookup.
        addMessage(skinCode, messageType, context, languageCode, new String[0]);
    }
    
    public static void addMessage(String skinCode, MessageTypeEnum messageType, Map<String, Object> context, String languageCode, String[] args){
        String messageToUser = MessageBySkinUtil.getMessage(skinCode,messageType.getMessageId(), languageCode, args);
        // The skin-specific text is looked up by message id and language, and no button parameter
        // map is passed.
        addMessage(context, messageType, messageToUser, languageCode, null);
    }

    public static void addMessage(String skinCode, MessageTypeEnum messageType, Map<String, Object> context, String languageCode, String[] args , Map<String,String> paramMap){
        String messageToUser = MessageBySkinUtil.getMessage(skinCode,messageType.getMessageId(), languageCode, args);
        addMessage(context, messageType, messageToUser, languageCode, paramMap);
    }

    public static void addMessage(Map<String, Object> context, MessageTypeEnum messageType, String messageToUser, String languageCode){
        addMessage(context, messageType, messageToUser, languageCode, null);
    }
    
    public static void addMessage(Map<String, Object> context, MessageTypeEnum messageType, String messageToUser, String languageCode, Map<String,String> paramMap){
        MessageBuilder messageBuilder = new MessageBuilder().id(messageType.getMessageId()).message(messageToUser).type(messageType);
        List<String> exBtns = MessageUtil.getMessageButtons(messageType.getMessageId(), languageCode);
        List<ExceptionCommands.Command.Button> cmdBtns = MessageUtil.getButtonsCommands(messageType.getMessageId(), languageCode);
        int exBtnSize = exBtns.size();
        int cmdBtnSize = cmdBtns.size();
        // Button labels and commands are paired by position, so their counts must match. A
        // mismatch fails with a critical error naming the message id instead of pairing them
        // partially.
        if (exBtnSize != cmdBtnSize) {
            throw new CriticalGLERtException("Exception btns are not configured properly for exception number " + messageType.getMessageId() + ".");
        }
        
        for (int i = 0; i < exBtnSize; i++) {
            messageBuilder.addButton(cmdBtns.get(i),paramMap, exBtns.get(i));
        }
        Message msg = messageBuilder.build();
        @SuppressWarnings("unchecked")
        List<Message> messageList = (List<Message>) context.get("Messages");
        // The list is created lazily and stored back into the context, so later calls and process
        // share the same instance.
        if (messageList == null) {
            messageList = new ArrayList<Message>();
            context.put("Messages", messageList);
        }
        messageList.add(msg);  
                
    }

    /**
     * Returns false when the message's type lists, among its mutual ids, the id of any message in
     * the given list. The type is the first enum constant whose id equals the message id. A
     * message whose id matches no constant, or whose type has no mutual ids, is always kept.
     */
    private boolean canBeAdded(Message message, List<Message> messageList) {
        boolean result = true;
        MessageTypeEnum mte = null;
        for (MessageTypeEnum m : MessageTypeEnum.values()) {
            if (m.getMessageId() == message.getId()) {
                mte = m;
                break;
            }
        }

        if (mte != null) {
            Set<Integer> multualIds = mte.getMutualIds();
            if (multualIds != null) {
                for (Message m : messageList) {
                    if (multualIds.contains(m.getId())) {
                        result = false;
                        break;
                    }
                }
            }

        }

        return result;
    }
}
