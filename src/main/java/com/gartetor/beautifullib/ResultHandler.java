/*
 * Handles the message sent after a plain first-page load. Code 2 shows the content and marks the
 * child fragment to be created again. Code 1 shows the server error, with the no-network text
 * before it when offline.
 */
package com.gartetor.beautifullib;

import android.os.Handler;
import android.os.Message;

import com.gartetor.R;
import com.gartetor.util.HttpUtils;

class ResultHandler extends Handler {
    
    final BeautifulLibFragment fragment;
    
    ResultHandler(BeautifulLibFragment fragment) {
	this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
	super.handleMessage(msg);
	switch (msg.what) {
	case 2:
	    fragment.contentHost.showContent(fragment.getChildFragmentManager());
	    // Lets the next plain first-page load call initFragment and create a new child fragment.
	    fragment.needsFragmentInit = true;
	    break;
	case 1:
		if (HttpUtils.isNetworkAvailable(fragment.activity)) {
			fragment.contentHost.showEmpty(fragment.getString(R.string.server_error), 0);
		}else {
			String error = fragment.getString(R.string.no_netwrok);
			fragment.contentHost.showEmpty(error + "\n" + fragment.getString(R.string.server_error), 0);
		}
	    break;
	default:
	    break;
	}

    }

}
