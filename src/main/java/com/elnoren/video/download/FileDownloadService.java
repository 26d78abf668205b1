/*
 * Keeps one current download and records every other requested video as waiting (status 3),
 * starting the oldest waiting one whenever the slot frees. A Worker thread resumes from the
 * partial file's length with an HTTP Range request and posts its progress and its end to the
 * main-thread handler, where records, listeners and current are updated. pause and remove mark the
 * worker cancelled so its later posts are ignored.
 */
package com.elnoren.video.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elnoren.video.data.DownloadDao;
import com.elnoren.video.storage.VideoEntity;
import com.elnoren.video.util.VideoConfig;
import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads videos one at a time into VideoConfig.videoDir, resuming what arrived before, and
 * keeps their records (DownloadDao) and listeners up to date. The next waiting video starts when
 * one finishes.
 */
public class FileDownloadService extends Service {
	private final DownloadServiceBinder binder = new DownloadServiceBinder(this);
	/**
	 * Workers post here, so database writes, listener calls and current are handled on the main
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Listeners per video id; a listener is added once per video however often start is called
	 * with it.
	 */
	private final Map<String, List<DownloadProgressListener>> listeners = new HashMap<String, List<DownloadProgressListener>>();
	private DownloadDao dao;
	/**
	 * The running download, or null when the slot is free.
	 */
	private Worker current;

	@Override
	public void onCreate() {
		super.onCreate();
		dao = DownloadDao.getInstance(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	void start(VideoEntity video, DownloadProgressListener listener) {
		if (listener != null) {
			addListener(video.getVideoId(), listener);
		}
		// An existing record wins over the passed object, so its stored status and local path are
		// the ones used.
		VideoEntity record = dao.getVideo(video.getVideoId());
		if (record == null) {
			record = video;
			if (record.getVideoLocalPath() == null) {
				record.setVideoLocalPath(new File(VideoConfig.videoDir, video.getVideoId() + ".mp4").getAbsolutePath());
			}
			record.setDownloadStatus(3);
			dao.saveVideo(record);
		}
		// Nothing to do for a finished video or for the one already downloading.
		if (record.getDownloadStatus() == 0 || current != null && current.video.equals(record)) {
			return;
		}
		if (current != null) {
			// Example: A is downloading and B is asked for, so B becomes 3 and waits until A ends
			// and startNext picks it.
			setStatus(record.getVideoId(), 3);
			return;
		}
		setStatus(record.getVideoId(), 1);
		current = new Worker(record);
		current.start();
	}

	void pause(VideoEntity video) {
		stop(video);
		setStatus(video.getVideoId(), 2);
	}

	void remove(VideoEntity video) {
		stop(video);
		VideoEntity record = dao.getVideo(video.getVideoId());
		if (record != null && record.getVideoLocalPath() != null) {
			// The file goes before the record, since its path is only known from the record.
			new File(record.getVideoLocalPath()).delete();
		}
		dao.deleteVideo(video.getVideoId());
		listeners.remove(video.getVideoId());
		// Removing the running video frees the slot, so the oldest waiting one starts.
		startNext();
	}

	/** Stops the video's download if it is the running one. */
	private void stop(VideoEntity video) {
		if (current != null && current.video.equals(video)) {
			// The flag ends the read loop and turns the worker's pending and later posts into
			// no-ops; clearing current lets another video start at once.
			current.cancelled = true;
			current = null;
		}
	}

	private void startNext() {
		if (current == null) {
			VideoEntity next = dao.getNextWaiting();
			if (next != null) {
				start(next, null);
			}
		}
	}

	private void addListener(String videoId, DownloadProgressListener listener) {
		List<DownloadProgressListener> list = listeners.get(videoId);
		if (list == null) {
			list = new ArrayList<DownloadProgressListener>();
			listeners.put(videoId, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	void removeListener(String videoId, DownloadProgressListener listener) {
		List<DownloadProgressListener> list = listeners.get(videoId);
		if (list != null) {
			list.remove(listener);
		}
	}

	private void setStatus(String videoId, int status) {
		dao.updateStatus(videoId, status);
		List<DownloadProgressListener> list = listeners.get(videoId);
		if (list != null) {
			// Iterating a copy lets a listener remove itself from inside its callback.
			for (DownloadProgressListener l : new ArrayList<DownloadProgressListener>(list)) {
				l.onStatusChanged(videoId, status);
			}
		}
	}

	private void onProgress(final Worker worker, final int progress, final int length) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (worker.cancelled) {
					return;
				}
				String videoId = worker.video.getVideoId();
				dao.updateProgress(videoId, progress, length);
				List<DownloadProgressListener> list = listeners.get(videoId);
				if (list != null) {
					for (DownloadProgressListener l : new ArrayList<DownloadProgressListener>(list)) {
						l.onProgress(videoId, progress, length);
					}
				}
			}
		});
	}

	private void onFinished(final Worker worker, final boolean success) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (worker.cancelled) {
					return;
				}
				// A failed download becomes paused (2), not waiting, so startNext does not pick it
				// again.
				current = null;
				setStatus(worker.video.getVideoId(), success ? 0 : 2);
				startNext();
			}
		});
	}

	private class Worker extends Thread {
		final VideoEntity video;
		volatile boolean cancelled;

		Worker(VideoEntity video) {
			this.video = video;
		}

		@Override
		public void run() {
			File file = new File(video.getVideoLocalPath());
			file.getParentFile().mkdirs();
			HttpURLConnection conn = null;
			try {
				// Bytes already on disk from an earlier run; 0 for a new file.
				long done = file.length();
				conn = (HttpURLConnection) new URL(video.getRemoteFileUrl()).openConnection();
				conn.setRequestProperty("User-Agent", HttpUtils.userAgent);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				// Only 206 means the server honoured the range; a 200 sends the whole file, so
				// counting restarts from 0.
				if (code != HttpURLConnection.HTTP_PARTIAL) {
					done = 0;
				}
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					onFinished(this, false);
					return;
				}
				// Example: 1,000,000 bytes on disk and a 206 with Content-Length 4,000,000 give
				// length 5,000,000.
				int length = (int) (done + conn.getContentLength());
				InputStream in = conn.getInputStream();
				// Appends after a 206; otherwise the file is truncated and written from the start.
				FileOutputStream out = new FileOutputStream(file, done > 0);
				try {
					byte[] buf = new byte[8192];
					for (int n; !cancelled && (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						done += n;
						onProgress(this, (int) done, length);
					}
				} finally {
					out.close();
					in.close();
				}
				// A cancelled worker reports nothing, since stop has already cleared current.
				if (!cancelled) {
					onFinished(this, true);
				}
			} catch (Exception e) {
				onFinished(this, false);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
