package com.elnoren.reader.page;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.elnoren.core.util.DisplayUtil;

public class ScrollReaderView extends ZoomablePageMode{

    @Override
    public void applyScroll() {
        super.applyScroll();

        finishPageTurn();
    }

    public void updateEdgeState() {
        if (pageRect.top - PAGE_GAP / 2.0F > viewHeight / 2) {
            if (!hasPrevPage && pageDirection == 0) {
                pageDirection = -1;
            }
        } else if (pageRect.bottom < viewHeight / 2 - PAGE_GAP / 2.0F){
            if (!hasNextPage && pageDirection == 0) {
                pageDirection = 1;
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
            if (curPage != null) {
                curPage.setDrawing(true);
            }

            super.drawPage(canvas);

            if(pageRect.left > 0) {
                pageRect.offsetTo(0, pageRect.top);
            } else if(pageRect.right < viewWidth) {
                pageRect.offsetTo(viewWidth - pageRect.width(), pageRect.top);
            }

            if (hasPrevPage && pageRect.top > 0) {
                pageRect.offsetTo(pageRect.left, 0);

                if (hintState != -1) {
                    showFirstPageHint();
                    hintState = -1;
                }
            }
            if (hasNextPage && pageRect.bottom < viewHeight) {
                pageRect.offsetTo(pageRect.left, viewHeight - pageRect.height());
                if (hintState != 1) {
                    showLastPageHint();
                    hintState = 1;
                }
            }
            drawPageBitmap(canvas, curPage, pageRect.left, pageRect.top, true);

            if (pageRect.top > PAGE_GAP) {
                drawPageBitmap(canvas, prevPage, pageRect.left, pageRect.top - PAGE_GAP - contentRect.height(), false);
            }
            if (pageRect.bottom + PAGE_GAP < viewHeight) {
                drawPageBitmap(canvas, nextPage, pageRect.left, pageRect.bottom + PAGE_GAP, false);
            }

        } catch(Throwable e) {
            e.printStackTrace();
        } finally {
            if (curPage != null) {
                curPage.setDrawing(false);
            }

        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        scroller.fling((int) pageRect.left, (int) pageRect.top, (int) velocityX, (int) velocityY,
                (int) (viewWidth - pageRect.width()), 0, (int) (pageRect.top - viewHeight), (int) (pageRect.top + viewHeight));
        bookView.postInvalidate();

        return true;
    }

    @Override
    protected void finishPageTurn() {
        updateEdgeState();

        if (pageDirection != 0) {
            int direction = pageDirection;

            super.finishPageTurn();
            preparePages();

            if (direction == 1) {
                pageRect.offset(0, pageRect.height() + PAGE_GAP);
                if (animating) {
                    scrollOffset.set(0, pageRect.height() + PAGE_GAP);
                }
            } else {
                pageRect.offset(0, -pageRect.height() - PAGE_GAP);
                if (animating) {
                    scrollOffset.set(0, -pageRect.height() - PAGE_GAP);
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

        scroller.startScroll((int) pageRect.left, (int) pageRect.top, (int) (targetX - pageRect.left), (int) (targetY - pageRect.top), 1000);
        bookView.postInvalidate();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (super.onSingleTapUp(e)) {
            return true;
        }
        int xIndex = getTapZone(e);

        int margin = DisplayUtil.dp2px(context, 10);

        float targetX = Float.MAX_VALUE;
        float targetY = Float.MAX_VALUE;

        if(xIndex == 2) {
            if(!hasNextPage) {
                targetY = pageRect.top - viewHeight + margin;
            } else {
                targetY = viewHeight - pageRect.height();
                if(pageRect.top >= targetY) {
                    showLastPageHint();
                    return true;
                }
            }
        } else if(xIndex == -2) {
            if(!hasPrevPage) {
                targetY = pageRect.top + viewHeight - margin;
            } else {
                targetY = 0;

                if(pageRect.top <= targetY) {
                    showFirstPageHint();
                    return true;
                }
            }
        } else if(xIndex == -1) {
            targetX = Math.min(0, pageRect.left + viewWidth);
        } else if(xIndex == 1) {
            targetX = Math.max(viewWidth - pageRect.width(), pageRect.left - viewWidth);
        }

        if (targetY == Float.MAX_VALUE) {
            targetY = pageRect.top;
        }
        if (targetX == Float.MAX_VALUE) {
            targetX = pageRect.left;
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

        if(y < viewHeight / 3) {
            if(x < viewWidth / 4) {
                return -1;
            } else if(x > viewWidth * 3 / 4) {
                return 1;
            } else {
                return -2;
            }
        } else if(y > viewHeight * 2 / 3) {
            if(x < viewWidth / 4) {
                return -1;
            } else if(x > viewWidth * 3 / 4) {
                return 1;
            } else {
                return 2;
            }
        } else {
            if(x < viewWidth / 3) {
                return -1;
            } else if(x > viewWidth * 2 / 3) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    protected void layoutPage() {
        super.layoutPage();

        if(needsClamp) {
            if(pageRect.left > 0) {
                pageRect.offsetTo(0, pageRect.top);
            } else if(pageRect.right < viewWidth) {
                pageRect.offsetTo(viewWidth - pageRect.width(), pageRect.top);
            }

            needsClamp = false;
        }
    }

    @Override
    public void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);

            //scroller不会更新到最终值，需要手动更新
            applyScroll();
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
        loadPage(curPage, forward);
        loadPage(prevPage, forward);
        loadPage(nextPage, forward);
    }
}
