/*
 * Runs one HTTP request on its own thread for HttpRequestProcessor.executeAsync. It executes on
 * the service's shared client, hands the response or the IOException to the callback, then aborts
 * the request and drains any entity. When the attachment is a Book, it first sets account
 * credentials and longer connect and read timeouts. HttpRequestCallable also calls sendAccount
 * before each executor request.
 */
package com.elnoren.http.module;

import com.elnoren.core.HttpCallback;
import com.elnoren.core.util.Logger;
import com.elnoren.document.Book;
import com.elnoren.util.AppConfig;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HttpContext;

class RequestTask implements Runnable{
	HttpUriRequest request;
	HttpContext context;
	Object attachment;
	HttpCallback callback;
	
	final AbstractHttpAsyncService service;
	RequestTask(AbstractHttpAsyncService service, HttpUriRequest request,
			HttpContext context, Object attachment,HttpCallback callback) {
		this.service=service;
		Logger.debug(AbstractHttpAsyncService.TAG, "Class HttpRequestDD ");
		this.request = request;
		this.attachment = attachment;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		Logger.debug(AbstractHttpAsyncService.TAG, "Class HttpRequestDD run");
		Book book = null;
		if (attachment != null && attachment instanceof Book) {
			book  = (Book) attachment;
		}
		if (book != null) {
			// The cast requires the shared client to be a DefaultHttpClient; the timeouts are set
			// on that shared client, so they stay for later requests on any path.
			DefaultHttpClient defaultHttpClient = (DefaultHttpClient)service.httpClient;
			sendAccount(defaultHttpClient, request);
			// Gives 60,000 ms to connect and 90,000 ms of socket inactivity while reading.
			defaultHttpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 60 * 1000);
			defaultHttpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 90 * 1000);

		// This Book path runs the same steps as the general path below; only the debug text
		// differs.
		HttpResponse response=null;
		IOException exc = null;
		try {
			if (context == null) {
				Logger.debug(AbstractHttpAsyncService.TAG, "Class HttpRequestDD run context==null opds");
				response = service.httpClient.execute(request);
			} else {
				Logger.debug(AbstractHttpAsyncService.TAG,"Class HttpRequestDD run context!=null opds");
				response = service.httpClient.execute(request,context);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException isn't rethrown: the callback gets it with a null response.
			exc = e;
		}
		try {
			if (callback != null) {
				Logger.debug(AbstractHttpAsyncService.TAG,"Class HttpRequestDD run callback!=null,  callback.callback()");
				callback.callback(request,response, attachment, exc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// If the callback didn't abort the request, it is aborted here and its entity
			// consumed; if it did, consumption is skipped.
			if(!request.isAborted()){
				request.abort();
				consumeResponse(response);
			}
		}
		// Returning here keeps the request from being executed a second time below.
		return;
		}
		
		
		// A non-Book or missing attachment leaves the client's existing credentials and timeouts
		// as they are.
		HttpResponse response=null;
		IOException exc = null;
		try {
			if (context == null) {
				Logger.debug(AbstractHttpAsyncService.TAG, "Class HttpRequestDD run context==null");
				response = service.httpClient.execute(request);
			} else {
				Logger.debug(AbstractHttpAsyncService.TAG,"Class HttpRequestDD run context!=null");
				response = service.httpClient.execute(request,context);
			}
		} catch (IOException e) {
			e.printStackTrace();
			exc = e;
		}
		try {
			if (callback != null) {
				Logger.debug(AbstractHttpAsyncService.TAG,"Class HttpRequestDD run callback!=null,  callback.callback()");
				callback.callback(request,response, attachment, exc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(!request.isAborted()){
				request.abort();
				consumeResponse(response);
			}
		}
	}
	
	/** Gives the client AppConfig's account for the host (and port, if given) of this request only. */
	static void sendAccount(HttpClient client, HttpUriRequest request) {
		if (AppConfig.userName != null && AppConfig.password != null) {
			((DefaultHttpClient) client).getCredentialsProvider().setCredentials(
					new AuthScope(request.getURI().getHost(), request.getURI().getPort()),
					new UsernamePasswordCredentials(AppConfig.userName, AppConfig.password));
		}
	}

	private void consumeResponse(HttpResponse response){
		// A null response (after an IOException) and a response without an entity are skipped;
		// failures while consuming are only printed.
		if(response!=null){
			HttpEntity entity=response.getEntity();
			if(entity!=null){
				try {
					entity.consumeContent();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
