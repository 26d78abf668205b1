/*
 * Cover image fragment for an open-course recommendation that opens the video player when tapped.
 * It reads the course info that CourseRecommendFragment.showPicture put into its arguments and
 * supplies its layout through getLayoutId.
 */
package com.gartetor.course.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.video.bean.SeriesInfo;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.course.base.BaseItemFragment;
import com.gartetor.document.OpenCourseRecommendInfo;

public class CourseRecommendVideoFragment extends BaseItemFragment {

	@Override
	public void onClick(View v) {
		SeriesInfo seriesInfo = new SeriesInfo();
		// This argument is set only by CourseRecommendFragment.showPicture; without it, info is
		// null.
		OpenCourseRecommendInfo info = getArguments().getParcelable("recommendInfo");
		int id = info.getId();
		seriesInfo.setId(id + "");
		seriesInfo.setTitle(info.getTitle());
		seriesInfo.setIntro(info.getIntro());
		// Copies more detail than CourseRecommendFragment.playVideo does (intro, duration,
		// teacher, school), but the other extras and the URL built from the id are the same.
		seriesInfo.setDuration(info.getDuration());
		seriesInfo.setTeacher(info.getTeacher());
		seriesInfo.setSchool(info.getSchool());
		Activity act = getActivity();
		Intent intent = new Intent(act, SsvideoPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SeriesInfo", seriesInfo);
		bundle.putInt("videoType", 1);
		bundle.putBoolean("canTraceAfter", true);
		bundle.putInt("moduleId", 1);
		bundle.putString("from", "opencource");
		bundle.putString("videoListUrl",
				String.format(ApiConfig.VIDEO_LIST_URL, id));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_image_fragment;
	}

}
