/*
 * Adds one 7dp by 7dp dot view to the fragment's container, with 5dp of margin on the left and 4dp
 * on the right.
 */
package com.gartetor.course.recommend;

import android.view.View;
import android.widget.RadioGroup;

import com.gartetor.R;
import com.gartetor.util.DisplayUtil;

class AddDotRunnable implements Runnable{
	final DotHost host;

	AddDotRunnable(DotHost host){
		this.host = host;
	}

	@Override
	public void run() {
		// The container is passed only so the dot's XML layout params can be built; addView below
		// attaches it with explicit params that replace them.
		View view = host.fragment.activity.getLayoutInflater().inflate(R.layout.ssvideo_item_slide_dot,
				host.fragment.container, false);
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				DisplayUtil.dp2px(host.fragment.getActivity(), 7),
				DisplayUtil.dp2px(host.fragment.getActivity(), 7)
		);
		lp.rightMargin = DisplayUtil.dp2px(host.fragment.getActivity(), 4);
		lp.leftMargin = DisplayUtil.dp2px(host.fragment.getActivity(), 5);
		host.fragment.container.addView(view, lp);
	}
}
