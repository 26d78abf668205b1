/*
 * Titled item view on a fixed background colour. Its title and icon are not cached but looked up
 * by id through ViewUtils.findView on each request.
 */
package com.gartetor.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.gartetor.R;
import com.gartetor.widget.item.ItemAdapter;
import com.gartetor.widget.item.TitledItemView;

public class LocationItemView extends TitledItemView {

	public LocationItemView(Context context, ItemAdapter adapter,
			int layoutResid) {
		super(context, adapter, layoutResid);
		this.setBackgroundColor(getResources().getColor(R.color.bg_efeff4));
	}
	
	@Override
	public TextView getTitleView() {
		return (TextView) ViewUtils.findView(this, R.id.tvName);
	}

	public ImageView getIcon() {
		return (ImageView) ViewUtils.findView(this, R.id.ivLocation);
	}

}
