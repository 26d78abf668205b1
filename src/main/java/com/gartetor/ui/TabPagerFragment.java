/*
 * Manages a pager of tabs and keeps references to four tab fragments; the pager's adapter is a
 * PlayerController built on the child fragment manager. Scrolling is locked when the activity is
 * created and locked again on every page selection and scroll. Page changes go to the host
 * activity when it implements PageListener, activity results go to the fragment of the current
 * page, and checking two tabs can be blocked until a login check passes.
 */
package com.gartetor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.gartetor.R;
import com.gartetor.pager.base.AsyncListFragment;
import com.gartetor.pager.base.BaseInfoAdapter;
import com.gartetor.beautifullib.BeautifulLibFragment;
import com.gartetor.beautifullib.BestLibsFragment;
import com.gartetor.pager.tabs.FourthPageFragment;
import com.gartetor.beautifullib.UploadFragment;
import com.gartetor.school.LoginBinder;

@SuppressLint("ValidFragment")
public class TabPagerFragment extends AsyncListFragment {

	private View rootView = null;

	BeautifulLibFragment firstTab = null;

	UploadFragment secondTab = null;


	BestLibsFragment thirdTab = null;


	FourthPageFragment fourthTab = null;

	/**
	 * Read in onPageSelected: when page 1 is shown while this is set, the third tab refreshes once
	 * and the flag is cleared.
	 */
	boolean pendingRefresh = false;

	private PageListener pageListener;

	/**
	 * secondTab must be assigned before this or clearSecondTab is called.
	 */
	public void refreshSecondTab() {
		secondTab.hidePopupIfShowing();
	}

	public void clearSecondTab() {
		secondTab.submit();
	}

	@Override
	public BaseInfoAdapter createAdapter(Fragment fragment) {
		return new PlayerController(this, fragment.getChildFragmentManager());
	}

	public void selectTab(int index) {
		viewPager.setCurrentItem(index, true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		viewPager.setForbidenScroll(true);
		viewPager.setExpenseOnTouch(true);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		if (pageListener != null) {
			pageListener.onPageChanged(position);
		}
		if (position==1 && pendingRefresh) {
			thirdTab.refreshPager();
			pendingRefresh=false;
		}
		lockScrolling(position);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		super.onPageScrolled(arg0, arg1, arg2);
		lockScrolling(arg0);
	}

	/**
	 * Applies the same two settings whatever the position, so scrolling stays locked after each
	 * page change.
	 */
	private void lockScrolling(int position) {
		viewPager.setForbidenScroll(true);
		viewPager.setExpenseOnTouch(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement the interface, no page changes are reported.
		if (activity instanceof PageListener) {
			pageListener = (PageListener) activity;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		super.onCheckedChanged(group, checkedId);
	}

	@Override
	public int getMenuResId() {
		return 0;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_beautiful_libs;
	}

	@Override
	public int getTitleResId() {
		return 0;
	}

	/**
	 * Returns true, which blocks the check, unless the id is one of the two login tabs and a
	 * checker is set; in that case it blocks only when checkLogin fails.
	 */
	@Override
	protected boolean shouldBlockCheck(int checkedId) {
		if (checkedId == R.id.tab_activities || checkedId == R.id.tab_course) {
			if (permissionChecker != null) {
				return !permissionChecker.checkLogin(getActivity());
			}
		}
		return true;
	}

	/**
	 * Pages map to tabs as 0 first, 1 third, 2 second, 3 fourth, the same mapping onPageSelected
	 * uses when page 1 refreshes the third tab; a tab that is still null is skipped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int curPos = viewPager.getCurrentItem();
		if (curPos == 0 && firstTab != null) {
			firstTab.onActivityResult(requestCode, resultCode, data);
		}
		if (curPos == 1 && thirdTab != null) {
			thirdTab.onActivityResult(requestCode, resultCode, data);
		}
		if (curPos == 2 && secondTab != null) {
			secondTab.onActivityResult(requestCode, resultCode, data);
		}
		if (curPos == 3 && fourthTab != null) {
			fourthTab.onActivityResult(requestCode, resultCode, data);
		}

	}


	/**
	 * Set through setPermissionChecker; while it is null, shouldBlockCheck blocks every tab.
	 */
	private LoginBinder permissionChecker;

	public void setPermissionChecker(LoginBinder checker) {
		this.permissionChecker = checker;
	}

}
