/*
 * Loading screen that fetches the user's borrowing information in the background and picks the
 * next step from how many entries come back. loadInBackground fills infoList from the
 * borrowing-info URL. It returns 1 with url and title extras for a single entry, 2 with the whole
 * list for several entries, and 0 when the device is offline, the list is empty or the screen has
 * stopped. Offline and empty results also post an error or an empty message to the handler.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.elnoren.pathserver.LoadingActivity;
import com.gartetor.R;
import com.gartetor.ApiConfig;
import com.gartetor.document.PersonalCenterInfo;
import com.gartetor.util.CatalogParser;
import com.gartetor.util.HttpUtils;

import java.util.ArrayList;

public class BorrowingInformationLoading extends LoadingActivity {

	/**
	 * Set by back and by onStop, and checked after the request, so a screen that has gone away
	 * gets 0 without any message.
	 */
	private boolean stopped = false;

	private ArrayList<PersonalCenterInfo> infoList;

	private int resultCode;

	int emptyMessage = 1;

	int errorMessage = 2;

	private Handler handler = new LoadingHandler(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infoList = new ArrayList<PersonalCenterInfo>();
		TextView  textTitle=(TextView) findViewById(R.id.text_title);
		textTitle.setText(R.string.info_loading_borrow);
		startLoading();

	}

	@Override
	protected int loadInBackground(Intent extra) {
		// Offline, the request is skipped entirely and the error message is posted instead.
		if (!HttpUtils.isNetworkAvailable(this)) {
			handler.sendEmptyMessage(errorMessage);
			return 0;
		} 
		resultCode = CatalogParser.loadPersonalCenterInfo(ApiConfig.BORROWING_INFO_URL, infoList);

		if (stopped) {
			return 0;
		}

		// Worked example: three entries return 2 with the list under pcInfo, one entry returns 1
		// with its url and name, and zero entries post emptyMessage and fall through to 0.
		if (infoList.size() > 0) {
			if (infoList.size() == 1) {
				PersonalCenterInfo info = infoList.get(0);
				extra.putExtra("url", info.getUrl());
				extra.putExtra("title", info.getName());
				return 1;
			} else if (infoList.size() > 1) {
				extra.putParcelableArrayListExtra("pcInfo", infoList);
				return 2;
			}
		} else {
			handler.sendEmptyMessage(emptyMessage);
		}

		return 0;
	}

	public void onBackPressed() {
		stopped = true;
		finish();
	}

	protected void onStop() {
		super.onStop();
		stopped = true;
	}

}
