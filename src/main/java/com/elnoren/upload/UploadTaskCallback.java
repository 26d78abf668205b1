/*
 * Keeps UploadManager's queue moving for its task: each end event updates the static uploading
 * list under the UploadManager.class lock, then passes the event to the superclass after the lock
 * is released.
 */
package com.elnoren.upload;

import com.elnoren.core.util.Logger;
import com.elnoren.download.CompositeDownloadListener;

/**
 * 上传任务回调：任务结束后从上传队列移除并启动下一个任务
 */
class UploadTaskCallback extends CompositeDownloadListener
{
	final UploadManager manager;

	
	UploadTaskCallback(UploadManager manager)
	{
		super();
		this.manager = manager;
	}

	@Override
	public void onCompleted( String fileId )
	{
		synchronized (UploadManager.class)
		{
			UploadTask task = UploadManager.findTask(UploadManager.uploadingTasks,fileId);

			// An id not found makes remove(null) a no-op, but the next task is still started.
			UploadManager.uploadingTasks.remove(task);
			Logger.info(UploadManager.logTag,"onCompleted  uploadingTasks size=" +	UploadManager.uploadingTasks.size());
			manager.startNextTask();
		}
		super.onCompleted(fileId);
	}

	@Override
	public void onError( String fileId, Throwable arg2 )
	{
		synchronized (UploadManager.class)
		{
			UploadTask task = UploadManager.findTask(UploadManager.uploadingTasks,fileId);
			UploadManager.uploadingTasks.remove(task);
			Logger.info(UploadManager.logTag,"onError  uploadingTasks size=" +	UploadManager.uploadingTasks.size());
			manager.startNextTask();
		}
		super.onError(fileId, arg2);
	}

	@Override
	public void onCancel( String fileID )
	{
		synchronized (UploadManager.class)
		{
			UploadTask task = UploadManager.findTask(UploadManager.uploadingTasks,fileID);
			// Only an uploading task starts the next one; cancelling a waiting task leaves the
			// queue as it is.
			if(task!= null){
				UploadManager.uploadingTasks.remove(task);
				Logger.info(UploadManager.logTag,"onCancel  uploadingTasks size=" +	UploadManager.uploadingTasks.size());
				manager.startNextTask();
			}
		}
		super.onCancel(fileID);
	}

}
