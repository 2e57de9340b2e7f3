package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.util.LocaleUtil;
import com.talrolin.rgs.gle.util.exception.GLEExceptionUtil;
import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.talrolin.rgs.gle.util.exception.IGLEException;
import com.talrolin.rgs.util.exception.ExceptionUtil;
import com.talrolin.rgs.util.exception.IException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;

import java.util.Locale;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers that turn any throwable into an Exception XML node, and read fields back out of
 * such nodes.
 */
public class ExceptionProcessor
{
	/**
	 * <p> <strong>Notes:</strong>
	 * Logs an exception
	 * 
	 * @param	ex		exception to be logged
	 *
	 * @return	the basic log ID
	 * </p>
	 */
	public static String logException(Throwable ex)
	{
		return ExceptionUtil.logException(ExceptionProcessor.class, ex);
	}	
	
	/**
	 * <p> generate reference using the parents log ID as its value.
	 *	
	 * @param gleException
	 * @param logId
	 * 
	 * @return	the generated reference
	 * </p>
	 */
	protected static String generateReference(IGLEException gleException, String logId)
	{
		return ExceptionUtil.generateReference(gleException, logId);
	}

	/**
	 * <p> <strong>Notes:</strong>
	 * Handles the <code>Throwable</code> as an exception in the Game Logic
	 * Engine context returning an Exception node.
	 * 
	 * @param skinCode:	the skin code
	 * @param e:		the exception
	 * @return Node		the exception node
	 * </p>
	 */
	public static Node handleException(String skinCode, Throwable e)
	{
		// Message text uses the JVM default locale.
		return handleException(skinCode, e, Locale.getDefault());
	}

	/**
	 * <p> <strong>Notes:</strong>
	 * Handles the <code>Throwable</code> as an exception in the Game Logic
	 * Engine context returning an Exception node.
	 * 
	 * @param skinCode:	the skin code
	 * @param e: the exception
	 * @param language
	 * @return Node	 the exception node
	 * </p>
	 */
	public static Node handleException(String skinCode, Throwable e, String language)
	{
		return handleException(skinCode, e, LocaleUtil.getLocale(language));
	}

	
	/**
	 * <p> <strong>Notes:</strong>
	 * Handles the <code>Throwable</code> as an exception in the Game Logic
	 * Engine context returning an Exception node.
	 * 
	 * @param skinCode:	the skin code
	 * @param t: the throwable
	 * @param locale
	 * @return Node	 the exception node
	 * </p>
	 */
	public static Node handleException(String skinCode, Throwable t, Locale locale)
	{
		// Logging comes first because the log ID it returns becomes part of the reference placed
		// in the node.
		String logId = ExceptionUtil.logException(ExceptionProcessor.class, t);
		IGLEException gleException = null; 
		// Throwables that are not already IGLEException are wrapped, so message arguments and
		// reference generation work the same for every error.
		if (t instanceof IGLEException)
		{
			gleException = (IGLEException)t;
		}
		else
		{
			gleException = new GLERtException(t);
		}
		String reference = ExceptionUtil.generateReference(gleException, logId);
		
		return GLEExceptionUtil.getExceptionNode(skinCode, gleException, reference, gleException.getMessageArgs(), locale);
	}

	/**
	 * <p> <strong>Notes:</strong>
	 * Is the node an Exception node?
	 *
	 * @param node
	 * @return	true if node is Exception node otherwise false
	 * </p>
	 */
	public static boolean isExceptionNode(Node node)
	{
		// Null counts as "not an exception", so the getters below return null instead of failing.
		if (node == null)
		{
			return false;
		}
		
		// The test looks at the root element of the node's owning document, so any node inside an
		// Exception document counts.
		Document doc = XMLUtil.getDocument(node);
		
		Element elem = doc.getDocumentElement();
		
		return StringUtils.equals(elem.getNodeName(), "Exception");
	}
	
	/**
	 * <p> <strong>Notes:</strong>
	 * Get exception message from the exception node
	 * 
	 * @param node	the exception node 
	 * 
	 * @return the exception message
	 * </p>
	 */
	public static String getExceptionMessage(Node node) throws XPathExpressionException
	{
		String message = null;
		if (isExceptionNode(node))
		{
			// The leading // searches the whole document, not only below the given node.
			message = JXPathUtil.getString(node, "//Exception/Message/text()");
		}
		return message;
	}

	/**
	 * <p> <strong>Notes:</strong>
	 * Get exception reference from the exception node
	 * @param node: the exception node
	 * @return the exception reference
	 * </p>
	 */
	public static String getExceptionReference(Node node)  throws XPathExpressionException
	{
		String message = null;
		if (isExceptionNode(node))
		{
			message = JXPathUtil.getString(node, "//Reference/text()");
		}
		return message;
	}
	
	/**
	 * Generate the Exception Response; any failure while doing so is rethrown
	 * as a RuntimeException wrapping the original throwable.
	 * @param skinCode
	 * @param language
	 * @param e
	 * @return Node	 the exception node
	 */
	public static Node process(String skinCode, String language, Throwable e)
	{
		Node exceptionNode = null;
		
		try
		{
			// Any failure while building the node is rethrown unchecked, so callers never get a
			// null node from this path.
			exceptionNode = ExceptionProcessor.handleException(skinCode, e, language);
		} 
		catch (Throwable e1)
		{
			
			throw new RuntimeException(e);
			
		} 
		
		return exceptionNode;
	}
	
	/**
	 * <p> <strong>Notes:</strong>
	 * Handles the <code>Throwable</code> as an exception in the Game Logic
	 * Engine context returning an Exception node in specific channel
	 *
	 * @param skinCode
	 * @param channel
	 * @param language
	 * @param t
	 * @return	the exception node
	 * </p>
	 */
	public static Node process(String skinCode, String channel, String language, Throwable t)
	{
		// Same steps as handleException, but the node is built for the given channel and the
		// language string is turned into a locale here.
		String logId = ExceptionUtil.logException(ExceptionProcessor.class, t);
		IGLEException gleException = null; 
		if (t instanceof IGLEException)
		{
			gleException = (IGLEException)t;
		}
		else
		{
			gleException = new GLERtException(t);
		}
		String reference = ExceptionUtil.generateReference(gleException, logId);
		
		return GLEExceptionUtil.getExceptionNode(skinCode, channel, gleException, reference, gleException.getMessageArgs(), LocaleUtil.getLocale(language));
	}
	
	/**
	 * Returns null unless the node belongs to an Exception document; the phone and email getters
	 * below follow the same rule.
	 */
	public static String getSupportMessage(Node exceptionNode) throws XPathExpressionException
	{
		String supportMessage = null;
		
		if (isExceptionNode(exceptionNode))
		{
			supportMessage = JXPathUtil.getString(exceptionNode, "//SupportInfo/Message/text()");
		}
		
		return supportMessage;
	}

	public static String getSupportPhoneNumber(Node exceptionNode) throws XPathExpressionException
	{
		String phoneNumber = null;
		
		if (isExceptionNode(exceptionNode))
		{
			phoneNumber = JXPathUtil.getString(exceptionNode, "//SupportInfo/PhoneNumber/text()");
		}
		
		return phoneNumber;
	}

	public static String getSupportEmail(Node exceptionNode) throws XPathExpressionException
	{
		String email = null;
		
		if (isExceptionNode(exceptionNode))
		{
			email = JXPathUtil.getString(exceptionNode, "//SupportInfo/Email/text()");
		}
		
		return email;
	}
	
	
}
