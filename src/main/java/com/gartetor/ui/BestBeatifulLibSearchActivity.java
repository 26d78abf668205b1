package com.gartetor.ui;

import android.content.Intent;

import com.gartetor.beautifullib.SearchFragment;
import com.gartetor.scholarship.ui.BaseSearchActivity;

public class BestBeatifulLibSearchActivity extends BaseSearchActivity {
	
	SearchFragment searchFragment = null;

	@Override
	protected String getSearchHint() {
		return getString(R.string.search_hint_beautiful_lib);
	}

	@Override
	public void search(String postfix) {
		// If the current fragment is already a SearchFragment it is reused, so repeated searches
		// do not add a new fragment each time.
		super.search(postfix);
		if (currentFragment instanceof SearchFragment) {
        	searchFragment = (SearchFragment) currentFragment;
        } else {
        	searchFragment = SearchFragment.newInstance();
        	setFragment(searchFragment);
        }
		searchFragment.search(postfix);
	}

	public void finish() {
		super.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only while a SearchFragment is shown. searchFragment is assigned
		// only in search().
		if (currentFragment instanceof SearchFragment) {
			searchFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
