/*
 * Writes a record with no block data: the flags and the completed and total counts from offset 0,
 * then the title and url from offset 256.
 */
package com.elnoren.download.book.task;

import java.io.IOException;

/**
 * 普通下载任务<br/>
 * 只做简单的下载状态记录。
 */
class PlainDownloadTask extends DownloadTask {

	@Override
	void save() throws IOException {
		indexAccess.seek(0);
		indexAccess.writeLong(flags);
		indexAccess.writeInt(completed.get());
		indexAccess.writeInt(count);
		indexAccess.seek(256);
		indexAccess.writeUTF(title);
		indexAccess.writeUTF(url);
	}
}
