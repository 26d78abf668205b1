/*
 * Wraps one request as a Callable for the service executor. When run, it sets account credentials
 * for the request's host, then executes on the service's shared client, passing the context only
 * if one was given.
 */
package com.elnoren.http.module;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class HttpRequestCallable implements Callable{

	final HttpContext context;
	final HttpUriRequest request;
	final HttpRequestProcessor processor;
	HttpRequestCallable(HttpRequestProcessor processor,HttpContext context,HttpUriRequest request) {
		this.processor=processor;
		this.context=context;
		this.request=request;
	}
	@Override
	public Object call() throws IOException {
		return executeRequest();
	}
	public HttpResponse executeRequest() throws IOException {
		// Credentials go in before execute, so the client can answer an authentication challenge
		// for this host.
		RequestTask.sendAccount(this.processor.service.httpClient, request);
		if (context == null) {
			return this.processor.service.httpClient.execute(request);
		} else {
			return this.processor.service.httpClient.execute(request,context);			
		}
	}
}
