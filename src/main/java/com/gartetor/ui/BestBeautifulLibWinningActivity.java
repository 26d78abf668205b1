/*
 * Shows the best-library winners list. It creates a WinningAdapter, binds the header, list
 * container and empty-text view, and then starts a LoadWinningThread so the data is fetched off
 * the main thread. Both the header icon and the system back key close the screen with a slide-out
 * animation.
 */
package com.gartetor.ui;

import com.gartetor.R;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;

public class BestBeautifulLibWinningActivity extends BaseActivity implements View.OnClickListener{

	ImageView backgroundImage;
	LinearLayout layoutTop;
	private ImageView backButton;
	LinearLayout layoutList;
	TextView emptyView;
	
	private final int typeAll=0;
	private final int typeWinning=1;
	
	WinningAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_best_lib_winning);
		
		adapter=new WinningAdapter(this);
		initViews();
		// Runs after initViews, so the views and the adapter exist before the thread starts.
		loadData();
		
	}

	private void initViews(){
		backgroundImage=(ImageView) findViewById(R.id.image_background);
		layoutTop=(LinearLayout) findViewById(R.id.layout_header);
		backButton=(ImageView) findViewById(R.id.button_lefttop);
		backButton.setOnClickListener(this);
		layoutList=(LinearLayout) findViewById(R.id.layout_list);
		emptyView=(TextView) findViewById(R.id.text_empty);
		TextView titleView=(TextView) findViewById(R.id.title);
		titleView.setText("获奖信息");
	}
	private void loadData(){
		LoadWinningThread thread=new LoadWinningThread(this);
		thread.start();
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.button_lefttop){
			// The header icon goes through onBackPressed, so both exits share the same transition.
			onBackPressed();
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.out_from_left, R.anim.back_out_from_right);
	}
	
}
