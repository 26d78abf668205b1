package com.gartetor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.gartetor.R;

/**
 * The newcomer's guide to the home screen; a tap closes it.
 */
public class NewhandNavigationActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newhand);
		findViewById(R.id.newhand_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
