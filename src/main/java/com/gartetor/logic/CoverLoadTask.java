package com.gartetor.logic;

import com.gartetor.ApiConfig;
import com.gartetor.task.AsyncTaskBase;
import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a channel's cover into its cover file: execute(channelId, coverPath, url). Without a
 * url the server's cover of the channel is taken. The result is the file's path, or null when
 * nothing was written.
 */
public class CoverLoadTask extends AsyncTaskBase<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		String channelId = params[0];
		String path = params[1];
		String url = params.length > 2 && params[2] != null && params[2].length() > 0 ? params[2]
				: String.format(ApiConfig.URL_CHANNEL_COVER, channelId);
		return download(url, new File(path)) ? path : null;
	}

	/** Writes the answer of url into file (whole or not at all); false when there is none. */
	static boolean download(String url, File file) {
		byte[] data = HttpUtils.fetchBytes(url);
		if (data == null) {
			return false;
		}
		file.getParentFile().mkdirs();
		File part = new File(file.getPath() + ".part");
		try {
			FileOutputStream out = new FileOutputStream(part);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
		return part.renameTo(file);
	}
}
