/*
 * Holds the views of one lesson row and the last status it was given. The view fields are set from
 * outside and must be filled before the first callback. onProgress updates the bar and the
 * "done/total" text. onStatusChanged stores the status, hides the bar once finished and picks the
 * icon. Status 0 counts as finished.
 */
package com.gartetor.course.recommend;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.video.download.DownloadProgressListener;
import com.elnoren.video.download.DownloadUtil;
import com.gartetor.R;

/**
 * The views of one lesson in the download list; the download service keeps its progress and
 * status up to date.
 */
class ItemHolder implements DownloadProgressListener {
	final DownloadListFragment fragment;
	private final String seriesId;
	private final String videoId;
	private int status;
	TextView titleView;
	ProgressBar progressBar;
	TextView statusText;
	ImageView statusIcon;
	CheckBox checkBox;
	ImageView deleteIcon;
	View itemView;

	ItemHolder(DownloadListFragment fragment, String seriesId, String videoId) {
		this.fragment = fragment;
		this.seriesId = seriesId;
		this.videoId = videoId;
	}

	String getVideoId() {
		return videoId;
	}

	String getGroupKey() {
		return seriesId;
	}

	void setStatus(int status) {
		this.status = status;
	}

	int getDownloadStatus() {
		return status;
	}

	void bindProgress(String videoId, int progress, int length) {
		// The max is set before the progress so the new progress is not held to an older, smaller
		// max. The text shows both sizes through formatFileSize.
		progressBar.setMax(length);
		progressBar.setProgress(progress);
		statusText.setText(DownloadUtil.formatFileSize(progress) + "/" + DownloadUtil.formatFileSize(length));
	}

	/** A finished lesson shows its size instead of the progress. */
	void refreshView() {
		boolean finished = status == 0;
		progressBar.setVisibility(finished ? View.GONE : View.VISIBLE);
		if (finished) {
			// The size shown is the bar's max, that is, the last length given to bindProgress.
			statusText.setText(DownloadUtil.formatFileSize(progressBar.getMax()));
		}
	}

	@Override
	public void onProgress(String videoId, int progress, int length) {
		bindProgress(videoId, progress, length);
	}

	@Override
	public void onStatusChanged(String videoId, int status) {
		setStatus(status);
		refreshView();
		// Status 0 shows the finished icon, 1 the pause icon, and any other value the start icon.
		statusIcon.setImageResource(status == 0 ? R.drawable.ssvideo_img_download_finished
				: status == 1 ? R.drawable.ssvideo_img_download_pause : R.drawable.ssvideo_img_download_start);
	}
}
