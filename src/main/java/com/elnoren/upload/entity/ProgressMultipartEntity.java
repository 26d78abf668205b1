/*
 * Wraps the output stream during writeTo. Each chunk the multipart body writes is checked against
 * the cancel flag, then passed on and counted, and the running total is reported to the listener
 * after every chunk.
 */
package com.elnoren.upload.entity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart body that tells its listener the bytes written so far, and stops with an
 * IOException once cancelled.
 */
public class ProgressMultipartEntity extends MultipartEntity {
	private final ProgressListener listener;
	/**
	 * Set from another thread while writeTo runs; volatile makes the change visible at the next
	 * chunk.
	 */
	private volatile boolean cancelled;

	public ProgressMultipartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(new FilterOutputStream(out) {
			private long written;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				if (cancelled) {
					// Thrown before the chunk is written, so the last reported total is still
					// accurate.
					throw new IOException("upload cancelled");
				}
				out.write(b, off, len);
				written += len;
				listener.onProgress(written);
			}

			@Override
			public void write(int b) throws IOException {
				// Single bytes go through the array path, so they are checked and counted too.
				write(new byte[]{(byte) b}, 0, 1);
			}
		});
	}
}
