package com.elnoren.bookshelf;

import android.content.Context;

import com.elnoren.core.HttpCallback;
import com.elnoren.pathserver.AsynPathRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Asks the path server where a book:// book is downloaded from; the answer (result 1 with the
 * link, 2 for an expired path, else a failure) goes to the listener on the shelf's thread.
 */
public class PathRequestTask implements HttpCallback {
	final BookShelf shelf;
	Context context;
	AsynPathRequest pathClient;
	boolean alert;
	BookView bookView;
	PathRequestCallback listener;

	PathRequestTask(BookShelf shelf) {
		this.shelf = shelf;
	}

	PathRequestTask setContext(Context context) {
		this.context = context;
		return this;
	}

	PathRequestTask setPathClient(AsynPathRequest pathClient) {
		this.pathClient = pathClient;
		return this;
	}

	void setAlert(boolean alert) {
		this.alert = alert;
	}

	void bindView(BookView bookView) {
		this.bookView = bookView;
	}

	void setListener(PathRequestCallback listener) {
		this.listener = listener;
	}

	void execute(String bookProtocol) {
		pathClient.request(bookProtocol, this);
	}

	/** Tells the listener that the request failed (code, what came back, why). */
	void onException(final int code, Object response, Object cause) {
		shelf.pathExpiredHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFailed(code);
			}
		});
	}

	@Override
	public void callback(HttpUriRequest request, HttpResponse response, Object attachment, IOException e) {
		try {
			JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
			final int result = json.optInt("result");
			final String pdzUrl = json.optJSONObject("msg") == null ? null : json.getJSONObject("msg").optString("pdzUrl");
			if (result == 1 || result == 2) {
				shelf.pathExpiredHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result == 1) {
							listener.onSuccess(pdzUrl);
						} else {
							listener.onExpired();
						}
					}
				});
				return;
			}
			onException(result, json, null);
		} catch (Exception ex) {
			onException(-1, response, ex);
		}
	}
}
