/*
 * List adapter for micro-video rows that binds each MicroVideoInfo to a recycled row through
 * MicroVideoViewHolder. getView shows a cover only when a bitmap is already cached under the image
 * URL's cache path; CoverSaveListener fills that cache and asks for a redraw. Touching a thumbnail
 * shows the play icon while it is pressed. Clicking it passes the row's current item to the static
 * playVideo, which MicroVideoDetailFragment also calls to open the player.
 */
package com.gartetor.microvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.video.bean.SeriesInfo;
import com.elnoren.video.storage.VideoDetail;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.document.MicroVideoInfo;
import com.gartetor.image.loader.ImageLoader;

import java.util.List;

class MicroVideoAdapter extends BaseAdapter implements OnClickListener,
		OnTouchListener {
	private FragmentActivity activity;
	/**
	 * Shared with the catalog fragment, which loads into the same list; getCount reads its current
	 * size.
	 */
	private List<MicroVideoInfo> infos;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MicroVideoAdapter(FragmentActivity activity,
			List<MicroVideoInfo> items) {
		this.activity = activity;
		this.infos = items;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MicroVideoViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new MicroVideoViewHolder(this);
			view = activity.getLayoutInflater().inflate(
					R.layout.list_item_micro_video, parent, false);
			holder.thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
			holder.coverFrame = view.findViewById(R.id.frame_cover);
			holder.playIcon = (ImageView) view.findViewById(R.id.iv_play_icon);
			holder.titleView = (TextView) view.findViewById(R.id.tv_video_title);
			holder.countView = (TextView) view.findViewById(R.id.tv_count);
			holder.infoView = (TextView) view.findViewById(R.id.tv_info);

			// The touch listener is attached only to new rows. The holder tag lets onTouch and
			// onClick find the row's views and item.
			holder.thumbView.setOnTouchListener(this);
			holder.thumbView.setTag(holder);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MicroVideoViewHolder) view.getTag();
		}
		holder.thumbView.setOnClickListener(this);
		holder.thumbView.setTag(holder);

		MicroVideoInfo info = infos.get(position);
		// Rebinding the item on every call means a recycled row plays its new item, not the one it
		// first showed.
		holder.videoInfo = info;
		String imagePath = info.getImageUrl();
		Bitmap bitmap = null;
		if (imagePath != null) {
			String cached = CachePathUtil.getCachePath(imagePath);
			// This is only an in-memory lookup by cache path and nothing is downloaded here, so a
			// row stays blank until its cover is cached.
			bitmap = imageLoader.getCachedBitmap(cached);
		}
		if (bitmap == null) {
			holder.coverFrame.setBackgroundResource(0);
		} else {
			holder.coverFrame.setBackgroundResource(R.drawable.bg_read_button_pressed);
		}
		// Setting a null bitmap clears the previous image of a recycled row.
		holder.thumbView.setImageBitmap(bitmap);
		holder.titleView.setText(info.getTitle());
		holder.countView.setText(formatCount(info));
		holder.infoView.setText(info.getDescription());

		return view;
	}

	// Formats the play count with a comma every three digits
	private String formatCount(MicroVideoInfo info) {
		int count = info.getPlayCount();
		// Builds the digits from the least significant up and inserts a comma after every third
		// digit while more remain. For example, 1234567 gives 7, 67, 567, then ",567" since 1234
		// remains, and so on to "1,234,567"; 1000 gives "1,000". Zero or a negative count never
		// enters the loop and returns an empty string.
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (count > 0) {
			sb.insert(0, count % 10);
			count /= 10;
			i++;
			if (i % 3 == 0 && count > 0) {
				sb.insert(0, ",");
			}
		}
		return sb.toString();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		MicroVideoViewHolder holder = (MicroVideoViewHolder) v.getTag();
		if (action == MotionEvent.ACTION_DOWN) {
			holder.playIcon.setVisibility(View.VISIBLE);
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			holder.playIcon.setVisibility(View.GONE);
		}
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}

	@Override
	public void onClick(View v) {
		MicroVideoViewHolder holder = (MicroVideoViewHolder) v.getTag();
		MicroVideoInfo microVideoInfo = holder.videoInfo;
		playVideo(activity, microVideoInfo);
	}

	/**
	 * Fills two objects for the player. SeriesInfo gets the id, title, image URL as cover, play
	 * URL and counts; VideoDetail gets the same item plus school and the separate cover URL.
	 * moduleId 2 and the "from" value differ from the open-course flow, which sends 1.
	 */
	public static void playVideo(Activity act, MicroVideoInfo microVideoInfo) {
		SeriesInfo seriesInfo = new SeriesInfo();
		seriesInfo.setId(microVideoInfo.getId() + "");
		seriesInfo.setTitle(microVideoInfo.getTitle());
		seriesInfo.setCover(microVideoInfo.getImageUrl());
		seriesInfo.setIntro(microVideoInfo.getIntro());
		seriesInfo.setVideoUrl(microVideoInfo.getPlayUrl());
		seriesInfo.setPlayUrl(microVideoInfo.getPlayUrl());
		seriesInfo.setTeacher(microVideoInfo.getAuthor());
		seriesInfo.setDuration(microVideoInfo.getDuration());
		seriesInfo.setPlayCount(microVideoInfo.getPlayCount() + "");

		VideoDetail videoDetail = new VideoDetail();
		videoDetail.setIntro(microVideoInfo.getIntro());
		videoDetail.setSchool(microVideoInfo.getSchool());
		videoDetail.setCount(microVideoInfo.getPlayCount() + "");
		videoDetail.setUrl(microVideoInfo.getPlayUrl());
		videoDetail.setAuthor(microVideoInfo.getAuthor());
		videoDetail.setId(microVideoInfo.getId());
		videoDetail.setTitle(microVideoInfo.getTitle());
		videoDetail.setCover(microVideoInfo.getCoverUrl());
		videoDetail.setVideoId(microVideoInfo.getId());

		Intent intent = new Intent(act, SsvideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SeriesInfo", seriesInfo);
		bundle.putSerializable("playListBean", videoDetail);
		bundle.putInt("videoType", 1);
		bundle.putBoolean("canTraceAfter", true);
		bundle.putString("from", "tittlevideo");
		bundle.putInt("moduleId", 2);
		intent.putExtras(bundle);
		act.startActivity(intent);
	}

}
