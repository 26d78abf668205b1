/*
 * Search screen for the best-library section. Each query reuses the SearchFragment already shown,
 * or creates and shows a new one, and then runs the search on it. Activity results are passed to
 * that fragment while it is the current one.
 */
package com.gartetor.ui;

import com.gartetor.R;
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
	public void onSearch(String postfix) {
		super.onSearch(postfix);
		// Reusing the fragment that is already shown keeps a single SearchFragment across repeated
		// searches instead of replacing it each time.
		if (currentFragment instanceof SearchFragment) {
        	searchFragment = (SearchFragment) currentFragment;
        } else {
        	searchFragment = SearchFragment.newInstance();
        	showFragment(searchFragment);
        }
		searchFragment.search(postfix);
	}

	public void finish() {
		super.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only while a SearchFragment is shown. searchFragment is assigned
		// only in onSearch().
		if (currentFragment instanceof SearchFragment) {
			searchFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
