/*
 * Applies list results from worker threads to MessageCenterFragment: what=1 carries a page of
 * MessageProfile items and what=2 an optional error text. Each received message is first inserted
 * into or updated in fragment.store. fragment.isLoading then chooses between a refresh, which
 * replaces the visible list, and a load-more, which appends. When the counts show nothing more to
 * fetch, or a load-more returns nothing, load-more is turned off and the list is rebuilt from the
 * store.
 */
package com.gartetor.messagecenter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.List;

class MessageListHandler extends Handler {

	final MessageCenterFragment fragment;

	MessageListHandler(MessageCenterFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		FragmentActivity activity = fragment.getActivity();
		// A detached fragment has no activity, so the message is dropped without touching views.
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 1: {
			fragment.listView.stopRefresh();
			fragment.listView.stopLoadMore();
			fragment.listView.setPullRefreshEnable(true);
			List<MessageProfile> messages = (List<MessageProfile>) msg.obj;
			if (messages != null && !messages.isEmpty()) {
				for (MessageProfile message : messages) {
					if (fragment.store.queryProfile(message.getId(), message.getUid()) != null) {
						// update
						fragment.store.updateProfile(message);
					} else {
						// insert
						fragment.store.insertProfile(message);
					}
				}
			}
			if (fragment.isLoading) {
				// refresh
				fragment.saveLastRefreshTime(System.currentTimeMillis());
				fragment.isLoading = false;
				if (messages != null && !messages.isEmpty()) {
					// For example, 20 received of a total of 57 keeps load-more on, while 57 of 57
					// turns it off and reloads from the store.
					if (messages.size() < messages.get(0).getTotalCount()) {
						fragment.messages.clear();
						fragment.messages.addAll(messages);
						fragment.adapter.notifyDataSetChanged();
						fragment.listView.setPullLoadEnable(true);
					} else {
						fragment.listView.setPullLoadEnable(false);
						fragment.reloadFromCache();
					}
				}
			} else {
				// load more
				if (messages != null && !messages.isEmpty()) {
					// For example, 40 shown plus 17 new is 57, which is not below a total of 57,
					// so loading ends.
					int currentSize = fragment.messages.size() + messages.size();
					if (fragment.messages.size() > 0 && currentSize < fragment.messages.get(0).getTotalCount()) {
						fragment.messages.addAll(messages);
						fragment.adapter.notifyDataSetChanged();
						fragment.listView.setPullLoadEnable(true);
					} else {
						fragment.listView.setPullLoadEnable(false);
						fragment.reloadFromCache();
					}
				} else {
					fragment.listView.setPullLoadEnable(false);
					fragment.reloadFromCache();
				}
			}
			break;
		}
		case 2: {
			fragment.listView.stopRefresh();
			fragment.listView.stopLoadMore();
			if (msg.obj != null) {
				String error = (String) msg.obj;
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
}
