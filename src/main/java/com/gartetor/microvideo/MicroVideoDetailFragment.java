/*
 * One image page of the micro-video list that shows a cover through its base fragment and opens
 * the player on tap. newInstance stores the video info and the image URL in its arguments. onClick
 * reads the info back and hands it to MicroVideoAdapter.playVideo, so row clicks and page clicks
 * start playback the same way.
 */
package com.gartetor.microvideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gartetor.R;
import com.gartetor.course.base.BaseItemFragment;
import com.gartetor.document.MicroVideoInfo;

public class MicroVideoDetailFragment extends BaseItemFragment {

	public static Fragment newInstance(MicroVideoInfo microVideoInfo,
			String imageUrl) {
		Fragment fragment = new MicroVideoDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("videoInfo", microVideoInfo);
		bundle.putString("image_download_url", imageUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_image_fragment;
	}

	@Override
	public void onClick(final View v) {
		MicroVideoInfo microVideoInfo = (MicroVideoInfo) getArguments()
				.getParcelable("videoInfo");
		MicroVideoAdapter.playVideo(getActivity(), microVideoInfo);
	}

}
