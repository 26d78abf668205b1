/*
 * Posted to the page mode's handler after pages load, it redraws the book view unless the activity
 * is finishing or there is no current page.
 */
package com.elnoren.reader.page;

import android.app.Activity;

class InvalidateTask implements Runnable
{
	final PageMode	pageMode;

	InvalidateTask(PageMode pageMode)
	{
		this.pageMode = pageMode;
	}

	@Override
	public void run()
	{
		if (pageMode.context != null
				&& pageMode.context instanceof Activity
				&& ((Activity) pageMode.context).isFinishing())
		{
			return;
		}

		if (pageMode.mCurPage != null)
		{
			pageMode.bookView.postInvalidate();
		}
	}
}
