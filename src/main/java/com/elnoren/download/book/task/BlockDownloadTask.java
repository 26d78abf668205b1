/*
 * Keeps a per-block download record and writes it back to the index file. For each block it holds
 * a size and an atomic amount done, and it serves DownloadTask's block getters and setters from
 * that array. save writes the same layout that DownloadTask.open reads: the header at offset 0,
 * then the title, url and one done/size pair per block from offset 256.
 */
package com.elnoren.download.book.task;

import java.io.IOException;

/**
 * 断点下载任务<br/>
 * 记录中包含每个Block的下载信息
 */
class BlockDownloadTask extends DownloadTask {
	int blockCount;
	/**
	 * Holds one record per block; open and create replace this one-element default with an array
	 * sized to the blocks they read or create.
	 */
	BlockRecord[] blocks=new BlockRecord[1];
	@Override
	public int getBlockCount() {
		return blockCount;
	}

	@Override
	public int getBlockSize(int block) {
		return blocks[block].size;
	}

	@Override
	public int getBlockDone(int block) {
		return blocks[block].done.get();
	}

	/** A block done to its size counts as one more completed. */
	@Override
	public void setBlockDone(int block, int done) {
		blocks[block].done.set(done);
		// The check compares with the stored size, so each call whose done equals that size adds
		// one to completed.
		if (done == blocks[block].size) {
			completed.incrementAndGet();
		}
	}

	@Override
	void save() throws IOException {
		// Locks the task so two saves can't interleave their seeks and writes on the shared file.
		synchronized (this) {
			indexAccess.seek(0);
			indexAccess.writeLong(flags);
			indexAccess.writeInt(completed.get());
			indexAccess.writeInt(count);
			// The header takes 16 bytes (long, int, int); the title, url and block pairs start at
			// 256.
			indexAccess.seek(256);
			indexAccess.writeUTF(title);
			indexAccess.writeUTF(url);
			for (int i = 0; i < blockCount; i++) {
				indexAccess.writeInt(blocks[i].done.get());
				indexAccess.writeInt(blocks[i].size);
			}
		}
	}
}
