/*
 * Shows audio search results: the keyWord extra from the launching intent is passed, together with
 * isSearch set to true, to a new AudioContentFragment placed in content_frame. The back icon and
 * finish() close the screen with a left-to-right slide animation.
 */
package com.gartetor.ui;

import com.gartetor.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.gartetor.ui.contentcenter.AudioContentFragment;

/**
 * 音频搜索结果
 */
public class AudioSearchResultActivity extends BaseActivity2 implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	
	private AudioContentFragment contentFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
	
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("搜索结果");
		backButton.setOnClickListener(this);
		
		// Only a fresh start adds the fragment, because after recreation the fragment manager
		// restores the earlier one and adding again would stack a second copy in content_frame.
		if (savedInstanceState == null) searchContent();
	}
	
	private void searchContent() {
		Intent intent=getIntent();
		String keyWord=intent.getStringExtra("keyWord");
		
		contentFragment=new AudioContentFragment();
		Bundle bundle=new Bundle();
		bundle.putString("keyWord", keyWord);
		bundle.putBoolean("isSearch", true);
		contentFragment.setArguments(bundle);
		
		FragmentManager manager=getSupportFragmentManager();
		manager.beginTransaction().add(R.id.content_frame, contentFragment).commit();
	}

	public void onClick(View v) {
		if(v.getId()==R.id.iv_back){
			finish();
		}
	}
	
	public void finish(){
		super.finish();
		// Set after super.finish() so that every exit that goes through finish(), including the
		// back icon and the default system back, uses the same slide-out transition.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
}
