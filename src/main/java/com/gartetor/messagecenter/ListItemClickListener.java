/*
 * Handles taps on the message list by opening the tapped MessageProfile through the fragment's
 * loader when its type id is 1 to 8, and showing a toast for any other type. fragment.lastPage
 * holds the tapped id only while the tap is handled and goes back to 0 on both branches. The list
 * adapter is refreshed at the end.
 */
package com.gartetor.messagecenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	final MessageCenterFragment fragment;

	ListItemClickListener(MessageCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any item that is not a MessageProfile, including a null item, is ignored.
		if (!MessageProfile.class.isInstance(parent.getItemAtPosition(position))) {
			return;
		}
		MessageProfile message = (MessageProfile) parent.getItemAtPosition(position);
		if (message.getId() == fragment.lastPage) {
			return;
		}
		fragment.lastPage = message.getId();
		int categoryId = message.getTypeid();
		switch (categoryId) {
		case 1: // RSS频道
		case 2: // RSS文章
		case 3: // 图书
		case 4: // 论文
		case 5: // 报纸
		case 6: // opds
		case 7: // text
		case 8: // html
			fragment.startRefresh();
			fragment.loader.openMessage(message);
			fragment.lastPage = 0;
			break;
		default:
			fragment.lastPage = 0;
			Toast.makeText(fragment.getActivity(), "亲，此类信息(TYPE_ID = " + categoryId + ")暂且无法打开",
					Toast.LENGTH_SHORT).show();
			break;
		}
		fragment.adapter.notifyDataSetChanged();
	}
}
