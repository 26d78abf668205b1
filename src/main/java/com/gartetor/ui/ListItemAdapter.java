/*
 * Generic base for list adapters backed by a List. It keeps the context, the items and an inflater
 * built from that context, for subclasses that create the row views.
 */
package com.gartetor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public   abstract     class ListItemAdapter  <T> extends  BaseAdapter {

    protected Context context;
    public List<T> items;

    protected LayoutInflater inflater;


    public ListItemAdapter(Context context, List<T> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // Count and lookup read the list directly, so getItem throws IndexOutOfBoundsException for
        // a position outside the list.
        return items.size();

    }

    @Override
    public Object getItem(int postion) {
        return items.get(postion);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

}
