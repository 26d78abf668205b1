package com.elnoren.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.download.dao.BookDownloadManager;
import com.elnoren.download.dao.DownloadBinder;
import com.elnoren.download.dao.DownloadTask;
import com.elnoren.other.document.Book;
import com.elnoren.util.CoreConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A client of the download service (CoreConfig.downloadManagerClassName): bind connects it,
 * unbind lets it go. Work asked for before the service is connected waits for it.
 */
public class DownloadBridge implements ServiceConnection {
	private Context context;
	private boolean bound;
	private volatile BookDownloadManager service;
	private final List<Runnable> pending = new ArrayList<Runnable>();

	public void bind(Context context) {
		if (!bound) {
			this.context = context;
			Intent intent = new Intent().setClassName(context, CoreConfig.downloadManagerClassName);
			bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		}
	}

	public void unbind() {
		if (bound) {
			context.unbindService(this);
			bound = false;
		}
		service = null;
	}

	public boolean isBound() {
		return service != null;
	}

	/** Waits up to 3 s for the service (not on the main thread, which connects it). */
	public synchronized void waitForBind() {
		if (service == null) {
			try {
				wait(3000L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The new task, null when the book has one already or the service is not connected. */
	public DownloadTask addDownloadTask(Book book, NameValuePair[] headers, URI url, DownloadListener listener,
			boolean usePageDownload) {
		BookDownloadManager s = service;
		return s == null ? null : s.addDownloadTask(book, headers, url, listener, usePageDownload);
	}

	/** Runs the work on a thread of its own once the service is connected (at once when it is). */
	protected void whenBound(Runnable work) {
		synchronized (pending) {
			if (service == null) {
				pending.add(work);
				return;
			}
		}
		new Thread(work).start();
	}

	protected BookDownloadManager getService() {
		return service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		if (!(binder instanceof DownloadBinder)) {
			return;
		}
		List<Runnable> work;
		synchronized (this) {
			service = ((DownloadBinder) binder).getService();
			notifyAll();
		}
		synchronized (pending) {
			work = new ArrayList<Runnable>(pending);
			pending.clear();
		}
		for (Runnable r : work) {
			new Thread(r).start();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}
}
