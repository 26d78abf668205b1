/*
 * Applies messages from background work to the feedback activity, which it holds only weakly so
 * that a message arriving after the activity is gone is dropped. Message 1 replaces the records
 * with a loaded list, 2 reports a load failure, 3 and 4 refresh the list, and 5 scrolls to the
 * stored selection.
 */
package com.gartetor.ui.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.List;

class FeedbackHandler extends Handler {
	private WeakReference<FeedbackActivity> activityRef;

	FeedbackHandler(FeedbackActivity activity) {
		activityRef = new WeakReference<FeedbackActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		FeedbackActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			synchronized (this) {
				// loadCount distinguishes deliveries: on the first, loading stays on and the list
				// scrolls to its end; from the second on, loading is turned off and no scroll
				// happens.
				activity.loadCount++;
				if (activity.loadCount > 1) {
					activity.setLoading(false);
				}
				List list = (List) msg.obj;
				// A null or empty list keeps the records already shown; the return leaves
				// handleMessage entirely.
				if (list == null || list.isEmpty()) {
					return;
				}
				activity.records.clear();
				activity.records.addAll(list);
				activity.adapter.notifyDataSetInvalidated();
				if (activity.loadCount == 1) {
					activity.selectionPosition = activity.adapter.getCount();
					activity.handler.sendEmptyMessageDelayed(5, 200);
				}
			}
			break;
		case 2:
			activity.setLoading(false);
			Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			activity.adapter.notifyDataSetChanged();
			break;
		case 4:
			activity.adapter.notifyDataSetChanged();
			break;
		case 5:
			activity.scrollToSelection();
			break;
		default:
			break;
		}
	}
}
