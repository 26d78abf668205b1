/*
 * Builds the settings screen: rows that open other screens, a push-message switch, a brightness
 * slider, a row of font-size radio buttons, and a cache row backed by ClearCacheService. The cache
 * service is bound in onResume and unbound in onPause. Once connected, it gets this activity as
 * its CacheStatusListener, and the cache callbacks update the size label and status text. The
 * font-size index in SizeConfig is recorded in onCreate and compared on exit, and a change is
 * reported to the caller through the "isUpdate" extra.
 */
package com.gartetor.ui.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.ScreenPrefs;
import com.elnoren.core.util.ScreenUtil;
import com.elnoren.dao.ShelfDao;
import com.elnoren.share.ShareCallback;
import com.elnoren.share.ShareHelper;
import com.elnoren.video.download.DownloadUtil;
import com.gartetor.R;
import com.gartetor.document.SizeConfig;
import com.gartetor.push.PushSettings;
import com.gartetor.util.AnalyticsHelper;
import com.gartetor.util.AnimationUtil;
import com.gartetor.util.DisplayUtil;
import com.gartetor.util.Logger;
import com.gartetor.util.ToastUtil;
import com.gartetor.weibo.WeiboManagerActivity;
import com.gartetor.widget.RadioButtonCenter;
import com.gartetor.widget.SettingsItemView;
import com.google.inject.Inject;

public class SettingsActivity extends BaseActivity implements
		ServiceConnection, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, CacheStatusListener {
	private final String tag = SettingsActivity.class.getSimpleName();

	private GestureDetector gestureDetector;

	/**
	 * Set on every touch by dispatchTouchEvent; it is true while the top of the scroll content is
	 * at or below the bottom of the title bar.
	 */
	boolean atTop = true;
	/**
	 * True only between the start and end of a user drag, so the setProgress call in initViews
	 * cannot change the brightness on its own.
	 */
	private boolean brightnessDragging = false;

	private int initialIndex;
	private TextView titleView;
	private ScrollView scrollView;
	private ImageView backButton;
	private SettingsItemView rssDownloadItem;
	private SettingsItemView downloadSettingsItem;
	private SettingsItemView cacheSizeItem;
	private SettingsItemView pushSwitchItem;
	private SettingsItemView weiboItem;
	private SettingsItemView shareItem;
	private SettingsItemView aboutItem;
	private SeekBar brightnessBar;
	RadioGroup sizeGroup;
	private TextView cacheStatusView;
	Context context;

	@Inject
	protected ShelfDao shelfDao;

	private CacheBinder cacheService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The snapshot is taken before any button can change SizeConfig.selectedIndex, so
		// saveAndFinish can tell whether the size changed.
		initialIndex = SizeConfig.selectedIndex;
		setContentView(R.layout.activity_settings);
		initGestureDetector();
		initViews();
		// Posting defers the button layout until after onCreate returns, once the group has a
		// measured width for layoutSizeButtons to divide up.
		sizeGroup.post(new LayoutRunnable(this));
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_top_bar_title);
		titleView.setText(R.string.settings_title);
		backButton = (ImageView) findViewById(R.id.iv_top_bar_left);
		backButton.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.sv_content);
		rssDownloadItem = (SettingsItemView) findViewById(R.id.siv_rss_download);
		rssDownloadItem.setTitle(R.string.rss_download_settings);
		rssDownloadItem.setRightArrowVisibility(View.VISIBLE);
		rssDownloadItem.setOnClickListener(this);
		downloadSettingsItem = (SettingsItemView) findViewById(R.id.siv_download_settings);
		downloadSettingsItem.setTitle(R.string.download_settings);
		downloadSettingsItem.setRightArrowVisibility(View.VISIBLE);
		downloadSettingsItem.setOnClickListener(this);
		cacheSizeItem = (SettingsItemView) findViewById(R.id.siv_cache_size);
		cacheSizeItem.setTitle(R.string.clear_cache);
		cacheSizeItem.setRightTitle("(0.00B)"); // 缓存默认大小
		cacheSizeItem.setRightTitleVisibility(View.VISIBLE);
		cacheSizeItem.setOnClickListener(this);
		pushSwitchItem = (SettingsItemView) findViewById(R.id.siv_push_switch);
		pushSwitchItem.setTitle(R.string.accept_push_msg);
		pushSwitchItem.setSwitchVisibility(View.VISIBLE);
		pushSwitchItem
				.setSwitchCheckChangedListener(new PushSwitchListener(this));
		// The switch starts from the stored "accept_push_msg" preference.
		boolean check = PushSettings.getBoolean(context, "accept_push_msg");
		pushSwitchItem.setSwitchChecked(check);
		weiboItem = (SettingsItemView) findViewById(R.id.siv_weibo);
		weiboItem.setTitle(R.string.weibo_management);
		weiboItem.setRightArrowVisibility(View.VISIBLE);
		weiboItem.setOnClickListener(this);
		shareItem = (SettingsItemView) findViewById(R.id.siv_share);
		shareItem.setTitle(R.string.share_this_app);
		shareItem.setRightArrowVisibility(View.VISIBLE);
		shareItem.setOnClickListener(this);
		aboutItem = (SettingsItemView) findViewById(R.id.siv_about);
		aboutItem.setTitle(R.string.about_title);
		aboutItem.setRightArrowVisibility(View.VISIBLE);
		aboutItem.setOnClickListener(this);

		brightnessBar = (SeekBar) findViewById(R.id.sb_brightness);
		brightnessBar.setOnSeekBarChangeListener(this);
		float lightValue = ScreenPrefs.getBrightness(context);
		// -1 means no brightness has been saved, so the system value (0 to 255) is scaled to 0..1.
		// For example, 128 / 255 ≈ 0.50 gives progress 50 on a bar whose maximum is 100.
		if (lightValue == -1) {
			lightValue = (float) ScreenUtil.getSystemBrightness(context) / 255.0F;
		}
		brightnessBar.setProgress((int) (lightValue * brightnessBar.getMax()));

		sizeGroup = (RadioGroup) findViewById(R.id.rg_font_size);
		cacheStatusView = (TextView) findViewById(R.id.tv_cache_status);
	}

	/**
	 * Spreads the buttons evenly, assuming each is 24 dp wide, by placing the leftover width
	 * between them. For example, a width of 600 px, 6 children and 24 dp = 48 px gives (600 − 288)
	 * / 5 = 62.4, so every button after the first gets a left margin of 62. The checked button
	 * matches SizeConfig.selectedIndex, and the listener is attached only after the buttons are
	 * set, so this setup does not count as a user choice.
	 */
	final void layoutSizeButtons() {
		int width = sizeGroup.getWidth();
		int childCount = sizeGroup.getChildCount();
		float margin = width - DisplayUtil.dp2px(this, 24.0F) * childCount;
		margin /= childCount - 1;
		for (int i = 0; i < SizeConfig.getSizeCount(); i++) {
			RadioButtonCenter radio = (RadioButtonCenter) findViewById(sizeButtonIds[i]);
			radio.setCenterDrawable(getResources().getDrawable(
					R.drawable.radio_button_font_drawable));
			RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) radio
					.getLayoutParams();
			params.leftMargin = i == 0 ? 0 : (int) margin;
			radio.setLayoutParams(params);
			if (SizeConfig.selectedIndex == i) {
				radio.setChecked(true);
			} else {
				radio.setChecked(false);
			}
		}
		sizeGroup.setOnCheckedChangeListener(new FontSizeCheckListener(this));
	}

	/**
	 * Entry i is the button for size index i in SizeConfig, in order from 1 to 6.
	 */
	final int[] sizeButtonIds = new int[] { R.id.btn_font_size_1,
			R.id.btn_font_size_2, R.id.btn_font_size_3, R.id.btn_font_size_4,
			R.id.btn_font_size_5, R.id.btn_font_size_6 };

	private void initGestureDetector() {
		gestureDetector = new GestureDetector(this,
				new SettingsGestureListener(this, this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event, but its result is ignored, so the event always
		// continues to the views.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		if (scrollView != null && scrollView.getChildAt(0) != null
				&& titleView != null) {
			int[] location0 = new int[2];
			scrollView.getChildAt(0).getLocationInWindow(location0);
			int[] location1 = new int[2];
			titleView.getLocationInWindow(location1);
			// The window y positions are compared. For example, a title at y 50 with height 90
			// ends at 140: content starting at 140 makes atTop true, while content scrolled to 100
			// makes it false.
			int bottom = location1[1] + titleView.getHeight();
			if (location0[1] >= bottom) {
				atTop = true;
			} else {
				atTop = false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// Back goes through saveAndFinish so that a font-size change is still reported.
		saveAndFinish();
	}

	public void saveAndFinish() {
		Intent intent = new Intent();
		// A result is set only when the size index changed; otherwise the caller receives
		// Android's default canceled result and no extra.
		if (initialIndex != SizeConfig.selectedIndex) {
			intent.putExtra("isUpdate", true);
			setResult(RESULT_OK, intent);
		}
		finish();
		overridePendingTransition(R.anim.activity_finish_in_back,
				R.anim.activity_finish_out_back);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.siv_rss_download) {
			Intent intent = new Intent(this, RssDownloadActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_start_in_newer,
					R.anim.activity_start_out_newer);
		} else if (view.getId() == R.id.siv_download_settings) {
			openDownloadSettings();
		} else if (view.getId() == R.id.siv_cache_size) {
			// Clearing needs a connected service; before the connection exists, the tap only
			// records the analytics event.
			if (cacheService != null) {
				cacheService.clearCache();
			}
			AnalyticsHelper.onClearCacheClick(this);
		} else if (view.getId() == R.id.siv_weibo) {
			Intent intent = new Intent(this, WeiboManagerActivity.class);
			intent.putExtra("from", "SettingActivity");
			startActivity(intent);
			overridePendingTransition(R.anim.activity_start_in_newer,
					R.anim.activity_start_out_newer);
			AnalyticsHelper.onWeiboManageClick(this);
		} else if (view.getId() == R.id.siv_share) {
			// The share dialog's callback passes the chosen platform's id on to
			// AboutSuperlibActivity.share, using the activity held in context.
			new ShareHelper(this, new ShareCallback() {
				@Override
				public void onShareTo(Platform platform, String targetId, String targetName) {
					AboutSuperlibActivity.share(context, platform.getId());
				}
			}).showShareDialog();
		} else if (view.getId() == R.id.siv_about) {
			Intent intent = new Intent(this, AboutSuperlibActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_start_in_newer,
					R.anim.activity_start_out_newer);
		} else if (view.getId() == R.id.iv_top_bar_left) {
			saveAndFinish();
		}
	}

	@Override
	public void onContentChanged() {
		Logger.d(tag, "onContentChanged!");
		super.onContentChanged();
	}

	public void openDownloadSettings() {
		Intent intent = new Intent(this, RssDownloadSettingsActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_start_in_newer,
				R.anim.activity_start_out_newer);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with the bind in onResume, so the service is connected only while the screen
		// is in front.
		unbindService(this);
		AnalyticsHelper.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binding again on each resume causes onServiceConnected to ask for a fresh cache size
		// whenever the screen returns.
		bindService(new Intent(this, ClearCacheService.class), this,
				Context.BIND_AUTO_CREATE);
		AnalyticsHelper.onResume(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (brightnessDragging) {
			// During a drag, brightness is applied at once as progress/max, for example 30 / 100 =
			// 0.3; it is saved only when the drag ends.
			float lightValue = (float) progress / seekBar.getMax();
			ScreenUtil.setBrightness(this, lightValue);
			AnalyticsHelper.onBrightnessChanged(this);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		brightnessDragging = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		float lightValue = (float) progress / seekBar.getMax();
		// The final position is saved as a 0..1 value, which initViews reads back the next time
		// the screen opens.
		ScreenPrefs.saveBrightness(context, lightValue);
		brightnessDragging = false;
	}

	@Override
	public void onCacheCleared() {
		ToastUtil.show(this, R.string.clear_cache_finish);
	}

	@Override
	public void onCacheSizeChanged(long size) {
		String sizeString = DownloadUtil.formatFileSize(size);
		// The formatted size replaces the "(0.00B)" placeholder, keeping the surrounding
		// parentheses.
		cacheSizeItem.setRightTitle("(" + sizeString + ")");
	}

	@Override
	public void onClearStarted() {
		cacheStatusView.setVisibility(View.VISIBLE);
		cacheStatusView.setText(R.string.clear_cache_ing);
	}

	@Override
	public void onClearEnded() {
		cacheStatusView.setText(R.string.clear_cache_end);
		// After showing the end text, the status view fades out through the alpha_out animation.
		AnimationUtil.startAnimation(cacheStatusView, R.anim.alpha_out);
	}

	@Override
	public void onClearProgress(int progress) {
		cacheStatusView.setText(getString(R.string.clear_cache_progress,
				progress));
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder returned by ClearCacheService must be a CacheBinder, or this cast fails. The
		// listener is set before refreshCacheSize so that the size report reaches this activity.
		cacheService = (CacheBinder) service;
		cacheService.setListener(this);
		cacheService.refreshCacheSize();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
