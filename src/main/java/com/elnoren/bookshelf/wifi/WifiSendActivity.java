package com.elnoren.bookshelf.wifi;

import android.os.Bundle;

import com.elnoren.core.BaseActivity2;

/**
 * Shows the Wi-Fi transfer screen; the shelf shows the books received once it is closed.
 */
public class WifiSendActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WifiSendFragment()).commit();
		}
	}
}
