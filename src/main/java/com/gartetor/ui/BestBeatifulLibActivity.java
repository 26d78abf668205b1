/*
 * Hosts the best-library tab pager in fragment_container and rebuilds the title bar controls each
 * time the pager reports a page change. Title bar clicks close the screen, ask the fragment to
 * refresh or clear its second tab, or open a web viewer on the prize page or the rule page. The
 * rule page is started with request code 2457. When it returns isAction true, the pager jumps to
 * tab 2, and results with other codes go to the fragment. A login service binding is held from
 * onCreate until onDestroy.
 */
package com.gartetor.ui;

import com.gartetor.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.util.Logger;
import com.gartetor.beautifullib.ServiceCallback;
import com.gartetor.document.WebViewerParams;
import com.gartetor.util.ToastUtil;
import com.gartetor.school.LoginBinder;
import com.gartetor.school.LoginService;

/**
 * Hosts TabPagerFragment and switches the title bar controls to match the current page through
 * onPageChanged.
 */
public class BestBeatifulLibActivity extends BaseActivity2 implements View.OnClickListener, ServiceCallback ,PageListener {
	
	private TextView titleView = null;

	private View tabView = null;

	private Button homeButton = null;

	private Button eventButton = null;

	private Button backButton = null;

	private Button submitButton = null;

	private ImageView ruleButton = null;

	private String className = getClass().getName().toString();

	/**
	 * The last page index given to onPageChanged, where 0 to 3 each select a title bar layout.
	 */
	private int currentPage = 0;
       
	private ImageView prizeButton;
	
	TabPagerFragment fragment = null;
	
	private FragmentTransaction transaction = null;
	
	LoginBinder loginHelper;
	
	private LoginConnection  loginConnection;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);

		initViews();
		
		FragmentManager manager = getSupportFragmentManager();		
		// The fragment is looked up by its tag first, so a recreated activity reuses the instance
		// the fragment manager restored instead of adding a second one.
		fragment = (TabPagerFragment) manager.findFragmentByTag("BestBeatifulLibActivity");
		if (fragment == null) {
		fragment = new TabPagerFragment();		
    	transaction = manager.beginTransaction();
    	transaction.add(R.id.fragment_container, fragment, "BestBeatifulLibActivity").commit();	
		}
		// Applies the page 0 layout straight away, so the bar starts in a known state before the
		// pager reports any page.
		onPageChanged(0);
		
		loginConnection = new LoginConnection(this);
		// With flag 0 and no BIND_AUTO_CREATE, the connection only comes up if LoginService is
		// already running.
		bindService(new Intent(this, LoginService.class), loginConnection, 0);
	}

	private void initViews() {
		tabView = findViewById(R.id.view_firstPageTabContainer);
		homeButton = (Button) findViewById(R.id.button_home);
		eventButton = (Button) findViewById(R.id.button_action);
		backButton = (Button) findViewById(R.id.button_leftTop);
		submitButton = (Button) findViewById(R.id.button_leftTopLeft);
		submitButton.setOnClickListener(this);
		ruleButton = (ImageView) findViewById(R.id.button_rule);
		prizeButton = (ImageView) findViewById(R.id.button_prize);
		titleView = (TextView) findViewById(R.id.title);
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		eventButton.setOnClickListener(this);
		
		ruleButton.setOnClickListener(this);
		prizeButton.setOnClickListener(this);
	}

	@Override
	public void onPageChanged(int id) {
		// Every control is hidden first, so each case lists only what it shows, and an id outside
		// 0 to 3 leaves the bar empty. For example, page 2 shows the action, submit, back and
		// title views but no tab strip.
		this.hideAllViews();
		this.currentPage = id;
		Logger.log("wsg", "currentPage >>>>>>>>>> :" + this.currentPage);
		switch (id) {
		case 0:
		case 1:
			showView(tabView);
			showView(backButton);
			showView(titleView);
			showView(ruleButton);
			titleView.setText(R.string.title_activity_best_libs);
			break;
		case 2:
			showView(eventButton);
			showView(submitButton);
			showView(backButton);
			showView(titleView);
			titleView.setText(R.string.title_activity_best_libs);
			break;
		case 3:
			showView(tabView);
			showView(backButton);
			showView(titleView);
			showView(prizeButton);
			titleView.setText(R.string.title_activity_best_libs);
			break;
		}
	}

	private void hideAllViews() {
		hideView(homeButton);
		hideView(eventButton);
		hideView(submitButton);
		hideView(backButton);
		hideView(ruleButton);
		hideView(tabView);
		hideView(titleView);
		hideView(prizeButton);
	}

	protected void onDestroy() {
		// Releases the binding made in onCreate, using the same connection object.
		unbindService(loginConnection);
		super.onDestroy();
	}

	@Override
	public void showMessage(int messageId) {
		ToastUtil.show(this, messageId);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2457 is the request code used for the rule page in onClick.
		if(requestCode==2457){//详情页面返回
			if(data!=null && data.getBooleanExtra("isAction", false)){//关闭详情页面，返回活动页面
				// A 2457 result with isAction true switches the pager to tab 2. Any other 2457
				// result, including a null intent, is dropped and not passed to the fragment.
				fragment.selectTab(2);
			}
			
		}else{
			// Every other request code is passed on to the hosted fragment unchanged.
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void hideView(View v) {
		// The current visibility is checked first, so setVisibility is only called when the state
		// actually changes.
		if (v.getVisibility() != View.GONE) {
			v.setVisibility(View.GONE);
		}
	}

	private void showView(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
		}
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_leftTop) {
			finish();
		} else if (id == R.id.button_action) {
			// The action button is shown only on page 2 and refreshes the fragment's second tab.
			fragment.refreshSecondTab();
		} else if (id == R.id.button_leftTopLeft) {
			fragment.clearSecondTab();
		} else if (id == R.id.button_leftTop) {
			finish();
		} else if (id == R.id.button_prize) {
			// The prize page uses startActivity, so no result comes back for it, unlike the rule
			// page below.
			Intent  prizeIntent=new Intent(this, WebAppViewerActivity.class);
			WebViewerParams params=new WebViewerParams();
			params.setUrl("http://mc.m.reading.example/publish.html");
			params.setTitle("获奖信息");
			params.setMode(1);
			prizeIntent.putExtra("webViewerParams", params);
			startActivity(prizeIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		} else if (id == R.id.button_rule) {
			 Intent  ruleIntent=new Intent(this, WebAppViewerActivity.class);
			 WebViewerParams params1=new WebViewerParams();
			 params1.setUrl("http://mc.m.reading.example/rule.html");
			 params1.setTitle("活动详情");
			 params1.setMode(1);
			 ruleIntent.putExtra("webViewerParams", params1);
			 // Request code 2457 sends the result to the first branch of onActivityResult.
			 startActivityForResult(ruleIntent, 2457);
			 overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		}
	}

}
