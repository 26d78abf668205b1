package com.gartetor.upload.service;

/**
 * Told on the main thread how a proxy upload goes. status and code are UploadBinder's STATUS_*
 * values, or the server's HTTP status when it refused the upload.
 */
public interface UploadListener {
	void onStart(String uuid, int status);

	void onProgress(String uuid, long current, long total);

	void onCompleted(String uuid, int code, String result);

	void onCancel(String uuid, int code);

	void onError(String uuid, Throwable e, int code);
}
