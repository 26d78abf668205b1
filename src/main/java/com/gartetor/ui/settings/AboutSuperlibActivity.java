/*
 * Shows the About screen: it fills the title bar, version text and contact, share and service rows
 * by AppConfig flags, then routes each click through onClick to calling, emailing, sharing, update
 * checking or leaving. checkForUpdate compares the installed package version with Global.verName
 * and either toasts or opens a dialog whose three buttons get listener objects holding this
 * activity. The paused flag, kept by onPause and onResume, silences checkForUpdate while the
 * screen is not in front, and all touches also pass through a gesture detector.
 */
package com.gartetor.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.StringUtil;
import com.elnoren.document.Global;
import com.elnoren.share.model.ShareData;
import com.elnoren.share.util.ShareUtil;
import com.gartetor.AppConfig;
import com.gartetor.R;
import com.gartetor.data.UpdatePreferences;
import com.gartetor.util.AnalyticsHelper;
import com.gartetor.util.Logger;
import com.gartetor.util.ToastUtil;

public class AboutSuperlibActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = AboutSuperlibActivity.class.getSimpleName();

	private TextView versionText;

	private Context context;
	Handler handler = new AboutSuperlibHandler(this);

	private GestureDetector gestureDetector;

	/**
	 * Read by startUpdateDownload; while true, no new UpdateCheckThread is started. It is
	 * package-private, so other classes in this package can change it.
	 */
	boolean updating = false;

	/**
	 * True between onPause and onResume; checkForUpdate returns at once while it is set.
	 */
	private boolean paused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.setting_about_superlib);

		initViews();

		initGestureDetector();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("关于");
		findViewById(R.id.titlebar_right).setVisibility(View.GONE);
		if (AppConfig.isBookVersion) {
			Button check = (Button) findViewById(R.id.titlebar_check);
			check.setVisibility(View.VISIBLE);
			check.setOnClickListener(this);
		}
		Button back = (Button) findViewById(R.id.titlebar_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		versionText = (TextView) findViewById(R.id.txt_version);
		// Shows Global.localVerName, not the package version from getLocalVersionName that update
		// checks compare.
		versionText.setText(getString(R.string.elnoren_shelf_about_version, Global.localVerName));

		findViewById(R.id.layout_hotline).setOnClickListener(this);
		View layoutEmail = findViewById(R.id.layout_email);
		layoutEmail.setOnClickListener(this);
		if (!AppConfig.showServiceEmail) {
			layoutEmail.setVisibility(View.GONE);
		}

		if (AppConfig.enableShare) {
			findViewById(R.id.layout_share_weixin_circle).setOnClickListener(this);
			findViewById(R.id.layout_share_weixin_friend).setOnClickListener(this);
		} else {
			findViewById(R.id.layout_share).setVisibility(View.GONE);
		}

		if (AppConfig.showServiceCount) {
			findViewById(R.id.group_service_count).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.group_service_count).setVisibility(View.GONE);
		}
	}

	/**
	 * An empty Global.verName means there is no remote version to compare, so Global.updateInfo is
	 * shown as the message if present, else a generic error. A matching version and an older
	 * remote one both give the up-to-date toast; only a newer remote version opens the dialog.
	 */
	final void checkForUpdate() {
		if (paused) {
			return;
		}
		String version = getLocalVersionName();
		if (StringUtil.isEmpty(Global.verName)) {
			if (StringUtil.isEmpty(Global.updateInfo)) {
				ToastUtil.show(context, R.string.about_superlib_update_error);
			} else {
				ToastUtil.showText(context, Global.updateInfo);
			}
			return;
		}
		Logger.log(TAG, "version local:" + version + ", remote:" + Global.verName + ", ignore:"
				+ UpdatePreferences.getIgnoredVersion(context));
		if (Global.verName.equals(version)) {
			ToastUtil.show(context, R.string.new_version);
		} else if (isNewerVersion(version)) {

			showUpdateDialog();

		} else {
			ToastUtil.show(context, R.string.new_version);
		}
	}

	private void showUpdateDialog() {
		String text = getString(R.string.dialog_version_text) + Global.verName
				+ "\n\n" + getString(R.string.dialog_version_info) + "\n"
				+ Global.updateInfo;

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.dialog_version_title))
				.setMessage(text)
				.setPositiveButton(getString(R.string.dialog_version_update),
						new PositiveClickListener(this))
				.setNegativeButton(getString(R.string.dialog_cancel),
						new NegativeClickListener(this))
				.setNeutralButton(getString(R.string.dialog_version_ignore),
						new NeutralClickListener(this));
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}

	/**
	 * Returns true when Global.verName is newer than the argument: the argument is split into
	 * remoteVersions and Global.verName into localVersions. Parts are compared as integers up to
	 * the shorter length, so 1.10 beats 1.2 (10 > 2) where a string compare would not. If all
	 * shared parts match, index stays -1 and the longer Global.verName wins: 1.2.1 against 1.2
	 * gives true, equal lengths give false.
	 */
	private boolean isNewerVersion(String version) {
		String[] remoteVersions = version.split("\\.");
		String[] localVersions = Global.verName.split("\\.");
		int index = -1;
		boolean newer = false;
		int l = Math.min(localVersions.length, remoteVersions.length);
		for (int i = 0; i < l; i++) {
			if (Integer.parseInt(localVersions[i]) > Integer
					.parseInt(remoteVersions[i])) {
				index = i;
				newer = true;
				break;
			} else if (Integer.parseInt(localVersions[i]) < Integer
					.parseInt(remoteVersions[i])) {
				index = i;
				newer = false;
				break;
			}
		}
		if (index == -1) {
			newer = localVersions.length > remoteVersions.length;
		}
		return newer;
	}

	/**
	 * Keeps only the text before the first space, so a versionName of "2.3 beta" yields "2.3"; any
	 * failure, a null versionName included, returns the empty string.
	 */
	private String getLocalVersionName() {
		String version = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
			version = version.split(" ")[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

	private void startUpdateDownload() {
		if (!updating) {
			new UpdateCheckThread(this).start();
		} else {
			ToastUtil.show(context, R.string.update_hint);
		}
	}

	private void initGestureDetector() {
		gestureDetector = new GestureDetector(this, new ShareGestureListener(
				this, this));
	}

	/**
	 * Every touch goes to the gesture detector first and its result is ignored, so views still get
	 * the event as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(e);
		}

		return super.dispatchTouchEvent(e);
	}

	@Override
	public void onBackPressed() {
		// finish comes before overridePendingTransition so the zoom-in and right-out animation
		// applies to this closing activity.
		finish();
		overridePendingTransition(R.anim.zoomin, R.anim.right_out);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Falls back to service_phone when service_hotline is empty. ACTION_CALL dials at once, so
		// a failure such as a missing call permission is caught and reported with the permission
		// toast, and the analytics count is then skipped.
		if (id == R.id.layout_hotline) {
			try {
				String hotline = getString(R.string.service_hotline);
				if (StringUtil.isEmpty(hotline)) {
					hotline = getString(R.string.service_phone);
				}
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + hotline));
				startActivity(phoneIntent);
				// 统计拨打服务热线
				AnalyticsHelper.countCallHotline(AboutSuperlibActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(context, R.string.permisson_dialog_call);
			}
		} else if (id == R.id.layout_email) {
			Uri uri = Uri.parse("mailto:" + getString(R.string.service_email));
			Intent it = new Intent(Intent.ACTION_SENDTO);
			it.setData(uri);
			startActivity(Intent.createChooser(it,
					getResources().getString(R.string.choose_email)));
			// 邮件提交问题
			AnalyticsHelper.countEmailFeedback(AboutSuperlibActivity.this);
		} else if (id == R.id.layout_share_weixin_circle) {
			// The two share entries build the same content and differ only in the platform value
			// (WeChat's: 5 for the moments, 4 for a chat).
			share(context, 5);
		} else if (id == R.id.layout_share_weixin_friend) {
			share(context, 4);
		} else if (id == R.id.titlebar_check) {
			// The check is counted on each press, even when startUpdateDownload only shows the
			// busy hint.
			startUpdateDownload();
			// 点击APP检查新版本的统计
			AnalyticsHelper.countCheckUpdate(context);
		} else if (id == R.id.titlebar_back) {
			onBackPressed();
		}
	}
	
	/** Shares the program on platform (ShareUtil's number); the settings' share row uses it too. */
	static void share(Context context, int platform) {
		ShareData shareData = new ShareData();
		shareData.setContent(context.getString(R.string.elnoren_success_share_content_dialog) + " ");
		shareData.setPlatform(platform);
		ShareUtil.share(context, shareData);
	}
}
