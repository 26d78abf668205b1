/*
 * Full-size image pager for best-library pictures. It opens at the position extra and keeps the
 * from extra. The adapter starts with an empty image list. An image service is bound with
 * auto-create, while the login binding only connects if that service already runs. Back returns
 * the current page and the addToGood flag as an OK result, and both bindings are released in
 * onDestroy.
 */
package com.gartetor.ui;

import com.gartetor.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.elnoren.core.BaseActivity2;
import com.gartetor.document.BestLibsInfo;
import com.gartetor.school.LoginBinder;
import com.gartetor.school.LoginService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 最美图书馆大图
 */
public class BestBeautifulLibImageActivity extends BaseActivity2 {

	ViewPager viewPager;
	ImagePagerAdapter pagerAdapter;
	List<Map<String, BestLibsInfo>> images;
	private final String imageType = "big";
	int startIndex;
	String from;
	ImagePager pager;
	
	LoginBinder loginHelper;
	private ImageServiceConnection imageConnection;
	private LoginServiceConnection loginConnection;
	
	/**
	 * Returned to the caller as the addToGood extra when back is pressed. It starts as false.
	 */
	boolean addToGood=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		from = getIntent().getStringExtra("from");
		startIndex = getIntent().getIntExtra("position", 0);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		images = new ArrayList<Map<String, BestLibsInfo>>();
		pagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		loginConnection = new LoginServiceConnection(this);
		bindService(new Intent(this, LoginService.class), loginConnection, 0);
		
		imageConnection=new ImageServiceConnection(this);
		bindService(new Intent(this, BestBeautifulLibImageService.class), imageConnection, Context.BIND_AUTO_CREATE);
		
	}

	public void onBackPressed() {
		Intent intent = new Intent();
		// Reports the page the user ended on, not startIndex, so the caller receives where
		// browsing stopped.
		intent.putExtra("position", viewPager.getCurrentItem());
		intent.putExtra("addToGood", addToGood);
		setResult(RESULT_OK, intent);

		finish();
		overridePendingTransition(R.anim.back_in_from_left, R.anim.out_from_right);
	}
	
	@Override
	protected void onDestroy() {
		unbindService(loginConnection);
		// Both connections bound in onCreate are released here.
		unbindService(imageConnection);
		super.onDestroy();
	}

}
