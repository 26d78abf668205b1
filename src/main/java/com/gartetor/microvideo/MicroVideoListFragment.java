/*
 * Paged micro-video list whose base class turns each loaded item into a MicroVideoDetailFragment
 * page with its title and image. loadData runs a VideoListLoadTask against the fixed micro-video
 * URL and cancels any earlier task first. onDestroyView cancels and detaches the task so results
 * don't arrive after the views are gone.
 */
package com.gartetor.microvideo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View.OnTouchListener;

import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.task.ActivityCallback;
import com.gartetor.course.BestLibsCallback;
import com.gartetor.course.base.BaseListFragment;
import com.gartetor.document.MicroVideoInfo;
import com.gartetor.logic.VideoListLoadTask;
import com.gartetor.util.Logger;

public class MicroVideoListFragment extends BaseListFragment<MicroVideoInfo>
		implements OnPageChangeListener, OnTouchListener, 
		BestLibsCallback, ActivityCallback {
	/**
	 * Also used as the fragment tag in commitFragment, so a fragment manager holds at most one
	 * instance created through that method.
	 */
	public static final String TAG = "a";
	
	private VideoListLoadTask loadTask;
	
	public static Fragment commitFragment(FragmentManager fm, int layoutId) {
		// An existing instance is replaced in the container instead of a second one being added.
		Fragment fragment = fm.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new MicroVideoListFragment();
			Logger.debug(TAG, "getInstanceAndCommit add");
			fm.beginTransaction().add(layoutId, fragment, TAG).commit();
		} else {
			Logger.debug(TAG, "getInstanceAndCommit replace");
			fm.beginTransaction().replace(layoutId, fragment, TAG).commit();
		}
		return fragment;
	}

	@Override
	protected void loadData() {
		cancelLoad();
		loadTask = new VideoListLoadTask();
		loadTask.setCallback(this);
		// The URL template gets 1 and 6 as its two arguments.
		loadTask.execute(new String[] { String.format(ApiConfig.MICRO_VIDEO_LIST_URL, 1, 6) });
	}

	private void cancelLoad() {
		if (loadTask != null) {
			if (!loadTask.isFinished()) {
				loadTask.cancel(true);
			}
			loadTask.setCallback(null);
			loadTask = null;
		}
	}

	@Override
	public void onDestroyView() {
		// Cancelled before super, so the task is detached while the views still exist.
		cancelLoad();
		super.onDestroyView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_micro_video_list;
	}

	@Override
	public Fragment createFragment(MicroVideoInfo info, int position) {
		return MicroVideoDetailFragment.newInstance(info, info.getImageUrl());
	}

	@Override
	protected String getTitle(MicroVideoInfo info) {
		return info.getTitle();
	}

	@Override
	protected String getImageUrl(MicroVideoInfo info) {
		return info.getImageUrl();
	}

}
