/*
 * Stores a list of forced random numbers in the caller's own HTTP session, or removes it, and
 * marks the change by setting a refreshed flag beside it. Both writes reach the session through
 * getSession, which reads the servlet request from the injected web service context.
 */
package com.talrolin.rgs.gle.impt.proxy.forcetool.impl;

import com.talrolin.rgs.gle.impt.proxy.forcetool.RNGTestWebService;
import com.mitatia.framework.log.LogFacade;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

@WebService
public class IMPTProxyForceTool implements RNGTestWebService {

	/**
	 * The container injects this per-call context, and getSession needs it set before any call.
	 */
	@Resource 
	private WebServiceContext wsContext;
	
	/**
	 * Always returns a new empty list.
	 */
	public List<String> getSessionIds() {
		LogFacade.logInfo(IMPTProxyForceTool.class, "Invoking get session ids");
		return new ArrayList<String>();
	}

	private HttpSession getSession() {
		MessageContext messageContext = wsContext.getMessageContext();
		HttpServletRequest request = (HttpServletRequest) messageContext.get(MessageContext.SERVLET_REQUEST);
		// getSession() creates a session if the request has none, so callers never get null here.
		HttpSession session = request.getSession();
		return session;
	}
	
	public void setNumbers(String sessionId, List<Integer> ramdomNumbers) {
		// A null list throws NullPointerException in toString() before the session is touched;
		// sessionId is only logged.
		LogFacade.logInfo(IMPTProxyForceTool.class, "Invoking set numbers: session id=" + sessionId + ", random numbers: " + ramdomNumbers.toString());
		HttpSession session = getSession();
		session.setAttribute("IMPT_FORCE_RANDOM_NUMBER", ramdomNumbers);
		// clearNumbers sets this flag to true as well, so it marks any change, not only a new
		// list.
		session.setAttribute("IMPT_FORCE_RANDOM_NUMBER_REFRESHED", true);
	}

	public void clearNumbers(String sessionId) {
		LogFacade.logInfo(IMPTProxyForceTool.class, "Invoking clear numbers: session id=" + sessionId);
		HttpSession session = getSession();
		session.removeAttribute("IMPT_FORCE_RANDOM_NUMBER");
		session.setAttribute("IMPT_FORCE_RANDOM_NUMBER_REFRESHED", true);
	}

}
