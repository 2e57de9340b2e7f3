/*
 * Collects client messages in the result map under "Messages" and, as a pipeline step, writes them
 * into the Outcome node as a Messages element with one Message child per non-blank string. Other
 * code calls addMessage to append to the list, which is created on first use. The step does
 * nothing when no list exists. Otherwise it needs a "Result" node containing an Outcome element
 * and throws CriticalGLERtException when either is missing.
 */
package com.talrolin.rgs.gle.request.processor.common.outcome;

import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Appends the client messages collected in the result map to the outcome node.
 */
public class ClientMessagingProcessor extends AbstractProcessor
{

    /**
     * Returns null when no messages were added. A value of any other type under "Messages" throws.
     * The cast does not check element types.
     */
    @SuppressWarnings("unchecked")
    private static List<String> getMessagingObject(Map<String, Object> result)
    {
        Object obj = result.get("Messages");
        if (obj != null && !List.class.isAssignableFrom(obj.getClass()))
        {
            throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035, 
                                             "The game is no responding because " + 
                                             "invalid message object found in result."); 
        }
        return (List<String>)obj;
    }

    
    /**
     * Builds a "Messages" node based on the list of strings and returns this node
     * @param messages
     * @return the "Messages" element node or null
     */
    private Node buildMessagesNode(List<String> messages)
    {
        try
        {
            // The messages are built in a new standalone document and later appended into the
            // outcome node.
            Document document = XMLUtil.createDocument("Messages");
            Element messagesElement = document.getDocumentElement();
            int messagesCount = messages.size();
            for (int i = 0; i < messagesCount; i++)
            {
                String message = messages.get(i);
                // Blank or null entries are skipped; for example, ["ok", " ", null] produces a
                // single Message element.
                if (StringUtils.isBlank(message))
                {
                    continue;
                }
                XMLUtil.createTextElement(messagesElement, "Message", message);
            }
            
            NodeList childNodes = messagesElement.getChildNodes();
            // When every entry was blank, null is returned so that no empty Messages element is
            // added to the outcome.
            if (childNodes == null || childNodes.getLength() == 0)
            {
                return null;
            }
            
            // The Document is returned rather than the element, which is why the caller unwraps it
            // with XMLUtil.getElement before appending.
            return messagesElement.getOwnerDocument();
        }
        catch (ParserConfigurationException e)
        {
            // this should never happen
            throw new CriticalGLERtException(e);
        }
    }
    
    /**
     * @see com.talrolin.rgs.gle.request.processor.AbstractProcessor#process(Map, Map, Map, Map, Map, Object)
     */
    protected void process(Map<String, String> header, Map<String, String[]> parameters, 
                           Map<String, Object> attributes, Map<String, Object> session, 
                           Map<String, Object> result, Object lock)
    {
        try
        {
            List<String> messages = getMessagingObject(result);
            // nothing to do
            if (messages == null)
            {
                return;
            }
            
            Node resultNode = (Node)result.get("Result");
            if ( resultNode == null )
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035, 
                                                 "The game is no responding because " + 
                                                 "cannot retrieve outcome from results.");             
            }
            
            // "//Outcome" takes the first Outcome element found anywhere under the result node.
            Node outcome = JXPathUtil.getNode(resultNode, "//Outcome");
            if (outcome == null)
            {
                throw new CriticalGLERtException(ExceptionModuleEnum.GE, 1035, 
                                                 "The game is no responding because " + 
                                                 "cannot retrieve outcome from results.");      
            }
            
            Node messagesNode = buildMessagesNode(messages);
            if (messagesNode != null)
            {
                // The Messages element becomes the last child of the outcome.
                XMLUtil.append(outcome, XMLUtil.getElement(messagesNode));
            }
        }
        catch (XPathExpressionException e)
        {
            // this should never happen
            throw new CriticalGLERtException(e);
        }
    }
    
    /**
     * Adds a message to the results for the ClientMessaging Processor to pick up
     * @param msg
     * @param results
     */
    public static void addMessage(String msg, Map<String, Object> results)
    {
        // The same type check applies here, so a non-List value under "Messages" makes this throw
        // as well.
        List<String> messages = getMessagingObject(results);
        if (messages == null)
        {
            messages = new ArrayList<String>();
            // The new list is stored before the add, so later calls and the processing step see
            // the same list instance.
            results.put("Messages", messages);
        }
        messages.add(msg);
    }
}
