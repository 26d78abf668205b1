package com.elnoren.pathserver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gartetor.R;

/**
 * Tells the user why PathRequestActivity came back without a book (its result code as the
 * message's what); a subclass handles a resolved book in proccesPathResponse.
 */
public abstract class PathResponseHandler extends Handler {
	private Context context;

	public PathResponseHandler setContext(Context context) {
		this.context = context;
		return this;
	}

	protected abstract void proccesPathResponse(String bookProtocal, PathResponse response);

	@Override
	public void handleMessage(Message msg) {
		if (context == null) {
			return;
		}
		if (msg.what == PathRequestActivity.RESULT_EXPIRED) {
			Toast.makeText(context, R.string.path_request_expired, Toast.LENGTH_SHORT).show();
		} else if (msg.what == PathRequestActivity.RESULT_FAILED) {
			Toast.makeText(context, R.string.path_request_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
