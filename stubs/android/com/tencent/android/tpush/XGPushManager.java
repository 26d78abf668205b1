// Stand-in for the XG push SDK (com.tencent.android.tpush), which is not served: a local
// notification is posted with Android's NotificationManager; a tap on it reaches the program as
// com.qq.xg.PushReceiver's ACTION_CLICK with the custom content as JSON.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.qq.xg.PushReceiver;

import org.json.JSONObject;

public class XGPushManager {
    private static int nextId = 1;

    public static void addLocalNotification(Context context, XGLocalMessage message) {
        JSONObject custom = new JSONObject();
        try {
            if (message.customContent != null) {
                for (java.util.Map.Entry<Object, Object> e : message.customContent.entrySet()) {
                    custom.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int id;
        synchronized (XGPushManager.class) {
            id = nextId++;
        }
        Intent click = new Intent(PushReceiver.ACTION_CLICK).setClass(context, PushReceiver.class)
                .putExtra("title", message.title).putExtra("content", message.content)
                .putExtra("custom", custom.toString());
        PendingIntent pending = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(message.title)
                .setContentText(message.content).setContentIntent(pending).setAutoCancel(true);
        // The notification is shown at once; in the XG SDK an XGLocalMessage can also carry a
        // date, hour and minute at which to show it, which this stub's message has no fields for.
        manager.notify(id, builder.build());
    }
}
