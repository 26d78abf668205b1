package com.gartetor.logic;

import android.os.AsyncTask;

import com.gartetor.ApiConfig;
import com.gartetor.document.DocumentInfo;
import com.gartetor.task.ActivityCallback;
import com.gartetor.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an entry of the beautiful-library event to the server as a multipart form (the photo as
 * "image"). Progress is the percentage sent; the result is the server's JSON answer, or null when
 * the upload failed.
 */
public class UploadTask extends AsyncTask<DocumentInfo, Integer, String> {
	private static final String BOUNDARY = "----superlibUploadBoundary";

	private ActivityCallback callback;
	private volatile HttpURLConnection connection;

	public void setCallback(ActivityCallback callback) {
		this.callback = callback;
	}

	/** Drops the connection of a running upload. */
	public void release() {
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onPreExecute();
		}
	}

	@Override
	protected String doInBackground(DocumentInfo... params) {
		DocumentInfo info = params[0];
		try {
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			field(head, "name", info.getName());
			field(head, "number", info.getNumber());
			field(head, "author", info.getAuthor());
			field(head, "publisher", info.getPublisher());
			field(head, "description", info.getDescription());
			File image = info.getImagePath() == null ? null : new File(info.getImagePath());
			if (image != null && image.isFile()) {
				write(head, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
						+ image.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			} else {
				image = null;
			}
			byte[] tail = ((image != null ? "\r\n" : "") + "--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
			long total = head.size() + (image != null ? image.length() : 0) + tail.length;

			HttpURLConnection conn = (HttpURLConnection) new URL(ApiConfig.UPLOAD_URL).openConnection();
			connection = conn;
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("User-Agent", HttpUtils.userAgent);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setFixedLengthStreamingMode(total);
			OutputStream out = conn.getOutputStream();
			long sent = send(out, head.toByteArray(), 0, total);
			if (image != null) {
				InputStream in = new FileInputStream(image);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1 && !isCancelled();) {
						out.write(buf, 0, n);
						sent += n;
						publishProgress((int) (sent * 100 / total));
					}
				} finally {
					in.close();
				}
			}
			send(out, tail, sent, total);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			release();
			connection = null;
		}
	}

	private long send(OutputStream out, byte[] bytes, long sent, long total) throws java.io.IOException {
		out.write(bytes);
		sent += bytes.length;
		publishProgress((int) (sent * 100 / total));
		return sent;
	}

	private static void field(ByteArrayOutputStream out, String name, String value) throws java.io.IOException {
		write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n");
	}

	private static void write(ByteArrayOutputStream out, String text) throws java.io.IOException {
		out.write(text.getBytes("UTF-8"));
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (callback != null) {
			callback.onUpdateProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}
}
