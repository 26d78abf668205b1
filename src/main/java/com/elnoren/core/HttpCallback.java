package com.elnoren.core;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Hears the end of an asynchronous request: the response, or the IOException that ended it.
 */
public interface HttpCallback {
	void callback(HttpUriRequest request, HttpResponse response, Object attachment, IOException e);
}
