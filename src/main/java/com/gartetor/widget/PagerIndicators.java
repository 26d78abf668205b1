/*
 * Draws one dot per page, centred in the view, and turns a tap into a page turn. The count and the
 * selected index are set from outside, and each setter redraws. On release, a tap is mapped to the
 * nearest dot and passed to the PagerIndicatorsListener's scrollToPage.
 */
package com.gartetor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of dots, one per page, the current one in the selected colour. A tap on a dot asks the
 * listener to turn to that page.
 */
public class PagerIndicators extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    private int selected;
    private int selectedColor = Color.WHITE;
    private int normalColor = Color.argb(0x80, 0x80, 0x80, 0x80);
    private PagerIndicatorsListener listener;

    public PagerIndicators(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 14 * density;
    }

    public void setPagerIndicatorsListener(PagerIndicatorsListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setSelectedIndicator(int index) {
        selected = index;
        invalidate();
    }

    public void setIndicatorCount(int count) {
        this.count = count;
        invalidate();
    }

    public void resetIndicators() {
        count = 0;
        invalidate();
    }

    /**
     * Centres the row: with width 200 and three dots 28 px apart this gives 72, so the dots sit at
     * 72, 100 and 128.
     */
    private float firstX() {
        return (getWidth() - (count - 1) * spacing) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float x = firstX();
        for (int i = 0; i < count; i++, x += spacing) {
            paint.setColor(i == selected ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && count > 0) {
            // Rounds to the nearest dot; with the dots above, a tap at x 110 gives round(38 / 28)
            // = 1. The index must also be below the listener's page count.
            int index = Math.round((event.getX() - firstX()) / spacing);
            if (index >= 0 && index < Math.min(count, listener.getPageCount())) {
                listener.scrollToPage(index);
            }
        }
        // Taking every event keeps the gesture coming to this view, so the release is seen.
        return true;
    }
}
