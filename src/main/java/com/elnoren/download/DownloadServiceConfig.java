package com.elnoren.download;

import android.content.Context;

/**
 * The download service's client as screens hold it: attached while they show.
 */
public class DownloadServiceConfig extends DownloadBridge {

	public void attach(Context context) {
		bind(context);
	}

	public void detach() {
		unbind();
	}
}
