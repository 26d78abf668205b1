/*
 * Base for page display modes. It receives touches through a GestureDetector, keeps the current,
 * previous and next pages from a BookPageLoader, and records a pending turn in mPageDirection.
 * attach must run before any touch or draw, because it creates the scroller and detector and casts
 * the view's context to ReaderCallback. tickScroll drives animations, calling the subclass's
 * applyScroll for each step and finishPageTurn when the scroller stops. Load results return
 * through onPageLoaded and the tasks posted to mHandler.
 */
package com.elnoren.reader.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.elnoren.core.ResourceUtil;
import com.elnoren.core.util.Logger;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.view.BookView;

public abstract class PageMode implements GestureDetector.OnGestureListener
{
	public final String					tag				= getClass().getSimpleName();

	protected float						mScaleRatio;
	private GestureDetector				gestureDetector;
	protected BookReaderInfo			bookReaderInfo;
	protected BookView					bookView;
	protected Context					context;
	protected BookPageLoader			pageProvider;
	protected PageNoteCallback			noteListener;
	protected ReaderCallback 			callback;

	protected boolean					animating;
	protected BookPageInfo				mCurPage		= null;
	protected BookPageInfo				mPrevPage		= null;
	protected BookPageInfo				mNextPage		= null;
	protected Scroller					mScroller;
	public boolean						loading			= false;
	// -1: previous page, 1: next page, 0: none
	protected int						mPageDirection	= 0;
	protected Handler					mHandler		= new Handler();
	/**
	 * These flags hold isAtStart and isAtEnd, so a true value means there is no page in that
	 * direction.
	 */
	protected boolean					mHasPrevPage	= false;
	protected boolean					mHasNextPage	= false;
	protected int						mWidth;
	protected int						mHeight;

	protected int						mBgColor		= Color.GRAY;
	protected int						mHighlightColor	= Color.WHITE;

	protected long						loadStartTime;
	protected float						mDiagonal;
	protected float						mPageGap		= 30;
	protected boolean					mScaleEnabled	= false;
	/**
	 * -1 or 1 after the first- or last-page hint has been shown; onDown resets it, so each hint
	 * appears at most once per gesture.
	 */
	protected int 						hintState = 0;
	/**
	 * Set when a touch-down stopped a running animation, so the following tap-up is swallowed
	 * instead of acting as a tap.
	 */
	protected boolean					interrupted = false;

	protected PageMode()
	{
	}

	public void onLoadDone()
	{
		loading = false;
		callback.onLoadStatusChanged();
	}

	public boolean handleGesture(MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event)
	{
		if(interrupted){
			interrupted = false;
			return true;
		}
		return callback.onSingleTapUp(event);
	}


	public void draw(Canvas canvas)
	{
		// Drawing goes on even when the turn cannot be prepared; the loading indicator is only
		// switched on.
		if (!prepareTurn())
		{
			showLoading();
		}
		if (mCurPage == null)
		{
			preparePages();
		}
		drawPage(canvas);
	}

	public void onPageLoaded(boolean dataChanged)
	{
		Logger.log("PageMode",
				"loadFinish-mPageDirection:" + mPageDirection + ",isLoading:"
						+ loading);
		// Reloads only when a load was awaited or the data changed; loadPages(false) decodes
		// bitmaps synchronously in subclasses before the redraw is posted.
		if (loading || dataChanged)
		{
			loadPages(false);
			mHandler.post(new InvalidateTask(this));

		}
	}

	@Override
	public boolean onDown(MotionEvent event)
	{
		// Any running animation is completed first, so the page and position are settled before
		// the flags are refreshed.
		finishScroll();
		mHasPrevPage = pageProvider.isAtStart();
		mHasNextPage = pageProvider.isAtEnd();
		hintState = 0;
		return true;
	}

	public abstract void applyScroll();

	protected void finishPageTurn()
	{
		if (mPageDirection == 1
				|| mPageDirection == -1)
		{
			pageProvider.shiftOffset(mPageDirection);
			mHasPrevPage = pageProvider.isAtStart();
			mHasNextPage = pageProvider.isAtEnd();
			PageInfo page = pageProvider.getCurrentPage();
			callback.onPageChanged(page);
		}
		// Cleared in every case, even when no turn was pending.
		mPageDirection = 0;
	}

	protected void resetScroll()
	{
		animating = false;
		// Called after each animation ends or is aborted.
		System.gc();
	}

	protected abstract void drawPage(Canvas canvas);

	public void reset()
	{
	}

	public void preparePages()
	{
		loadPages(true);
	}

	public void loadPages(boolean forward)
	{
		loadStartTime = System.currentTimeMillis();
		mCurPage = pageProvider.getCurrent();
		mPrevPage = pageProvider.getPrevious();
		mNextPage = pageProvider.getNext();
		if (mCurPage != null)
		{
			// A page already available is reported asynchronously; otherwise the provider starts
			// loading and the result arrives through onPageLoaded.
			mHandler.post(new LoadSuccessTask(this));
		} 
		else
		{
			pageProvider.startLoading(true);
		}
	}

	protected BookPageInfo loadBitmap(BookPageInfo page, boolean forward)
	{
		if (page != null)
		{
			// Stamps the page with the time of the load that requested it.
			page.version = loadStartTime;
			if (page.bitmap == null)
			{
				if (forward)
				{
					new Thread(new BitmapLoadTask(this, page)).start();
				} 
				else
				{
					page.ensureBitmap();
				}
			}
		}
		return page;
	}

	public void setPageProvider(BookPageLoader provider)
	{
		pageProvider = provider;
		pageProvider.setListener(this);
	}

	public void attach(BookView view)
	{
		bookView = view;
		context = bookView.getContext();
		// The view's context must implement ReaderCallback, otherwise this cast throws
		// ClassCastException.
		callback = (ReaderCallback) context;
		bookReaderInfo = callback.getBookReaderInfo();
		mScroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setIsLongpressEnabled(true);
	}

	public void setScaleEnabled(boolean enable)
	{
		mScaleEnabled = enable;
	}

	public void setPageGap(float gap)
	{
		mPageGap = gap;
	}

	public void resetPosition()
	{

	}

	public void setSize(int width, int height)
	{
		mWidth = width;
		mHeight = height;
		mDiagonal = (float) Math.hypot(mWidth, mHeight);
	}

	@Override
	public void onLongPress(MotionEvent event)
	{
	}

	@Override
	public void onShowPress(MotionEvent event)
	{
	}

	public void setNoteListener(PageNoteCallback noteListener)
	{
		this.noteListener = noteListener;
	}

	public void showLoading()
	{
		// Only the change from idle to loading notifies the callback.
		if (!loading)
		{
			loading = true;
			callback.onLoadStatusChanged();
		}
	}

	protected void setDirectionByTouch(MotionEvent event)
	{
		// The x thirds are checked first, so the y thirds count only in the middle column; e.g.
		// with width 1080 a tap at x 200 always means -1.
		if (event.getX() < mWidth / 3)
			mPageDirection = -1;
		else if (event.getX() > mWidth * 2 / 3)
			mPageDirection = 1;
		else if (event.getY() < mHeight / 3)
			mPageDirection = -1;
		else if (event.getY() > mHeight * 2 / 3)
			mPageDirection = 1;
	}

	public boolean prepareTurn()
	{
		if (mCurPage == null)
			return false;
		// A turn toward a neighbour that is not loaded yet cannot proceed, so draw shows loading.
		if (mPageDirection == 1 && mNextPage == null)
			return false;
		if (mPageDirection == -1 && mPrevPage == null)
			return false;
		if (mPageDirection == 0)
		{
			mHasPrevPage = pageProvider.isAtStart();
			mHasNextPage = pageProvider.isAtEnd();
		}
		return true;
	}

	protected void showFirstPageHint()
	{
		// Skipped when this hint was already shown during the current gesture.
		if(hintState != -1) {
			callback.showHintMessage(context.getString(ResourceUtil.getStringId(context,"already_first_page")));
			hintState = -1;
		}
	}

	protected void showLastPageHint() 
	{
		if(hintState != 1) {
            callback.showHintMessage(context.getString(ResourceUtil.getStringId(context,"already_last_page")));
			hintState = 1;
		}
	}

	public void finishScroll()
	{
		if (!mScroller.isFinished())
		{
			// Aborting jumps the scroller to its end; applyScroll must run before resetScroll,
			// because it still reads animating and scrollOffset.
			mScroller.abortAnimation();
			applyScroll();
			resetScroll();
			finishPageTurn();
			interrupted = true;
		} else
			interrupted = false;
	}

	public void tickScroll()
	{
		// animating becomes true only on the first step, so a finished scroller that never ran a
		// step triggers no turn.
		if (mScroller.computeScrollOffset())
		{
			animating = true;
			applyScroll();
			bookView.postInvalidate();
		} else if (animating)
		{
			resetScroll();
			finishPageTurn();
		}
	}

	public void setPageScale(float scale)
	{
		mScaleRatio = scale;
	}

	public void setHighlightColor(int color)
	{
		mHighlightColor = color;
	}
	
	public void setBackgroundColor(int color)
    {
        mBgColor = color;
    }

}
