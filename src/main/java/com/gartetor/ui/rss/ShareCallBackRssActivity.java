/*
 * Opens a single article from extras passed in by a share callback. It builds an article item from
 * the id, type, channel and source extras, shows it in a NewRssArticleFragment over the content
 * area, and binds the cloud service so that subscriptions made in the fragment reach it. Without
 * an id extra, nothing is shown and no binding is made.
 */
package com.gartetor.ui.rss;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elnoren.core.BaseActivity2;
import com.gartetor.data.AppSettings;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.logic.CloudServiceBinder;
import com.gartetor.logic.RssCloudService;
import com.gartetor.school.LoginPrefs;
import com.gartetor.util.StringUtils;

public class ShareCallBackRssActivity extends BaseActivity2 implements ServiceConnection, NewRssArticleFragment.OnAddRssSubscriptionListener {

	private CloudServiceBinder cloudService;

	private boolean serviceBound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String articleId = intent.getStringExtra("id");
		int mediaType = intent.getIntExtra("type", -1);
		String channelId = intent.getStringExtra("chnlUuid");
		String clientId = intent.getStringExtra("cataId");
		String authBridgeUrl = intent.getStringExtra("source");
		if (!StringUtils.isEmpty(articleId)) {
			RssChannelItemInfo newItem = new RssChannelItemInfo();
			newItem.setId(articleId);
			newItem.setType(mediaType);
			newItem.setSiteUuid(channelId);
			newItem.setSource(authBridgeUrl);
			newItem.setMode(1);
			NewRssArticleFragment fragment = NewRssArticleFragment
					.getInstance(channelId, 0, newItem, clientId);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.add(android.R.id.content, fragment);
			// commitAllowingStateLoss lets the transaction run even after the activity's state has
			// been saved.
			transaction.commitAllowingStateLoss();

			Intent i = new Intent(this, RssCloudService.class);
			// The return value is kept so onDestroy unbinds only when a binding was registered,
			// and flag 0 connects only to a service that is already running.
			serviceBound = bindService(i, this, 0);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		cloudService = ((CloudServiceBinder) service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		cloudService = null;
	}

	@Override
	public void onAddChannel(RssChannelInfo channelInfo, String userId,
			int channelUrlId) {
		// The update time is recorded even when cloudService is null and the channel is not
		// forwarded.
		AppSettings.setChannelUpdateTime(ShareCallBackRssActivity.this, System.currentTimeMillis());
		if (cloudService != null) {
			cloudService.addChannel(LoginPrefs.getUid(this), channelInfo.getId(), channelInfo.getName(), channelInfo.getUrl());
		}
	}

	@Override
	public int getOnItemClickPosition() {
		// Always 0, because this activity shows a single article.
		return 0;
	}

	@Override
	public void finish() {
		// Every call to finish reports RESULT_OK to the caller, whatever happened in the fragment.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// unbindService is called whenever the binding was registered.
		if (serviceBound) {
			serviceBound = false;
			unbindService(this);
		}
		super.onDestroy();
	}
}
