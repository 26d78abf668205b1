/*
 * Catalog list of micro videos whose data URL template comes from its arguments. The base list
 * fragment holds items and page and calls loadData, notifyDataChanged and downloadCover. This
 * class formats the URL, runs a VideoListLoadTask and fetches covers missing from the cache.
 * CoverSaveListener saves each cover and then refreshes the adapter created in onActivityCreated,
 * so loads and cover downloads rely on that adapter existing.
 */
package com.gartetor.microvideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.course.base.BaseVideoListFragment;
import com.gartetor.document.MicroVideoInfo;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.logic.VideoListLoadTask;
import com.gartetor.util.Logger;
import com.gartetor.util.StringUtil;

import java.io.File;

public class MicroVideoCatalogFragment extends
		BaseVideoListFragment<MicroVideoInfo> {

	private static final String TAG = "e";
	MicroVideoAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private VideoListLoadTask loadTask;

	public static Fragment newInstance(String dataUrl) {
		MicroVideoCatalogFragment fragment = new MicroVideoCatalogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("dataUrl", dataUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static Fragment newInstanceAndCommit(FragmentManager fm,
			int layoutId, String dataUrl, String tag) {
		// A fragment already registered under the tag is reused and keeps its original dataUrl;
		// the passed dataUrl is used only for a new one.
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = new MicroVideoCatalogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("dataUrl", dataUrl);
			fragment.setArguments(bundle);
			Logger.debug(TAG, "getInstanceAndCommit add");
			fm.beginTransaction().add(layoutId, fragment, tag).commit();
		} else {
			Logger.debug(TAG, "getInstanceAndCommit replace");
			fm.beginTransaction().replace(layoutId, fragment, tag).commit();
		}
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shares the base class's items list, so loaded items appear after notifyDataChanged.
		adapter = new MicroVideoAdapter(getActivity(),
				items);
		listView.setAdapter(adapter);
	}

	@Override
	protected void loadData() {
		// Only one load runs at a time; a new request drops any earlier one.
		cancelLoad();
		loadTask = new VideoListLoadTask();
		loadTask.setCallback(this);
		String dataUrl = getArguments().getString("dataUrl");
		// The template takes the current page and 100 as its two arguments.
		String url = String.format(dataUrl, page, 100);
		Logger.debug(TAG, "loadCataListData " + url);
		loadTask.execute(new String[] { url });
	}

	private void cancelLoad() {
		if (loadTask != null) {
			if (!loadTask.isFinished()) {
				loadTask.cancel(true);
			}
			// The callback is cleared even for a finished task, so nothing reaches this fragment
			// after the task is dropped.
			loadTask.setCallback(null);
			loadTask = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelLoad();
	}

	@Override
	protected void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_micro_video_catalog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	// Downloads the cover into the local cache unless it is already there
	@Override
	protected void downloadCover(MicroVideoInfo info) {
		String url = info.getImageUrl();
		String cachePath = CachePathUtil.getCachePath(url);
		// An empty cache path means no cover is downloaded. An existing file also skips the
		// download, so each cover is fetched once per cache.
		if (!StringUtil.isEmpty(cachePath)) {
			File file = new File(cachePath);
			if (!file.exists()) {
				imageLoader
						.loadImage(url, new CoverSaveListener(this, cachePath));
			}
		}
	}

}
