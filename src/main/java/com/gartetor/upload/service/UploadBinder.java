/*
 * Sends uploads for bound clients as multipart POST requests, each on its own thread and tracked
 * in a map from uuid to thread. upload registers the thread before starting it. send builds every
 * part up front so the exact body length is known, streams the parts, checks for cancellation
 * between reads, and posts progress and one final outcome to the main thread. cancelAll interrupts
 * and forgets all threads; a thread that is no longer the map's entry for its uuid treats itself
 * as cancelled. Each thread removes only its own entry when it ends.
 */
package com.gartetor.upload.service;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.gartetor.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each upload is one multipart/form-data POST (the form fields, then the files) on a thread of
 * its own, with the web view's cookies for the url. The listener hears of it on the main thread.
 */
public class UploadBinder extends Binder {
	/**
	 * These values share the listener's code argument with HTTP statuses; -1 marks a failure that
	 * got no HTTP answer.
	 */
	public static final int STATUS_UPLOADING = 1;
	public static final int STATUS_CANCELLED = 2;
	public static final int STATUS_FAILED = -1;

	/**
	 * Listener calls are posted here so they run on the main thread, whichever thread sends.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A concurrent map, because worker threads read and remove entries while callers add and clear
	 * them.
	 */
	private final Map<String, Thread> uploads = new ConcurrentHashMap<String, Thread>();

	public void upload(final String uuid, final String url, final Map<String, String> headers,
			final Map<String, File> files, final Map<String, String> fields,
			final UploadListener listener) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				send(uuid, url, headers, files, fields, listener);
			}
		};
		// The thread is registered before it starts so that its cancelled check finds itself; a
		// second upload under the same uuid replaces the entry, and the first then sees itself
		// cancelled.
		uploads.put(uuid, thread);
		// onStart runs directly on the caller's thread, before any posted progress.
		listener.onStart(uuid, STATUS_UPLOADING);
		thread.start();
	}

	/** Stops every upload; their listeners hear onCancel. */
	public void cancelAll() {
		for (Thread thread : uploads.values()) {
			thread.interrupt();
		}
		uploads.clear();
	}

	private boolean cancelled(String uuid) {
		// An upload counts as cancelled when its entry is gone after cancelAll, or when the entry
		// belongs to another thread.
		return uploads.get(uuid) != Thread.currentThread();
	}

	private void send(final String uuid, String url, Map<String, String> headers,
			Map<String, File> files, Map<String, String> fields, final UploadListener listener) {
		// The boundary is built from the uuid, so each upload has its own.
		String boundary = "----superlib" + uuid;
		HttpURLConnection conn = null;
		try {
			List<Object> parts = new ArrayList<Object>();
			// total counts every byte of the body, for fixed-length streaming and for progress.
			// For example, an 80-byte field part plus a file with a 120-byte head, 1000 bytes of
			// content and a 2-byte CRLF, plus the closing line.
			long total = 0;
			if (fields != null) {
				for (Map.Entry<String, String> field : fields.entrySet()) {
					byte[] part = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8");
					parts.add(part);
					total += part.length;
				}
			}
			// files is read without a null check, unlike fields and headers, so callers must pass
			// a map, even an empty one.
			for (Map.Entry<String, File> file : files.entrySet()) {
				// Names with an unknown extension fall back to application/octet-stream.
				String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
				byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ file.getKey() + "\"; filename=\"" + file.getValue().getName()
						+ "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
						+ "\r\n\r\n").getBytes("UTF-8");
				parts.add(head);
				parts.add(file.getValue());
				parts.add("\r\n".getBytes("UTF-8"));
				// The file's size is taken now and the file is read only while sending, so the
				// declared length holds only if the file stays unchanged until then.
				total += head.length + file.getValue().length() + 2;
			}
			byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
			parts.add(end);
			total += end.length;

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// Fixed-length mode streams the body instead of buffering it, and exactly total bytes
			// must then be written.
			conn.setFixedLengthStreamingMode(total);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setRequestProperty("User-Agent", HttpUtils.userAgent);
			// The cookies the web view holds for this url go with the request, so the upload
			// carries the page's session.
			String cookie = CookieManager.getInstance().getCookie(url);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// Caller headers are set last, so they replace the defaults set above, Cookie
			// included.
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			OutputStream out = conn.getOutputStream();
			long sent = 0;
			byte[] buf = new byte[16384];
			for (Object part : parts) {
				InputStream in = part instanceof File ? new FileInputStream((File) part)
						: new java.io.ByteArrayInputStream((byte[]) part);
				try {
					for (int n; (n = in.read(buf)) != -1;) {
						// Cancellation is noticed between chunks of up to 16 KB through the map
						// check, not through the interrupt itself.
						if (cancelled(uuid)) {
							conn.disconnect();
							// Passing neither a result nor an error makes post report onCancel.
							post(listener, uuid, STATUS_CANCELLED, null, null);
							return;
						}
						out.write(buf, 0, n);
						sent += n;
						final long current = sent;
						final long size = total;
						// One progress post per chunk; the running count is copied into finals for
						// the runnable.
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onProgress(uuid, current, size);
							}
						});
					}
				} finally {
					in.close();
				}
			}
			out.close();
			int code = conn.getResponseCode();
			// Statuses of 400 and above are read from the error stream, which may be null; the
			// loop then reads nothing.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int n; in != null && (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			// Only 200 counts as success; any other status, 201 or 302 included, reaches onError
			// with that status as code.
			if (code == HttpURLConnection.HTTP_OK) {
				post(listener, uuid, code, body.toString("UTF-8"), null);
			} else {
				post(listener, uuid, code, null, new IOException("HTTP " + code));
			}
		} catch (IOException e) {
			// An IOException after cancelAll, such as one from a closed connection, is reported as
			// cancelled rather than failed.
			post(listener, uuid, cancelled(uuid) ? STATUS_CANCELLED : STATUS_FAILED, null, e);
		} finally {
			// The two-argument remove drops the entry only while it still belongs to this thread,
			// so a newer upload under the same uuid is left alone.
			uploads.remove(uuid, Thread.currentThread());
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** A result gives onCompleted, an error onError, neither onCancel. */
	private void post(final UploadListener listener, final String uuid, final int code,
			final String result, final Throwable error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					listener.onCompleted(uuid, code, result);
				} else if (error != null && code != STATUS_CANCELLED) {
					listener.onError(uuid, error, code);
				} else {
					listener.onCancel(uuid, code);
				}
			}
		});
	}
}
