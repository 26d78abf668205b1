package com.gartetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gartetor.R;
import com.gartetor.push.PushConfig;
import com.gartetor.task.BackgroundTask;

/**
 * The splash screen that the launcher opens. It stays for at least a second, then opens the main
 * screen with the extras it was started with (a push message opens the program this way).
 */
public class Logo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		BackgroundTask task = new BackgroundTask();
		task.setCallback(new LogoSplashTask(this));
		task.setListener(new LogoPostTask(this));
		task.execute();
	}

	void loadData() {
	}

	void onDataLoaded() {
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(this, PushConfig.mainActivityClassName);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
		finish();
	}
}
