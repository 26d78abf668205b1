package com.gartetor.image;

import android.content.Context;
import android.os.AsyncTask;

import com.gartetor.task.TaskListener;
import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a cover: execute(url, path). A cover already saved is not fetched again. The listener gets
 * the path, or null when nothing could be saved.
 */
public class CoverLoadTask extends AsyncTask<String, Void, String> {
	private TaskListener listener;

	public CoverLoadTask(Context context) {
	}

	public void setLoadListener(TaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		File file = new File(params[1]);
		if (file.length() > 0) {
			return file.getPath();
		}
		byte[] bytes = HttpUtils.fetchBytes(params[0]);
		if (bytes == null) {
			return null;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String path) {
		if (listener != null) {
			listener.onPostExecute(path);
		}
	}
}
