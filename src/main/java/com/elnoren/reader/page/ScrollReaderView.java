/*
 * Continuous vertical page mode built on ZoomablePageMode. The current page rect moves with
 * scrolls, flings and tap animations, and the previous and next pages are drawn above and below
 * it, separated by mPageGap. After each scroll step, finger lift or forced stop, finishPageTurn
 * checks whether the rect has crossed the middle of the view. If it has, the base class switches
 * pages and the rect is shifted by one page height plus the gap, so the content does not visibly
 * jump.
 */
package com.elnoren.reader.page;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.elnoren.core.util.DensityUtils;

public class ScrollReaderView extends ZoomablePageMode{

    @Override
    public void applyScroll() {
        super.applyScroll();

        finishPageTurn();
    }

    /**
     * A direction is only set when none is pending: -1 once the top, less half the gap, is below
     * mid-height, and 1 once the bottom is above mid-height less half the gap. Example: mHeight
     * 1000, gap 20 and top 520 give 510 > 500, so -1.
     */
    public void updateEdgeState() {
        if (mCurRect.top - mPageGap / 2.0F > mHeight / 2) {
            if (!mHasPrevPage && mPageDirection == 0) {
                mPageDirection = -1;
            }
        } else if (mCurRect.bottom < mHeight / 2 - mPageGap / 2.0F){
            if (!mHasNextPage && mPageDirection == 0) {
                mPageDirection = 1;
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);

        finishPageTurn();
        return true;
    }

    @Override
    public boolean handleGesture(MotionEvent ev) {
        // Gestures the base class consumes are left to it. Otherwise a finger lift settles any
        // pending page turn.
        if(super.handleGesture(ev)) {
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            finishPageTurn();
        }

        return true;
    }

    @Override
    protected void drawPage(Canvas canvas) {
        try{
            if (mCurPage != null) {
                mCurPage.setVisible(true);
            }

            super.drawPage(canvas);

            if(mCurRect.left > 0) {
                mCurRect.offsetTo(0, mCurRect.top);
            } else if(mCurRect.right < mWidth) {
                mCurRect.offsetTo(mWidth - mCurRect.width(), mCurRect.top);
            }

            // hintState makes each edge hint show once, until the opposite edge is reached.
            if (mHasPrevPage && mCurRect.top > 0) {
                mCurRect.offsetTo(mCurRect.left, 0);

                if (hintState != -1) {
                    showFirstPageHint();
                    hintState = -1;
                }
            }
            if (mHasNextPage && mCurRect.bottom < mHeight) {
                mCurRect.offsetTo(mCurRect.left, mHeight - mCurRect.height());
                if (hintState != 1) {
                    showLastPageHint();
                    hintState = 1;
                }
            }
            // Each neighbour is drawn only when its side of the gap is on screen. The previous
            // page sits one content height plus the gap above the current one.
            drawPageBitmap(canvas, mCurPage, mCurRect.left, mCurRect.top, true);

            if (mCurRect.top > mPageGap) {
                drawPageBitmap(canvas, mPrevPage, mCurRect.left, mCurRect.top - mPageGap - mContentRect.height(), false);
            }
            if (mCurRect.bottom + mPageGap < mHeight) {
                drawPageBitmap(canvas, mNextPage, mCurRect.left, mCurRect.bottom + mPageGap, false);
            }

        } catch(Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs even if drawing threw, so the current page is visible only while this draw is
            // in progress.
            if (mCurPage != null) {
                mCurPage.setVisible(false);
            }

        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // x is bounded between mWidth minus the page width and 0. y is bounded to one screen
        // height either side of the current top.
        mScroller.fling((int) mCurRect.left, (int) mCurRect.top, (int) velocityX, (int) velocityY,
                (int) (mWidth - mCurRect.width()), 0, (int) (mCurRect.top - mHeight), (int) (mCurRect.top + mHeight));
        bookView.postInvalidate();

        return true;
    }

    @Override
    protected void finishPageTurn() {
        updateEdgeState();

        if (mPageDirection != 0) {
            // Saved because the branch below reads it after the base class and preparePages have
            // run.
            int direction = mPageDirection;

            super.finishPageTurn();
            preparePages();

            if (direction == 1) {
                // Shifting the rect down by one page plus the gap puts the new current page where
                // the old next page was drawn. scrollOffset gets the same shift during an
                // animation.
                mCurRect.offset(0, mCurRect.height() + mPageGap);
                if (animating) {
                    scrollOffset.set(0, mCurRect.height() + mPageGap);
                }
            } else {
                mCurRect.offset(0, -mCurRect.height() - mPageGap);
                if (animating) {
                    scrollOffset.set(0, -mCurRect.height() - mPageGap);
                }
            }

            bookView.postInvalidate();
        }
    }

    @Override
    protected void snapToEdge() {
    }

    protected boolean animateTo(float targetX, float targetY) {
        if (targetX == Float.MAX_VALUE || targetY == Float.MAX_VALUE) {
            return false;
        }

        mScroller.startScroll((int) mCurRect.left, (int) mCurRect.top, (int) (targetX - mCurRect.left), (int) (targetY - mCurRect.top), 1000);
        bookView.postInvalidate();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (super.onSingleTapUp(e)) {
            return true;
        }
        // Bottom zone: with no next page, scroll one screen less a 10dp overlap; otherwise go to
        // the bottom edge, or show the hint if already there. Example: mHeight 1000, margin 30,
        // top 0 gives targetY -970.
        int xIndex = getTapZone(e);

        int margin = DensityUtils.dipToPx(context, 10);

        float targetX = Float.MAX_VALUE;
        float targetY = Float.MAX_VALUE;

        if(xIndex == 2) {
            if(!mHasNextPage) {
                targetY = mCurRect.top - mHeight + margin;
            } else {
                targetY = mHeight - mCurRect.height();
                if(mCurRect.top <= targetY) {
                    showLastPageHint();
                    return true;
                }
            }
        } else if(xIndex == -2) {
            if(!mHasPrevPage) {
                targetY = mCurRect.top + mHeight - margin;
            } else {
                targetY = 0;

                if(mCurRect.top >= targetY) {
                    showFirstPageHint();
                    return true;
                }
            }
        } else if(xIndex == -1) {
            targetX = Math.min(0, mCurRect.left + mWidth);
        } else if(xIndex == 1) {
            targetX = Math.max(mWidth - mCurRect.width(), mCurRect.left - mWidth);
        }

        if (targetY == Float.MAX_VALUE) {
            targetY = mCurRect.top;
        }
        if (targetX == Float.MAX_VALUE) {
            targetX = mCurRect.left;
        }

        animateTo(targetX, targetY);

        return true;
    }

    /**
     * 判读点击区域，将非滚动方向的点击区，映射为成单页时的点击区。
     * @param e
     * @return -1左边；1右边；0页面中央；-2顶部；2底部；
     */
    protected int getTapZone(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        // The top and bottom thirds use quarter-width side strips, and the middle band uses
        // third-width strips. Example: on 1080x1920, (100,300) gives -1, (540,300) gives -2, and
        // (540,1000) gives 0.
        if(y < mHeight / 3) {
            if(x < mWidth / 4) {
                return -1;
            } else if(x > mWidth * 3 / 4) {
                return 1;
            } else {
                return -2;
            }
        } else if(y > mHeight * 2 / 3) {
            if(x < mWidth / 4) {
                return -1;
            } else if(x > mWidth * 3 / 4) {
                return 1;
            } else {
                return 2;
            }
        } else {
            if(x < mWidth / 3) {
                return -1;
            } else if(x > mWidth * 2 / 3) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    protected void layoutPage() {
        super.layoutPage();

        // The horizontal clamp runs only when flagged, and the flag is then cleared.
        if(needsClamp) {
            if(mCurRect.left > 0) {
                mCurRect.offsetTo(0, mCurRect.top);
            } else if(mCurRect.right < mWidth) {
                mCurRect.offsetTo(mWidth - mCurRect.width(), mCurRect.top);
            }

            needsClamp = false;
        }
    }

    @Override
    public void finishScroll() {
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);

            //scroller不会更新到最终值，需要手动更新
            applyScroll();
            // Order matters: the final position is applied before the page-turn check reads it.
            // interrupted records whether a scroll was actually cut short.
            resetScroll();
            finishPageTurn();

            interrupted = true;
        } else {
            interrupted = false;
        }
    }

    @Override
    public void loadPages(boolean forward) {
        super.loadPages(forward);
        loadBitmap(mCurPage, forward);
        loadBitmap(mPrevPage, forward);
        loadBitmap(mNextPage, forward);
    }
}
