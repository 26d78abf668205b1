/*
 * Renders one share option as an icon and a name inflated into this LinearLayout; setShareItem
 * fills both views and switches the name colour by the item's visibility.
 */
package com.elnoren.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.share.R;
import com.elnoren.share.model.ShareItem;

public class ShareItemView extends LinearLayout {

	private ShareItem shareItem;
	private ImageView iconView;
	private TextView nameView;

	public ShareItemView(Context context) {
		super(context);
		
		initViews();
	}
	
	private void initViews(){
		// Inflating with this as root attaches the children here, so the lookups below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.item_share, this);
		iconView =(ImageView) findViewById(R.id.iv_icon);
		nameView = (TextView) findViewById(R.id.tv_name);
	}

	public ShareItem getShareItem() {
		return shareItem;
	}

	public void setShareItem(ShareItem shareItem) {
		this.shareItem = shareItem;
		// The item's type is used directly as a drawable resource id.
		iconView.setImageResource(shareItem.getType());
		nameView.setText(shareItem.getPlatform());
		if(shareItem.isVisible()){
			nameView.setTextColor(getResources().getColor(R.color.normal_black));
		}else{
			nameView.setTextColor(getResources().getColor(R.color.item_dark));
		}
	}

}
