package com.gartetor.ui;

import com.gartetor.R;
import android.view.View;

import com.gartetor.ApiConfig;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.util.CatalogParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the winners (each prize in the description) and lists them, or says that there are none
 * or that they could not be loaded.
 */
class LoadWinningThread extends Thread {
	final BestBeautifulLibWinningActivity activity;

	LoadWinningThread(BestBeautifulLibWinningActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final List<Map<String, BestLibsInfo>> winners = new ArrayList<Map<String, BestLibsInfo>>();
		final boolean loaded = CatalogParser.parseBestLibs(ApiConfig.WINNERS_URL, winners) != null;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WinningAdapter adapter = activity.adapter;
				adapter.winners.addAll(winners);
				for (int i = 0; i < adapter.getCount(); i++) {
					activity.layoutList.addView(adapter.getView(i, null, activity.layoutList));
				}
				activity.emptyView.setVisibility(winners.isEmpty() ? View.VISIBLE : View.GONE);
				activity.emptyView.setText(loaded ? R.string.winners_empty : R.string.net_work_failure);
			}
		});
	}
}
