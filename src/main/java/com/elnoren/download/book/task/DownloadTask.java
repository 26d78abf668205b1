package com.elnoren.download.book.task;

import com.elnoren.core.util.BackgroundTask;
import com.elnoren.core.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Download record backed by dl.index: long flags, int completed and int count at offset 0, title
 * and url as UTF strings at 256, then int pairs (done, size) for each block.
 */
public abstract class DownloadTask implements BackgroundTask {
	private static final String TAG = "a";
	
	/**
	 * 下载记录的状态标记，写在索引文件开头，其后为已完成的任务数量和任务总数量；
	 * <br/>书籍名称和URL从偏移256处开始写入
	 */
	long flags = 0;
	/**
	 * Starts paused. Volatile so that run() sees a pause set from another thread.
	 */
	volatile boolean paused = true;
	boolean deleteOnClose = false;
	AtomicInteger completed;
	int count;
	@Override
	public boolean isDaemon() {
		return true;
	}
	@Override
	public int getPriority() {
		return 5;
	}
	File indexFile;
	String title, url;
	RandomAccessFile indexAccess;
	File saveDir;
	
	/**
	 * 读下载记录到内存<br/>
	 * @param keep 是否保持该记录文件的打开状态
	 * @return 记录信息如果有误，返回null
	 */
	public static DownloadTask open(File saveDir, String index, boolean keep) {
		File f = new File(saveDir, index);
		if (!f.exists()) return null;
		f = new File(f, "dl.index");
		if (!f.exists()) return null;
		RandomAccessFile rf = null;
		boolean ok = false;
		try {
			rf = new RandomAccessFile(f, "rw");
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			long l;
			int i1, i2;
			String t, u;
			try {
				l = rf.readLong();
				i1 = rf.readInt();
				i2 = rf.readInt();
			} catch (IOException e) {
				return null;
			}
			try {
				rf.seek(256);
			} catch (IOException e) {
				return null;
			}
			try {
				t = rf.readUTF();
				u = rf.readUTF();
			} catch (IOException e) {
				return null;
			}
			DownloadTask task;
			// A flags value with the bit of value 2 set selects a plain record. Otherwise block
			// records follow the url, 8 bytes each, up to the end of the file.
			if (((int)l&2)==0){
				BlockRecord[] b = new BlockRecord[(int) Math.max(0, (f.length() - 256) / 8)];
				int c = 0;
				try {
					for(;;){
						BlockRecord r = new BlockRecord();
						r.done=new AtomicInteger(rf.readInt());
						r.size=rf.readInt();
						b[c++] = r;
					}
				} catch (Exception e) {
					// 读到文件末尾或数组已满时结束
				}
				BlockDownloadTask btask=new BlockDownloadTask();
				// c counts the records actually stored, not the array length.
				btask.blockCount=c;
				btask.blocks=b;
				task=btask;
			}else{
				task=new PlainDownloadTask();
			}
			task.title=t;
			task.url=u;
			task.flags = l;
			task.completed=new AtomicInteger(i1);
			task.count=i2;
			task.indexFile=f;
			task.saveDir=saveDir;
			task.indexAccess=rf;
			ok = true;
			return task;
		} finally {
			// With keep false, the returned task's indexAccess is already closed.
			if (!keep || !ok) {
				try {
					rf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void run() {
		while (!paused) {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				Logger.error(TAG, e.getMessage(), e);
			}
			try {
				if (indexAccess!=null)
					save();
			} catch (IOException e) {
				Logger.error(TAG, e.getMessage(), e);
			}
		}
		try {
			// A record paused before the loop ran is saved here, so no pause loses its state.
			if (indexAccess!=null && !deleteOnClose)
				save();
			close(deleteOnClose);
		} catch (IOException e) {
			Logger.error(TAG, e.getMessage(), e);
		}
	}
	/**
	 * Writes a new record (flags with the bit of value 2: plain, else one block per size) and
	 * returns it open; a missing title or url is kept as "".
	 */
	public static DownloadTask create(File saveDir, String index, long flags, String title, String url,
			int[] blockSizes) throws IOException {
		File dir = new File(saveDir, index);
		dir.mkdirs();
		DownloadTask task;
		if (((int) flags & 2) == 0) {
			BlockDownloadTask btask = new BlockDownloadTask();
			btask.blockCount = blockSizes.length;
			btask.blocks = new BlockRecord[blockSizes.length];
			for (int i = 0; i < blockSizes.length; i++) {
				btask.blocks[i] = new BlockRecord();
				btask.blocks[i].done = new AtomicInteger();
				btask.blocks[i].size = blockSizes[i];
			}
			task = btask;
		} else {
			task = new PlainDownloadTask();
		}
		task.flags = flags;
		task.title = title == null ? "" : title;
		task.url = url == null ? "" : url;
		task.completed = new AtomicInteger();
		task.count = blockSizes == null ? 1 : blockSizes.length;
		task.indexFile = new File(dir, "dl.index");
		task.saveDir = saveDir;
		task.indexAccess = new RandomAccessFile(task.indexFile, "rw");
		task.indexAccess.setLength(0);
		task.save();
		return task;
	}

	/** Starts keeping the record on a thread of its own, until stop. */
	public void start() {
		paused = false;
		Thread thread = new Thread(this, "dl.index");
		thread.setDaemon(isDaemon());
		thread.setPriority(getPriority());
		thread.start();
	}

	/** Stops keeping the record: it is saved and closed, and deleted when asked. */
	public void stop(boolean deleteIndex) {
		deleteOnClose = deleteIndex;
		paused = true;
	}

	public void setCompleted(int completed) {
		this.completed.set(completed);
	}

	public int getBlockCount() {
		return 0;
	}

	public int getBlockSize(int block) {
		return 0;
	}

	public int getBlockDone(int block) {
		return 0;
	}

	public void setBlockDone(int block, int done) {
	}

	abstract void save() throws IOException;
	public void close(boolean deleteIndex) throws IOException {
		if (indexAccess!=null)
			indexAccess.close();
		if (deleteIndex) {
			// 删除索引文件
			indexFile.delete();
		}
	}
	
	public String getTitle() {
		return title;
	}
}
