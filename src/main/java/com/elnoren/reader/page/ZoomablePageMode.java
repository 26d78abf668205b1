/*
 * Adds pinch zoom, free panning and bitmap drawing to PageMode. mCurRect is the screen rect of the
 * current page; layoutPage sizes it from the bitmap or its decoded bounds, scaled by computeScale
 * and never smaller than the view. Pinching keeps zoom between 1 and 2 with the focus point fixed,
 * and on scale end the provider is asked for pages at the zoomed size. A long press hands the
 * following moves and the release to noteListener. Subclasses supply snapToEdge and the turning
 * logic.
 */
package com.elnoren.reader.page;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.elnoren.core.util.Logger;
import com.elnoren.reader.view.BookView;

public abstract class ZoomablePageMode extends PageMode implements ScaleGestureDetector.OnScaleGestureListener
{
	/**
	 * Added to the scroller's coordinates while animating, so a mid-animation turn can shift the
	 * rect without restarting the scroller; resetScroll clears it.
	 */
	protected PointF					scrollOffset	= new PointF(0, 0);

	/** 表示翻页的整个页面的位置，包括文字区域及页面空余部分 */
	protected RectF						mCurRect	= new RectF(0, 0, 100, 100);

	/** 表示前一页的范围 */
	protected RectF						mContentRect	= new RectF(0, 0, 100, 100);

	protected float						zoom			= 1f;
	private ScaleGestureDetector		scaleDetector;
	protected boolean					zooming		= false;

	protected boolean					longPressing	= false;
	Matrix matrix;
	protected Paint						paint;
	/**
	 * Last computed scaled page size, shared by computeSize and drawPageBitmap and used as the
	 * fallback size when no bitmap is usable; setSize resets it to the view size.
	 */
	protected float						pageWidth	= -1;
	protected float						pageHeight	= -1;

	protected boolean					needsClamp			= true;

	protected ZoomablePageMode()
	{
		mScaleEnabled = true;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		mHandler = new Handler();
	}

	/**
	 * Calculates the position, height and width of the bitmap
	 */
	protected void layoutPage()
	{
		updateRects();
	}

	@Override
	public void applyScroll()
	{
		// The scroller moves the rect's top-left corner; the size is left to layoutPage.
		if (animating)
			mCurRect.offsetTo(mScroller.getCurrX() + scrollOffset.x, mScroller.getCurrY() + scrollOffset.y);
		else
			mCurRect.offsetTo(mScroller.getCurrX(), mScroller.getCurrY());
	}

	@Override
	public boolean handleGesture(MotionEvent event)
	{
		if (mScaleEnabled)
		{
			// The scale detector sees every event; during a pinch the gesture detector gets none,
			// so taps and scrolls do not fire.
			scaleDetector.onTouchEvent(event);
		}
		if (!zooming)
		{
			if (super.handleGesture(event))
			{
				return true;
			}
			if (longPressing && !loading)
			{
				int action = event.getAction();
				if (action == MotionEvent.ACTION_MOVE)
				{
					noteListener.onLongPressMove(event);

				} 
				else if (action == MotionEvent.ACTION_UP)
				{
					noteListener.onLongPressUp(event);
					longPressing = false;
				}
			}
		}
		// False unless the gesture detector consumed the event; subclasses rely on this to snap on
		// release.
		return false;
	}

	protected void drawPageBitmap(Canvas canvas, BookPageInfo page, float x, float y, boolean drawNotes)
	{
		try
		{
			matrix = new Matrix();
			float ratio = computeScale(page);
			// Without a usable bitmap the last pageWidth and pageHeight are kept, and a
			// placeholder rect in the highlight paint is drawn at that size.
			if (page != null && page.bitmap != null && !page.bitmap.isRecycled() && !page.getPinned())
			{
				pageWidth = page.bitmap.getWidth() * ratio;
				pageHeight = page.bitmap.getHeight() * ratio;
			}

			if (mWidth > pageWidth)
			{
				// Pages smaller than the view are centered; e.g. mWidth 1080 and pageWidth 900 add
				// 90 to x.
				x += (mWidth - pageWidth) / 2;
			}

			if (mHeight > pageHeight)
			{
				y += (mHeight - pageHeight) / 2;
			}

			matrix.setScale(ratio, ratio);
			matrix.postTranslate(x, y);
			if (page != null && page.bitmap != null && !page.bitmap.isRecycled() && !page.getPinned())
			{
				canvas.drawBitmap(page.bitmap, matrix, null);
				// pageRect records where the bitmap landed; notes are drawn only when it is set
				// and the caller asks for them.
				page.pageRect = new RectF(x, y, x + pageWidth, y + pageHeight);
			} 
			else
			{
				canvas.drawRect(x, y, x + pageWidth,
						y + pageHeight, paint);
			}
			if (drawNotes && !loading && !bookReaderInfo.isNoteDisabled() && 
					page != null && page.pageRect != null && !page.getPinned() )
				noteListener.drawCurPageNote(page);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void drawPage(Canvas canvas)
	{
		canvas.drawColor(mBgColor);
		layoutPage();
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		if (!loading && !zooming)
		{
			noteListener.onLongPress(e);
			longPressing = true;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		if (zooming)
			return true;
		// The bounds keep the rect covering the screen: left ranges from mWidth minus the width up
		// to 0.
		mScroller.fling((int) mCurRect.left,
				(int) mCurRect.top, (int) velocityX, (int) velocityY,
				(int) (mWidth - mCurRect.width()), 0,
				(int) (mHeight - mCurRect.height()), 0);
		bookView.postInvalidate();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		Logger.log(tag, "onScale()-mScaleRatio:" + zoom);
		float prevScale = zoom;
		// E.g. zoom 1.5 times factor 1.6 is clamped to 2, giving scale 1.333; with focus x 540 and
		// left 0 the new left is -180. Only the offset changes here; the size follows in
		// layoutPage.
		zoom *= detector.getScaleFactor();
		if (zoom < 1)
			zoom = 1;
		else if (zoom > 2)
			zoom = 2;
		float scale = zoom / prevScale;
		mCurRect.offsetTo(detector.getFocusX() - (detector.getFocusX() - mCurRect.left) * scale,
						  detector.getFocusY() - (detector.getFocusY() - mCurRect.top) * scale);
		bookView.postInvalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		Logger.log(tag, "onScaleBegin()");
		// Returning false refuses the pinch while scaling is disabled or a page is loading.
		if (!mScaleEnabled || loading)
			return false;
		zooming = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		Logger.log(tag, "onScaleEnd()");
		zooming = false;
		// The provider is asked for pages sized to the view at the new zoom.
		pageProvider.updatePageSize(mWidth * zoom, mHeight * zoom);

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		// GestureDetector gives distances as previous minus current position, hence the negation.
		mCurRect.offset(-distanceX, -distanceY);
		bookView.postInvalidate();
		return true;
	}

	protected void updateRects()
	{
		PointF curSize = computeSize(mCurPage);
		// Only right and bottom change, so the rect keeps its position while taking the page's
		// size.
		mCurRect.right = mCurRect.left + curSize.x;
		mCurRect.bottom = mCurRect.top + curSize.y;
		PointF prevSize = computeSize(mPrevPage);
		if (prevSize == null)
			mContentRect.set(mCurRect);
		else
			mContentRect.set(0, 0, prevSize.x, prevSize.y);
	}

	private PointF computeSize(BookPageInfo page)
	{
		if (page == null)
		{
			// Without a page the size is the larger of the view and the last page size.
			PointF size = new PointF(0, 0);
			size.x = Math.max(mWidth, pageWidth);
			size.y = Math.max(mHeight, pageHeight);
			return size;
		} 
		else if (page.bitmap == null || page.bitmap.isRecycled())
		{
			return computeSize(page != null ? page.pageOutData.bitmapData.mBitmapOptions : null);
		}
		PointF size = new PointF(0, 0);
		float ratio = computeScale(page);
		pageWidth = page.bitmap.getWidth() * ratio;
		pageHeight = page.bitmap.getHeight() * ratio;
		// Taking the larger value makes the rect at least screen-sized, which the edge clamping
		// depends on.
		size.x = Math.max(mWidth, pageWidth);
		size.y = Math.max(mHeight, pageHeight);
		return size;
	}

	private PointF computeSize(BitmapFactory.Options options)
	{
		PointF size = new PointF(0, 0);
		// Without decode options the last pageWidth and pageHeight are reused.
		if (options != null)
		{
			float ratio = computeScale(options);
			pageWidth = options.outWidth * ratio;
			pageHeight = options.outHeight * ratio;
		}

		size.x = Math.max(mWidth, pageWidth);
		size.y = Math.max(mHeight, pageHeight);
		return size;
	}

	private float computeScale(BookPageInfo page)
	{
		// A missing or pinned page gets the zoom factor itself as its ratio.
		if (page == null || page.getPinned())
			return zoom;
		if (page.bitmap == null || page.bitmap.isRecycled())
			return computeScale(page != null ? page.pageOutData.bitmapData.mBitmapOptions : null);
		if (bookReaderInfo.pageSettings.isFitWholePage()) 
		{
			// Fit-whole-page takes the smaller ratio, otherwise the page fits the width; e.g. view
			// 1080x1920 and bitmap 1200x2400 give 0.8 and 0.9.
			return Math.min(	mWidth * zoom / page.bitmap.getWidth(),
								mHeight * zoom / page.bitmap.getHeight());
		}
		return mWidth * zoom / page.bitmap.getWidth();
	}

	private float computeScale(BitmapFactory.Options options)
	{
		if (options == null)
			return zoom;
		if (bookReaderInfo.pageSettings.isFitWholePage()) 
		{
			return Math.min(	mWidth * zoom / options.outWidth,
								mHeight * zoom / options.outHeight);
		}
		return mWidth * zoom / options.outWidth;
	}

	@Override
	public void attach(BookView view)
	{
		super.attach(view);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public void setHighlightColor(int color)
	{
		super.setHighlightColor(color);
		paint.setColor(mHighlightColor);
	}

	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		// The last page size starts at the view size, so the first layout without a bitmap fills
		// the screen.
		pageWidth = width;
		pageHeight = height;
		mWidth = width;
		mHeight = height;
	}

	protected abstract void snapToEdge();

	@Override
	protected void resetScroll()
	{
		super.resetScroll();
		scrollOffset.set(0, 0);
		// The next layoutPage clamps the rect inside the screen.
		needsClamp = true;
	}

	@Override
	public void resetPosition()
	{
		super.resetPosition();
		mCurRect.offsetTo(0, 0);
	}

	@Override
	public void reset()
	{
		super.reset();
		zoom = 1;
		resetPosition();
		// Zoom returns to 1 and the provider restarts with pages sized to the view.
		pageProvider.setRestartRequested(true);
		pageProvider.updatePageSize(mWidth, mHeight);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elnoren.reader.page.PageMode#loadPages(boolean)
	 */
	@Override
	public void loadPages(boolean forward)
	{
		super.loadPages(forward);
		// Lays out again so the rects match the freshly fetched pages' sizes.
		layoutPage();
	}
}
