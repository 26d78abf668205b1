/*
 * Loads the open-course recommendation list with a DataLoadTask and fills an adapter as items
 * arrive. onPreExecute clears the list, onUpdateProgress adds one item per call, and onPostExecute
 * shows either the list or a network-error empty view through the ContentHost loading view.
 * onActivityCreated creates that loading view before the first load, so reload and the callbacks
 * need it to have run. Pausing detaches and cancels a running task, and resuming starts a new load
 * if one was cancelled.
 */
package com.gartetor.course.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elnoren.core.util.LogUtils;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.task.ActivityCallback;
import com.gartetor.course.BestLibsCallback;
import com.gartetor.course.ContentHost;
import com.gartetor.course.FragmentFactory;
import com.gartetor.course.base.AsyncListFragment;
import com.gartetor.course.base.BaseInfoAdapter;
import com.gartetor.document.OpenCourseRecommendInfo;
import com.gartetor.logic.DataLoadTask;
import com.gartetor.util.Logger;

public class OpenCourseListFragment extends AsyncListFragment implements
		BestLibsCallback, ActivityCallback {
	private static final String TAG = "z";
	private OpenCourseAdapter adapter;
	private DataLoadTask dataTask;
	private ContentHost loadingView;
	FragmentActivity activity;

	public static Fragment newInstance() {
		LogUtils.debug(TAG, "newInstance");
		return new OpenCourseListFragment();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_open_course_recommend_list;
	}

	@Override
	public int getHeaderLayoutId() {
		return 0;
	}

	@Override
	public int getFooterLayoutId() {
		return 0;
	}

	public OpenCourseListFragment() {
		LogUtils.debug(TAG, "OpenCourseRecommendFragment");
	}

	@Override
	public BaseInfoAdapter<OpenCourseRecommendInfo> createAdapter(
			Fragment fragment) {
		// Kept in a field because the task callbacks add to and clear the adapter directly.
		adapter = new OpenCourseAdapter(this,
				fragment.getChildFragmentManager());
		return adapter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The loading view must exist before loadData, since onPostExecute and reload use it.
		loadingView = (ContentHost) FragmentFactory.create(this,
				getChildFragmentManager(), R.id.loading_container);
		loadingView.setLoadingText(getString(R.string.loading));
		activity = getActivity();

		loadData();
		LogUtils.debug(TAG, "onActivityCreated");

		if (getActivity() == null) {
			Logger.info(TAG, "onActivityCreated is null");
		} else {
			Logger.info(TAG, "onActivityCreated is not null");
		}
	}

	private void loadData() {
		dataTask = new DataLoadTask();
		dataTask.setCallback(this);
		String url = getDataUrl();
		Logger.debug(TAG, url + "");
		dataTask.execute(new String[] { url });
	}

	/**
	 * Protected so a subclass can point the same list at another URL; here the template gets 1 and
	 * 20 as its two arguments.
	 */
	protected String getDataUrl() {
		return String.format(ApiConfig.RECOMMEND_LIST_URL, 1, 20);
	}

	@Override
	public void onPreExecute() {
		listView.removeAllViews();
		adapter.clear();
	}

	@Override
	public void onPostExecute(Object result) {

		// An empty adapter after the load, whether from a failed request or no items, is shown as
		// the network-error view.
		boolean hasData = adapter.getCount() > 0;

		if (hasData) {
			setState(0);
			listView.invalidate();
		}

		if (hasData) {
			loadingView.showContent(getChildFragmentManager());

		} else {
			loadingView.showEmpty(getString(R.string.networkerror), 0);
		}

	}

	@Override
	public void onUpdateProgress(Object result) {

		// Each progress result is expected to be one OpenCourseRecommendInfo; any other type fails
		// the cast.
		OpenCourseRecommendInfo info = (OpenCourseRecommendInfo) result;

		adapter.add(info);

	}

	@Override
	public void onPause() {
		super.onPause();
		cancelLoad();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A load cancelled while still running leaves dataTask null; start it again.
		if (dataTask == null && loadingView != null) {
			reload();
		}
	}

	private void cancelLoad() {
		if (dataTask != null) {
			// Detaching the callback first keeps a late result from touching the adapter or views
			// after a pause.
			dataTask.setCallback(null);
			// A finished task stays in dataTask, so onResume does not reload data that has already
			// arrived.
			if (!dataTask.isFinished()) {
				dataTask.cancel(true);
				dataTask = null;
			}
		}
	}

	@Override
	public void reload() {
		// Shows the loading state before the old task is cancelled and a new one is started.
		loadingView.showLoading(null, 0);
		cancelLoad();
		loadData();
	}
}
