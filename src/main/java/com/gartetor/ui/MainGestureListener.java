/*
 * Fling listener for the main screen with one special case. While the newcomer guide flag is on
 * and the sliding menu's c() returns true, a left-to-right fling that starts left of the menu
 * view's right edge opens the newhand navigation activity. In every other case the fling goes to
 * the base listener, including when the sliding menu or its menu view is null.
 */
package com.gartetor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.gartetor.AppConfig;
import com.gartetor.util.FlingGestureListener;

class MainGestureListener extends FlingGestureListener {

    MainGestureListener(MainActivity mainActivity, Context context) {
        super(context);
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        MainActivity mainActivity=this.mainActivity;
        // Both null checks must come first, because the guide branch reads the menu view's right
        // edge.
        if (mainActivity.slidingMenu == null
                || mainActivity.slidingMenu.getMenu() == null) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        if(AppConfig.showNewhandGuide && mainActivity.slidingMenu.c()){
            //从左至右滑动
            if (e2.getX() > e1.getX() && e1.getX() < mainActivity.slidingMenu.getMenu().getRight()) {
                Intent intent= new Intent(mainActivity, NewhandNavigationActivity.class);
                intent.putExtra("fromLast", true);
                mainActivity.startActivity(intent);
                mainActivity.overridePendingTransition(2130772035, 2130772001);
                // Returning true consumes the fling, so the base listener does not also act on it.
                return true;
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onFling2RightDetected() {
        // The sliding menu opens on a swipe to the right by itself.
    }

    final MainActivity mainActivity;
}
