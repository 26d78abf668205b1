/*
 * Fetches one page of entries on a background thread and posts them as message 0 to the fragment's
 * loadHandler, with arg1 and arg2 set to 1 for a replacing load and 0 for an appending one.
 */
package com.gartetor.beautifullib;

import android.os.Message;

import com.gartetor.ApiConfig;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.util.CatalogParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LoadLibsThread extends Thread{
	/**
	 * Volatile so that a cancel made on the UI thread is seen by this thread.
	 */
	private volatile boolean isCancelled = false;
	private boolean isFirstPage = false;
	final BestLibsFragment host;

	public LoadLibsThread(BestLibsFragment host, boolean isFirstPage) {
		this.host = host;
		this.isFirstPage = isFirstPage;
	}
	
	@Override
	public void run() {
		List<Map<String, BestLibsInfo>> libsList = new ArrayList<Map<String, BestLibsInfo>>();
		// Always asks for page 1 with 15 entries, whatever isFirstPage is.
		String currentUrl = String.format(
				ApiConfig.BEST_LIBS_URL, 1, 15);
		CatalogParser.parseBestLibs(currentUrl, libsList);
		// Cancellation is checked only after parsing, so a cancelled thread still completes its
		// request but sends nothing.
		if (isCancelled) {
			return;
		}
		Message msg = host.loadHandler.obtainMessage(0, isFirstPage ? 1 : 0,
				isFirstPage ? 1 : 0, libsList);
		msg.sendToTarget();
	}

	public void cancel(boolean value) {
		this.isCancelled = value;
	}

}
