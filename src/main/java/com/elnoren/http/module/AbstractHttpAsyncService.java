/*
 * In onCreate, builds the shared HTTP client over a pooled connection manager, a cached thread
 * pool and a processor, and onBind returns the same binder for every bind. onDestroy stops the
 * threads and then closes the connections.
 */
package com.elnoren.http.module;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elnoren.core.HttpAsyncProcessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The HTTP service: one shared client and a pool of threads, handed to the bound clients as an
 * HttpAsyncProcessor through HttpServiceBinder.
 */
public abstract class AbstractHttpAsyncService extends Service {
	public static final String TAG = "HttpAsyncService";

	HttpClient httpClient;
	ExecutorService executor;
	HttpAsyncProcessor processor;
	private HttpServiceBinder binder;

	@Override
	public void onCreate() {
		super.onCreate();
		PoolingClientConnectionManager connections = new PoolingClientConnectionManager();
		// At most 64 pooled connections in all and 16 to any one route; a request beyond these
		// limits waits for a free connection.
		connections.setMaxTotal(64);
		connections.setDefaultMaxPerRoute(16);
		httpClient = new DefaultHttpClient(connections);
		executor = Executors.newCachedThreadPool();
		processor = new HttpRequestProcessor(this);
		binder = new HttpServiceBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// shutdownNow interrupts the running tasks first; only then are the pool's connections
		// shut down.
		executor.shutdownNow();
		httpClient.getConnectionManager().shutdown();
		httpClient = null;
		super.onDestroy();
	}
}
