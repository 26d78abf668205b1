/*
 * Passes each byte count from the multipart entity to its task's publishProgress, cast from long
 * to int.
 */
package com.elnoren.upload;

import com.elnoren.upload.entity.ProgressListener;

class UploadProgressAdapter implements ProgressListener {final UploadTask task;

UploadProgressAdapter( UploadTask task)
{
	super();
	this.task = task;
}

@Override
public void onProgress( long paramLong )
{
	task.publishProgress(new Integer[] { Integer.valueOf((int)paramLong) });
}}
