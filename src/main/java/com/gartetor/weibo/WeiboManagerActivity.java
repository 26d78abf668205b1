package com.gartetor.weibo;

import android.os.Bundle;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.gartetor.R;

/**
 * The Weibo accounts bound to the program. Signing in to Weibo is its own service, which the
 * program does not have, so the screen tells that no account is bound.
 */
public class WeiboManagerActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_manager);
		findViewById(R.id.weibo_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
