/*
 * Fetches the message-center category menus for the logged-in school on a worker thread and
 * reports back through the activity's handler. A reply whose result is 1 becomes a list of
 * MessageCenterMenu objects sent as what=1. An empty reply or any other result sends what=2 with
 * an error text, and any exception sends what=2 with no payload.
 */
package com.gartetor.messagecenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gartetor.util.HttpUtils;
import com.gartetor.school.LoginPrefs;

class MenuLoader implements Runnable {

	final MessageCenterActivity activity;
	
	MenuLoader(MessageCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			int uid = LoginPrefs.getSchoolId(activity);
			String url = String.format(Locale.getDefault(),
					"http://mc.messages.example/apis/message/menus.jspx?unitid=%d&clientType=android", uid);
			String content = HttpUtils.getContent(url);
			if (content == null || content.trim().equals("")) {
				activity.handler.obtainMessage(2, activity.getString(2131689971))
						.sendToTarget();
				return;
			}
			JSONObject o = new JSONObject(content);
			int result = o.optInt("result", 0);
			if (result != 1) {
				String errorMsg = o.optString("errorMsg", activity.getString(2131689971));
				activity.handler.obtainMessage(2, errorMsg).sendToTarget();
				return;
			}
			JSONObject msgObj = o.optJSONObject("msg");
			// Paging values come from the enclosing msg object, so every menu built from one reply
			// carries the same page, pageSize and totalCount.
			int page = msgObj.optInt("page", 0);
			int pageSize = msgObj.optInt("pageSize", 0);
			int totalCount = msgObj.optInt("totalCount", 0);
			JSONArray arr = msgObj.optJSONArray("results");
			List<MessageCenterMenu> menus = new ArrayList<MessageCenterMenu>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject m = arr.optJSONObject(i);
				if (m == null)
					continue;
				MessageCenterMenu menu = new MessageCenterMenu();
				menu.setPage(page);
				menu.setPageSize(pageSize);
				menu.setTotalCount(totalCount);
				menu.setId(m.optInt("id", 0));
				menu.setName(m.optString("name", null));
				menu.setNeedLogin(m.optInt("needLogin", 0));
				// The unit id is taken from activity.schoolId, not from the value read for the
				// request.
				menu.setUnitId(activity.schoolId);
				// Entries with an id of 0, or with no name, are built and then dropped, so the
				// list may end up empty while still being sent as a success.
				if (menu.getId() == 0 || menu.getName() == null)
					continue;
				menus.add(menu);
			}
			activity.handler.obtainMessage(1, menus).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(2);
		}
	}
}
