/*
 * Uploads one DocumentInfo as a multipart POST on a background thread and reports to an optional
 * ActivityCallback from the main-thread hooks. doInBackground builds the form, stores its length
 * in total, then streams it over a connection kept in a volatile field. The entity is given this
 * task as its ProgressListener, and onProgress turns a byte count into a percentage that
 * onProgressUpdate forwards. Keeping the connection in a volatile field lets release abort it from
 * outside the worker thread.
 */
package com.gartetor.logic;

import android.os.AsyncTask;

import com.elnoren.upload.entity.ProgressListener;
import com.elnoren.upload.entity.ProgressMultipartEntity;
import com.gartetor.ApiConfig;
import com.gartetor.document.DocumentInfo;
import com.gartetor.task.ActivityCallback;
import com.gartetor.util.HttpUtils;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Sends an entry of the beautiful-library event to the server as a multipart form (the photo as
 * "image"). Progress is the percentage sent; the result is the server's JSON answer, or null when
 * the upload failed.
 */
public class UploadTask extends AsyncTask<DocumentInfo, Integer, String> implements ProgressListener {
	private ActivityCallback callback;
	private volatile HttpURLConnection connection;
	private long total;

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
			ProgressMultipartEntity entity = new ProgressMultipartEntity(this);
			String[][] fields = { { "name", info.getName() }, { "number", info.getNumber() },
					{ "author", info.getAuthor() }, { "publisher", info.getPublisher() },
					{ "description", info.getDescription() } };
			for (String[] field : fields) {
				// Null fields are sent as empty strings, so all five text fields are always in the
				// form.
				entity.addPart(field[0], new StringBody(field[1] == null ? "" : field[1], Charset.forName("UTF-8")));
			}
			File image = info.getImagePath() == null ? null : new File(info.getImagePath());
			// The image part is added only when the path names an existing regular file, so a
			// missing photo still uploads the text fields.
			if (image != null && image.isFile()) {
				entity.addPart("image", new FileBody(image));
			}
			// total must be set before writing, because onProgress divides by it.
			total = entity.getContentLength();

			HttpURLConnection conn = (HttpURLConnection) new URL(ApiConfig.UPLOAD_URL).openConnection();
			connection = conn;
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("User-Agent", HttpUtils.userAgent);
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			// Fixed-length streaming sends the body without buffering it whole, so the length must
			// match what writeTo writes.
			conn.setFixedLengthStreamingMode(total);
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
			// Any status other than 200 yields null, the same result the callback gets for an
			// exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(HttpUtils.readAll(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Disconnects in every outcome; clearing the field afterwards stops a later release
			// call from touching a finished connection.
			release();
			connection = null;
		}
	}

	@Override
	public void onProgress(long bytes) {
		// The multiplication happens in long before dividing, so large files do not overflow; e.g.
		// 50000 bytes sent of 200000 gives 25.
		publishProgress((int) (bytes * 100 / total));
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
