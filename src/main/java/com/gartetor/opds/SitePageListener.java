package com.gartetor.opds;

import android.view.View;

import com.elnoren.util.OpdsEntry;
import com.gartetor.logic.OpdsLoadListener;
import com.gartetor.logic.OpdsLoadTask;
import com.gartetor.model.OpdsSite;
import com.gartetor.util.ToastUtil;
import com.superlib.R;

import java.util.Map;

/**
 * Fills a page with the entries of its feed. isRequestActivity is set when the page loads again
 * after a login: a refusal then says the account is wrong.
 */
class SitePageListener implements OpdsLoadListener {
	final OpdsSiteActivity activity;
	final String isRequestActivity;
	final SubPageHolder page;

	SitePageListener(OpdsSiteActivity activity, String isRequestActivity, SubPageHolder page, OpdsSite site) {
		this.activity = activity;
		this.isRequestActivity = isRequestActivity;
		this.page = page;
	}

	@Override
	public void onEntryLoaded(Map<String, OpdsEntry> item) {
		if (!page.released) {
			page.itemCount++;
			activity.onSiteDataLoaded(page, item);
		}
	}

	@Override
	public void onLoadFinished(int result, String url) {
		page.nextpage = activity.siteConfig.getNextpage();
		if (page.progressBar != null) {
			page.progressBar.setVisibility(View.GONE);
		}
		if (result == OpdsLoadTask.RESULT_ERROR) {
			ToastUtil.show(activity, R.string.opds_load_failed);
		} else if (result == OpdsLoadTask.RESULT_AUTH && isRequestActivity != null) {
			ToastUtil.show(activity, R.string.opds_login_failed);
		}
	}
}
