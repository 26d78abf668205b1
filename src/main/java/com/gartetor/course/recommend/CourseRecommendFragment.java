/*
 * Shows one open-course recommendation that is passed in through its arguments. newInstance stores
 * the info in a bundle, onCreateView inflates the layout and keeps the text views and play button,
 * and onActivityCreated reads the info back, fills the views and adds a child cover fragment. Both
 * the play button and the cover open the video player activity, with intents built from the same
 * info. The views must exist before onActivityCreated fills them, and recommendInfo must be read
 * before showPicture runs, because the cover fragment copies it.
 */
package com.gartetor.course.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.util.LogUtils;
import com.elnoren.core.util.TextUtil;
import com.elnoren.video.bean.SeriesInfo;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.course.base.BaseItemFragment;
import com.gartetor.document.OpenCourseRecommendInfo;

public class CourseRecommendFragment extends Fragment implements
		OnClickListener {

	private static final String TAG = "x";

	private TextView titleView;
	private TextView schoolView;
	private TextView teacherView;
	private TextView timeView;
	private TextView introView;
	private Button playButton;
	/**
	 * Read from the arguments in onActivityCreated and null until then, so onClick and showPicture
	 * depend on that call having happened.
	 */
	private OpenCourseRecommendInfo recommendInfo;

	/**
	 * The bundle key must match the one onActivityCreated reads back.
	 */
	public static Fragment newInstance(OpenCourseRecommendInfo recommendInfo) {
		Fragment fragment = new CourseRecommendFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("recommendInfo", recommendInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_open_course_reommend,
				container, false);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		schoolView = (TextView) view.findViewById(R.id.tv_school);
		teacherView = (TextView) view.findViewById(R.id.tv_teacher);
		timeView = (TextView) view.findViewById(R.id.tv_time);
		introView = (TextView) view.findViewById(R.id.tv_intro);
		playButton = (Button) view.findViewById(R.id.btn_play);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must come before showPicture, which puts this same object into the cover fragment's
		// arguments.
		recommendInfo = getArguments().getParcelable("recommendInfo");
		showPicture(recommendInfo.getImageUrl());
		titleView.setText(recommendInfo.getTitle());
		// Each detail line is a fixed label prefix followed by the field value.
		schoolView.setText("学校：" + recommendInfo.getSchool());
		teacherView.setText("讲师：" + recommendInfo.getTeacher());
		timeView.setText("讲时：" + recommendInfo.getLectureTime());
		introView.setText("简介：" + recommendInfo.getIntro());
		playButton.setOnClickListener(this);
	}

	// Adds the cover image fragment, which starts playback when tapped
	private void showPicture(String url) {
		if (!TextUtil.isEmpty(url)) {
			FragmentManager fm = getChildFragmentManager();
			// The URL doubles as the fragment tag, so a second call for the same URL adds no
			// duplicate, for example after the child manager has restored its fragments.
			if (fm.findFragmentByTag(url) != null) {
				return;
			}
			Fragment fragment;
			BaseItemFragment vf = BaseItemFragment
					.newInstance(new CourseRecommendVideoFragment(),
							url);
			// BaseItemFragment.newInstance has already set an arguments bundle. The info goes into
			// that bundle so CourseRecommendVideoFragment.onClick can read it under the same key.
			vf.getArguments().putParcelable("recommendInfo",
					recommendInfo);
			fragment = vf;
			fm.beginTransaction().add(R.id.fl_oc_recommend, fragment, url)
					.commit();

			LogUtils.info(TAG, "showPicture");
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity started through this fragment, including the player from playVideo,
		// slides in from the bottom.
		getActivity().overridePendingTransition(R.anim.anim_slide_in_to_bottom,
				R.anim.anim_no_display);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		playVideo();
	}

	private void playVideo() {
		SeriesInfo seriesInfo = new SeriesInfo();
		// The numeric id becomes a string with + "" because SeriesInfo takes it as text. The same
		// id fills the video list URL template.
		seriesInfo.setId(recommendInfo.getId() + "");
		seriesInfo.setTitle(recommendInfo.getTitle());
		Activity act = getActivity();
		Intent intent = new Intent(act, SsvideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SeriesInfo", seriesInfo);
		bundle.putInt("videoType", 1);
		bundle.putBoolean("canTraceAfter", true);
		bundle.putInt("moduleId", 1);
		bundle.putString("from", "opencource");
		bundle.putString("videoListUrl",
				String.format(ApiConfig.VIDEO_LIST_URL, recommendInfo.getId()));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
