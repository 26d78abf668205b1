package com.gartetor.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves ScrollPager's cells. refresh() tells the pagers that show it to rebuild their pages.
 */
public abstract class PageAdapter {
    private final List<AdapterObserver> observers = new ArrayList<AdapterObserver>();

    public abstract int getCount();

    public abstract View getView(int position, View convertView, boolean isCurrentPage);

    public abstract void recycleView(int position, View view);

    public abstract void moveItem(int from, int to);

    public int getLastIndex() {
        return getCount() - 1;
    }

    /**
     * The cells before the last index can be dragged; the last one (the "add" cell) stays.
     */
    public int getMovableCount() {
        return getLastIndex();
    }

    public boolean isEditing() {
        return false;
    }

    public void refresh() {
        for (AdapterObserver observer : new ArrayList<AdapterObserver>(observers)) {
            observer.onChanged();
        }
    }

    public void registerObserver(AdapterObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(AdapterObserver observer) {
        observers.remove(observer);
    }

    /**
     * Lets go of the pagers; a recycled adapter no longer redraws them.
     */
    public void recycle() {
        observers.clear();
    }
}
