/*
 * Sorts a finished fling into a right, left or downward swipe, or a plain downward fling, and
 * passes it to hook methods that subclasses override. For each kind the void onX hook runs first,
 * then handleX, whose result goes back to the GestureDetector as "consumed". A single tap goes
 * through handleSingleTap the same way. Scroll, down and press callbacks do nothing here and
 * report the event as not consumed.
 */
package com.elnoren.video.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener implements GestureDetector.OnGestureListener {
    private Context context;
    public SwipeGestureListener(Context context) {

        this.context = context;

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {

        if ( e1 == null || e2 == null ) {

            return false; //因为在某些情况下e1，e2为null，此处做空处理

        }
        boolean detectSwipe_ToRight;//是否向右滑动
        boolean detectSwipe_ToLeft;//是否向左滑动
        boolean detectSwipe_ToDown;//是否向下滑动
        boolean detectVerticalFling;//是否有向下的位移


        // A direction wins only when its displacement is larger than the absolute displacement on
        // the other axis. For example, dx = 80 and dy = 30 counts as rightward, while dx = 30 and
        // dy = 80 counts as downward.
        detectSwipe_ToRight = e2.getX() - e1.getX() > Math.abs( e2.getY() - e1.getY() );//判断是否向右滑动

        detectSwipe_ToLeft  = e1.getX() - e2.getX() > Math.abs( e2.getY() - e1.getY() );//判断是否向左滑动
        detectSwipe_ToDown = e2.getY() - e1.getY() > Math.abs( e2.getX() - e1.getX() );//判断是否向下滑动

        detectVerticalFling = e2.getY() - e1.getY() > 0;//判断是否有向下的位移


        // A right swipe also needs more than 50 px of travel and a horizontal speed above 50. With
        // dx = 40 the direction test passes, but the swipe falls through to the later checks.
        if ( detectSwipe_ToRight && e2.getX() - e1.getX() > 50 && Math.abs( velocityX ) > 50 ) {

            onSwipeRight(); //监测关键数据，执行向右滑动操作
            return handleSwipeRight();

        }

        if ( detectSwipe_ToLeft && e1.getX() - e2.getX() > 50 && Math.abs( velocityX ) > 50 ) {
            onSwipeLeft();
            return handleSwipeLeft();
        }

        // A downward swipe needs more than 100 px. The checks run in the order right, left, down,
        // and the first match returns, so later ones are skipped.
        if ( detectSwipe_ToDown && e2.getY() - e1.getY() > 100 && Math.abs( velocityY ) > 50 ) {
            onSwipeDown();
            return handleSwipeDown();

        }
        // This catches any remaining fling with positive dy. For example, dy = 60 and dx = 10
        // fails the 100 px downward threshold but still reaches handleFlingVertical.
        if( detectVerticalFling ){
            onFlingVertical();
            return handleFlingVertical();
        }


        return false;

    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;


    }

    @Deprecated
    public void onFlingVertical() {
    }

    @Deprecated
    public void onSwipeRight() {
    }


    @Deprecated
    public void onSwipeDown() {
    }

    @Deprecated
    public void onSwipeLeft() {
    }

    public boolean handleSwipeRight(){
        return false;
    }

    public boolean handleSwipeDown(){
        return false;
    }

    public boolean handleSwipeLeft(){
        return false;
    }

    public boolean handleFlingVertical(){
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Only the return value of handleSingleTap decides whether the tap is consumed.
        return handleSingleTap();
    }

    public boolean handleSingleTap(){
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }



}
