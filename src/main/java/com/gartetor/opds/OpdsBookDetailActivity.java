/*
 * Hosts a BookDetailFragment in the content view and copies the launching intent's extras into the
 * fragment's arguments under the same keys, which are held in the public static fields below.
 * Callers build the intent with those keys, and the fragment reads them back from its arguments.
 * The activity also reports pause and resume to AnalyticsHelper and plays its own exit animation
 * when Back is pressed.
 */
package com.gartetor.opds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elnoren.core.BaseFragmentActivity;
import com.gartetor.util.AnalyticsHelper;
import com.superlib.R;

public class OpdsBookDetailActivity extends BaseFragmentActivity {
	
	/**
	 * Each key names both an intent extra read in onCreate and the matching fragment argument, so
	 * the same string is used on both sides.
	 */
	public static String searchResultInfo = "searchResultInfo";
	
	public static String bookType = "bookType";
	
	public static String dxNumberUrl = "dxNumberUrl";
	
	public static String extraD = "d";
	
	public static String language = "language";
	
	public static String bookDetailUrlInfo = "bookDetailUrlInfo";
	
	public static String jsonString = "jsonString";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FragmentManager fm = getSupportFragmentManager();
		// A fragment is created only when none is attached to the content view, so when the
		// activity is recreated from saved state the restored fragment is kept and a second one is
		// not added on top of it.
		Fragment mFragment = fm.findFragmentById(android.R.id.content);
		if (mFragment == null) {
			mFragment = new BookDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable(searchResultInfo, getIntent().getSerializableExtra(searchResultInfo));
			// Missing extras fall back to a book type of 1 and a language flag of true; the other
			// values pass through as null when absent.
			args.putInt(bookType, getIntent().getIntExtra(bookType, 1));
			args.putString(dxNumberUrl, getIntent().getStringExtra(dxNumberUrl));
			args.putString(extraD, getIntent().getStringExtra(extraD));
			args.putBoolean(language, getIntent().getBooleanExtra(language, true));
			args.putSerializable(bookDetailUrlInfo, getIntent().getSerializableExtra(bookDetailUrlInfo));
			args.putString(jsonString, getIntent().getStringExtra(jsonString));
			mFragment.setArguments(args);
			fm.beginTransaction().add(android.R.id.content, mFragment).commit();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AnalyticsHelper.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.onResume(this);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Replaces the default transition with a left scale-in and a right slide-out as the screen
		// closes.
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
