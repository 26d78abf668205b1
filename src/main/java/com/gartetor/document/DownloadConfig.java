package com.gartetor.document;

/**
 * An account's choice for the offline download of RSS collections: autoDownload 1 downloads by
 * itself, 0 waits for the user.
 */
public class DownloadConfig {
	private String account;
	private int autoDownload;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getAutoDownload() {
		return autoDownload;
	}

	public void setAutoDownload(int autoDownload) {
		this.autoDownload = autoDownload;
	}
}
