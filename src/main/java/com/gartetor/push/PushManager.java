/*
 * Singleton that registers the device with the push registrar, receives the registrar's callbacks
 * and reports the device token to the app server. initPush must run first: it stores the handler
 * for forwarded messages and makes this object the registrar's callback. It does nothing when
 * PushConfig disables push. A new token is saved and sent through addClient. Incoming messages are
 * forwarded, dropped or shown by launching activities, depending on customPushMsgType in their
 * JSON custom content.
 */
package com.gartetor.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.util.CoreConfig;
import com.gartetor.ApiConfig;
import com.gartetor.logic.FeedbackRequest;
import com.gartetor.school.LoginPrefs;
import com.gartetor.task.ActivityCallback;
import com.gartetor.util.AppUtil;
import com.qq.xg.PushCallback;
import com.qq.xg.PushRegistrar;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager implements PushCallback {

    /**
     * Null until initPush runs; until then forwarded notifications and text messages are skipped.
     */
    private PushHandler listener;

    private static PushManager instance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void initPush(Context context, PushHandler listener) {
        if (!PushConfig.pushEnabled) {
            return;
        }
        this.listener = listener;
        PushRegistrar manager = PushRegistrar.getInstance();
        manager.setCallback(this);
        // Setup only happens when the user has opted in. A token that is already stored is sent
        // again here because onTokenReceived sends only changed tokens.
        boolean acceptPush = PushSettings.getBoolean(context, "accept_push_msg");
        if (acceptPush) {
            String oldToken = PushSettings.getString(context, "token");
            registerDevice(context);
            if (!TextUtils.isEmpty(oldToken)) {
                addClient(context);
            }
        }
    }

    public void showLocalNotification(Context context, String title, String message, String customMsg) {
        XGLocalMessage msg = new XGLocalMessage();
        msg.setTitle(title);
        msg.setContent(message);
        HashMap<Object, Object> values = new HashMap<Object, Object>();
        // Marks the message with type 1, the value onMessageReceived forwards to the handler.
        values.put("customPushMsgType", 1);
        values.put("customPushMsg", customMsg);
        msg.setCustomContent(values);
        XGPushManager.addLocalNotification(context, msg);
    }

    public void registerDevice(Context context) {
        PushRegistrar.getInstance().register(context);
    }

    public void unregisterDevice(Context context) {
        PushRegistrar.getInstance().unregister(context);
    }

    /**
     * 收到新的token时保存，并向服务器注册客户端
     */
    @Override
    public void onTokenReceived(final Context context, String token) {
        // Only a changed token is saved and sent, so receiving the same token again makes no
        // request.
        String oldToken = PushSettings.getString(context, "token");
        if (!oldToken.equals(token)) {
            // 更新token
            PushSettings.setToken(context, token);
            addClient(context);
        }
    }

    @Override
    public void onMessageReceived(Context context, String title, String message, String customMsg) {
        // Type 1 is forwarded with its customPushMsg string and type 2 is dropped. Any other type,
        // including 0 when the key is missing, falls through to a notification, as do empty or
        // unparsable content.
        if (!TextUtils.isEmpty(customMsg)) {
            try {
                JSONObject json = new JSONObject(customMsg);
                int type = json.optInt("customPushMsgType");
                if (type == 1) {
                    String content = json.optString("customPushMsg");
                    forwardNotification(context, title, message, content);
                    return;
                } else if (type == 2) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showNotification(context, title, message);
    }

    private void showNotification(Context context, String title, String message) {
        ActivityManager.RunningTaskInfo info = AppUtil.getRunningTaskInfo(context, CoreConfig.packageName);
        Intent intent = new Intent();
        // When the main activity is the base of the running task, its top activity is brought to
        // the front and the notification screen is started above it. Otherwise the app's launcher
        // entry starts with isFromPush, title and message extras.
        if (info != null && info.topActivity != null && info.baseActivity.getClassName().equals(PushConfig.mainActivityClassName)) {
            // 主页面还开着，将其带到前台并显示通知页面
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(CoreConfig.packageName);
            intent.setComponent(info.topActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Intent notificationIntent = new Intent(context, PushNotificationActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("message", message);
            startActivities(context, new Intent[] { intent, notificationIntent });
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(CoreConfig.packageName);
            intent.putExtra("isFromPush", true);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            context.startActivity(intent);
        }
    }

    private void forwardNotification(Context context, String title, String message, String customMsg) {
        if (listener != null) {
            listener.handleNotification(context, title, message, customMsg);
        }
    }

    /**
     * Registration results are ignored.
     */
    @Override
    public void onRegisterResult(Context context, int what) {
    }

    /**
     * Text messages go only to the handler.
     */
    @Override
    public void onTextMessage(Context context, String message) {
        if (listener != null) {
            listener.handleMessage(context, message);
        }
    }

    /**
     * Starts each intent in array order; a null array does nothing.
     */
    public void startActivities(Context context, Intent[] intents) {
        if (intents == null) {
            return;
        }
        for (Intent intent : intents) {
            context.startActivity(intent);
        }
    }

    /**
     * With no stored token no request is made. The URL carries area, school, user name and token,
     * and AddClientTask stores the result.
     */
    public void addClient(Context context) {
        String token = PushSettings.getString(context, "token");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        FeedbackRequest request = new FeedbackRequest();
        request.setCallback(new AddClientTask(this, context));
        String url = ApiConfig.getAddClientUrl(LoginPrefs.getAreaId(context), LoginPrefs.getSchoolId(context), LoginPrefs.getUserName(context), token);
        request.execute(new String[] { url });
    }

    /**
     * Sends the stored token without checking it; CancelClientTask stores the result and passes it
     * to the callback.
     */
    public void cancelClient(Context context, ActivityCallback callback) {
        FeedbackRequest request = new FeedbackRequest();
        request.setCallback(new CancelClientTask(this, context, callback));
        String token = PushSettings.getString(context, "token");
        String url = ApiConfig.getCancelClientUrl(LoginPrefs.getAreaId(context), LoginPrefs.getSchoolId(context), LoginPrefs.getUserName(context), token);
        request.execute(new String[] { url });
    }

}
