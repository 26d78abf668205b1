package com.gartetor.push;

import android.content.Context;

/**
 * What the program does with a push: PushManager hands it each text message and each tap on a
 * message's notification.
 */
public interface PushHandler {

    /**
     * A text pushed to the device (the message as JSON).
     */
    void handleMessage(Context context, String message);

    /**
     * The user tapped the notification of a pushed message; message is the JSON it carried.
     */
    void handleNotification(Context context, String title, String description, String message);
}
