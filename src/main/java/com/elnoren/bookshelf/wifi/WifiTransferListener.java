package com.elnoren.bookshelf.wifi;

/**
 * Hears the Wi-Fi server: a browser connecting, and each upload's start, progress and end.
 */
public interface WifiTransferListener {
	void onClientConnected(String clientName);

	void onUploadStart(int length);

	void onUploadProgress(int done, int length);

	void onUploadSuccess(String fileName);

	void onUploadFailed(Exception e, String fileName);
}
