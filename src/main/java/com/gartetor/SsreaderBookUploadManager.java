/*
 * Adds nothing to UploadManager; its one constructor passes the context straight up.
 */
package com.gartetor;

import android.content.Context;

import com.elnoren.upload.UploadManager;

/**
 * The program's upload queue (CoreConfig.uploadManagerClassName).
 */
public class SsreaderBookUploadManager extends UploadManager {

	public SsreaderBookUploadManager(Context context) {
		super(context);
	}
}
