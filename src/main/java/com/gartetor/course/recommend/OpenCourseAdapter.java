/*
 * For each course, adds a new FrameLayout with a generated id to the owner's listView and puts a
 * CourseRecommendFragment into it through fm. The fragments are tracked, so clear can remove them
 * and getCount returns their number.
 */
package com.gartetor.course.recommend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.gartetor.course.base.BaseInfoAdapter;
import com.gartetor.document.OpenCourseRecommendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts one CourseRecommendFragment per course into the list's view, each in its own frame.
 */
class OpenCourseAdapter extends BaseInfoAdapter<OpenCourseRecommendInfo> {
	private final OpenCourseListFragment owner;
	private final FragmentManager fm;
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	OpenCourseAdapter(OpenCourseListFragment owner, FragmentManager fm) {
		this.owner = owner;
		this.fm = fm;
	}

	@Override
	public void add(OpenCourseRecommendInfo info) {
		FrameLayout frame = new FrameLayout(owner.getActivity());
		// The transaction finds its container by id, so every frame needs an id that differs from
		// the others.
		frame.setId(FrameLayout.generateViewId());
		owner.listView.addView(frame);
		Fragment fragment = CourseRecommendFragment.newInstance(info);
		fragments.add(fragment);
		// The commit is queued rather than run at once, and it is allowed even after the state has
		// been saved.
		fm.beginTransaction().add(frame.getId(), fragment).commitAllowingStateLoss();
	}

	@Override
	public void clear() {
		for (Fragment fragment : fragments) {
			fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
		// Emptied after the removals are queued, so getCount is 0 from here on.
		fragments.clear();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
