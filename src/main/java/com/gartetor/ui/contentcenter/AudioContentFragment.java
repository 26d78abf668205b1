/*
 * Shows a paged list of audio channels, fetched either for a search keyword or for a channel id
 * chosen by the host, and feeds them to a ChannelAdapter backed by the shared channels list. Each
 * request goes through a fresh ChannelLoadTask whose ChannelLoadCallback gets this fragment and
 * whether the result is a further page. Scrolling to the end requests the next page while page is
 * below pageCount and no load is marked running. The fragment binds to RssCloudService so that
 * item subscribe and unsubscribe actions reach the service once it is connected. Tapping a row
 * opens the audio player for that channel.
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
import android.widget.RelativeLayout;

import com.elnoren.video.bean.AudioInfo;
import com.elnoren.video.player.AudioPlayerActivity3;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.common.SharedResource;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.logic.ChannelLoadTask;
import com.gartetor.logic.CloudServiceBinder;
import com.gartetor.logic.RssCloudService;
import com.gartetor.util.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class AudioContentFragment extends Fragment implements
		ServiceConnection, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		ChannelItemListener {
	private View rootView;
	ListView listView;
	View progressView;
	RelativeLayout footerLayout;

	private View footerView;
	ChannelAdapter adapter;
	ChannelLoadTask loadTask;

	/**
	 * page is the page number put into the next request URL and pageCount is the upper bound for
	 * paging; a fresh load resets both to 1, so a new list fetches page 1 only until pageCount is
	 * raised.
	 */
	int page = 1;
	int pageCount = 1;
	boolean loading = false;

	private String keyWord;
	/**
	 * isSearch selects the search URL with keyWord, otherwise the channel URL with channelId; both
	 * search values come from the fragment arguments.
	 */
	boolean isSearch;

	private String channelId;
	List<RssChannelInfo> channels;

	private CloudServiceBinder cloudService;

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.audio_content_fragment, null);
		listView = (ListView) rootView
				.findViewById(R.id.listView_rssChannelList);
		progressView = rootView.findViewById(R.id.loading_progress);
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		channels = new ArrayList<RssChannelInfo>();
		adapter = new ChannelAdapter(getActivity(),
				channels,
				R.layout.content_center_channel_grid_item);
		adapter.setChannelType(4);
		adapter.setSharedResource(SharedResource.obtain(getActivity()));
		adapter.setItemListener(this);

		listView.setAdapter(adapter);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setFooterDividersEnabled(false);

		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.load_progress, null);
		footerLayout = (RelativeLayout) footerView
				.findViewById(R.id.load_progress_layout);
		// The footer starts hidden and sits after the channel rows, so list positions can run one
		// past channels.size().
		footerLayout.setVisibility(View.GONE);
		listView.addFooterView(footerView);

		// no flags: the service is not created by this binding
		getActivity().bindService(new Intent(getActivity(), RssCloudService.class),
				this, 0);
		// Only a search with a keyword loads at once; otherwise nothing is fetched until the host
		// sets a channel id and calls loadChannels.
		if (getArguments() != null) {
			this.isSearch = getArguments().getBoolean("isSearch", false);
			this.keyWord = getArguments().getString("keyWord");
			if (isSearch && keyWord != null) {
				loadChannels(false);
			}
		}
	}

	/**
	 * With load false the list restarts at page 1; with load true the current page is used, which
	 * onScroll has already advanced. For example, a search for "abc" on page 2 formats
	 * URL_AUDIO_SEARCH with "abc" and 2.
	 */
	public void loadChannels(boolean load) {
		if (!load) {
			page = 1;
			pageCount = 1;
		}
		// An unfinished earlier task is cancelled so a stale request does not run on alongside the
		// new one.
		if (loadTask != null && !loadTask.isFinished()) {
			loadTask.cancel(true);
		}
		loadTask = new ChannelLoadTask(getActivity());
		loadTask.setCallback(new ChannelLoadCallback(this, load));
		loadTask.setSharedResource(SharedResource.obtain(getActivity()));

		if (isSearch) {
			loadTask.execute(new String[] { String.format(
					ApiConfig.URL_AUDIO_SEARCH, keyWord, page) });
		} else {
			loadTask.execute(new String[] { String.format(
					ApiConfig.URL_AUDIO_CHANNELS, channelId, page) });
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The end is reached when the last visible index meets the total, e.g. first 8 plus 5
		// visible equals 13 items; more than 2 items is required, and the footer counts toward the
		// total. With page 1 and pageCount 3 this sets page to 2 and appends.
		if (totalItemCount == (firstVisibleItem + visibleItemCount)
				&& totalItemCount > 2) {
			if (!loading && page < pageCount) {
				page = page + 1;
				loadChannels(true);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onChannelSelected(RssChannelInfo channelInfo) {
		// Until the service binding has connected, the subscription is skipped without notice; the
		// first argument is passed as an empty string.
		if (cloudService != null)
			cloudService.subscribe("", channelInfo.getId(), channelInfo.getUrl(),
					channelInfo.getName(), channelInfo.getResourceType());

		// The subscribe event is logged even when no subscription was sent.
		AnalyticsHelper.logSubscribe(getActivity());
	}

	@Override
	public void onChannelAction(RssChannelInfo channelInfo) {
		if (cloudService != null && channelInfo != null) {
			cloudService.unsubscribe(channelInfo.getId(),
					channelInfo.getResourceType());
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		cloudService = (CloudServiceBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the channel count belong to the footer and are ignored.
		if (position >= channels.size())
			return;
		RssChannelInfo channelInfo = channels.get(position);
		AudioInfo audioInfo = new AudioInfo();
		audioInfo.setUrl(channelInfo.getUrl());
		audioInfo.setName(channelInfo.getName());
		Intent intent = new Intent(getActivity(), AudioPlayerActivity3.class);
		intent.putExtra("audioInfo", audioInfo);
		startActivity(intent);
	}

	public void hideProgress() {
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		// The pending load is cancelled before the service is unbound.
		if (loadTask != null && !loadTask.isFinished())
			loadTask.cancel(true);
		getActivity().unbindService(this);
		super.onDestroy();
	}
}
