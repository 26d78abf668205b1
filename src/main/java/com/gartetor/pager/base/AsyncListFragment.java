package com.gartetor.pager.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartetor.R;

/**
 * Pages in a pager with a row of tabs (a RadioGroup, R.id.tab_group, one button a page in page
 * order). A tab changes the page only when shouldBlockCheck lets it; otherwise the tab of the
 * current page stays checked. Above the pages, statusView and progressBar show how a running job
 * goes (state 1 running, 2 finished, 0 reset).
 */
public abstract class AsyncListFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {

	/** Shows or hides the job's progress row. */
	public static class StatusView {
		final View view;

		StatusView(View view) {
			this.view = view;
		}

		public void setLoading(boolean loading) {
			view.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	protected TabViewPager viewPager;
	protected RadioGroup tabGroup;
	public StatusView statusView;
	public ProgressBar progressBar;
	public boolean started;
	private boolean restoringTab;

	public abstract BaseInfoAdapter createAdapter(Fragment fragment);

	public abstract int getMenuResId();

	public abstract int getLayoutResId();

	public abstract int getTitleResId();

	/** Whether the tab with this id may show its page. */
	protected boolean shouldBlockCheck(int checkedId) {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResId(), container, false);
		viewPager = (TabViewPager) view.findViewById(R.id.tab_pager);
		tabGroup = (RadioGroup) view.findViewById(R.id.tab_group);
		View status = view.findViewById(R.id.tab_status);
		if (status != null) {
			statusView = new StatusView(status);
			progressBar = (ProgressBar) status.findViewById(R.id.tab_progress);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewPager.setAdapter(createAdapter(this));
		viewPager.addOnPageChangeListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		checkTab(viewPager.getCurrentItem());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (restoringTab || checkedId == View.NO_ID) {
			return;
		}
		if (shouldBlockCheck(checkedId)) {
			viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)), false);
		} else {
			checkTab(viewPager.getCurrentItem());
		}
	}

	private void checkTab(int page) {
		restoringTab = true;
		((RadioButton) tabGroup.getChildAt(page)).setChecked(true);
		restoringTab = false;
	}

	@Override
	public void onPageSelected(int position) {
		checkTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void setState(int state) {
		if (state != 1 && statusView != null) {
			statusView.setLoading(false);
			progressBar.setProgress(0);
			started = false;
		}
	}
}
