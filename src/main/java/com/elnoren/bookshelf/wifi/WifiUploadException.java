/*
 * IOException that saveUpload throws when an upload stream ends early; it carries the uploaded
 * file name for the failure callback.
 */
package com.elnoren.bookshelf.wifi;

import java.io.IOException;

class WifiUploadException extends IOException {
	private static final long serialVersionUID = 1L;
	final WifiTransferServer owner;
	String curFileName;

	public WifiUploadException(WifiTransferServer server, String curFileName) {
		super();
		this.owner = server;
		this.curFileName = curFileName;
	}

}
