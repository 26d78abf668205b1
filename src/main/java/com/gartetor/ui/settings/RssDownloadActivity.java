/*
 * Hosts one RssDownloadFragment in its container. The fragment is added only on a fresh start,
 * because after recreation the fragment manager restores the existing one.
 */
package com.gartetor.ui.settings;

import android.os.Bundle;

import com.elnoren.core.BaseActivity2;
import com.gartetor.R;

/**
 * The offline download screen (RssDownloadFragment).
 */
public class RssDownloadActivity extends BaseActivity2 {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rss_download);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.rss_download_container, new RssDownloadFragment()).commit();
		}
	}
}
