/*
 * Holds references to the views of one video row, plus the adapter that made the holder, so a
 * row's views can be reused without looking them up again.
 */
package com.gartetor.course.recommend;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one recent video row.
 */
class VideoViewHolder {
	final VideoListAdapter adapter;
	ImageView imageView;
	TextView titleView;
	TextView indexView;
	TextView durationView;
	CheckBox checkBox;

	VideoViewHolder(VideoListAdapter adapter) {
		this.adapter = adapter;
	}
}
