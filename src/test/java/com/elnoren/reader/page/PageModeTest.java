/*
 * Robolectric tests for page modes and the page cache. They cover tap zones of HorizontalPageMode
 * and ScrollReaderView on a 300 by 600 view, bottom and top taps on a scroll page taller than the
 * screen, pinch-zoom limits, and how PageCache moves its window through a ten-page book. Fields
 * such as mCurRect, mScroller, callback and zoom are set or read directly, so the checks run
 * without a laid-out reader screen.
 */
package com.elnoren.reader.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.elnoren.reader.document.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageModeTest {

    /**
     * Only the coordinates matter to these checks; the times and meta state are zero and the
     * action is ACTION_UP.
     */
    private static MotionEvent at(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void tapZonesTurnAtTheSidesAndScrollAtTopAndBottom() {
        // On 300 by 600 at mid height, x of 90, 150 and 210 give -1, 0 and 1. Near the top, the
        // sides still turn the page while the middle gives its own code, -2, and the bottom middle
        // gives 2.
        HorizontalPageMode mode = new HorizontalPageMode();
        mode.setSize(300, 600);
        assertEquals(-1, mode.getTapZone(at(10, 10)));
        assertEquals(-2, mode.getTapZone(at(150, 10)));
        assertEquals(1, mode.getTapZone(at(290, 10)));
        assertEquals(-1, mode.getTapZone(at(90, 300)));
        assertEquals(0, mode.getTapZone(at(150, 300)));
        assertEquals(1, mode.getTapZone(at(210, 300)));
        assertEquals(2, mode.getTapZone(at(150, 590)));
        // ScrollReaderView gives the same codes as the horizontal mode for the bottom middle and
        // the centre.
        ScrollReaderView scroll = new ScrollReaderView();
        scroll.setSize(300, 600);
        assertEquals(2, scroll.getTapZone(at(150, 590)));
        assertEquals(0, scroll.getTapZone(at(150, 300)));

        // A page taller than the screen scrolls to its own bottom (last page) or top (first page)
        // before the hint that no page follows.
        final java.util.List<String> hints = new java.util.ArrayList<String>();
        // The proxy answers every ReaderCallback method. It collects showHintMessage strings,
        // returns false from boolean methods, and returns null from everything else.
        scroll.callback = (ReaderCallback) java.lang.reflect.Proxy.newProxyInstance(ReaderCallback.class.getClassLoader(),
                new Class<?>[] { ReaderCallback.class }, (proxy, method, args) -> {
                    if (method.getName().equals("showHintMessage")) {
                        hints.add((String) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        scroll.context = RuntimeEnvironment.getApplication();
        scroll.bookView = new com.elnoren.reader.view.BookView(scroll.context);
        scroll.mScroller = new android.widget.Scroller(scroll.context);
        scroll.mHasNextPage = true;
        // For a 1200-pixel page on a 600-pixel screen, a bottom tap sets the scroller target to
        // -600. That is the page height minus the screen height, which brings the page's bottom to
        // the screen's bottom.
        scroll.mCurRect.set(0, 0, 300, 1200);
        scroll.onSingleTapUp(at(150, 590));
        assertEquals(-600, scroll.mScroller.getFinalY());
        scroll.mHasNextPage = false;
        scroll.mHasPrevPage = true;
        // With only a previous page and the page shifted up by 300, a top tap gives a final Y of
        // 0.
        scroll.mCurRect.set(0, -300, 300, 900);
        scroll.onSingleTapUp(at(150, 10));
        assertEquals(0, scroll.mScroller.getFinalY());
        assertEquals(0, hints.size());
    }

    /** A pinch scaled by factor around (fx, fy). */
    private static ScaleGestureDetector pinch(final float factor, final float fx, final float fy) {
        // Only the three getters are overridden, and the listener is null because this detector is
        // never fed motion events.
        return new ScaleGestureDetector(RuntimeEnvironment.getApplication(), null) {
            @Override
            public float getScaleFactor() {
                return factor;
            }

            @Override
            public float getFocusX() {
                return fx;
            }

            @Override
            public float getFocusY() {
                return fy;
            }
        };
    }

    @Test
    public void zoomStaysBetweenOneAndTwoAroundTheFocus() {
        HorizontalPageMode mode = new HorizontalPageMode();
        mode.bookView = new com.elnoren.reader.view.BookView(RuntimeEnvironment.getApplication());
        mode.setSize(1000, 1000);
        // At zoom 1.5 around x 500 on a 1000-wide page, the focus point stays fixed, so left = 500
        // - 500 × 1.5 = -250.
        mode.onScale(pinch(1.5f, 500, 0));
        assertEquals(1.5f, mode.zoom, 0.001f);
        assertEquals(-250f, mode.mCurRect.left, 0.001f);
        // Pinching by 3 from 1.5 would give 4.5, which is held at 2. Pinching by 0.1 from 2 would
        // give 0.2, which is held at 1, and that brings left back to 0.
        mode.onScale(pinch(3f, 500, 0));
        assertEquals(2f, mode.zoom, 0.001f);
        mode.onScale(pinch(0.1f, 500, 0));
        assertEquals(1f, mode.zoom, 0.001f);
        assertEquals(0f, mode.mCurRect.left, 0.001f);
    }

    @Test
    public void cacheKeepsTwoPagesEachSideAndStopsAtTheBooksEnds() {
        PageCache cache = new PageCache();
        // pageCount 10 sets the end of the book that the cache must stop at.
        BookReaderInfo session = new BookReaderInfo(RuntimeEnvironment.getApplication());
        session.pageCount = 10;
        cache.setSession(session);
        // On page 1 nothing lies before it, so there is no previous info and the window reaches
        // two pages ahead.
        cache.setCurrentPage(new PageInfo(1));
        assertNull(cache.getPageInfo(-1));
        assertEquals(0, cache.getPreviousCount());
        assertEquals(2, cache.getNextCount());
        for (int i = 1; i <= 3; i++) {
            BookPageInfo page = new BookPageInfo();
            page.pageInfo = new PageInfo(i);
            cache.putPage(page.pageInfo, page);
        }
        // Pages 1 to 3 were stored before the shift by 3. Afterwards offset -2 still has a page
        // while offset -3 has none, matching two kept on each side.
        cache.shift(3);
        assertEquals(4, cache.getLastPageInfo().pageNo);
        assertNull(cache.getPage(-3));
        assertNotNull(cache.getPage(-2));
        assertEquals(2, cache.getPreviousCount());
        // Shifting 6 more reaches page 10, where nothing follows. A further shift of 1 stays at
        // 10.
        cache.shift(6);
        assertEquals(10, cache.getLastPageInfo().pageNo);
        assertEquals(0, cache.getNextCount());
        assertNull(cache.getPageInfo(1));
        cache.shift(1);
        assertEquals(10, cache.getLastPageInfo().pageNo);
    }
}
