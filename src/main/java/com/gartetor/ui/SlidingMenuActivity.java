/*
 * onCreate loads the menu layout behind the content, places the home fragment in the main
 * container, styles the menu, and sets the menu offset from the screen width. The offset is
 * recomputed when a configuration change is delivered. onStart reapplies the stored screen
 * brightness each time the activity becomes visible.
 */
package com.gartetor.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Menu;

import com.elnoren.core.util.ScreenPrefs;
import com.elnoren.core.util.ScreenUtil;
import com.gartetor.GarteTorRoboApplication;
import com.gartetor.R;
import com.gartetor.util.DisplayUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Root activity that shows a HomeFragment2 as content with a sliding menu behind it. It registers
 * with the application from onCreate until onDestroy.
 */
public class SlidingMenuActivity extends SlidingFragmentActivity {

	@SuppressWarnings("unused")
	private static final String TAG = "db";

	/**
	 * Protected so that subclasses can reach the home fragment that initContentFragment sets.
	 */
	protected HomeFragment2 contentFragment;

	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GarteTorRoboApplication application = (GarteTorRoboApplication) getApplication();
		application.addActivity(this);
		setBehindContentView(R.layout.sliding_menu_layout);
		initContentFragment(savedInstanceState);

		this.slidingMenu = getSlidingMenu();
		// A behind scroll scale of 0 keeps the menu still while the content slides over it.
		this.slidingMenu.setBehindScrollScale(0);
		this.slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		this.slidingMenu.setShadowDrawable(R.drawable.mm_slidingmenu_shadow);
		this.configureSlidingMenu();
		this.slidingMenu.setFadeEnabled(true);
		this.slidingMenu.setFadeDegree(0.35f);
		this.slidingMenu.setTouchModeAbove(1);
	}

	protected void initContentFragment(Bundle savedInstanceState) {
		// On first creation a new HomeFragment2 is added. After recreation the fragment manager
		// restores the old one, so it is only looked up here, which avoids stacking a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			contentFragment = HomeFragment2.newInstance();
			// Using replace instead of add clears anything already in the container before the new
			// fragment goes in.
			t.replace(R.id.framelayout_main_container, contentFragment);
			t.commit();
		} else {
			// After recreation the cast expects a HomeFragment2 in the container. findFragmentById
			// returns null if no fragment was restored there.
			contentFragment = (HomeFragment2) this.getSupportFragmentManager().findFragmentById(R.id.framelayout_main_container);
		}
	}

    /**
     * Makes the menu 200 dp wide by leaving the rest of the screen as visible content. For
     * example, on a 1080-pixel screen at 3x density, 200 dp is 600 px, so the offset is 480.
     */
    private void configureSlidingMenu() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int centerItemWidth = DisplayUtil.dpToPx(this, 200);
        if (centerItemWidth < screenWidth) {
            this.slidingMenu.setBehindOffset(screenWidth - centerItemWidth);
        } else {
            // Used when 200 dp is at least the screen width. For example, a 480-pixel screen at 3x
            // gives 600 px, so the offset becomes 460.
            this.slidingMenu.setBehindOffset(screenWidth - 20);
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the offset for the new screen width when this activity receives a
		// configuration change instead of being recreated.
		this.configureSlidingMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.slidingMenu.b();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GarteTorRoboApplication application = (GarteTorRoboApplication) getApplication();
		application.removeActivity(this);
	}

	@Override
    protected void onStart() {
        super.onStart();
        // A negative stored brightness leaves the window's brightness unchanged. Zero and above
        // are applied.
        float exposeWeight = ScreenPrefs.getBrightness(this);
        if (exposeWeight >= 0) {
            ScreenUtil.setBrightness(this, exposeWeight);
        }
    }
}
