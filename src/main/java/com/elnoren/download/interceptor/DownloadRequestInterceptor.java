/*
 * Intercepts each request sent by a DownloadHttpClient. When the client has cookie state and that
 * state reports a valid token, it passes a description of the request to the state.
 */
package com.elnoren.download.interceptor;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class DownloadRequestInterceptor implements HttpRequestInterceptor{
	final DownloadHttpClient task;
	DownloadRequestInterceptor(DownloadHttpClient task) {
		this.task=task;
	}
	@Override
	public void process(HttpRequest request, HttpContext context) {
		// Read once into a local, so the check and the use see the same object.
		CookieState cs=task.cookieState;
		// Requests that aren't HttpUriRequest are skipped, because describeRequest takes only that
		// type.
		if (cs != null && cs.isTokenValid()&&request instanceof HttpUriRequest)
			cs.updateToken(DownloadHttpClient.describeRequest((HttpUriRequest)request, false));
		return;
	}
}
