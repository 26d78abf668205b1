/*
 * Supplies ShareItem rows to an Android list view, loading the items from a ShareItemList built
 * with the adapter's context. notifyDataSetChanged rebuilds that list before telling the view to
 * redraw, so a refresh picks up the current items.
 */
package com.elnoren.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.share.ShareItemList;
import com.elnoren.share.model.ShareItem;
import com.elnoren.share.view.ShareItemView;

public class ShareAdapter extends BaseAdapter {
    private Context context;
    private ShareItemList items;

    public ShareAdapter(Context context) {
        this.context = context;
        items = new ShareItemList(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return getShareItem(arg0);
    }

    public ShareItem getShareItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row id comes from the item's own id, not from its position.
        return items.get(arg0).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareItemView view;
        // Recycled rows are cast to ShareItemView, so every view handed back here must be one this
        // adapter created.
        if (convertView == null) {
            view = new ShareItemView(context);
        } else {
            view = (ShareItemView) convertView;
        }
        view.setShareItem(items.get(position));
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        items = new ShareItemList(context);
        super.notifyDataSetChanged();
    }
}
