/*
 * Fetches one page of a category's messages for a MessageCenterFragment and reports through the
 * fragment's handler. Success sends message what 1 with a list of MessageProfile objects. A zero
 * total count sends what 1 with no object, and a failure sends what 2 with an error string. Each
 * profile gets the fragment's category and uid plus the response's totalCount.
 */
package com.gartetor.messagecenter;

import com.gartetor.R;
import com.gartetor.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageListLoader implements Runnable {

	final MessageCenterFragment fragment;
	
	final int page;
	
	
	
	MessageListLoader(MessageCenterFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}
	

	@Override
	public void run() {
		String url = null;
		try {
			url = fragment.buildRequestUrl(fragment.category.getId(), page);
			// buildRequestUrl may return null or blank, and both are reported as no data.
			if (url == null || url.trim().equals("")) {
				fragment.handler.obtainMessage(2, fragment.getActivity().getString(R.string.server_return_no_data)).sendToTarget();
				return;
			}
			String responseStr = HttpUtils.fetchString(url);
			if (responseStr == null || responseStr.trim().equals("")) {
				fragment.handler.obtainMessage(2, fragment.getActivity().getString(R.string.server_return_no_data)).sendToTarget();
				return;
			}
			
			JSONObject resultMessage =new JSONObject(responseStr);
			int resultMsgResult = resultMessage.optInt("result", 0);
			// Only 0 or a missing field counts as failure here, and any other value goes on. The
			// detail request, by contrast, demands exactly 1.
			if (resultMsgResult == 0) {
				String errorMessage = resultMessage.optString("errorMsg", fragment.getActivity().getString(R.string.server_return_no_data));
				fragment.handler.obtainMessage(2, errorMessage).sendToTarget();
				return;
			}
			JSONObject resultMessageMsg = resultMessage.optJSONObject("msg");
			int totalCount = resultMessageMsg.optInt("totalCount", 0);
			if (totalCount <= 0) {
				// Message what 1 with a null object means the category is empty, not that an error
				// occurred.
				fragment.handler.obtainMessage(1).sendToTarget();
				return;
			}
			JSONArray resultMessageMsgResults = resultMessageMsg.optJSONArray("results");
			List<MessageProfile> messages = new ArrayList<MessageProfile>();
			// Entries that are not JSON objects are skipped, so the list can be shorter than the
			// array.
			for (int i = 0; i < resultMessageMsgResults.length(); i++) {
				JSONObject messageObj = resultMessageMsgResults.optJSONObject(i);
				if (messageObj != null) {
					MessageProfile profile = new MessageProfile();
					// The category comes from the fragment, while the response's cataid is stored
					// separately on the profile.
					profile.setCategory(fragment.category);
					profile.setUid(fragment.getUid());
					profile.setId(messageObj.optInt("id"));
					profile.setCataid(messageObj.optInt("cataid"));
					profile.setTypeid(messageObj.optInt("typeid"));
					profile.setTypename(messageObj.optString("typename"));
					profile.setTitle(messageObj.optString("title"));
					profile.setSender(messageObj.optString("sender"));
					profile.setSendername(messageObj.optString("sendername"));
					profile.setSendtime(messageObj.optLong("sendtime"));
					profile.setEndtime(messageObj.optLong("endtime"));
					profile.setUpdatetime(messageObj.optLong("updatetime"));
					profile.setDescription(messageObj.optString("description"));
					profile.setBody(messageObj.optString("body"));
					profile.setLogoimg(messageObj.optString("logoimg"));
					profile.setInvaild(messageObj.optInt("invaild"));
					profile.setUnread(messageObj.optInt("unread"));
					profile.setTotalCount(totalCount);
					messages.add(profile);
				}
			}
			fragment.handler.obtainMessage(1, messages).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			// The error is posted only while the fragment still has an activity, because the
			// message text comes from it.
			if (fragment.getActivity() != null) {
				fragment.handler.obtainMessage(2, fragment.getActivity().getString(R.string.server_return_no_data)).sendToTarget();
			}
		}
	}

	
	
}
