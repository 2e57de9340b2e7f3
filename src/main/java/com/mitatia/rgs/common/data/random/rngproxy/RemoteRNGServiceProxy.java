/*
 * Forwards a random request to a remote RNG service over HTTP. The request XML is posted to the
 * RNG host, port and path from the service info, and the reply body is parsed as a
 * RandomResponseDocument. An error element in that reply becomes an RNGException. Transport, parse
 * and numbered failures are wrapped in RNGException. In every case the finally block logs the
 * request and response text and releases the connection.
 */
package com.mitatia.rgs.common.data.random.rngproxy;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.exception.NumberedException;
import com.mitatia.rgs.common.randomrequest.RandomRequestDocument;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument;
import com.mitatia.rgs.common.randomrequest.RandomResponseDocument.RandomResponse;
import com.mitatia.rgs.common.rng.exception.RNGException;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.xmlbeans.XmlException;

public class RemoteRNGServiceProxy implements INGServiceProxy {

    @Override
    public RandomResponseDocument executeMethod(RandomRequestDocument randomRequestDocument, IRNGServiceInfo rngServiceInfo) throws RNGException {
        // Declared null outside the try so the finally block can log whatever was reached. A
        // failure before the request is built logs the text "null".
        RandomResponseDocument randomResponseDocument = null;
        HttpClient client = null;
        PostMethod post = null;
        String request = null;
        String response = null;
        try {
            HttpMethodFactory httpMethodFactory = HttpMethodFactory.getInstance();
            client = httpMethodFactory.getHttpClient();

            post = httpMethodFactory.newMethod(rngServiceInfo.getRNGHost(), rngServiceInfo.getRNGPort(), rngServiceInfo.getRNGPath(), rngServiceInfo
                    .getSSLIndicator());

            request = randomRequestDocument.xmlText();
            // With a null charset argument the entity takes ISO-8859-1 from the content type, so
            // characters outside that set cannot be sent as written.
            RequestEntity entity = new StringRequestEntity(request, "text/xml; charset=ISO-8859-1", null);

            post.setRequestEntity(entity);
            // The status code this returns is ignored, and whatever body comes back is parsed
            // below.
            client.executeMethod(post);

            response = post.getResponseBodyAsString();
            // A body that is not a valid response document raises XmlException, which is wrapped
            // further down.
            randomResponseDocument = RandomResponseDocument.Factory.parse(response); 
           
            // An error element in the response is raised as an exception
            RandomResponse.Error error = randomResponseDocument.getRandomResponse().getError();
            if (error != null) {
                // The remote message and stack are joined into one exception text.
                throw new RNGException("RNG ErrorMessage:\n" + error.getErrorMessage() + "\nRNG ErrorStack:\n" + error.getErrorStack());
            }
        } catch(HttpException e) {
            throw new RNGException(e);
        } catch(XmlException e) {
            throw new RNGException(e);
        } catch(IOException e) {
            throw new RNGException(e);
        } catch(NumberedException e){
            throw new RNGException(e);
        } finally {
            // Runs on success and failure alike, so every exchange is traced.
            StringBuffer message = new StringBuffer();
            message.append("Request:\n").append(request).append("\nResponse:\n").append(response);
            LogFacade.logTrace(RemoteRNGServiceProxy.class, message.toString());
            // post stays null if creating the method failed, so there is no connection to release.
            if (post != null) {
                post.releaseConnection();
            }
        }
        return randomResponseDocument;
    }
}
