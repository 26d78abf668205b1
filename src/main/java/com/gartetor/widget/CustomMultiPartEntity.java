/*
 * Counts the bytes of a multipart body as it is written and reports the running total to a
 * listener after every write. writeTo wraps the target stream, so everything the parent entity
 * writes passes through the counting wrapper.
 */
package com.gartetor.widget;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart body that tells a listener how many bytes have been written so far.
 */
@SuppressWarnings("deprecation")
public class CustomMultiPartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener listener;

	public CustomMultiPartEntity(HttpMultipartMode mode, ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// The count lives in the wrapper, so each writeTo call starts again from zero.
		super.writeTo(new FilterOutputStream(out) {
			private long count;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// The slice goes out in one call, because FilterOutputStream's own version would
				// send it byte by byte.
				out.write(b, off, len);
				count += len;
				listener.transferred(count);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				listener.transferred(++count);
			}
		});
	}
}
