/*
 * Answers questions about the device's primary external storage through Android's Environment and
 * StatFs: whether it is mounted, and how many bytes are free.
 */
package com.elnoren.download.config;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
	/**
	 * Resolved once, when the class loads; testDirectory is built from it.
	 */
	private static final String 
		externalRoot=Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
	public static final String testDirectory=externalRoot+"testDM/";

	// 外部存储是否可用
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount gives false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static long getAvailableExternalBytes() {
		String sdcard = Environment.getExternalStorageDirectory().toString();
		StatFs statFs;
		long avail = 0;
		try {
			statFs = new StatFs(sdcard);
			// Both factors are cast to long before multiplying; e.g. 2,000,000 blocks × 4096 bytes
			// would overflow an int.
			avail = (long) statFs.getAvailableBlocks()
					* (long) statFs.getBlockSize();
		} catch (RuntimeException ex) {
			// 无法读取时返回0
		}
		return avail;
	}

	// 获取外部存储空间是否与就绪状态
	public static boolean isExternalStorageReady() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

}
