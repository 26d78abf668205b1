/*
 * Binds a context to the HTTP service and passes requests to the processor that the service's
 * binder exposes. attach stores the context and binds, and onServiceConnected takes the processor
 * and wakes threads blocked in waitConnected. detach unbinds and drops both the context and the
 * processor. The processor field is shared between the binder callbacks and callers: the
 * connection-state methods lock this object, while the execute paths read the field without the
 * lock.
 */
package com.elnoren.http;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.core.AsyncServiceClient;
import com.elnoren.core.HttpAsyncProcessor;
import com.elnoren.core.HttpCallback;
import com.elnoren.http.module.HttpServiceBinder;
import com.elnoren.util.CoreConfig;

import java.io.IOException;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * A screen's or service's connection to the HTTP service (CoreConfig.httpServiceClassName):
 * attach binds it, detach lets it go; requests go to the service's processor once connected.
 */
public class HttpClientProvider implements AsyncServiceClient, ServiceConnection {
	private Context context;
	private boolean bound;
	private HttpAsyncProcessor processor;

	public void attach(Context context) {
		this.context = context;
		connect();
	}

	public void register(Service service) {
		attach(service);
	}

	public synchronized void connect() {
		// A call while already bound, or one after detach cleared the context, does nothing. bound
		// keeps the result of bindService, so a refused bind can be tried again.
		if (!bound && context != null) {
			Intent intent = new Intent().setClassName(context, CoreConfig.httpServiceClassName);
			bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		}
	}

	public synchronized void detach() {
		if (bound) {
			context.unbindService(this);
			bound = false;
		}
		processor = null;
		context = null;
	}

	public void release() {
		detach();
	}

	@Override
	public synchronized boolean isConnected() {
		return processor != null;
	}

	/** Waits up to timeout ms for the service; true once connected. */
	public synchronized boolean waitConnected(long timeout) {
		long end = System.currentTimeMillis() + timeout;
		long left = timeout;
		while (processor == null && left > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early; the return value then only tells whether the
				// processor had arrived.
				break;
			}
			// The time left is recomputed from the deadline after each wake, because wait can
			// return early. For example, with a timeout of 3000 and a wake after 1200 ms, the loop
			// waits about 1800 ms more.
			left = end - System.currentTimeMillis();
		}
		return processor != null;
	}

	@Override
	public synchronized void onServiceConnected(ComponentName name, IBinder service) {
		if (service instanceof HttpServiceBinder) {
			processor = ((HttpServiceBinder) service).getProcessor();
			notifyAll();
		}
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName name) {
		processor = null;
	}

	@Override
	public Future<HttpResponse> execute(HttpUriRequest request) {
		return processor.execute(request);
	}

	@Override
	public boolean isReady() {
		HttpAsyncProcessor p = processor;
		return p != null && p.isReady();
	}

	@Override
	public void executeAsync(HttpUriRequest request, HttpCallback callback) {
		executeAsync(request, null, callback);
	}

	/** Before the service is connected, the request waits for it (3 s at most) on a thread of its own. */
	@Override
	public void executeAsync(final HttpUriRequest request, final Object attachment, final HttpCallback callback) {
		// Reading the field once into a local makes the null check and the call use the same
		// processor, even if a disconnect clears the field in between.
		HttpAsyncProcessor p = processor;
		if (p != null) {
			p.executeAsync(request, attachment, callback);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (waitConnected(3000L)) {
					processor.executeAsync(request, attachment, callback);
				} else {
					callback.callback(request, null, attachment, new IOException("HTTP service not connected"));
				}
			}
		}).start();
	}
}
