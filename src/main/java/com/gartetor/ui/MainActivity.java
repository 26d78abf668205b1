package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.video.player.VideoPlayerBinder;
import com.gartetor.R;
import com.gartetor.message.push.LoadingMessageBodyDlg;
import com.gartetor.push.PushNotificationActivity;
import com.gartetor.util.ToastUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Timer;

/**
 * The main screen: the home screen (HomeFragment2) with the sliding menu behind it. The splash
 * and push notifications open it (PushConfig.mainActivityClassName). Back closes the menu first;
 * on the home screen two presses within two seconds leave.
 */
public class MainActivity extends SlidingMenuActivity {
	SlidingMenu slidingMenu;
	MenuFragment menuFragment;
	VideoPlayerBinder playerBinder;
	int clickCount;
	private GestureDetector gestureDetector;
	private final Timer resetTimer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		slidingMenu = getSlidingMenu();
		slidingMenu.setOnOpenedListener(new MainSlidingMenuListener(this));
		menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
		contentFragment.setSlidingMenu(slidingMenu);
		gestureDetector = new GestureDetector(this, new MainGestureListener(this, this));
		openPush(getIntent());
	}

	/**
	 * A push that started the program ("isFromPush"): a message of the message centre opens
	 * ("isCustomMessage", "pushMessage"), or a text shows ("title", "message").
	 */
	private void openPush(Intent intent) {
		if (!intent.getBooleanExtra("isFromPush", false)) {
			return;
		}
		if (intent.getBooleanExtra("isCustomMessage", false)) {
			startActivity(new Intent(this, LoadingMessageBodyDlg.class).putExtra("pushMessage",
					intent.getSerializableExtra("pushMessage")));
		} else {
			startActivity(new Intent(this, PushNotificationActivity.class).putExtra("title",
					intent.getStringExtra("title")).putExtra("message", intent.getStringExtra("message")));
		}
	}

	public void toggleMenu() {
		slidingMenu.b();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The home screen starts the scanner (991), a login (992) and the borrowing loader (993)
		// from this activity, so their results come here.
		if (requestCode >= BookShelf.CAPTURE_REQUEST_CODE && requestCode <= BookShelf.CAPTURE_LOADING_CODE && contentFragment != null) {
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (slidingMenu.c()) {
			slidingMenu.showContent();
		} else if (++clickCount < 2) {
			ToastUtil.showRes(this, R.string.exit_tip);
			resetTimer.schedule(new MainResetTask(this), 2000);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		resetTimer.cancel();
		super.onDestroy();
	}
}
