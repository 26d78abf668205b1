/*
 * Runs a keyword search through a BestLibsLoadTask and fills a grid with each result as the task
 * reports it, one at a time. The results list is handed to the image service under the key
 * "search" once it is bound, and a tap opens the image activity on that position. Each new search
 * stops and detaches the previous task before it starts a new one. Thumbnails that are not yet
 * cached are fetched and saved, and the grid is redrawn after each save. When the task ends, an
 * empty-result text appears if nothing came back.
 */
package com.gartetor.beautifullib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.logic.BestLibsLoadTask;
import com.gartetor.task.ActivityCallback;
import com.gartetor.ui.BestBeautifulLibImageActivity;
import com.gartetor.ui.BestBeautifulLibImageService;
import com.gartetor.ui.ImagePager;
import com.gartetor.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The event's pictures that match a search, in a grid like the newest ones; a tap opens the
 * picture among the results (key "search" of the image service).
 */
public class SearchFragment extends Fragment implements ActivityCallback, AdapterView.OnItemClickListener {
	/**
	 * Final and only ever cleared and refilled in place, so the reference given to the adapter and
	 * to the service stays the current one.
	 */
	private final ArrayList<Map<String, BestLibsInfo>> images = new ArrayList<Map<String, BestLibsInfo>>();
	private ChannelLoadCallback adapter;
	private TextView emptyView;
	private BestLibsLoadTask task;
	private ImagePager imageService;
	private Context appContext;

	private final android.content.ServiceConnection connection = new android.content.ServiceConnection() {
		@Override
		public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) {
			// The binder is cast to ImagePager, so the service must return one when it is bound.
			imageService = (ImagePager) service;
			imageService.putImages("search", images);
		}

		@Override
		public void onServiceDisconnected(android.content.ComponentName name) {
			imageService = null;
		}
	};

	public static SearchFragment newInstance() {
		return new SearchFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_best_search, container, false);
		GridView grid = (GridView) view.findViewById(R.id.search_grid);
		emptyView = (TextView) view.findViewById(R.id.search_empty);
		adapter = new ChannelLoadCallback(getActivity(), images);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// The application context binds, so the same context must unbind in onDestroy. A non-null
		// appContext also shows that the binding was made.
		appContext = getActivity().getApplicationContext();
		appContext.bindService(new Intent(appContext, BestBeautifulLibImageService.class), connection, Context.BIND_AUTO_CREATE);
		return view;
	}

	/**
	 * Can run before the view exists, because refresh and onPostExecute check adapter and
	 * emptyView for null.
	 */
	public void search(String keyword) {
		if (task != null) {
			// The old task is stopped and its callback removed, so late items from a previous
			// keyword are not added to images.
			task.stop(true);
			task.setCallback(null);
		}
		task = new BestLibsLoadTask();
		task.setCallback(this);
		// Uri.encode escapes the keyword, so "a b" becomes "a%20b". The next two places of the
		// pattern always get 1 and 30.
		task.load(new String[] { String.format(ApiConfig.SEARCH_IMAGES_URL, Uri.encode(keyword), 1, 30) });
	}

	@Override
	public void onPreExecute() {
		// Empties the grid before the first result of the new search arrives.
		images.clear();
		refresh();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdateProgress(Object item) {
		// Each item must be a map with a "bestLibsInfo" entry; its url decides whether a thumbnail
		// is fetched.
		images.add((Map<String, BestLibsInfo>) item);
		String url = ((Map<String, BestLibsInfo>) item).get("bestLibsInfo").getImageUrl();
		if (url != null && url.length() > 0) {
			// The size is filled into the "{type}" placeholder, so ".../{type}/x.jpg" becomes
			// ".../small/x.jpg". The file is cached in the "small" folder.
			final String small = url.replace("{type}", "small");
			final String path = CachePathUtil.getCachePath(small, "small");
			// Fetches only when no file exists at the path. The grid is redrawn only if saveBitmap
			// reports success.
			if (!new File(path).exists()) {
				ImageLoader.getInstance().loadImage(small, new ImageLoadCallback() {
					@Override
					public void onComplete(String uri, View view, Bitmap bitmap) {
						if (AppUtil.saveBitmap(bitmap, path)) {
							refresh();
						}
					}
				});
			}
		}
	}

	@Override
	public void onPostExecute(Object result) {
		refresh();
		if (emptyView != null) {
			emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
			// A null result means a server error, otherwise there were no matches. The text is set
			// even when the view is hidden.
			emptyView.setText(result == null ? R.string.server_error : R.string.search_no_result);
		}
	}

	private void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), BestBeautifulLibImageActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("from", "search");
		// Request code 2. Any result only redraws the grid in onActivityResult.
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The task is stopped and detached so it cannot call back into a destroyed fragment.
		if (task != null) {
			task.stop(true);
			task.setCallback(null);
		}
		if (appContext != null) {
			appContext.unbindService(connection);
		}
	}
}
