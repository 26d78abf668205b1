/*
 * Checked base exception for download errors, carrying only a message.
 */
package com.elnoren.download.error;

public class DownloadException extends Exception{
	private static final long serialVersionUID = 1L;
	private String mExtra;
	public DownloadException(String msg){
		super(msg);
	}
}
