package com.gartetor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.gartetor.cache.CachePathUtil;

import java.io.File;
import java.io.FileOutputStream;

public class AppUtil {

	/**
	 * Writes the bitmap to path as PNG, making the folders it needs. Returns false when it could
	 * not be written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** Keeps the image under key in the image cache (CachePathUtil.getCachePath). */
	public static boolean saveImage(Bitmap bitmap, String key) {
		return saveBitmap(bitmap, CachePathUtil.getCachePath(key));
	}

	/**
	 * The running task whose base activity belongs to the package, or null when the program has no
	 * task.
	 */
	public static ActivityManager.RunningTaskInfo getRunningTaskInfo(Context context, String packageName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(20)) {
			if (task.baseActivity != null && task.baseActivity.getPackageName().equals(packageName)) {
				return task;
			}
		}
		return null;
	}

	/**
	 * The file path of a picked content: the file itself, the media store's path, or else a copy in
	 * the cache folder named after its type (.jpg, .png). Null when it can not be read.
	 */
	public static String getPathFromUri(Context context, android.net.Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		android.content.ContentResolver resolver = context.getContentResolver();
		android.database.Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { android.provider.MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// no path column: copied below
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		String type = resolver.getType(uri);
		String ext = type == null ? "" : "." + type.substring(type.indexOf('/') + 1).replace("jpeg", "jpg");
		File copy = new File(context.getCacheDir(), "picked" + ext);
		try {
			java.io.InputStream in = resolver.openInputStream(uri);
			FileOutputStream out = new FileOutputStream(copy);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return copy.getPath();
		} catch (Exception e) {
			return null;
		}
	}

	/** Deletes the file, or the folder with all it holds. */
	public static void deleteFile(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getAbsolutePath());
			}
		}
		file.delete();
	}
}
