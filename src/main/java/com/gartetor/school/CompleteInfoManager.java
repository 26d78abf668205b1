/*
 * Drives a login that may ask the user to complete contact details, through one shared instance.
 * startLogin records account, password, area and school and starts a login thread. onLoginResult
 * either saves the login preferences and logs in again, or posts an error through the handler. The
 * complete-info dialog hands its fields to CompleteInfoCallback, which sends a check code or
 * submits the details, and syncWebApps reconciles the local subscription table with a server app
 * list under the instance lock.
 */
package com.gartetor.school;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.widget.CustomDialog;
import com.gartetor.R;
import com.gartetor.ServerConfig;
import com.gartetor.dao.RssCollectionsDao;
import com.gartetor.dao.SubscriptionManager;
import com.gartetor.document.InfoConverter;
import com.gartetor.document.LoginResultInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebAppInfo;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.task.BackgroundTask;
import com.gartetor.util.LogUtil;
import com.gartetor.util.ToastUtil;

import java.util.List;

public class CompleteInfoManager implements DialogInterface.OnDismissListener {

	private static CompleteInfoManager instance;
	final String tag = CompleteInfoManager.class.getSimpleName();
	String account;
	String password;
	int areaId;
	int schoolId;
	LoginListenerGroup listeners = new LoginListenerGroup();
	Handler handler = new LoginMessageHandler(this);
	/**
	 * Current app-list request; startSession compares its school, user and account to decide
	 * whether the request can be reused.
	 */
	private AppListThread pendingRequest;
	/**
	 * Login thread; startLogin starts a new one only when none is alive.
	 */
	private Thread thread;
	Context context;
	Button sendCodeButton;
	TextView statusText;
	Dialog dialog;

	private CompleteInfoManager() {
	}

	public static synchronized CompleteInfoManager getInstance() {
		if (instance == null) {
			instance = new CompleteInfoManager();
		}
		return instance;
	}

	public void addListener(LoginListener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(LoginListener listener) {
		listeners.removeListener(listener);
	}

	public void clearListeners() {
		listeners.clearListeners();
	}

	public void startLogin(String account, String password, SchoolInfo schoolInfo, AreaInfo aInfo, Context context) {
		this.context = context;
		// A missing area or school posts message 1 with the login error text and leaves the stored
		// fields and the thread untouched.
		if (aInfo == null || schoolInfo == null) {
			String result = this.context.getString(R.string.login_error);
			handler.obtainMessage(1, result)
					.sendToTarget();
			return;
		}
		areaId = aInfo.getId();
		schoolId = schoolInfo.getId();

		this.account = account;
		this.password = password;
		ServerConfig.setArea(aInfo);

		// Try for login.
		if (thread == null || !thread.isAlive()) {
			LogUtil.debug(tag, "try logining");
			thread = new LoginThread(this, context);
			thread.start();
		}
	}

	public void startSession(int userId, int schoolId, String account, Context context) {
		// A running request is reused only when it matches the school, the user and the account.
		// Otherwise it is cancelled and replaced.
		if (pendingRequest == null || !pendingRequest.isAlive() || pendingRequest.getPage()!=schoolId || pendingRequest.getSize()!=userId || !pendingRequest.getKeyword().equals(account)) {
			if (pendingRequest != null) {
				// The old request is only flagged as cancelled; nothing waits for it before the
				// new one starts.
				pendingRequest.setCancelled(true);
			}
			pendingRequest = new AppListThread(this, schoolId, userId, account, context);
			pendingRequest.start();
		}
	}

	/**
	 * Returns true when server apps remain to insert, and otherwise only when a local row was
	 * updated or removed. The caller's apps list is changed: matched entries are removed and the
	 * rest cleared.
	 */
	boolean syncWebApps(int userId, String profileId, List<WebAppInfo> apps,Context context) {
		boolean changed;
		synchronized (this) {
			RssCollectionsDao database = RssCollectionsDao.getInstance(context);
			// The guest profile reads rows by user only and, with sep set to 1, drops only
			// unmatched local rows whose default flag is 1; other profiles drop any unmatched row.
			boolean guest = profileId.equals("guest");
			changed = true;
			List<RssCollectionsInfo> subscribes;
			int sep;
			if (guest) {
				subscribes = database.getCollections(new int[] { 0, 10 }, userId);
				sep = 1;
			} else {
				subscribes = database.getCollections(new int[] { 0, 10 }, userId, profileId);
				sep = 0;
			}
			boolean flag = false;
			for (int i=0; i<subscribes.size(); ++i) {
				RssCollectionsInfo exist = subscribes.get(i);
				boolean match = false;
				for (int j=0; j<apps.size(); ++j) {
					WebAppInfo app = apps.get(j);
					if (exist.getId().equals(app.getAppId())) {
						// A row is replaced only when its converted form differs from the server
						// app, and the replacement keeps the local order, user and profile.
						if (!app.equals(InfoConverter.toWebApp(exist,context))) {
							RssCollectionsInfo info = InfoConverter.toRssCollection(app);
							info.setOrder(exist.getOrder());
							info.setUserId(userId);
							info.setProfileId(profileId);
							database.update(exist, info);
							flag = true;
						}
						// 从需要更新的列表中删除
						apps.remove(j);
						match = true;
						// Breaking right after the removal avoids reading the shifted index j
						// again.
						break;
					}
				}
				// 本地有、服务器上没有的订阅
				if (!match && (sep == 0 || exist.getDefaultFlag() == 1)) {
					// A false sync result deletes the local row; either way the change counts.
					if (!syncSubscription(context, exist.getId(), null, profileId, 1, 0)) {
						database.delete(exist.getId(), userId, profileId);
					}
					flag = true;
				}
			}
			if (apps.size() > 0) {
				// 本地不存在，需要插入到本地RssCollections数据库中
				int index = -apps.size();
				for (WebAppInfo app : apps) {
					// An app whose sync returns true is skipped, but it still counts toward the
					// remaining size that sets changed.
					if (syncSubscription(context, app.getAppId(), null, profileId, 2, 0)) {
						continue;
					}
					RssCollectionsInfo info = InfoConverter.toRssCollection(app);
					info.setProfileId(profileId);
					info.setUserId(userId);
					if (app.getDefaultFlag() == 1) {
						info.setOrder(index++);
					}
					database.insert(info);
				}
				apps.clear();
			} else {
				changed = flag;
			}
		}
		return changed;
	}

	private boolean syncSubscription(Context context, String appId,
			String appTitle, String userId, int userId2, int resourseId) {
		SubscriptionManager manager = SubscriptionManager.getInstance(context.getApplicationContext());
		return manager.sync(appId, appTitle, userId, userId2, resourseId);
	}
	
	public void showCompleteInfoDialog(LoginResultInfo info, Context context) {
		dialog = createCompleteInfoDialog(context, info,
				new CompleteInfoCallback(this, context, info));
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	void onLoginResult(int statsCode, LoginResultInfo info, Context context) {
		// Result code 1 saves the credentials with the area and school from startLogin, marks the
		// session for auto login and sync, and starts a fresh login thread.
		if (info.getResultCode() == 1) {
			LoginPrefs.saveLoginInfo(context, account, password, areaId, schoolId, info.getPhone(), info.getEmail());
			LoginPrefs.setLoginType(context, LoginPrefs.DEFAULT_LOGIN_TYPE);
			LoginPrefs.setUserName(context, "");
			LoginPrefs.setLoggedIn(context, true);
			LoginPrefs.setAutoLogin(context, true);
			LoginPrefs.setSavePassword(context, true);
			LoginPrefs.setSyncRequired(context, true);
			thread = new LoginThread(this, context);
			thread.start();
		} else {
			String reason = info.getMessage();
			// The literal server message error is replaced by a fixed retry prompt before it is
			// posted as message 8.
			if (reason.equals("error")) {
				reason = "完善信息出错了，请您重试";
			}
			LoginErrorRunnable run = new LoginErrorRunnable(this, reason, context);
			handler.obtainMessage(8, run)
					.sendToTarget();
		}
	}

	private Dialog createCompleteInfoDialog(final Context context, LoginResultInfo info,
			final ResultCallback callback) {
		CustomDialog dialog = new CustomDialog(context);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View content = inflater.inflate(R.layout.info_complete, null);
		EditText phoneView = (EditText) content.findViewById(R.id.info_phone);
		final EditText mailView = (EditText) content.findViewById(R.id.info_mail);
		final EditText checkView = (EditText) content.findViewById(R.id.info_checkcode);
		// The button and status view are stored on the instance and replace those of any earlier
		// dialog.
		sendCodeButton = (Button) content.findViewById(R.id.btnSendCheckCode);		
		statusText = (TextView) content.findViewById(R.id.tvSendedText);
		// A known phone, meaning a positive value, is shown and locked; otherwise the field stays
		// editable.
		if (info.getPhone() > 0) {
			phoneView.setText(info.getPhone() + "");
			phoneView.setEnabled(false);
			phoneView.setFocusable(false);
		} else {
			phoneView.setEnabled(true);
		}
		dialog.setContent(content);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setPositiveButton(R.string.submit, new CompleteInfoClickListener(this, phoneView, mailView, checkView, context,
								callback, dialog))
				.setNegativeButton(R.string.cancel,null);

		sendCodeButton .setOnClickListener(new CheckCodeClickListener(this,
								phoneView,context, callback));
		dialog.show();
		return dialog;
	}

	void sendCheckCode(Context context, final String phone) {
		// An empty or null phone shows a toast and sends nothing.
		if(TextUtils.isEmpty(phone))
		{
			ToastUtil.show(context, R.string.phone_cannot_empty);
			return;
		}
		BackgroundTask runner = new BackgroundTask();
		runner.setCallback(new CheckCodeCallback(this, phone, context));
		runner.execute();
	}
	
	final void showRetryDialog(Context context, String message) {
		new CustomDialog(context)
				.setMessage(message)
				.setPositiveButton(R.string.yes,null)
				.setNegativeButton(R.string.retry, new RetryClickListener(this))
				.show();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Every dismissal notifies the listener group with 0.
		listeners.onCompeleteInfoDialogDismiss(0);
	}
}
