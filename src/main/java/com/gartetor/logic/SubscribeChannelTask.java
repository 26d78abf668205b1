package com.gartetor.logic;

import android.app.Activity;
import android.content.Context;

import com.gartetor.dao.RssSubscriptionDao;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.school.LoginPrefs;
import com.gartetor.task.AsyncTaskBase;

/**
 * Records the subscription of the logged-in user to a channel on this device. The server hears
 * of it through CloudServiceBinder.addChannel.
 */
public class SubscribeChannelTask extends AsyncTaskBase<RssChannelInfo, Void, Boolean> {
	private final Context context;
	private final RssSubscriptionDao dao;

	public SubscribeChannelTask(Activity activity, RssSubscriptionDao dao) {
		this.context = activity.getApplicationContext();
		this.dao = dao;
	}

	@Override
	protected Object runInBackground(Object[] params) {
		RssChannelInfo channel = (RssChannelInfo) params[0];
		dao.subscribe(channel.getId(), LoginPrefs.getSchoolId(context), LoginPrefs.getUid(context));
		return Boolean.TRUE;
	}
}
