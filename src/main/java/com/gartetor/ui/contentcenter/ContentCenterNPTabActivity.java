/*
 * Shows the newspaper screen as a ViewPager of tabs held by a ContentTabAdapter. Each tab is a
 * fragment class plus a Bundle whose requestUrl selects the list to load. Tabs are added in the
 * order all, region, hot, and the pager then starts at the middle of ContentTabAdapter.PAGE_COUNT.
 * A TabInitRunnable is posted to the pager during onCreate.
 */
package com.gartetor.ui.contentcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.gartetor.ApiConfig;
import com.gartetor.R;

/**
 * 新闻、报纸类列表
 */
public class ContentCenterNPTabActivity extends BaseActivity2 implements
		View.OnClickListener {

	private ViewPager viewPager;
	private ContentTabAdapter pagerAdapter;
	PagerTitleStrip titleStrip;
	
	Context context;

	/**
	 * The three titles are added in the order third, second, first, so "全部" is the first tab
	 * added.
	 */
	private final String firstTitle = "热门";
	private final String thirdTitle = "全部";
	private final String secondTitle = "地区";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.content_center_np_layout);

		findViewById(R.id.ll_back).setOnClickListener(this);

		titleStrip = (PagerTitleStrip) findViewById(R.id.titleText);
		((TextView) findViewById(R.id.tv_source)).setText(R.string.newspaper);

		viewPager = (ViewPager) findViewById(R.id.pager);
		postInitPager();
		pagerAdapter = new ContentTabAdapter(this);

		viewPager.setAdapter(pagerAdapter);

		addAllTab();
		addRegionTab();
		addFirstTab();

		// start in the middle of the adapter's page range
		viewPager.setCurrentItem(ContentTabAdapter.PAGE_COUNT / 2);
	}

	private void postInitPager() {
		// Posting defers the runnable until after onCreate returns, by which time the adapter and
		// all three tabs are in place.
		viewPager.post(new TabInitRunnable(this));
	}

	private void addFirstTab() {
		Bundle args = new Bundle();
		args.putString("requestUrl", ApiConfig.URL_NP_HOT);
		pagerAdapter.addTab(HotListFragment.class, args, firstTitle);
	}

	private void addRegionTab() {
		Bundle args = new Bundle();
		args.putString("requestUrl", ApiConfig.URL_NP_REGION);
		pagerAdapter.addTab(RegionFragment.class, args, secondTitle);
	}

	private void addAllTab() {
		Bundle args = new Bundle();
		args.putString("requestUrl", ApiConfig.URL_NP_ALL);
		// The all and hot tabs share HotListFragment and differ only in the requestUrl they pass.
		pagerAdapter.addTab(HotListFragment.class, args, thirdTitle);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Overriding finish applies this exit animation to the back button and to the back key,
		// which calls finish by default.
		overridePendingTransition(R.anim.slide_right_out, R.anim.slide_activity_out);
	}
}
