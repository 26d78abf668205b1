package com.gartetor.logic;

import com.gartetor.ApiConfig;
import com.gartetor.task.AsyncTaskBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a channel's cover into its cover file: execute(channelId, coverPath, url). Without a
 * url the server's cover of the channel is taken. The result is the file's path, or null when
 * nothing was written; a cover that is being fetched already is not fetched twice.
 */
public class CoverLoadTask extends AsyncTaskBase<String, Void, String> {
	private static final Set<String> loading = new HashSet<String>();

	@Override
	protected String doInBackground(String... params) {
		String channelId = params[0];
		String path = params[1];
		String url = params.length > 2 && params[2] != null && params[2].length() > 0 ? params[2]
				: String.format(ApiConfig.URL_CHANNEL_COVER, channelId);
		synchronized (loading) {
			if (!loading.add(path)) {
				return null;
			}
		}
		try {
			return download(url, new File(path)) ? path : null;
		} finally {
			synchronized (loading) {
				loading.remove(path);
			}
		}
	}

	static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			file.getParentFile().mkdirs();
			File part = new File(file.getPath() + ".part");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return part.renameTo(file);
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
