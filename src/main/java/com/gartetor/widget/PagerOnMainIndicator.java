/*
 * A horizontal row of image dots. addIndicator inserts a dot at a given position with 3 dp of side
 * padding. select gives the given dot the on image and every other child the off image.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartetor.R;

/**
 * The banner dots: one image per banner in a row; select() lights one and dims the others.
 */
public class PagerOnMainIndicator extends LinearLayout {

    public PagerOnMainIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public LinearLayout getContainer() {
        return this;
    }

    public void addIndicator(int index, int drawableRes) {
        ImageView dot = new ImageView(getContext());
        dot.setImageResource(drawableRes);
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        dot.setPadding(pad, 0, pad, 0);
        addView(dot, index);
    }

    /**
     * Matches by identity and casts each child to ImageView, so only ImageViews may be added;
     * passing a view that is not in the row leaves every dot off.
     */
    public void select(View indicator) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ((ImageView) child).setImageResource(child == indicator ? R.drawable.indicator_on : R.drawable.indicator_off);
        }
    }
}
