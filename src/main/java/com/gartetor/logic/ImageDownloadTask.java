package com.gartetor.logic;

import android.os.AsyncTask;

import java.io.File;

/**
 * Downloads the image at params[0] into the file params[1].
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {
	@Override
	protected Boolean doInBackground(String... params) {
		return CoverLoadTask.download(params[0], new File(params[1]));
	}
}
