/*
 * The fields are static and not final, so assigning one changes the icon for every later reader.
 */
package com.elnoren.download;

import com.gartetor.R;

/**
 * The download notifications' icons.
 */
public class DownloadDrawables {
	public static int book_dl_notify = R.drawable.book_dl_notify;
	public static int book_dl_error = R.drawable.book_dl_error;
	public static int book_dl_complete = R.drawable.book_dl_complete;
}
