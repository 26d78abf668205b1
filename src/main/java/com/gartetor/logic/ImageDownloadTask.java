package com.gartetor.logic;

import android.os.AsyncTask;

import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloads the image at params[0] into the file params[1].
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {
	@Override
	protected Boolean doInBackground(String... params) {
		byte[] data = HttpUtils.fetchBytes(params[0]);
		if (data == null) {
			return Boolean.FALSE;
		}
		File file = new File(params[1]);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return Boolean.TRUE;
		} catch (Exception e) {
			return Boolean.FALSE;
		}
	}
}
