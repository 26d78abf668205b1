/*
 * Turns push payloads, which are JSON strings, into MessageProfile objects and acts on them.
 * handleMessage stores the parsed message for the current user through MessageDao and raises a
 * local notification. handleNotification either launches the app fresh or brings its running task
 * forward, with LoadingMessageBodyDlg stacked on top. Both methods do nothing when the payload is
 * empty or is not valid JSON.
 */
package com.gartetor.message.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.util.CoreConfig;
import com.gartetor.messagecenter.MessageCenterMenu;
import com.gartetor.messagecenter.MessageDao;
import com.gartetor.messagecenter.MessageProfile;
import com.gartetor.push.PushConfig;
import com.gartetor.push.PushHandler;
import com.gartetor.push.PushManager;
import com.gartetor.school.LoginPrefs;
import com.gartetor.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler implements PushHandler {

	@Override
	public void handleMessage(Context context, String message) {
		MessageProfile msg = parseMessage(message);
		if(msg!=null){
			MessageDao dao = new MessageDao(context);
			// The uid is set before the insert so the stored row belongs to the logged-in user, or
			// to "" when no uid is stored.
			msg.setUid(getUserId(context));
			dao.insertProfile(msg);
			// The notification gets the unparsed JSON payload as its data, not the parsed msg.
			PushManager.getInstance().showLocalNotification(context,msg.getTitle(),msg.getDescription(),message);
		}
	}

	@Override
	public void handleNotification(Context context, String title,String description, String message) {
		MessageProfile msg = parseMessage(message);
		if(msg!=null){
			msg.setUid(getUserId(context));
			ActivityManager.RunningTaskInfo runningTaskInfo = AppUtil.getRunningTaskInfo(context, CoreConfig.packageName);
			Intent mainIntent = new Intent();
			// 应用未启动，或当前任务栈的根活动不是主应用的主活动
			if (runningTaskInfo == null || runningTaskInfo.topActivity == null
					|| !runningTaskInfo.baseActivity.getClassName().equals(PushConfig.mainActivityClassName)) {
				// Starting an activity from a non-activity context needs NEW_TASK. The message
				// travels as extras, flagged with isFromPush and isCustomMessage, for the launcher
				// activity to read.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
				mainIntent.setAction(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				mainIntent.setPackage(CoreConfig.packageName);
				mainIntent.putExtra("isFromPush", true);
				mainIntent.putExtra("isCustomMessage", true);
				mainIntent.putExtra("pushMessage",  msg);
				context.startActivity(mainIntent);
			} else {
				// The app is already running with the main activity at its root, so this path
				// targets the current top activity. REORDER_TO_FRONT brings an existing instance
				// of it forward instead of stacking a new one.
				mainIntent.setAction(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				mainIntent.setPackage(CoreConfig.packageName);
				mainIntent.setComponent(runningTaskInfo.topActivity);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				// 启动具体的消息内容界面 
				Intent messageBodyIntent = new Intent(context, LoadingMessageBodyDlg.class);
				messageBodyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				messageBodyIntent.putExtra("pushMessage", msg);
				// The intents start in array order: the main task first, then the message body
				// activity.
				startActivities(context, new Intent[]{mainIntent, messageBodyIntent});	
			}
		}
	}
	
	/**
	 * Missing keys fall back to the optX defaults (0, 0L or ""), so only empty input or malformed
	 * JSON returns null. For example, {"id":5} gives id 5, title "" and a category with id 0 and
	 * name "". The category is built from cataid plus cataname.
	 */
	private MessageProfile parseMessage(String mess){
		if(TextUtils.isEmpty(mess)) return null;
		MessageProfile profile = new MessageProfile();
		try {
			JSONObject jsonObject = new JSONObject(mess);
			profile.setId(jsonObject.optInt("id"));
			profile.setCataid(jsonObject.optInt("cataid"));
			profile.setTypeid(jsonObject.optInt("typeid"));
			profile.setTypename(jsonObject.optString("typename"));
			profile.setTitle(jsonObject.optString("title"));
			profile.setSender(jsonObject.optString("sender"));
			profile.setSendername(jsonObject.optString("sendername"));
			profile.setSendtime(jsonObject.optLong("sendtime"));
			profile.setEndtime(jsonObject.optLong("endtime"));
			profile.setUpdatetime(jsonObject.optLong("updatetime"));
			profile.setDescription(jsonObject.optString("description"));
			profile.setBody(jsonObject.optString("body"));
			profile.setLogoimg(jsonObject.optString("logoimg"));
			profile.setInvaild(jsonObject.optInt("invaild"));
			profile.setUnread(jsonObject.optInt("unread"));
			MessageCenterMenu category = new MessageCenterMenu();
			category.setId(profile.getCataid());
			category.setName(jsonObject.optString("cataname"));
			profile.setCategory(category);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return profile;
	}

	private String getUserId(Context context){
		return LoginPrefs.getUid(context)==null?"":LoginPrefs.getUid(context);
	}
	/**
	 * Starts each intent in order through the given context. A null array does nothing.
	 */
	public void startActivities(Context context, Intent[] intents) {
		if (intents != null) {
			for (Intent intent : intents) {
				context.startActivity(intent);
			}
		}
	}
}
