package com.gartetor.beautifullib;

/**
 * Told how an entry's upload goes, and when the form is cleared for a new entry.
 */
public interface UploadListener {
	void onUploadStart();

	void onUploadProgress(int level);

	void onUploadFinish();

	void onReset();
}
