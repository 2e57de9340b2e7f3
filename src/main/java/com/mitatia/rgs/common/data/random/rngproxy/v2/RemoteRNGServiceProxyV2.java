/*
 * Sends a random-number request to a remote service by HTTP POST and returns the decoded reply.
 * The request is Avro-encoded and posted to the RNG host, port and path from the service info,
 * with its SSL indicator. The reply body is Avro-decoded only after a 200 status. Non-200 replies
 * raise NumberedRtException with RNG_EXECUTION, and HTTP, I/O and NumberedException failures are
 * rethrown wrapped the same way. In every case a finally block trace-logs request and response and
 * releases the connection.
 */
package com.mitatia.rgs.common.data.random.rngproxy.v2;

import com.google.gson.Gson;
import com.talrolin.gle.exception.NumberedExceptionEnum;
import com.talrolin.gle.exception.NumberedRtException;
import com.talrolin.ng.common.exception.NGRtException;
import com.talrolin.ng.domain.v1.Request;
import com.talrolin.ng.domain.v1.serializer.avro.AvroInputStreamReader;
import com.talrolin.ng.domain.v1.serializer.avro.AvroWriter;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.rgs.common.data.random.rngproxy.HttpMethodFactory;
import com.mitatia.rgs.common.data.random.rngproxy.IRNGServiceInfo;
import com.mitatia.rgs.util.gson.GsonCreator;

import java.io.IOException;

import javax.ws.rs.core.Response;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;

public class RemoteRNGServiceProxyV2 implements INGServiceProxyV2 {
	@Override
	public Request executeMethod(Request req, IRNGServiceInfo rngServiceInfo) throws NGRtException {
		// These are declared outside the try so finally can see them; resp stays null whenever the
		// call fails.
		Request resp = null;
		HttpClient client = null;
		PostMethod post = null;
		byte[] request = null;
		
		try {
			HttpMethodFactory httpMethodFactory = HttpMethodFactory.getInstance();
			client = httpMethodFactory.getHttpClient();
			post = httpMethodFactory.newMethod(
					rngServiceInfo.getRNGHost(), 
					rngServiceInfo.getRNGPort(), 
					rngServiceInfo.getRNGPath(), 
					rngServiceInfo.getSSLIndicator());
			// Encoding happens after the POST exists, so an encoding failure still reaches the
			// connection release in finally.
			request = new AvroWriter(req).toByteArray();
			
			// The entity's content type carries a charset parameter, while the explicit header
			// below sends the bare type.
			RequestEntity entity = new ByteArrayRequestEntity(request, "application/x-avro-binary; charset=ISO-8859-1");
			post.setRequestEntity(entity);
			post.addRequestHeader("Content-Type", "application/x-avro-binary");
			post.addRequestHeader("Accept", "application/x-avro-binary");

			client.executeMethod(post);
			int responseStatus = post.getStatusCode();
			// Any status but 200 is an error; the body text becomes the message and no Avro
			// decoding is tried.
			if (responseStatus != Response.Status.OK.getStatusCode()) {
				throw new NumberedRtException(
						NumberedExceptionEnum.RNG_EXECUTION,
						post.getResponseBodyAsString());
			}
			
			resp = new AvroInputStreamReader(post.getResponseBodyAsStream()).read();
			
		} catch (HttpException e) {
			// In this HTTP client library HttpException extends IOException, so it must be caught
			// first.
			throw new NumberedRtException(
					NumberedExceptionEnum.RNG_EXECUTION,
					e);
		} catch (IOException e) {
			throw new NumberedRtException(
					NumberedExceptionEnum.RNG_EXECUTION,
					e);
		} catch (NumberedException e) {
			throw new NumberedRtException(
					NumberedExceptionEnum.RNG_EXECUTION,
					e);
		} finally {
			// The try keeps a logging or serialization error from replacing an exception already
			// in flight or a good result.
			try {
				// Checking the level first skips JSON serialization when tracing is off; after a
				// failure the logged response is null.
				if (LogFacade.isTraceEnabled(RemoteRNGServiceProxyV2.class)) {
					StringBuffer message = new StringBuffer();
			  		Gson gson = GsonCreator.getInstance().getDefaultGson();
			  		message.append("Request:\n").append(gson.toJson(req)).append("\nResponse:\n").append(gson.toJson(resp));
			  		LogFacade.logTrace(RemoteRNGServiceProxyV2.class, message.toString());
				}
			} 
			catch (Exception ignored) { /* trace logging failures are ignored */ }
			// post is still null if the failure came before newMethod returned; otherwise the
			// connection is released on success and failure alike.
			if (post != null) {
				post.releaseConnection();
			}
		}
		return resp;
	}
}
