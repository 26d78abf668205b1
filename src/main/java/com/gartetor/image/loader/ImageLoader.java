package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.gartetor.cache.CachePathUtil;
import com.gartetor.util.BitmapUtils;
import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http(s) addresses, file:// addresses or file paths on background threads and
 * tells the listener on the main thread. Images are kept in memory (by address or path) and, for
 * addresses, in the cache folder.
 */
public class ImageLoader {
	private static ImageLoader instance;

	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ImageOptions defaultOptions = new ImageOptionsBuilder().build();

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * The image of a local file, from memory or read now; null when there is none.
	 */
	public Bitmap loadBitmap(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		Bitmap bitmap = memory.get(path);
		if (bitmap == null && new File(path).isFile()) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				memory.put(path, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * The image of a local file read at no less than size (halved while it stays larger); null
	 * when there is none.
	 */
	public Bitmap loadBitmap(String path, ImageSize size) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapUtils.decodeSizedBitmap(path, size.width, size.height);
	}

	public Bitmap getCachedBitmap(String path) {
		return loadBitmap(path);
	}

	public void displayImage(String uri, ImageLoadListener listener) {
		loadImage(uri, defaultOptions, listener);
	}

	/**
	 * Shows the image in the view once it has loaded.
	 */
	public void displayImage(String uri, final ImageView imageView) {
		loadImage(uri, defaultOptions, new ImageLoadCallback() {
			@Override
			public void onComplete(String uri, View view, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
	}

	public void loadImage(String uri, ImageLoadListener listener) {
		loadImage(uri, defaultOptions, listener);
	}

	public void loadImage(final String uri, final ImageOptions options, final ImageLoadListener listener) {
		listener.onStarted(uri, null);
		Bitmap cached = options.cacheInMemory && uri != null ? memory.get(uri) : null;
		if (cached != null) {
			listener.onComplete(uri, null, cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(uri, options);
				} catch (Exception e) {
					// An image that could not be read is told as a failure below.
				}
				if (bitmap != null && options.cacheInMemory) {
					memory.put(uri, bitmap);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							listener.onFailed(uri, null, new FailReason());
						} else {
							listener.onComplete(uri, null, result);
						}
					}
				});
			}
		});
	}

	/**
	 * The image at an address (kept in the cache folder when options say so) or in a file; null
	 * when there is no answer or it is no image.
	 */
	private Bitmap decode(String uri, ImageOptions options) throws IOException {
		boolean http = uri.startsWith("http://") || uri.startsWith("https://");
		String path = http ? CachePathUtil.getCachePath(uri)
				: uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
		if (!http || options.cacheOnDisk && new File(path).isFile()) {
			return BitmapFactory.decodeFile(path);
		}
		byte[] data = HttpUtils.fetchBytes(uri);
		if (data == null) {
			return null;
		}
		if (options.cacheOnDisk) {
			// Written beside the cache file and then renamed, so a reader never meets half a file.
			File part = new File(path + ".part");
			try {
				FileOutputStream out = new FileOutputStream(part);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				if (!part.renameTo(new File(path))) {
					part.delete();
				}
			} catch (IOException e) {
				part.delete();
			}
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
