package com.elnoren.upload.entity;

/**
 * Hears how many bytes of an upload have been sent.
 */
public interface ProgressListener {
	void onProgress(long bytes);
}
