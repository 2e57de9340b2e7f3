/*
 * Rebuilds a query string from all request parameters and stores it as the "QueryString" request
 * attribute; with no parameters it throws business error 1009.
 */
package com.talrolin.rgs.gle.request.processor.common;

import com.talrolin.rgs.gle.request.processor.AbstractProcessor;
import com.talrolin.rgs.gle.util.exception.BusinessGLERtException;
import com.talrolin.rgs.gle.util.exception.CriticalGLERtException;
import com.mitatia.framework.util.exception.ExceptionModuleEnum;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class QueryStringProcessor extends AbstractProcessor
{
	protected void process(Map<String, String> header, Map<String, String[]> request, Map<String, Object> attributes, Map<String, Object> session, Map<String, Object> result, Object xml)
	{
		try
		{
			Set<String> keys = request.keySet();
			StringBuffer buff = new StringBuffer();

			for (String key : keys)
			{
				// Each value is UTF-8 form-encoded, so "a b" becomes "a+b", while keys are
				// appended unencoded.
				String value = getParameter(key, request);

				value = URLEncoder.encode(value, "UTF-8");

				buff.append("&");
				buff.append(key);
				buff.append("=");
				buff.append(value);
			}

			String qs = buff.toString();

			// Blank only when there are no parameters, since every key adds at least "&key=".
			if (StringUtils.isBlank(qs))
			{
				throw new BusinessGLERtException(ExceptionModuleEnum.GE, 1009, "The request is missing the neccessary query parameters.");
			}

			// Remove leading &
			qs = qs.substring(1);

			attributes.put("QueryString", qs);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new CriticalGLERtException(e);
		}
	}
}
