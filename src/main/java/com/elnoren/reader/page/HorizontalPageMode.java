/*
 * Turns pages horizontally on top of the zoomable mode. mCurRect is dragged, flung or tapped, and
 * the neighbouring pages are drawn beside it, separated by mPageGap. Once the rect passes the
 * screen's middle, updateDirection records a turn in mPageDirection. finishPageTurn then advances
 * the provider, reloads the pages and shifts mCurRect by one page width plus gap, so the picture
 * does not jump. Animations go through snapToX and animateTo, where Float.MAX_VALUE as a target
 * means no animation; mHasPrevPage and mHasNextPage hold isAtStart and isAtEnd, so a true value
 * blocks that direction.
 */
package com.elnoren.reader.page;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.elnoren.core.util.DensityUtils;
import com.elnoren.core.util.Logger;

public class HorizontalPageMode extends ZoomablePageMode
{

	@Override
	protected void snapToEdge()
	{
		// Four cases on release: past the middle to the right, past it to the left, left edge at
		// or before 0, and otherwise a snap back to 0. For example, with mWidth 1080 and gap 30, a
		// backward turn needs left above 555.
		float curLeft = mCurRect.left;
		float targetX = 0;

		if (curLeft - mPageGap / 2 > mWidth / 2)
		{
			if (!mHasPrevPage)
			{
				targetX = mWidth + mPageGap;
				// The direction must be set before snapToX, which reads it to choose the vertical
				// target.
				mPageDirection = -1;
			}
		} 
		else if (mCurRect.right < mWidth / 2 - mPageGap / 2)
		{
			if (!mHasNextPage)
			{
				targetX = -mCurRect.width() - mPageGap;
				mPageDirection = 1;
			} 
			else
			{
				// At the last page the rect only snaps back so that its right edge meets the
				// screen edge.
				targetX = mWidth - mCurRect.width();
			}
		} 
		else if (!(mCurRect.left > 0))
		{
			if (mCurRect.right < mWidth)
				targetX = mWidth - mCurRect.width();
			else
				targetX = Float.MAX_VALUE;
		}
		snapToX(targetX);
	}

	@Override
	public boolean handleGesture(MotionEvent event)
	{
		// When the detector consumed the release (tap or fling), that handler has already moved
		// the page; a plain drag release falls through to snapping.
		if (super.handleGesture(event))
			return true;
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			snapToEdge();
		}
		return true;
	}

	@Override
	protected void drawPage(Canvas canvas)
	{
		try
		{
			if (mCurPage != null)
				mCurPage.setVisible(true);
			super.drawPage(canvas);
			// Keeps the page vertically inside the screen; computeSize makes the rect at least
			// screen-sized, so these offsets stay in range.
			if (mCurRect.top > 0)
			{
				mCurRect.offsetTo(mCurRect.left, 0);
			} 
			else if (mCurRect.bottom < mHeight)
			{
				mCurRect.offsetTo(mCurRect.left, mHeight - mCurRect.height());
			}
			// At the first page the rect may not move right of 0, so it is pinned there and the
			// hint is shown once per gesture.
			if (mHasPrevPage && mCurRect.left > 0)
			{
				Logger.log(tag, "mCurRect.left:" + mCurRect.left);
				mCurRect.offsetTo(0, mCurRect.top);
				showFirstPageHint();
			}

			if (mHasNextPage && mCurRect.right < mWidth)
			{
				mCurRect.offsetTo(mWidth - mCurRect.width(), mCurRect.top);
				showLastPageHint();
			}
			drawPageBitmap(canvas, mCurPage, mCurRect.left, mCurRect.top, true);
			if (mCurRect.left > mPageGap)
			{
				// The previous page is positioned from its own width in mContentRect, so pages of
				// a different size line up at the gap.
				drawPageBitmap(canvas, mPrevPage, mCurRect.left - mPageGap
						- mContentRect.width(), mCurRect.top, false);
			}
			if (mCurRect.right + mPageGap < mWidth)
			{
				drawPageBitmap(canvas, mNextPage, mCurRect.right + mPageGap,
						mCurRect.top, false);
			}
		} 
		catch (Throwable e)
		{
			e.printStackTrace();
		} 
		finally
		{
			// Runs even when drawing throws, so the current page never stays marked visible.
			if (mCurPage != null)
				mCurPage.setVisible(false);
		}
	}

	@Override
	public void applyScroll()
	{
		super.applyScroll();
		// Lets a turn take effect mid-animation as soon as the rect crosses the middle.
		finishPageTurn();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY)
	{
		float targetX = 0;

		// Mirrors snapToEdge, but uses the fling's sign instead of the midpoint; when no edge is
		// exposed, MAX_VALUE hands the fling to the free-scrolling parent.
		if (mCurRect.left > 0)
		{
			if (velocityX > 0 && !mHasPrevPage)
			{
				targetX = mWidth + mPageGap;
			}
		} 
		else if (mCurRect.right < mWidth)
		{
			if (velocityX < 0 && !mHasNextPage)
			{
				targetX = -mCurRect.width() - mPageGap;
			} 
			else
			{
				targetX = mWidth - mCurRect.width();
			}
		} 
		else
		{
			targetX = Float.MAX_VALUE;
		}
		if (!snapToX(targetX))
		{
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY)
	{
		super.onScroll(e1, e2, distanceX, distanceY);
		// Dragging past the middle turns the page immediately, without waiting for release.
		updateDirection();
		finishPageTurn();
		return true;
	}

	@Override
	protected void finishPageTurn()
	{
		updateDirection();
		if (mPageDirection != 0)
		{
			// Saved because super.finishPageTurn resets mPageDirection to 0.
			int dir = mPageDirection;
			super.finishPageTurn();
			preparePages();
			if (dir == 1)
			{
				// The new current page was drawn one width plus gap to the right, so shifting the
				// rect by that amount keeps it still; e.g. left -700 with width 1080 and gap 30
				// becomes 410. During an animation scrollOffset carries the same shift onto the
				// scroller's coordinates.
				mCurRect.offset(mCurRect.width() + mPageGap, 0);
				if (animating)
					scrollOffset.set(mCurRect.width() + mPageGap, 0);
			} 
			else
			{
				mCurRect.offset(-mCurRect.width() - mPageGap, 0);
				if (animating)
					scrollOffset.set(-mCurRect.width() - mPageGap, 0);
			}
			bookView.postInvalidate();
		}
	}

	protected boolean snapToX(float targetX)
	{
		float targetY = Float.MAX_VALUE;

		if (targetX != Float.MAX_VALUE)
			targetY = mPageDirection == 1 ? 0 : mCurRect.top;
		return animateTo(targetX, targetY);
	}

	protected boolean animateTo(float targetX, float targetY)
	{
		if (targetX == Float.MAX_VALUE || targetY == Float.MAX_VALUE)
			return false;
		// A 600 ms scroll by the difference to the target; the coordinates are truncated to ints.
		mScroller.startScroll((int) mCurRect.left,
				(int) mCurRect.top,
				(int) (targetX - mCurRect.left), (int) (targetY - mCurRect.top),
				600);
		bookView.postInvalidate();
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event)
	{
		if (super.onSingleTapUp(event))
			return true;
		float targetX = Float.MAX_VALUE, targetY = Float.MAX_VALUE;

		int tapZone = getTapZone(event);
		// A tolerance of 10 dp decides whether the page is already scrolled to an edge.
		int gap = DensityUtils.dipToPx(context, 10f);
		if (tapZone == 1)
		{
			// Zoomed pages scroll one screen per tap before turning; e.g. width 1080 and rect
			// width 2160 at left 0 scroll to -1080, and the next tap turns the page.
			if (mCurRect.right < mWidth + gap)
			{
				if (mHasNextPage)
				{
					showLastPageHint();
					return true;
				}
				targetX = -mCurRect.width() - mPageGap;
				targetY = 0;
			} else
				targetX = Math.max(mWidth - mCurRect.width(), mCurRect.left
						- mWidth);
		} 
		else if (tapZone == -1)
		{
			if (mCurRect.left > -gap)
			{
				if (mHasPrevPage)
				{
					showFirstPageHint();
					return true;
				}
				targetX = mWidth + mPageGap;
			} 
			else
				targetX = Math.min(0, mCurRect.left + mWidth);
		} 
		else if (tapZone == -2)
		{
			targetY = Math.min(0, mCurRect.top + mHeight);
		} 
		else if (tapZone == 2)
		{
			targetY = Math.max(mHeight - mCurRect.height(), mCurRect.top
					- mHeight);
		}
		// Unset axes keep their current position, so a side tap moves only horizontally and a top
		// or bottom tap only vertically.
		if (targetX == Float.MAX_VALUE)
			targetX = mCurRect.left;
		if (targetY == Float.MAX_VALUE)
			targetY = mCurRect.top;
		animateTo(targetX, targetY);
		return true;
	}

	// -1/1: left/right zone, -2/2: top/bottom zone, 0: center
	protected int getTapZone(MotionEvent event)
	{
		int incr = 0;
		// In the top and bottom thirds the outer quarters are side zones and the middle is
		// vertical scrolling; in the middle band the outer thirds are sides and the center gives
		// 0. The divisions are integer, e.g. 1080/4 = 270.
		if (event.getY() < mHeight / 3)
		{
			if (event.getX() < mWidth / 4)
				incr = -1;
			else if (event.getX() > mWidth * 3 / 4)
				incr = 1;
			else
				incr = -2;
		} 
		else if (event.getY() > mHeight * 2 / 3)
		{
			if (event.getX() < mWidth / 4)
				incr = -1;
			else if (event.getX() > mWidth * 3 / 4)
				incr = 1;
			else
				incr = 2;
		} 
		else
		{
			if (event.getX() < mWidth / 3)
				incr = -1;
			else if (event.getX() > mWidth * 2 / 3)
				incr = 1;
		}
		return incr;
	}

	public void updateDirection()
	{
		if (mCurRect.left - mPageGap / 2 > mWidth / 2)
		{
			// Only a direction of 0 is overwritten, so a turn already chosen by snapToEdge or a
			// tap stays as it is.
			if (!mHasPrevPage && mPageDirection == 0)
			{
				mPageDirection = -1;
			}
		} 
		else if (mCurRect.right < mWidth / 2 - mPageGap / 2)
		{
			if (!mHasNextPage && mPageDirection == 0)
			{
				mPageDirection = 1;
			}
		}
	}

	@Override
	protected void layoutPage()
	{
		super.layoutPage();
		// needsClamp is set again by resetScroll after each animation, so the rect is pulled
		// inside the screen once per finished scroll.
		if (needsClamp)
		{
			if (mCurRect.left > 0)
			{
				mCurRect.offsetTo(0, mCurRect.top);
			} 
			else if (mCurRect.right < mWidth)
			{
				mCurRect.offsetTo(mWidth - mCurRect.width(), mCurRect.top);
			}
			if (mCurRect.top > 0)
			{
				mCurRect.offsetTo(mCurRect.left, 0);
			} 
			else if (mCurRect.bottom < mHeight)
			{
				mCurRect.offsetTo(mCurRect.left, mHeight - mCurRect.height());
			}
			needsClamp = false;
		}

	}

	@Override
	public void loadPages(boolean forward)
	{
		super.loadPages(forward);
		// With forward true each missing bitmap decodes on its own thread; with false it decodes
		// synchronously.
		loadBitmap(mCurPage, forward);
		loadBitmap(mPrevPage, forward);
		loadBitmap(mNextPage, forward);
	}
}
