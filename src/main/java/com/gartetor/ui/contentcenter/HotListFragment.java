/*
 * Lists channels a page at a time. load fetches one page through a ChannelLoadTask whose callback
 * appends each channel and redraws. onScroll starts the next page when the last row shows and no
 * load is running, with page, pageCount and loading shared between the scroll check and the
 * callback. RssCloudService is bound when the activity is created and unbound in onDestroy;
 * subscribe and unsubscribe clicks go to its binder once it has connected.
 */
package com.gartetor.ui.contentcenter;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gartetor.R;
import com.gartetor.common.SharedResource;
import com.gartetor.document.ChannelConverter;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.logic.ChannelLoadTask;
import com.gartetor.logic.CloudServiceBinder;
import com.gartetor.logic.RssCloudService;
import com.gartetor.task.CatalogLoadCallback;
import com.gartetor.ui.rss.RssChannelContentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Newspapers from the list at "requestUrl" (those matching "keyWord" when given), a page at a
 * time as the list scrolls to its end. A newspaper opens as an RSS channel; its button subscribes
 * to it through RssCloudService.
 */
public class HotListFragment extends Fragment implements ServiceConnection, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, ChannelItemListener {
	/**
	 * The resource type for every channel here; the adapter stamps it on a channel before it
	 * passes on a subscribe click.
	 */
	static final int NEWSPAPER = 2;

	private final List<RssChannelInfo> channels = new ArrayList<RssChannelInfo>();
	private ListView listView;
	private View progressView;
	private ChannelAdapter adapter;
	private ChannelLoadTask loadTask;
	private CloudServiceBinder cloudService;
	/**
	 * The page last requested; it starts at 1 and only grows as onScroll loads more.
	 */
	int page = 1;
	/**
	 * The page count reported by the last finished task. It stays 1 until the first load ends, so
	 * no further page is asked for before then.
	 */
	int pageCount = 1;
	/**
	 * True from the start of a load until its onPostExecute, which keeps onScroll from starting a
	 * second load.
	 */
	boolean loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.audio_content_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.listView_rssChannelList);
		progressView = view.findViewById(R.id.loading_progress);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ChannelAdapter(getActivity(), channels, R.layout.content_center_channel_grid_item);
		adapter.setChannelType(NEWSPAPER);
		adapter.setSharedResource(SharedResource.obtain(getActivity()));
		adapter.setItemListener(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// Flag 0 binds without creating the service, so cloudService stays null, and subscribe
		// clicks do nothing, unless the service has been started elsewhere.
		getActivity().bindService(new Intent(getActivity(), RssCloudService.class), this, 0);
		load(1);
	}

	String pageUrl(int page) {
		// requestUrl "x?t=1", page 3 and keyWord "sun" give "x?t=1&page=3&keyWord=sun". The "&"
		// assumes requestUrl already has a query, and the keyword is appended unencoded.
		String url = getArguments().getString("requestUrl") + "&page=" + page;
		String keyWord = getArguments().getString("keyWord");
		return keyWord == null ? url : url + "&keyWord=" + keyWord;
	}

	private void load(final int page) {
		// The page is recorded before the task starts, so a scroll during the load compares
		// against it.
		this.page = page;
		loading = true;
		// Each page gets a new task; loadTask always points at the latest one, which onPostExecute
		// and onDestroy read.
		loadTask = new ChannelLoadTask(getActivity());
		loadTask.setSharedResource(SharedResource.obtain(getActivity()));
		loadTask.setCallback(new CatalogLoadCallback() {
			@Override
			public void onUpdateProgress(Object progress) {
				RssCollectionsInfo collection = (RssCollectionsInfo) progress;
				RssChannelInfo channel = ChannelConverter.toChannelInfo(collection);
				channel.setState(collection.getStatus());
				channels.add(channel);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPostExecute(Object result) {
				loading = false;
				pageCount = loadTask.getPageCount();
				// Hides the first-load spinner; later pages show no indicator here.
				progressView.setVisibility(View.GONE);
			}
		});
		loadTask.execute(pageUrl(page));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible: 20 items with the first at 15 and 5 visible gives
		// 20. totalItemCount > 0 keeps an empty list from firing, and page < pageCount stops at
		// the last page.
		if (totalItemCount > 0 && totalItemCount == firstVisibleItem + visibleItemCount && !loading
				&& page < pageCount) {
			load(page + 1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), RssChannelContentActivity.class);
		// The list has no header, so position indexes channels directly.
		intent.putExtra("channelInfo", channels.get(position));
		startActivity(intent);
	}

	@Override
	public void onChannelSelected(RssChannelInfo channelInfo) {
		if (cloudService != null) {
			// The first argument is always empty; the resource type was set on the channel by the
			// adapter just before this call.
			cloudService.subscribe("", channelInfo.getId(), channelInfo.getUrl(), channelInfo.getName(), channelInfo.getResourceType());
		}
	}

	@Override
	public void onChannelAction(RssChannelInfo channelInfo) {
		if (cloudService != null) {
			cloudService.unsubscribe(channelInfo.getId(), channelInfo.getResourceType());
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast only works for a binder of type CloudServiceBinder.
		cloudService = (CloudServiceBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onDestroy() {
		// Only a task that is still running is cancelled.
		if (loadTask != null && !loadTask.isFinished()) {
			loadTask.cancel(true);
		}
		// Pairs with bindService in onActivityCreated, and runs before super.onDestroy.
		getActivity().unbindService(this);
		super.onDestroy();
	}
}
