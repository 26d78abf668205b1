/*
 * Row view for a city child item: the base item view inflates a fixed layout, then the name text
 * and indicator image are looked up once and exposed as public fields, and a NamedInfo can be
 * attached and read back.
 */
package com.gartetor.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.NamedInfo;
import com.gartetor.widget.item.BaseItemView;
import com.gartetor.widget.item.ItemAdapter;

public class CityChildView extends BaseItemView {
	private NamedInfo nameInfo = null ;
	public TextView nameView = null ;
	public ImageView indicatorView = null ;
	
	public CityChildView(Context context, ItemAdapter adapter) {
		super(context, adapter, R.layout.item_city_child);
		// Runs after super so that findViewById can search the inflated layout.
		initViews();
	}
	
	private void initViews(){
		nameView = (TextView)findViewById(R.id.tvName);
		indicatorView = (ImageView)findViewById(R.id.ivIndicator);
	}

	public NamedInfo getNameInfo() {
		return nameInfo;
	}

	public void setNameInfo(NamedInfo nameInfo) {
		this.nameInfo = nameInfo;
	}
	
}
