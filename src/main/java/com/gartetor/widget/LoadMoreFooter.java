/*
 * Footer that inflates its own layout and keeps references to an inner container, a loading
 * indicator and a message text. setState decides which of these show and which message appears.
 * setBottomMargin and getBottomMargin work on the container's bottom margin, while hide and show
 * collapse the container to zero height or return it to its content height.
 */
package com.gartetor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadMoreFooter extends LinearLayout {

	private Context context ;
	private TextView messageView ;
	private View loadingView ;
	private View container ;
	
	public LoadMoreFooter(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Both views are hidden first so each state starts from a blank footer: 1 shows only the
	 * message, 2 adds the loading indicator, and any other value shows a third message.
	 */
	public void setState(int state){
		messageView.setVisibility(View.INVISIBLE) ;
		loadingView.setVisibility(View.INVISIBLE) ;
		messageView.setVisibility(View.INVISIBLE) ;
		if(state == 1){
			messageView.setVisibility(View.VISIBLE) ;
			messageView.setText(2131689810) ;
		}else if(state == 2){
			loadingView.setVisibility(View.VISIBLE) ;
			messageView.setVisibility(View.VISIBLE) ;
			messageView.setText(2131689808) ;
		}else{
			messageView.setVisibility(View.VISIBLE) ;
			messageView.setText(2131689809) ;
		}
	}
	
	public void setBottomMargin(int height) {
		// Negative heights are ignored, leaving the earlier margin in place.
		if (height < 0)
			return ;
		
		LayoutParams lp = (LayoutParams)container.getLayoutParams();
		lp.bottomMargin = height ;
		container.setLayoutParams(lp);
		container.invalidate();
	}
	
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)container.getLayoutParams();
		return lp.bottomMargin ;
	}
	
	public void hide(){
		LayoutParams lp = (LayoutParams)container.getLayoutParams();
		lp.height = 0 ;
		// Collapsing to height 0 keeps the footer in the hierarchy while taking no space; show
		// restores it.
		container.setLayoutParams(lp);
	}
	
	public void show(){
		LayoutParams lp = (LayoutParams)container.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		container.setLayoutParams(lp);
	}
	
	private void init(Context context){
		this.context = context ;
		LinearLayout view = (LinearLayout)LayoutInflater.from(this.context).inflate(2131427535, null) ;
		this.addView(view) ;
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		container = (View)view.findViewById(2131297851) ;
		loadingView = view.findViewById(2131297853) ;
		messageView = (TextView)view.findViewById(2131297852) ;
	}

}
