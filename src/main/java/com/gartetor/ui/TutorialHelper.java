/*
 * Lays a full-screen, dimmed text view over the activity's decor view. The "shown" flag in the
 * "tutorial" prefs is written before the layer is added, so later calls to show do nothing.
 * setPaused hides and shows the layer, and a tap removes it.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetor.R;

/**
 * The home screen's first-run tutorial: a layer over the screen with the guide's text, shown once;
 * a tap closes it. It hides while the screen is paused.
 */
public class TutorialHelper implements View.OnClickListener {
	private final Activity activity;
	private TextView layer;

	public TutorialHelper(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		SharedPreferences prefs = activity.getSharedPreferences("tutorial", Activity.MODE_PRIVATE);
		// A second call while the layer is still up also returns, so two layers never stack.
		if (layer != null || prefs.getBoolean("shown", false)) {
			return;
		}
		prefs.edit().putBoolean("shown", true).commit();
		layer = new TextView(activity);
		layer.setText(R.string.newhand_guide);
		layer.setTextColor(Color.WHITE);
		layer.setTextSize(18);
		layer.setGravity(Gravity.CENTER);
		layer.setBackgroundColor(0xcc000000);
		layer.setOnClickListener(this);
		((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setPaused(boolean paused) {
		if (layer != null) {
			layer.setVisibility(paused ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		((ViewGroup) layer.getParent()).removeView(layer);
		// With layer cleared, setPaused does nothing after the tap.
		layer = null;
	}
}
