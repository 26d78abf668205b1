/*
 * DownloadException subtype for storage space failures, carrying only a message.
 */
package com.elnoren.download.error;

/**
 * 下载空间异常
 */
public class DownloadSpaceException extends DownloadException {
	private static final long serialVersionUID = 1L;
	public DownloadSpaceException(String msg) {
		super(msg);
	}
}
