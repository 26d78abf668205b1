/*
 * Pull-to-refresh header whose inflated content starts at zero height and is sized through
 * setVisiableHeight. Gravity is set to bottom so the content shows from below as the header grows.
 * setState switches among three states: in 0 and 1 the arrow is shown, turning up on entering 1
 * and back down when going from 1 to 0, while in 2 the arrow is hidden and the progress bar is
 * shown. Each state sets its own status text.
 */
package com.gartetor.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullRefreshHeader extends LinearLayout {

	private LinearLayout headerContainer ;
	private ImageView arrowView ;
	private TextView statusText ;
	private ProgressBar progressBar ;
	private Animation rotateUpAnimation ;
	private Animation rotateDownAnimation ;
	private int state = 0 ;
	private final int rotateDuration = 180 ;
	
	public PullRefreshHeader(Context context) {
		super(context);
		init(context) ;
	}
	
	private void init(Context context){
		// Height 0 keeps the header collapsed until setVisiableHeight opens it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		headerContainer = (LinearLayout) LayoutInflater.from(context).inflate(2131427536, null);
		addView(headerContainer, lp);
		setGravity(Gravity.BOTTOM); 
		
		arrowView = (ImageView)findViewById(2131297854) ;
		statusText = (TextView)findViewById(2131297856) ;
		progressBar = (ProgressBar)findViewById(2131297857) ;
		
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) ;
		rotateUpAnimation.setDuration(rotateDuration);
		// Fill-after holds the arrow at its end angle once the rotation finishes.
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) ;
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true) ;
	}

	public void setState(int state) {
		// Asking for the current state again is ignored, so no animation restarts and no text is
		// reset.
		if(state == this.state)
			return ;
		
		if(state == 2){
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}else{
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		switch(state){
		case 0:
			if(this.state == 1){
				arrowView.startAnimation(rotateDownAnimation);
			}
			if(this.state == 2){
				arrowView.clearAnimation();
			}
			statusText.setText(2131689812);
			break;
		case 1:
			if(this.state != 1){
				arrowView.clearAnimation() ;
				arrowView.startAnimation(rotateUpAnimation);
				statusText.setText(2131689813) ;
			}
			break;
		case 2:
			statusText.setText(2131689811);
			break;
		}

		this.state = state;
	}
	
	public void setVisiableHeight(int height){
		// Negative heights are clamped, so a drag delta of -15 collapses the header to 0.
		if(height < 0){
			height = 0 ;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
		lp.height = height ;
		headerContainer.setLayoutParams(lp) ;
	}
	
	public int getVisiableHeight(){
		// Returns the laid-out height, which may lag the value just set until the next layout
		// pass.
		return headerContainer.getHeight() ;
	}

}
