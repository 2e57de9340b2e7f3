/*
 * Checks how player messages reach a game response. Three messages are queued in the context
 * through the static MessageProcessor.addMessage, and a GameResponse element is placed under
 * "Result". Then MessageProcessor.process writes the messages into that element. The queued
 * messages and the Result element must both be in the context before process runs.
 */
package com.talrolin.rgs.gle.request.builder;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrolin.rgs.gle.message.MessageTypeEnum;
import com.talrolin.rgs.gle.request.processor.common.game.MessageProcessor;
import com.talrolin.util.xml.XMLUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Player messages bundled into a game response: text and buttons from the message catalogue, the custom data passed
 * on with the button commands, and a message left out by a mutually exclusive one.
 */
class MessageBuilderTest {

    @Test
    void messagesBundledIntoResponse() throws Exception {
        Map<String, Object> context = new HashMap<String, Object>();
        // The ExcessiveSpin text gets "100" as its argument; the next message uses locale en_GB
        // and no arguments.
        MessageProcessor.addMessage("SKN1", MessageTypeEnum.ExcessiveSpin, context, "en", new String[] { "100" });
        MessageProcessor.addMessage("SKN1", MessageTypeEnum.ExcessiveSession, context, "en_GB");
        Map<String, String> custom = new HashMap<String, String>();
        custom.put("Payout", "5000.0");
        // "5,000.00" fills the win text checked below, and the custom Payout entry must come out
        // as a name/value pair.
        MessageProcessor.addMessage("SKN1", MessageTypeEnum.LargeWin, context, "en", new String[] { "5,000.00" }, custom);
        // The document element itself is stored, because process writes the messages into this
        // node.
        context.put("Result", XMLUtil.createDocument("GameResponse").getDocumentElement());

        new MessageProcessor().process(new HashMap<String, String>(), new HashMap<String, String[]>(),
                new HashMap<String, Object>(), new HashMap<String, Object>(), null, new Object(), context);

        String xml = XMLUtil.toString((org.w3c.dom.Node) context.get("Result"));
        // Id 1602 must be absent while id 1603 is present, which is the mutually exclusive rule of
        // the class comment.
        assertFalse(xml.contains("1602"), xml);
        assertTrue(xml.contains("id=\"1603\""), xml);
        assertTrue(xml.contains("You have won 5,000.00."), xml);
        assertTrue(xml.contains("name=\"Payout\"") && xml.contains("value=\"5000.0\""), xml);
    }
}
