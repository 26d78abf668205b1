/*
 * Keeps MessageCenterActivity's horizontal tab strip in step with its ViewPager by reading and
 * writing the activity's tab fields directly. On each page selection it measures the tab widths
 * once and scrolls the strip so the chosen tab stays visible. It then restyles every tab and
 * records the new page.
 */
package com.gartetor.messagecenter;

import android.support.v4.view.ViewPager;

import com.gartetor.R;

import java.util.ArrayList;

class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
	final MessageCenterActivity activity;

	TabPageChangeListener(MessageCenterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		// Out-of-range positions are ignored; tabTitles is indexed in parallel with tabViews, so
		// both lists must be the same size.
		if (position < 0 || position >= activity.tabViews.size())
		{
			return;
		}

		// 计算tab的宽度
		if (null == activity.tabWidths || activity.tabWidths.isEmpty())
		{
			// Widths are measured on the first selection, after layout, and reused for every later
			// selection.
			activity.scrollWidth = activity.tabScroll.getWidth();
			activity.tabWidths = new ArrayList<Integer>();
			for (int i = 0; i < activity.tabViews.size(); i++)
			{
				activity.tabWidths.add(activity.tabViews.get(i).getWidth());
			}
		}

		// 计算tab滚动的距离
		if (position > activity.currentPage)
		{
			// Example: with widths 100, 120, 80 and 90 and a strip width of 250, moving forward to
			// page 2 gives 100+120+80 plus half of 90, which is 345, so the strip scrolls to 95.
			int scrollDistance = 0;
			for (int i = 0; i <= position; i++)
			{
				scrollDistance += activity.tabWidths.get(i);
			}
			if (position < activity.tabViews.size() - 1)
			{
				scrollDistance += activity.tabWidths.get(position + 1) / 2;
			}
			if (scrollDistance > activity.scrollWidth)
			{
				activity.tabScroll.smoothScrollTo(scrollDistance - activity.scrollWidth, 0);
			}
		}
		else
		{
			// Example: moving back to page 2 with the same widths gives 100+120 minus half of 120,
			// which is 160; that is under 250, so the strip scrolls to 160.
			int scrollDistance = 0;
			for (int i = 0; i < position; i++)
			{
				scrollDistance += activity.tabWidths.get(i);
			}
			if (position > 0)
			{
				scrollDistance -= activity.tabWidths.get(position - 1) / 2;
			}
			if (scrollDistance < activity.scrollWidth)
			{
				activity.tabScroll.smoothScrollTo(scrollDistance, 0);
			}
		}

		// 设置tab的文字样式及背景颜色
		for (int i = 0; i < activity.tabViews.size(); i++)
		{
			activity.tabViews.get(i).setBackgroundResource(R.drawable.bg_category);
			activity.tabTitles.get(i).setTextAppearance(activity, R.style.tv_category);
		}
		activity.tabViews.get(position).setBackgroundResource(R.drawable.bg_category_selected);
		activity.tabTitles.get(position).setTextAppearance(activity, R.style.tv_category_selected);
		// Set last, because the direction test above has to compare against the previous page.
		activity.currentPage = position;
	}

}
