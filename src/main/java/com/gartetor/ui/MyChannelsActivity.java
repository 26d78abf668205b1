/*
 * Lists, by name, the user's subscribed channels of one resource type, and leaves the type, the
 * title and what a tap does to subclasses. The back view finishes the screen.
 */
package com.gartetor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.gartetor.R;
import com.gartetor.dao.RssCollectionsDao;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.school.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of one kind (resource type) that the user subscribed to in the resource centre;
 * a tap opens one.
 */
public abstract class MyChannelsActivity extends BaseActivity2 implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private List<RssCollectionsInfo> channels = new ArrayList<RssCollectionsInfo>();

	protected abstract int getResourceType();

	protected abstract int getTitleRes();

	protected abstract void open(RssCollectionsInfo channel);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_channels);
		((TextView) findViewById(R.id.my_title)).setText(getTitleRes());
		findViewById(R.id.my_back).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.my_list);
		// While the adapter holds no names, the empty view shows instead of the list.
		list.setEmptyView(findViewById(R.id.my_empty));
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reread for the current user id and account each time the screen resumes, so
		// subscriptions changed on another screen show on return. names is built in the same order
		// as channels.
		channels = RssCollectionsDao.getInstance(this).getCollections(new int[] { getResourceType() },
				LoginPrefs.getUserId(this), LoginPrefs.getAccount(this));
		List<String> names = new ArrayList<String>();
		for (RssCollectionsInfo channel : channels) {
			names.add(channel.getName());
		}
		((ListView) findViewById(R.id.my_list)).setAdapter(
				new ArrayAdapter<String>(this, R.layout.item_player_lesson, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes channels directly. This holds because the adapter was built from the
		// same list, in the same order, in onResume.
		open(channels.get(position));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
