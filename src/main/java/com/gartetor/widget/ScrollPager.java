/*
 * Lays adapter-supplied views out as horizontally scrolling pages, each a grid of rowCount by
 * columnCount fixed-size cells, all placed by margins inside one RelativeLayout that is pageCount
 * page widths wide. Touches pass through dispatchTouchEvent, which times clicks and long presses,
 * then onInterceptTouchEvent, which decides when a horizontal swipe takes the gesture from
 * children, then onTouchEvent, which either swipes pages or drags an item. During a swipe the
 * neighbouring page is bound with loadPage and the page left behind goes to recyclePage, while
 * computeScroll steps the Scroller to a page boundary. A drag shows a copy of the cell in its own
 * window, animates the other cells aside through dragItems, and on release asks the adapter to
 * move the item and rebuilds the pages. refreshPages and loadPage both remove the container's last
 * child first and append the mask view again at the end.
 */
package com.gartetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.elnoren.core.util.Logger;
import com.gartetor.R;
import com.gartetor.util.DisplayUtil;
import com.gartetor.util.LogUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * The container child at index i is bound to adapter position i, so each page occupies a run of
 * childrenPerPage consecutive child indices.
 */
public class ScrollPager extends HorizontalScrollView {
    private int rowCount = 3;
    private int columnCount = 2;
    private int childWidth = 240;
    private int childHeight = 284;
    /**
     * A field initializer runs once with the defaults (3 * 2 = 6), so init and both count setters
     * recompute this product.
     */
    private int childrenPerPage = rowCount * columnCount;
    private int maskColor = Color.argb(64, 255, 255, 255);
    private int defaultPage = 0;

    private Scroller scroller;
    private VelocityTracker velocityTracker;

    /**
     * Used as a flag: 1 while a horizontal swipe owns the gesture and 0 otherwise. It is set on
     * ACTION_DOWN when the Scroller is still running, or once a move passes touchSlop.
     */
    private int wasScrolling = 0;
    /**
     * init replaces this default with the system's scaled touch slop.
     */
    private int touchSlop = 10;

    /**
     * Previous touch point. A swipe's direction comes from lastX minus the current x.
     */
    private float lastX;
    private float lastY;

    private WindowManager windowManager = null;
    private WindowManager.LayoutParams dragLayoutParams = null;
    /**
     * Adapter positions where the drag began and where the item would now land; stopDrag passes
     * both to adapter.moveItem.
     */
    private int dragStartIndex;
    private int dragTargetIndex;
    /**
     * Added to the proxy window's first position in startDrag.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private boolean isDragging = false;
    private int verticalSpace = 12;
    private int horizontalSpace = 12;
    /**
     * Gap on each side of a page, so one page width is the grid width plus twice this value.
     */
    private int pageOffset = 14;
    private int pagePaddingTop;
    /**
     * One entry per adapter position. shiftItems reorders it so that entry i follows the view now
     * animated into slot i.
     */
    private ArrayList<DragItem> dragItems = new ArrayList<DragItem>();
    private int dragChangePageOffset = 30;
    private int edgeScrollDelay = 500;
    int pageChangeDelay = 500;
    int scrollDuration = 300;
    /**
     * Milliseconds between ACTION_DOWN and running dragStartTask.
     */
    int longPressDelay = 200;
    /**
     * Reset on ACTION_DOWN; when set, it stops ACTION_UP from calling performClick.
     */
    boolean didLongPress = false;
    private boolean hasMoved = false;
    private OnItemClickListener itemClickListener;
    private OnPageChangedListener pageChangedListener;
    private OnAddPageListener addPageListener;
    private AdapterObserver adapterObserver;
    private com.gartetor.widget.OnDragListener dragListener;
    int currentPage;
    int pageCount;
    int touchState = 0;
    private boolean performedClick = false;
    /**
     * Set when a rebuild is deferred before layout, or after a drag or removal. computeScroll
     * reloads currentPage once the scroller is idle and this is set.
     */
    boolean needsRefresh = false;
    /**
     * True only while computeScroll is applying Scroller offsets.
     */
    boolean isAnimating = false;
    /**
     * Latches which neighbour page was loaded during the current swipe, so each direction loads
     * its page once. It is reset on ACTION_DOWN and ACTION_UP.
     */
    ScrollDirection scrollDirection = ScrollDirection.SCROLL_DIRECTION_IDEL;
    private ScrollCheckTask scrollCheckTask;
    private DragStartTask dragStartTask;
    private EdgeScrollTask edgeScrollTask;
    LongPressTask longPressTask;
    private View dragSourceView;
    private View dragProxyView;
    private Context context;
    PageAdapter adapter;
    private RelativeLayout pageContainer;
    /**
     * Stays false until the first onLayout, because cell sizes are computed there. Before then
     * refreshPages only sets needsRefresh.
     */
    private boolean laidOut = false;
    /**
     * Shared scratch rectangle: setPageRect overwrites it, and callers read it right after the
     * call.
     */
    private Rect pageRect;
    View maskView;
    private Vibrator vibrator;
    /**
     * Pixel height that getTitlebarHeight subtracts from the view's y in its window.
     */
    private int statusBarHeight = 25;
    private int titleBarHeight = 0;

    public ScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    protected void init(final Context context, AttributeSet attrs) {
        // Attributes are read by index: index 1 sets rows (default 4) and index 0 sets columns
        // (default 2), replacing the field defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollPager);
        rowCount = a.getInt(1, 4);
        columnCount = a.getInt(0, 2);
        a.recycle();
        childrenPerPage = rowCount * columnCount;

        pageContainer = new RelativeLayout(context, attrs);
        pageContainer.setId(-1);
        pageContainer.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(pageContainer, lp);
        
        // A transparent, non-clickable overlay. addMaskView sizes it to the whole container and
        // appends it after the cells, so it is drawn above them.
        maskView = new View(context, attrs);
        maskView.setBackgroundColor(Color.TRANSPARENT);
        maskView.setClickable(false);

        // This Scroller drives page snaps; computeScroll applies its current offset on each frame.
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        currentPage = defaultPage;

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // dispatchTouchEvent posts dragStartTask after longPressDelay and cancels it when the
        // finger moves.
        longPressTask = new LongPressTask(this);
        dragStartTask = new DragStartTask(this);
        pageRect = new Rect();
        adapterObserver = new AdapterObserver(this);
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Rebuilds every page. Each adapter position is bound to the child with the same index: new
     * children are created for new positions, existing ones are repositioned unless a drag is
     * running, and children past the adapter count are removed. Views on currentPage get true as
     * getView's third argument.
     */
    public void refreshPages() {

        // Cell sizes are not known until onLayout; the first layout calls this again.
        if (!laidOut) {
            needsRefresh = true;
            return;
        }

        // remove the mask view, which is always the last child
        if(this.pageContainer.getChildCount()>0){
            this.pageContainer.removeViewAt(this.pageContainer.getChildCount() - 1);
        }

        if (addPageListener != null) {
            addPageListener.onBeforeRefresh();
        }

        int pagingIndex = 0;
        int numChildren = adapter.getCount();

        // Rounds up. For example, 13 items at 8 per page gives 13 / 8 + 1 = 2 pages, 16 items
        // gives exactly 2, and 0 items gives 0 pages.
        if (numChildren % childrenPerPage == 0) {
            pageCount = numChildren / childrenPerPage;
        } else {
            pageCount = numChildren / childrenPerPage + 1;
        }
        // Pulls currentPage back when the item count shrinks. With zero pages it is left as it is.
        if (currentPage >= pageCount && pageCount > 0) {
            currentPage = pageCount - 1;
        }

        // Gives pageRect page-0 geometry even when there are no pages, because addMaskView reads
        // its height.
        setPageRect(0);
        for (int p = 0; p < pageCount; p++) {
            if (pagingIndex >= numChildren) {
                break;
            }
            setPageRect(p);
            for (int row = 0; row < rowCount; row++) {
                if (pagingIndex >= numChildren) {
                    break;
                }
                for (int col = 0; col < columnCount && pagingIndex < numChildren; col++) {
                    // getChildAt returns null for an index past the child count. Positions are
                    // visited in order with the mask already removed, so addView appends the new
                    // child at exactly index pagingIndex.
                    if (pageContainer.getChildAt(pagingIndex)==null) {
                        View child = adapter.getView(pagingIndex, null, p == currentPage);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(childWidth, childHeight);
                        // Example with pageOffset 14, childWidth 240, horizontalSpace 12 and two
                        // columns: page 1 starts at 14 + (492 + 28) = 534, so column 1 gets left
                        // margin 534 + 252 = 786; row 2 gets top 2 * (284 + 12) + pagePaddingTop.
                        params.setMargins(pageRect.left + col * (childWidth + horizontalSpace), row * (childHeight + verticalSpace) + pagePaddingTop, 0, 0);
                        child.setLayoutParams(params);
                        pageContainer.addView(child, params);
                    }else{
                        View child = adapter.getView(pagingIndex, pageContainer.getChildAt(pagingIndex), p == currentPage);
                        // While dragging, existing children keep their layout params and running
                        // shift animations; only their binding is refreshed.
                        if (!isDragging) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(childWidth, childHeight);
                            params.setMargins(pageRect.left + col * (childWidth + horizontalSpace), row * (childHeight + verticalSpace) + pagePaddingTop, 0, 0);
                            child.setLayoutParams(params);
                            // Clears a fill-after shift animation from an earlier drag, so the
                            // view shows at its new margins.
                            child.clearAnimation();
                        }
                    }
                    pagingIndex++;
                }
            }

            if (addPageListener != null) {
                addPageListener.onPageAdded(p);
            }

        }
        // The mask is already removed, so every child from pagingIndex on is a cell for a position
        // the adapter no longer has.
        if(pagingIndex < pageContainer.getChildCount()){
            pageContainer.removeViews(pagingIndex,pageContainer.getChildCount()-pagingIndex);
        }

        addMaskView();

        needsRefresh = false;
    }
    
    /**
     * Sizes pageContainer to pageCount page widths by one page height so the scroll view can reach
     * every page, then appends the mask at the same size. Callers remove the previous mask before
     * calling this.
     */
    public void addMaskView(){
    	FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) pageContainer.getLayoutParams();
        if (flp != null) {
        	// For example, 3 pages of width 520 give a container 1560 px wide.
        	flp.width = pageCount * getPageWidth();
        	flp.height = pageRect.height();
        	pageContainer.setLayoutParams(flp);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (flp != null) {
        	params.width = flp.width;
        	params.height = flp.height;
        }
        params.leftMargin = 0;
        params.topMargin = 0;
        pageContainer.addView(maskView, params);
    }

    /**
     * Binds only the positions of one page, in the same way as refreshPages. It returns false only
     * for a negative page; a page past the end binds nothing, because its first index is at or
     * past the count, but still returns true.
     */
    protected boolean loadPage(int page) {
        if (page < 0)
            return false;

        if(pageContainer.getChildCount()>0){
            pageContainer.removeViewAt(pageContainer.getChildCount() - 1);
        }

        int startIndex = firstChildIndexOfPage(page);
        int numChildren = adapter.getCount();

        setPageRect(page);
        int pagingIndex = startIndex;
        for (int row = 0; row < rowCount; row++) {
            if (pagingIndex >= numChildren) {
                break;
            }
            for (int col = 0; col < columnCount && pagingIndex < numChildren; col++) {
                View exsitView = pageContainer.getChildAt(pagingIndex);
                if (exsitView==null) {
                	// The post-increment passes the current position to getView and then advances
                	// the index.
                	exsitView = adapter.getView(pagingIndex++,exsitView,true);
                	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(childWidth, childHeight);
                    params.setMargins(pageRect.left + col * (childWidth + horizontalSpace), row * (childHeight + verticalSpace) + pagePaddingTop, 0, 0);
                    exsitView.setLayoutParams(params);
                    pageContainer.addView(exsitView, params);
				}else{
					View child = adapter.getView(pagingIndex++, exsitView, true);
                    if (!isDragging) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(childWidth, childHeight);
                        params.setMargins(pageRect.left + col * (childWidth + horizontalSpace), row * (childHeight + verticalSpace) + pagePaddingTop, 0, 0);
                        child.setLayoutParams(params);
                    }
				}
                
            }

        }
        
        addMaskView();

        needsRefresh = false;
        return true;
    }

    /**
     * Hands each existing child of the page to adapter.recycleView with its position. The children
     * stay in the container, and nothing happens for a negative page or during a drag.
     */
    protected void recyclePage(int page) {
        if (page < 0 || isDragging) {
            return;
        }
        int startIndex = firstChildIndexOfPage(page);
        int numChildren = adapter.getCount();
        for (int row = 0; row < rowCount; row++) {
            if (startIndex >= numChildren) {
                break;
            }
            for (int col = 0; col < columnCount && startIndex < numChildren; col++) {
                View child = pageContainer.getChildAt(startIndex++);
                // startIndex has already been incremented, so startIndex - 1 is this child's
                // position.
                if (child != null)
                    adapter.recycleView(startIndex - 1, child);
            }
        }
    }

    public int firstChildIndexOfPage(int page) {
        return page * childrenPerPage;
    }

    public void snapToNearestPage() {
        // Adding half a page width before dividing rounds to the nearest page. With page width
        // 520, scrollX 800 gives 1060 / 520 = 2, and scrollX 700 gives 960 / 520 = 1.
        int whichPage = (getScrollX() + getPageWidth() / 2) / getPageWidth();
        scrollToPage(whichPage);
    }

    public void scrollToPage(int whichPage) {
        // Clamps to the valid pages. With pageCount 0 the min gives -1 and the max then gives 0.
        whichPage = Math.max(0, Math.min(whichPage, pageCount - 1));

        // Only scroll if we actually need to move
        if (getScrollX() != (whichPage * getPageWidth())) {
            final int delta = whichPage * getPageWidth() - getScrollX();
            // For example, moving from scrollX 300 to page 1 at width 520 starts a 220 px scroll
            // lasting 300 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, 300);
            if (currentPage != whichPage) {
                // Created only on a real page change, with the page being left. onTouchEvent
                // ignores swipe moves until it reports finished.
                scrollCheckTask = new ScrollCheckTask(this, currentPage);
                postDelayed(scrollCheckTask, Math.abs(300));
            }
            // currentPage and the listener change at once, before the animation ends.
            currentPage = whichPage;
            invalidate(); // Redraw the layout

            if (pageChangedListener != null)
                pageChangedListener.onPageChanged(currentPage);
        }
    }

    /**
     * Same clamping as scrollToPage, but with a zero-length scroll, so the jump shows on the next
     * computeScroll. The destination page is bound and the old one recycled before currentPage
     * changes.
     */
    public void setToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, pageCount - 1));
        if (getScrollX() != (whichScreen * getPageWidth())) {
            final int delta = whichScreen * getPageWidth() - getScrollX();
            scroller.startScroll(getScrollX(), 0, delta, 0, 0);
            if (currentPage != whichScreen) {
                loadPage(whichScreen);
                recyclePage(currentPage);
            }
            currentPage = whichScreen;
            invalidate(); // Redraw the layout

            if (pageChangedListener != null)
                pageChangedListener.onPageChanged(currentPage);
        }
    }

    public int getPageWidth() {
        // For example, grid width 492 plus 2 * 14 gives 520.
        return pageRect.width() + (pageOffset << 1);
    }

    public int getCurScreen() {
        return currentPage;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the scroll is running. scrollTo moves the content
        // and postInvalidate schedules another frame, which calls this method again.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            isAnimating = true;
        } else {
            isAnimating = false;
            // A deferred reload runs only after the animation has finished.
            if (needsRefresh) {
                loadPage(currentPage);
            }
        }

    }

    /**
     * Fills the shared pageRect for one page. The grid is columnCount cells wide and rowCount
     * cells tall, less one trailing gap each way, and page n starts at pageOffset + n * (width + 2
     * * pageOffset).
     */
    protected void setPageRect(int pageIndex) {
        pageRect.left = pageOffset;
        pageRect.top = pagePaddingTop;
        pageRect.right = pageRect.left + (columnCount * (childWidth + horizontalSpace)) - horizontalSpace;
        pageRect.bottom = pageRect.top + (rowCount * (childHeight + verticalSpace)) - verticalSpace;
        int width = pageRect.width();
        pageRect.left += pageIndex * (width + (pageOffset << 1));
        pageRect.right = pageRect.left + width;
    }

    /**
     * On a hit, pageRect is left holding that page's geometry, which pointToChildIndex relies on.
     * Returns -1 when there are no pages or the point falls between pages.
     */
    protected int pointToPage(int x, int y) {
        for (int p = 0; p < pageCount; p++) {
            setPageRect(p);
            if (pageRect.contains(x, y))
                return p;
        }
        return -1;
    }

    protected int pointToChildIndex(int x, int y) {
        int page = pointToPage(x, y);
        if (page != -1) {
            // Example: x 800 on a page starting at 534 gives column (800 - 534) / 252 = 1; y 400
            // with no top padding gives row 400 / 296 = 1; so index = 1 + 1 * 2 + currentPage *
            // childrenPerPage.
            int col = (x - pageRect.left) / (childWidth + horizontalSpace);
            int row = (y - pagePaddingTop) / (childHeight + verticalSpace);
            int index = col + row * columnCount + currentPage * childrenPerPage;
            // Empty cells on the last page give -1.
            if (index < adapter.getCount()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns the absolute margins for a position. For example, index 7 with 2 columns and 6 per
     * page is on page 1, column 1, row (7 % 6) / 2 = 0.
     */
    protected Point getChildPosition(int index) {
        Point p = new Point();
        int page = index / childrenPerPage;
        int col = index % columnCount;

        int startIndexForPage = index % (childrenPerPage);
        int row = startIndexForPage / columnCount;

        setPageRect(page);
        int left = pageRect.left + col * (childWidth + horizontalSpace);
        int top = row * (childHeight + verticalSpace) + pagePaddingTop;

        p.x = left;
        p.y = top;

        return p;
    }

    /**
     * Same grid math as getChildPosition but relative to the page, without pageRect.left;
     * startDrag adds pageOffset itself.
     */
    protected Point getChildPositionInPage(int index) {
        Point p = new Point();
        int col = index % columnCount;

        int startIndexForPage = index % (rowCount * columnCount);
        int row = startIndexForPage / columnCount;

        int left = col * (childWidth + horizontalSpace);
        int top = row * (childHeight + verticalSpace) + pagePaddingTop;

        p.x = left;
        p.y = top;

        return p;
    }

    public int getPageOfChild(int childIndex) {
        return childIndex / childrenPerPage;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stored so that performClick and startDragAtTouch can use the last touch point after the
        // event has gone.
        touchX = event.getX();
        touchY = event.getY();
        
        // Events like this return false here without reaching super, so neither interception nor
        // children see them.
        if(isDraggedOut(event)){
        	return false;
        }
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                didLongPress = false;
                this.hasMoved = false;
                downX = this.touchX;
                downY = this.touchY;
                removeCallbacks(dragStartTask);
                postDelayed(dragStartTask, longPressDelay);
                touchState = 1;
                performedClick = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = 3;
                removeCallbacks(longPressTask);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) Math.abs(downX - touchX);
                int deltaY = (int) Math.abs(downY - touchY);
                // Movement past the slop on either axis cancels the long press and drag start, and
                // sets hasMoved so ACTION_UP does not click.
                if (deltaX > touchSlop || deltaY > touchSlop) {
                    removeCallbacks(longPressTask);
                    removeCallbacks(dragStartTask);
                    this.hasMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                touchState = 3;
                removeCallbacks(longPressTask);
                // performClick sets performedClick, so a second ACTION_UP in the same gesture does
                // not click again.
                if (!performedClick && !didLongPress && !hasMoved) {
                    performClick();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isDraggedOut(MotionEvent event) {
    	// the raw screen position lies more than 100px right of the view-local position
    	return event.getRawX()>(event.getX()+100);
	}

	/*
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent )
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();

        // Once a swipe or drag is active, later moves are intercepted without checking them again.
        if ((action == MotionEvent.ACTION_MOVE) && (wasScrolling != 0 || isDragging)) {
            // We're already scrolling or dragging so we don't want to give
            // the event to potential children
            return true;
        }

        touchX = ev.getX();
        touchY = ev.getY();
        boolean ret = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = this.touchX;
                lastY = downY = this.touchY;
                // A touch that lands while a snap is still running becomes a swipe at once, so
                // children do not get it.
                wasScrolling = !scroller.isFinished() ? 1 : 0;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                wasScrolling = 0;
                if (isDragging) {
                    stopDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the down point, stored in lastX, decides
                // interception.
                int deltaX = (int) Math.abs(lastX - touchX);
                if (deltaX > touchSlop) {
                    ret = true;
                    wasScrolling = 1;
                }
                break;
        }

        if (wasScrolling != 0) {
            ret = true;
        }

        return ret;
    }

    private float touchX, touchY;
    private float downX, downY;

    /*
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Obtained lazily and released on a swipe's ACTION_UP.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();

        touchX = ev.getX();
        touchY = ev.getY();

        if (isDragging) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = this.touchX;
                    lastY = this.touchY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The proxy follows the finger only after hasMoved, but the target slot is
                    // updated on every move.
                    if (this.hasMoved) {
                        updateDrag(this.touchX, this.touchY);
                    }

                    moveDragTarget(this.touchX, this.touchY);
                    lastX = this.touchX;
                    lastY = this.touchY;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (isDragging) {
                        stopDrag();
                    }
                    break;
            }
            return true;
        }

        if (wasScrolling == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    scrollDirection = ScrollDirection.SCROLL_DIRECTION_IDEL;
                    lastX = touchX;
                    lastY = touchY;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Moves are consumed without loading pages while a snap or its scroll check is
                    // still running.
                    if (!scroller.isFinished()) {
                        return true;
                    }
                    if (scrollCheckTask != null && !scrollCheckTask.isFinished()) {
                        return true;
                    }

                    float x = lastX;
                    float currentX = touchX;
                    // A positive delta means the finger moved left, toward the next page. For
                    // example, lastX 300 and touchX 280 give 20, which loads currentPage + 1 once
                    // and latches LEFT.
                    int deltaX = (int) (x - currentX);
                    lastX = touchX;
                    lastY = touchY;

                    Logger.debug("ScrollPager","mScrollDirection "+scrollDirection);
                    if (deltaX > 0 && scrollDirection != ScrollDirection.SCROLL_DIRECTION_LEFT) {
                        if(loadPage(currentPage + 1)){
                            Logger.debug("ScrollPager","SCROLL_DIRECTION_LEFT "+(currentPage+1));
                            scrollDirection = ScrollDirection.SCROLL_DIRECTION_LEFT;
                            recyclePage(currentPage - 1);
                        }else{
                            // loadPage fails only for a negative page, that is, when swiping right
                            // from page 0.
                            return false;
                        }
                    } else if (deltaX < 0 && scrollDirection != ScrollDirection.SCROLL_DIRECTION_RIGHT ) {
                        if(loadPage(currentPage - 1)){
                            Logger.debug("ScrollPager","SCROLL_DIRECTION_RIGHT "+(currentPage - 1));
                            scrollDirection = ScrollDirection.SCROLL_DIRECTION_RIGHT;
                            recyclePage(currentPage + 1);
                        }else{
                            return false;
                        }
                    }

                    // The content does not scroll during moves; the page change happens on
                    // ACTION_UP through scrollToPage.
                    return true;
                case MotionEvent.ACTION_UP:
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000);

                    // Snaps only when the scroller is idle. LEFT means the next page was loaded
                    // and RIGHT means the previous one.
                    if (scroller.isFinished()) {

                        if (scrollDirection == ScrollDirection.SCROLL_DIRECTION_RIGHT && currentPage > 0) {
                            LogUtils.logFormat("snap left page=%d", new Object[]{currentPage - 1});
                            scrollToPage(currentPage - 1);
                        } else if (scrollDirection == ScrollDirection.SCROLL_DIRECTION_LEFT && currentPage < pageCount - 1) {
                            LogUtils.logFormat("snap right page=%d", new Object[]{currentPage + 1});
                            scrollToPage(currentPage + 1);
                        } else {
                            // With no direction latched, for example after a very small move, the
                            // nearest page is chosen from scrollX.
                            snapToNearestPage();
                            LogUtils.log("snap dest");
                        }
                    }

                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    wasScrolling = 0;
                    scrollDirection = ScrollDirection.SCROLL_DIRECTION_IDEL;
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    wasScrolling = 0;
                    return true;
            }
        }

        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Cells fill the measured size. Height 900 with 3 rows and spacing 12 gives (900 - 24) / 3
        // = 292; width 540 with pageOffset 14 and 2 columns gives (540 - 28 - 12) / 2 = 250, so
        // one page width is 512 + 28 = 540, the view's width.
        childHeight = (height - (rowCount - 1) * verticalSpace) / rowCount;
        childWidth = (width - (pageOffset * 2) - (columnCount - 1) * horizontalSpace) / columnCount;
        super.onLayout(changed, l, t, r, b);

        // Only the first layout runs the deferred refresh.
        if (!laidOut) {
            laidOut = true;
            if (adapter != null) {
                refreshPages();
            }
        }
    }

    /**
     * Begins a drag of the given child. A proxy view from getView is added to the WindowManager as
     * a non-touchable, non-focusable overlay at 80% alpha, the device vibrates for 50 ms, and
     * dragItems is reset and padded.
     */
    public void startDrag(View child) {
        // The child's centre is resolved to a position; pointToChildIndex works out the index from
        // currentPage.
        this.dragStartIndex = dragTargetIndex = pointToChildIndex(child.getLeft() + child.getWidth() / 2, child.getTop() + child.getHeight() / 2);
        dragSourceView = child;
        titleBarHeight = getTitlebarHeight();

        if (dragListener != null) {
            dragListener.onDragStart();
        }

        dragProxyView = adapter.getView(dragTargetIndex, null, true);

        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        Point p = getChildPositionInPage(dragTargetIndex);
        dragLayoutParams.x = p.x + dragOffsetX + pageOffset;
        // titleBarHeight converts the view-relative y into window coordinates.
        dragLayoutParams.y = p.y + dragOffsetY + titleBarHeight;
        dragLayoutParams.alpha = 0.8f;
        dragLayoutParams.format = PixelFormat.RGBA_8888;
        dragLayoutParams.height = dragSourceView.getHeight();
        dragLayoutParams.width = dragSourceView.getWidth();
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(dragProxyView, dragLayoutParams);
        vibrator.vibrate(50);

        // clear prior animations
        int i = 0;
        // i carries over into the next loop, so new entries are appended from the current list
        // size.
        for (; i < dragItems.size(); i++) {
            DragItem item = dragItems.get(i);
            item.reset();
        }

        // create drag items for adapter entries that don't have one yet
        if (dragItems.size() <= getAdapter().getCount()) {
            for (; i < getAdapter().getCount(); i++) {
                dragItems.add(new DragItem(this, null, -1, -1));
            }
        }

        isDragging = true;
    }

    /**
     * Ends the drag. The listener is told first, the source view goes to the margins of the final
     * target slot and is shown again, the proxy window is removed, the adapter moves the item, and
     * every page is rebuilt.
     */
    public void stopDrag() {
        if (dragListener != null) {
            dragListener.onDragEnd();
        }
        
        isDragging = false;

        Point p = getChildPosition(dragTargetIndex);

        if (dragSourceView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragSourceView.getLayoutParams();
            layoutParams.leftMargin = p.x;
            layoutParams.topMargin = p.y;
            dragSourceView.setVisibility(View.VISIBLE);
            dragSourceView.setLayoutParams(layoutParams);
        }

        if (windowManager != null && dragProxyView != null) {
            windowManager.removeView(dragProxyView);
            windowManager = null;
            dragLayoutParams = null;
            dragProxyView = null;
        }

        // refreshPages clears this again when it runs.
        needsRefresh = true;
        adapter.moveItem(dragStartIndex, dragTargetIndex);
        refreshPages();
    }

    private int dpToPx(int dpValue) {
        return DisplayUtil.dpToPx(getContext(), dpValue);
    }

    public void updateDrag(float x, float y) {
        // hide the source view while its proxy is dragged
        if (dragSourceView != null && dragSourceView.getVisibility() == View.VISIBLE) {
            dragSourceView.setVisibility(View.INVISIBLE);
        }
        // update the xy coordinates of the drag view
        dragLayoutParams.x = (int) (x - childWidth / 2 + pageOffset);
        // The proxy follows vertically only while it stays inside the view, allowing 10 dp of
        // overlap. For example, with childHeight 292 and 10 dp equal to 30 px, y must be above
        // 116.
        if (y + childHeight / 2 - dpToPx(10) < this.getHeight() && y - childHeight / 2 + dpToPx(10) > 0) {
            dragLayoutParams.y = (int) (y - childHeight / 2 + titleBarHeight);
        }
        windowManager.updateViewLayout(dragProxyView, dragLayoutParams);

        // change page when the drag view reaches a horizontal edge
        if (dragLayoutParams.x + childWidth >= this.getWidth()) {
            if (edgeScrollTask == null || edgeScrollTask.isFinished()) {
                edgeScrollTask = new EdgeScrollTask(this, currentPage + 1);
                postDelayed(edgeScrollTask, edgeScrollDelay);
            }
        } else if (dragLayoutParams.x <= 0) {
            if (edgeScrollTask == null || edgeScrollTask.isFinished()) {
                edgeScrollTask = new EdgeScrollTask(this, currentPage - 1);
                postDelayed(edgeScrollTask, edgeScrollDelay);
            }
        } else {
            if (edgeScrollTask != null && !edgeScrollTask.isFinished()) {
                edgeScrollTask.setCancelled(true);
            }
        }

        // notify the drag listener
        if (dragListener != null) {
            dragListener.onDragMove(x, y);
        }
    }

    /**
     * The target changes only when the finger is over a filled cell other than the current target.
     */
    public void moveDragTarget(float x, float y) {
        int index = pointToChildIndex((int) x, (int) y);
        if (index == -1)
            return;

        if (index != dragTargetIndex) {
            shiftItems(dragTargetIndex, index);
            dragTargetIndex = index;
        }
    }

    /**
     * First binds each DragItem that needs it to the child with the same index. Then it rotates
     * the entries between start and end: each is animated one slot toward start, and the dragged
     * entry moves to end. For example, start 2 and end 5 moves entries 3, 4 and 5 to slots 2, 3
     * and 4, and the old entry 2 to slot 5.
     */
    public void shiftItems(int start, int end) {
        int i;
        for (i = 0; i < adapter.getCount(); i++) {
            DragItem item = dragItems.get(i);
            if (dragItems.get(i).needsBind()) {
                final View child = pageContainer.getChildAt(i);
                item.bind(child, i, 0);
            }
        }

        // shift the animations
        if (start < end) {
            DragItem tempItem = dragItems.get(start);
            for (i = start + 1; i <= end; i++) {
                DragItem item = dragItems.get(i);

                // get the animation for the new position
                Animation anim = createShiftAnimation(i, item.index, true);

                // setup the animation
                View v = item.view;
                v.clearAnimation();
                v.startAnimation(anim);

                // swap positions
                dragItems.set(i - 1, item);
            }

            dragItems.set(end, tempItem);
        } else {
            DragItem tempItem = dragItems.get(start);
            for (i = start - 1; i >= end; i--) {
                DragItem item = dragItems.get(i);

                // get the animation for the new position
                Animation anim = createShiftAnimation(i, item.index, false);

                // setup the animation
                View v = item.view;
                v.clearAnimation();
                v.startAnimation(anim);

                // swap positions
                dragItems.set(i + 1, item);
            }

            dragItems.set(end, tempItem);
        }

    }

    /**
     * Hides the child, animates each later cell back by one slot with ReorderAnimation, then
     * removes the hidden view. childCount leaves out the trailing mask.
     */
    public void removeChildAnimated(int childIndex) {
        int childCount = pageContainer.getChildCount() - 1;
        View reorderView = pageContainer.getChildAt(childIndex);
        reorderView.setVisibility(View.INVISIBLE);
        for (int i = childIndex + 1; i < childCount; i++) {
            final View child = pageContainer.getChildAt(i);
            // The first cell past the current page is rebound with getView as position i - 1
            // before it animates.
            final View targetChild = (i == (currentPage + 1) * childrenPerPage) ? adapter.getView(i - 1, child, true) : child;
            int pageOffsetX = 0;
            int x = -1;
            int y;
            // With 2 columns and 3 rows: i = 5 moves one cell left; i = 4 moves right by
            // columnCount - 1 columns and up one row; i = 6 starts a page, so it moves one cell
            // and one pageOffset left and down rowCount - 1 rows.
            if (i % columnCount == 0) {
                if (i % childrenPerPage == 0) {
                    // first child of a page moves to the last row of the previous page
                    y = rowCount - 1;
                    pageOffsetX = -1;
                } else {
                    // first child of a row moves to the end of the previous row
                    x = columnCount - 1;
                    y = -1;
                }
            } else {
                y = 0;
            }
            ReorderAnimation fakeAnim = new ReorderAnimation(this, targetChild, (x * (childWidth + horizontalSpace)) + (pageOffsetX * pageOffset), (y * (childHeight + verticalSpace)));

            // The last shifted cell sets needsRefresh, so computeScroll reloads the current page
            // afterwards.
            if (i == childCount - 1) {
                needsRefresh = true;
            }
            targetChild.startAnimation(fakeAnim);
        }
        if (reorderView != null) {
            pageContainer.removeView(reorderView);
        }
    }

    /**
     * Builds a translation from slot fromIndex to the next slot toward start, measured from the
     * view's layout slot toIndex. Units are multiples of the view's own width and height, and a
     * page step counts as numColumns columns.
     */
    private Animation createShiftAnimation(int fromIndex, int toIndex, boolean negative) {
        Animation anim;

        int numColumns = columnCount;
        int numRows = rowCount;

        int prevIndex = negative ? fromIndex - 1 : fromIndex + 1;

        int fromPage = fromIndex / (numColumns * numRows);
        int fromRow = (fromIndex % (numColumns * numRows)) / numColumns;
        int fromColumn = fromIndex % numColumns;

        int targetPage = toIndex / (numColumns * numRows);
        int targetRow = (toIndex % (numColumns * numRows)) / numColumns;
        int targetColumn = toIndex % numColumns;

        int prevPage = prevIndex / (numColumns * numRows);
        int prevRow = (prevIndex % (numColumns * numRows)) / numColumns;
        int prevColumn = prevIndex % numColumns;

        // translate in cell units, relative to the view's own size
        anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromColumn - targetColumn + (fromPage - targetPage) * numColumns, Animation.RELATIVE_TO_SELF, prevColumn - targetColumn + (prevPage - targetPage) * numColumns, Animation.RELATIVE_TO_SELF, fromRow - targetRow, Animation.RELATIVE_TO_SELF, prevRow - targetRow);
        anim.setDuration(500);
        // Fill-after keeps the view drawn in its shifted slot until refreshPages clears the
        // animation.
        anim.setFillAfter(true);
        anim.setFillEnabled(true);

        return anim;
    }

    /**
     * Neither scale has a start offset, so both run together for the same 300 ms around the view's
     * centre, sharing one interpolator.
     */
    public Animation getStartDragAnimation() {
        AnimationSet anim = new AnimationSet(true);
        ScaleAnimation scale1 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scale2 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale1.setDuration(300);
        scale2.setDuration(300);
        anim.addAnimation(scale1);
        anim.addAnimation(scale2);
        return anim;
    }

    // setters / getters
    public PageAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * The adapter must be non-null, since an observer is registered on it. The old adapter loses
     * the observer, every container child including the mask is cleared, and pages are rebuilt (or
     * deferred until layout) before the listener hears the current page.
     */
    public void setAdapter(PageAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(adapterObserver);
        }

        this.adapter = adapter;
        adapter.registerObserver(adapterObserver);
        pageContainer.removeAllViews();
        refreshPages();
        if (pageChangedListener != null) {
            pageChangedListener.onPageChanged(currentPage);
        }

    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Only childrenPerPage is recomputed here; the pages keep their layout until refreshPages
     * runs.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
        this.childrenPerPage = rowCount * columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        this.childrenPerPage = rowCount * columnCount;
    }

    public int getChildrenPerPage() {
        return childrenPerPage;
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnPageChangedListener getOnPageChangedListener() {
        return pageChangedListener;
    }

    public void setOnPageChangedListener(OnPageChangedListener pageChangedListener) {
        this.pageChangedListener = pageChangedListener;
    }

    public com.gartetor.widget.OnDragListener getOnDragListener() {
        return dragListener;
    }

    public void setOnDragListener(com.gartetor.widget.OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void onDragEnabledChanged(boolean enabled) {
    }

    /**
     * Uses the last stored touch point. Only positions below getMovableCount start a drag, and the
     * method returns true either way.
     */
    public boolean startDragAtTouch() {
        int index = pointToChildIndex((int) touchX, (int) touchY);
        if (index != -1 && index < adapter.getMovableCount()) {
            this.startDrag(pageContainer.getChildAt(index));
        }
        return true;
    }

    @Override
    public boolean performClick() {
        performedClick = true;
        int index = pointToChildIndex((int) touchX, (int) touchY);
        if (this.itemClickListener != null) {
            if (index != -1) {
                this.itemClickListener.onItemClick(index);
            } else {
                this.itemClickListener.onEmptyAreaClick();
            }
        }
        return true;
    }

    public int getChildWidth() {
        return childWidth;
    }

    public void setChildWidth(int childWidth) {
        this.childWidth = childWidth;
    }

    public int getChildHeight() {
        return childHeight;
    }

    public void setChildHeight(int childHeight) {
        this.childHeight = childHeight;
    }

    public int getDragOffsetX() {
        return dragOffsetX;
    }

    public void setDragOffsetX(int dragOffsetX) {
        this.dragOffsetX = dragOffsetX;
    }

    public int getDragOffsetY() {
        return dragOffsetY;
    }

    public void setDragOffsetY(int dragOffsetY) {
        this.dragOffsetY = dragOffsetY;
    }

    public int getDragChangePageOffsetPx() {
        return dragChangePageOffset;
    }

    public void setDragChangePageOffsetPx(int dragChangePageOffset) {
        this.dragChangePageOffset = dragChangePageOffset;
    }

    public int getTotalPage() {
        return pageCount;
    }

    public OnAddPageListener getOnAddPageListener() {
        return addPageListener;
    }

    public void setOnAddPageListener(OnAddPageListener addPageListener) {
        this.addPageListener = addPageListener;
    }
    
	public int getVerticalSpace() {
		return verticalSpace;
	}

	public void setVerticalSpace(int verticalSpace) {
		this.verticalSpace = verticalSpace;
	}

	public int getHorizontalSpace() {
		return horizontalSpace;
	}

	public void setHorizontalSpace(int horizontalSpace) {
		this.horizontalSpace = horizontalSpace;
	}

	public int getPageOffset() {
		return pageOffset;
	}

	public void setPageOffset(int pageOffset) {
		this.pageOffset = pageOffset;
	}
	
	@Override
	public int getPaddingTop() {
		return pagePaddingTop;
	}

	public void setPaddingTop(int paddingTop) {
		this.pagePaddingTop = paddingTop;
	}
	
	public int getStateBarHeightInpx() {
		return statusBarHeight;
	}
	
	private int getTitlebarHeight(){
		int[] location = new int[2]; 
		// For example, a view at window y 75 with statusBarHeight 25 gives 50.
		getLocationInWindow(location);
		// This is the view's y in its window minus the status bar height that the host measured.
		return location[1] - statusBarHeight;
	}

	public void setStateBarHeightInpx(int statusBarHeightInpx) {
		this.statusBarHeight = statusBarHeightInpx;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// A state that is not HorizontalScrollView.SavedState is wrapped through that class's
		// private Parcelable constructor by reflection before it reaches super. If reflection
		// fails, the state is passed on unchanged.
		try{
			Class<?> hsvClazz = Class.forName("android.widget.HorizontalScrollView$SavedState");
			if(state.getClass()!=hsvClazz){
				Constructor<?> constructor = hsvClazz.getDeclaredConstructor(Parcelable.class);
				constructor.setAccessible(true);
				//获得SavedState对象state.
				Object param = constructor.newInstance(state);
				constructor.setAccessible(false);
				super.onRestoreInstanceState((Parcelable) param);
			}else{
				super.onRestoreInstanceState(state);
			}
		}catch (Exception e) {
			e.printStackTrace();
			super.onRestoreInstanceState(state);
		}
	}
	
}
