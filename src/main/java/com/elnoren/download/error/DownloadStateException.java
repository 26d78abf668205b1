/*
 * DownloadException subtype for download state failures, carrying only a message.
 */
package com.elnoren.download.error;

/**
 * 下载状态异常
 */
public class DownloadStateException extends DownloadException {
	private static final long serialVersionUID = 1L;
	public DownloadStateException(String msg) {
		super(msg);
	}
}
