/*
 * Queues file uploads and runs them one at a time. The waiting queue and uploading list are
 * static, so all UploadManager instances share them. addTask puts a task on the waiting queue,
 * startNextTask moves the head into the uploading list and executes it, and UploadTaskCallback
 * removes a task when it completes, fails or is cancelled and starts the next.
 */
package com.elnoren.upload;

import android.content.Context;
import android.widget.Toast;

import com.elnoren.core.util.Logger;
import com.elnoren.download.DownloadListener;
import com.elnoren.upload.entity.UploadFileInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class UploadManager {
	
	/**
	 * Package-private so UploadTaskCallback can remove finished tasks.
	 */
	static List<UploadTask> uploadingTasks = new ArrayList<UploadTask>();
	private static Queue<UploadTask> waitingTasks = new LinkedList<UploadTask>();
	
    static String logTag = UploadManager.class.getName();
    
	private Context context;
	
	public UploadManager(Context context) {
		this.context = context;
	}
	//taskId相同的任务不再重复加入
    public void addTask(UploadFileInfo fileInfo , DownloadListener... listeners) {
    	
        // The limit of 100 counts waiting and uploading tasks together; at the limit the file is
        // dropped with a toast.
        if (getTotalCount() >= 100) {
        	Toast.makeText(context, "任务列表已满" , Toast.LENGTH_SHORT).show();
        	return;
        }

		synchronized (UploadManager.class) {
			// The task is built before the duplicate check, so a repeated id builds a task that is
			// discarded while the existing one keeps its listeners.
			UploadTask newTask = createTask(fileInfo,listeners);
			if(hasTask(fileInfo.getId()))
				return;
			enqueue(newTask);
		}

    }

	private void enqueue(UploadTask uplaodTask) {
		waitingTasks.offer(uplaodTask);
		Logger.info(logTag,"taskid"+uplaodTask.getTaskId());
		// With nothing uploading the new task starts at once; if A is uploading, adding B leaves B
		// queued behind A.
		if (getUploadingCount() < 1) {
			startNextTask();
		} else {
			uplaodTask.getListener().onWaiting(uplaodTask.getTaskId());	/* general purpose listener to notify user that task
			is waiting for execution */
		}
		
	}

	public static boolean hasTask(String taskId) {
		Logger.info("UploadManager", "hasTask taskid="+taskId);
		return containsTask(waitingTasks, taskId) || containsTask(uploadingTasks, taskId);
	}
	
    private static synchronized boolean containsTask(Collection<UploadTask> tasks, String taskId) {
        return findTask(tasks, taskId) != null;
    }

    /**
     * Takes the oldest waiting task; an empty queue does nothing. It locks the instance, but
     * addTask, cancelTask and the callbacks call it with the UploadManager.class lock already
     * held.
     */
    public synchronized void startNextTask() {
		UploadTask uplaodTask = waitingTasks.poll();
		if (uplaodTask != null) {
			uploadingTasks.add(uplaodTask);
			Logger.info(logTag,"startTask uploadingTasks.size" +	uploadingTasks.size());
			uplaodTask.execute();
		}
	}
    
	public static synchronized boolean isTaskWaiting(String taskId) {
		return containsTask(waitingTasks, taskId);
	}

	
	/**
	 * onCancel must go out before cancel() clears the task's listeners, which include the
	 * UploadTaskCallback added in createTask; the uploading list is searched first, then the
	 * queue.
	 */
	public static synchronized void cancelTask(String taskId) {
		UploadTask task = findTask(uploadingTasks, taskId);
		if (task != null) {
			task.stop();
			task.getListener().onCancel(task.getTaskId());
			task.cancel();
			uploadingTasks.remove(task);
			Logger.info(logTag,"cancelTask  uploadingTasks size=" +	uploadingTasks.size());
			return;
		}

		task = findTask(waitingTasks, taskId);
		if (task != null) {
			task.stop();
			task.getListener().onCancel(task.getTaskId());
			task.cancel();
			waitingTasks.remove(task);
		}
		
	}
	
	/**
	 * Takes the same steps as cancelTask.
	 */
	public static synchronized void deleteTask(String taskId) {
		UploadTask task = findTask(uploadingTasks, taskId);
		if (task != null) {
			task.stop();
			task.getListener().onCancel(task.getTaskId());
			task.cancel();
			uploadingTasks.remove(task);
			Logger.info(logTag,"deleteTask  uploadingTasks size=" +	uploadingTasks.size());
			return;
		}

		task = findTask(waitingTasks, taskId);
		if (task != null) {
			task.stop();
			task.getListener().onCancel(task.getTaskId());
			task.cancel();
			waitingTasks.remove(task);
		}
		
	}

	/**
	 * Linear scan returning the first task with an equal id, or null; every caller holds the
	 * UploadManager.class lock.
	 */
	static UploadTask findTask(Collection<UploadTask> tasks, String files) {
		for (UploadTask task : tasks) {
			if (task.getTaskId().equals(files)) {
				return task;
			}
		}
		return null;
	}

	public synchronized static int getWaitingCount() {
		return waitingTasks.size();
	}

	public synchronized static int getUploadingCount() {
		return uploadingTasks.size();
	}


    public static int getTotalCount() {
        return getWaitingCount() + getUploadingCount();
    }

    /**
     * The task starts with a null user listener; the given listeners go into an
     * UploadTaskCallback, which is added to the task so queue bookkeeping runs on its events.
     */
    public UploadTask createTask(UploadFileInfo fileInfo,  DownloadListener... listeners) {
    	UploadTask uploadtask = new UploadTask(context,fileInfo,null);
    	UploadTaskCallback uploadListener = new UploadTaskCallback(this);
		if (listeners != null) {
			for (DownloadListener listener : listeners) {
				uploadListener.addListener(listener);
			}
		}
		uploadtask.setListener(uploadListener);
        return uploadtask;
    }
 
    /**
     * Adds the listener beside the existing ones, since UploadTask.setListener appends rather than
     * replaces.
     */
    public synchronized static void setTaskListener(String taskId,DownloadListener listener) {

		UploadTask task = findTask(uploadingTasks, taskId);
		if (task == null) {
			task = findTask(waitingTasks, taskId);
		}

		if (task != null) {
			task.setListener(listener);
		}
	}

    public synchronized static void removeTaskListener(String taskId,DownloadListener listener) {
        UploadTask task = findTask(uploadingTasks, taskId);
        if (task == null) {
            task = findTask(waitingTasks, taskId);
        }

        if (task != null) {
            task.removeListener(listener);
        }
    }

    /**
     * Waiting tasks get onCancel before the queue is cleared; uploading tasks are only stopped,
     * without a listener call, and the list is emptied, so no next task starts.
     */
    public static void stopAllTasks() {
    	synchronized (UploadManager.class) {
    		Logger.info(logTag,"stopAllTask  uploadingTasks size=" +	uploadingTasks.size());
    		if(waitingTasks.isEmpty() && uploadingTasks.isEmpty())
    			return;
    		
			for (UploadTask task : waitingTasks) {
				if (task != null) {
					task.getListener().onCancel(task.getTaskId());
				}
			}
			waitingTasks.clear();

			if (!uploadingTasks.isEmpty()) {
				for (UploadTask task : uploadingTasks) {
					if (task != null) {
						task.stop();
					}
				}
			}

			uploadingTasks.clear();
		}

    }
    
}
