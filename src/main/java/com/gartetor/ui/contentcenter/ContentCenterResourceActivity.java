/*
 * Shows a menu of three resource kinds and a back button. A tap on a kind opens that kind's screen
 * with a slide transition, and back closes this screen.
 */
package com.gartetor.ui.contentcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.core.BaseActivity2;
import com.gartetor.R;

/**
 * The resource centre: its audio books, newspapers and videos.
 */
public class ContentCenterResourceActivity extends BaseActivity2 implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_center_resource);
		findViewById(R.id.resource_back).setOnClickListener(this);
		findViewById(R.id.resource_audio).setOnClickListener(this);
		findViewById(R.id.resource_newspaper).setOnClickListener(this);
		findViewById(R.id.resource_video).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.resource_back) {
			finish();
			return;
		}
		// Any id other than audio and newspaper opens the video screen, so a new clickable view
		// must be matched here before that fallback.
		Class<?> target = id == R.id.resource_audio ? ContentCenterAudioActivity.class
				: id == R.id.resource_newspaper ? ContentCenterNPTabActivity.class : ContentCenterVideoActivity.class;
		startActivity(new Intent(this, target));
		// Called right after startActivity so that the new screen slides in from the right.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
