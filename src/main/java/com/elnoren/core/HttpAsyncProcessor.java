package com.elnoren.core;

import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Runs HTTP requests for its clients on the HTTP service's shared client.
 */
public interface HttpAsyncProcessor {
	/** Runs the request on the service's threads; the response comes through the Future. */
	Future<HttpResponse> execute(HttpUriRequest request);

	boolean isReady();

	/** Runs the request on a thread of its own and hands the response to the callback. */
	void executeAsync(HttpUriRequest request, HttpCallback callback);

	void executeAsync(HttpUriRequest request, Object attachment, HttpCallback callback);
}
