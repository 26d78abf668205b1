/*
 * String resource ids for the notification's title, message, error and completion texts, kept in
 * static, non-final fields that any code can reassign.
 */
package com.elnoren.download;

import com.gartetor.R;

/**
 * The download notifications' texts.
 */
public class DownloadStrings {
	public static int dl_notify_title = R.string.dl_notify_title;
	public static int dl_notify_msg = R.string.dl_notify_msg;
	public static int dl_notify_error = R.string.dl_notify_error;
	public static int dl_notify_complete = R.string.dl_notify_complete;
}
