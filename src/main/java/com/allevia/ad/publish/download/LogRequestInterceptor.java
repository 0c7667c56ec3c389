/*
 * Logs each HttpUriRequest as the text from HttpClientHelper.requestToString, but only when the
 * owner's logger is set and loggable. Other request types pass through unlogged.
 */
package com.allevia.ad.publish.download;

import java.io.IOException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class LogRequestInterceptor implements HttpRequestInterceptor {
    
	final HttpClientHelper owner;
    
	LogRequestInterceptor(HttpClientHelper client) {
        owner = client;
    }

    @Override
    public void process(HttpRequest request, HttpContext context)
        throws IOException
    {
        TagLogger tagLogger = owner.logger;
        // The logger is read from the owner on every request, so one assigned later still takes
        // effect.
        if (tagLogger != null && tagLogger.isLoggable() && (request instanceof HttpUriRequest))
        {
            HttpUriRequest uriRequest = (HttpUriRequest)request;
            String text = HttpClientHelper.requestToString(uriRequest, false);
            tagLogger.log(text);
        }
    }
}
