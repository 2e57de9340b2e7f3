/*
 * Parses the passthroughConfig.xml resource once, when the single shared instance is created, and
 * caches each operator element's id, outcomeHandler, serviceHandler and endSessionTO attributes in
 * a map keyed by id. Callers then look up an operator's handler names by operator code.
 * isServiceReady is the only public method that loads an operator missing from the map, by
 * querying the kept document again. The three getters read only the map, so calling isServiceReady
 * first lets them see lazily loaded operators.
 */
package com.mitatia.rgs.cash.passthrough;

import com.talrolin.rgs.gle.util.exception.GLERtException;
import com.talrolin.util.xml.JXPathUtil;
import com.talrolin.util.xml.XMLUtil;
import com.mitatia.framework.util.ResourceLocatorUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class PassthroughServiceFactory {

	/**
	 * Built during class initialization, so a missing or unparsable config file surfaces when the
	 * class is first used, wrapped in a RuntimeException.
	 */
	private static PassthroughServiceFactory instance =  new PassthroughServiceFactory();
	
	/**
	 * Static but assigned in the constructor; both the eager load and the lazy lookup in
	 * getOperatorNode query it.
	 */
	private static Document configDoc;
	/**
	 * Concurrent map because lazy loads may run from several threads; putIfAbsent keeps the first
	 * entry stored for an id.
	 */
	private ConcurrentMap<String, PassthroughOperator> map = new ConcurrentHashMap<String, PassthroughOperator>();

	/**
	 * Equality and hash code depend only on name, which holds the operator id.
	 */
	private class PassthroughOperator {
		
		String name;
		String outcomeHandler;
		String serviceHandler;
		String endSessionTO;

		public PassthroughOperator(String name, String handler, String servHandler, String endSessionTo) {
			this.name = name;
			this.outcomeHandler = handler;
			this.serviceHandler = servHandler;
			this.endSessionTO = endSessionTo;
		}

		public String getName() {
			return name;
		}

		public String getOutcomeHandler() {
			return outcomeHandler;
		}

		public String getServiceHandler() {
			return serviceHandler;
		}

		public String getEndSessionTO() {
			return endSessionTO;
		}

		@Override
		public boolean equals(Object obj) {
			if (null != obj && obj instanceof PassthroughOperator) {
				return getName().equals(((PassthroughOperator) obj).getName());
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return this.name.hashCode();
		}
	}

	// Constructor should be private for a singleton pattern + preload 
	private PassthroughServiceFactory() {

		try {

			// The document must be assigned before loadConfigData runs, because loadConfigData
			// reads the static field rather than a parameter.
			PassthroughServiceFactory.configDoc = XMLUtil.parse(new File(ResourceLocatorUtil.getResourcePath("passthroughConfig.xml")));
			loadConfigData();

		} catch (ParserConfigurationException pex) {
			throw new RuntimeException(pex);
		} catch (IOException iex) {
			throw new RuntimeException(iex);
		} catch (SAXException saxex) {
			throw new RuntimeException(saxex);
		} 
		
	}
	
	public static PassthroughServiceFactory getInstance() {
		return PassthroughServiceFactory.instance;
	}

	// Preload passthrough settings config data
	private void loadConfigData() {

		try {
			// A null result leaves the map empty; operators can still be found later through the
			// lazy path.
			List<Node> list = JXPathUtil.getNodeList(configDoc, "/passthrough/operators/operator");
			if (list != null) {
				
				for (Node opr : list) {
					
					if ( opr != null) {
						String oprName = findValue(opr, "id");
						String otHandler = findValue(opr, "outcomeHandler");
						String sHandler = findValue(opr, "serviceHandler");
						String endSession = findValue(opr, "endSessionTO");
						
						PassthroughOperator pOpr = new PassthroughOperator(oprName, otHandler, sHandler, endSession);
						// When the file repeats an id, the first operator element wins.
						this.map.putIfAbsent(pOpr.getName(), pOpr);
					}
				}
				
			}
			
		} catch (XPathExpressionException e) {
			throw new GLERtException("Passthrough Class parsing failed" );
		}
	}
	
	// find a value associated with key/attribute
	private String findValue(Node node, String attr) throws GLERtException {
		
		try {
			return JXPathUtil.getString(node, "@" + attr);
		} catch (XPathExpressionException e) {
			throw new GLERtException("Passthrough Class parsing failed" );
		}		
	}
	
	// find node
	private Node findNode(Node root, String path) throws GLERtException {
		Node oprNode = null;
		try {
			oprNode = JXPathUtil.getNode(root, path);
		} catch (XPathExpressionException e) {
			throw new GLERtException("Passthrough Class parsing failed" );
		}
		return oprNode;
	}

	// Get node based on operator code
	private Node getOperatorNode(String operatorCode) throws GLERtException {
		
		// a quote would break out of the XPath literal, so such codes never match
		if (StringUtils.isNotEmpty(operatorCode) && operatorCode.indexOf('\'') < 0) {
			return findNode(configDoc, "/passthrough/operators/operator[@id='" + operatorCode + "']");	
		}	
		
		return null;
	}
	
	/**
	 * Returns the requested code itself on success, which is all isServiceReady tests for, or null
	 * when no element matches.
	 */
	private String loadPTConfig(String operatorCode) throws GLERtException {

		Node opr = getOperatorNode(operatorCode);
		
		if ( opr != null) {
			String otHandler = findValue(opr, "outcomeHandler");
			String sHandler = findValue(opr, "serviceHandler");
			String endSession = findValue(opr, "endSessionTO");
			
			// The map key is the code the caller passed, not the id attribute re-read from the
			// node.
			PassthroughOperator pOpr = new PassthroughOperator(operatorCode, otHandler, sHandler, endSession);
			// If another thread stored this code first, its entry is kept and this call still
			// reports success.
			this.map.putIfAbsent(pOpr.getName(), pOpr);
			return pOpr.getName();
		}
		
		return null;
	}

	/**
	 * True on a cache hit or after a successful lazy load; false for a null or empty code or an id
	 * absent from the config.
	 */
	public Boolean isServiceReady(String operatorCode) throws GLERtException {
		
		if (StringUtils.isNotEmpty(operatorCode)) {
			PassthroughOperator pOpr = map.get(operatorCode);
			
			if (pOpr != null) {
				return true;
			}
			else { //operator not found being initialized, but attempt lazy loading. If still does not exist return false.
				
				if ( StringUtils.isNotEmpty( this.loadPTConfig(operatorCode))) {
					return true;
				} else {
					return false;
				}
			}
			
		}
		return false;
	}
	
	/**
	 * Returns null for an empty code or an operator not yet in the map, even when the config file
	 * defines it.
	 */
	public String getServiceClass(String operatorCode) throws GLERtException {
		
		if (StringUtils.isNotEmpty(operatorCode)) {
			 PassthroughOperator pOpr = map.get(operatorCode);
			 
			 if (pOpr != null) {
				 return pOpr.getServiceHandler();
			 }
		}

		return null;		
	}
	
	/**
	 * Same map-only lookup as getServiceClass, returning the outcomeHandler attribute.
	 */
	public String getHandlerClass( String operatorCode ) throws GLERtException {
		
		if (StringUtils.isNotEmpty(operatorCode)) {
			 PassthroughOperator pOpr = map.get(operatorCode);
			 
			 if (pOpr != null) {
				 return pOpr.getOutcomeHandler();
			 }
		}

		return null;		
	}
	
	/**
	 * Same map-only lookup, returning the endSessionTO attribute.
	 */
	public String getEndSessionTOClass( String operatorCode ) throws GLERtException {
		
		if (StringUtils.isNotEmpty(operatorCode)) {
			 PassthroughOperator pOpr = map.get(operatorCode);
			 
			 if (pOpr != null) {
				 return pOpr.getEndSessionTO();
			 }
		}

		return null;		
	}	
		
}
