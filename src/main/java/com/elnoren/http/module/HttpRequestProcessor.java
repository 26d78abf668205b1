/*
 * Acts as the front end of the async HTTP service, over the client and executor the service owns.
 * execute queues an HttpRequestCallable on the executor and returns its Future. executeAsync
 * instead starts a new thread running a RequestTask that reports to a callback. isReady reports
 * whether the client exists yet.
 */
package com.elnoren.http.module;

import com.elnoren.core.HttpAsyncProcessor;
import com.elnoren.core.HttpCallback;
import com.elnoren.core.util.Logger;

import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class HttpRequestProcessor implements HttpAsyncProcessor{
	final AbstractHttpAsyncService service;
	HttpRequestProcessor(AbstractHttpAsyncService service) {
		this.service=service;
	}

	@Override
	public Future<HttpResponse> execute(HttpUriRequest request) {
		Logger.debug(AbstractHttpAsyncService.TAG, "Processor execute");
		// The cast selects the two-argument overload; the null context makes the callable execute
		// without one.
		return execute(request, (HttpContext) null);
	}

	public Future<HttpResponse> execute(HttpUriRequest request,HttpContext context){
		Logger.debug(AbstractHttpAsyncService.TAG,"Processor--execute.submit(" +
				"new Callable<HttpResponse>)");
		return service.executor.submit(new HttpRequestCallable(this,context,request));
	}

	@Override
	public boolean isReady() {
		Logger.debug(AbstractHttpAsyncService.TAG, "Processor--isReady");
		// Ready means only that the service has created its client.
		return service.httpClient != null;
	}
	
	public void executeAsync(final HttpUriRequest request,
			final HttpContext context, final Object attachment,final HttpCallback callback) {
		Logger.debug(AbstractHttpAsyncService.TAG, "Processor----execute.execute(" +
				"new HttpRequestDD)");
		// Each call starts a new thread rather than using the executor, so N concurrent calls mean
		// N threads.
		new Thread(new RequestTask(this.service,request,context,attachment,callback)).start();
	}

	@Override
	public void executeAsync(HttpUriRequest request, HttpCallback callback) {
		// Both short forms pass a null context; with a null attachment RequestTask takes its
		// non-Book path.
		executeAsync(request, null, null, callback);
	}

	@Override
	public void executeAsync(HttpUriRequest request, Object attachment, HttpCallback callback) {
		executeAsync(request, null, attachment, callback);
	}
}
