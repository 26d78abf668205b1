/*
 * Receives load results on the handler's thread and applies them to the fragment's shared list. A
 * message with what 0 carries the list in obj. With arg1 0 the entries are appended, and an empty
 * result shows an error screen chosen by network state. Any other arg1 replaces the list, but only
 * when the result is non-empty.
 */
package com.gartetor.beautifullib;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gartetor.R;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.util.HttpUtils;

import java.util.List;
import java.util.Map;

class BestLibsHandler extends Handler{
	final BestLibsFragment host;

	BestLibsHandler(BestLibsFragment host){
		this.host = host;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			@SuppressWarnings("unchecked")
			List<Map<String, BestLibsInfo>> libsList = (List<Map<String, BestLibsInfo>>) msg.obj;
			if (msg.arg1 == 0) {
				if (libsList != null && libsList.size() > 0) {
					host.toaster.showContent(host.getChildFragmentManager());
					BestLibsFragment.bestLibsList.addAll(libsList);
					host.pagerAdapter.notifyDataSetChanged();
					libsList.clear();
				} else {
					// Without a network only the network message is shown; with one, the data
					// error comes first and the network message follows on a new line.
					if (!HttpUtils.isNetworkAvailable(host.getActivity().getApplicationContext())) {
						host.toaster.showEmpty(host
								.getString(R.string.container_msg_network_error),
								0);
					} else {
						host.toaster
								.showEmpty(host
										.getString(R.string.container_msg_data_error)
										+ "\n"
										+ host
												.getString(R.string.container_msg_network_error),
										0);
					}
				}
				// The check covers the whole shared list, so an empty append after earlier data
				// still resets the indicator to page 1 and starts the cover prefetch.
				if (BestLibsFragment.bestLibsList.size() > 0) {
					host.pageIndicator.setText("1/" + BestLibsFragment.bestLibsList.size());
					host.pageIndicator.setVisibility(View.VISIBLE);
					host.nextArrow.setVisibility(View.VISIBLE);
					host.downloadMidImages();
				}
			} else {
				if (libsList != null && libsList.size() > 0) {
					BestLibsFragment.bestLibsList.clear();
					BestLibsFragment.bestLibsList.addAll(libsList);
					libsList.clear();
					host.pagerAdapter.notifyDataSetChanged();
					// Keeps the user on the same index after the replacement.
					host.viewPager.setCurrentItem(host.selectedNum);
				}
			}
		}
	}
}
