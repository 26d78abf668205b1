package com.elnoren.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elnoren.document.Book;
import com.elnoren.util.AppConfig;
import com.gartetor.dao.OpdsAccountDao;
import com.gartetor.model.OpdsAccount;
import com.gartetor.opds.OpdsSiteActivity;
import com.gartetor.school.LoginBinder;
import com.gartetor.school.LoginPrefs;
import com.google.zxing.client.android.CaptureActivity2;

/**
 * The shelf's way to the program's login, its scanner and its ISBN loading screen.
 */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private static final String LOGIN_SERVICE = "com.gartetor.school.LoginService";
	private static final String ISBN_LOADING = "com.gartetor.ui.CaptureISBNLoading";

	IBinder loginService;

	public static LoginManager getInstance() {
		return instance;
	}

	public void bindLoginService(Context context, LoginConnection connection) {
		context.bindService(new Intent().setClassName(context, LOGIN_SERVICE), connection, Context.BIND_AUTO_CREATE);
	}

	public void unbindLoginService(Context context, LoginConnection connection) {
		context.unbindService(connection);
		loginService = null;
	}

	/** Opens the scanner; its code comes back as BookShelf.CAPTURE_REQUEST_CODE's "CaptureIsbn". */
	public void startScan(Activity activity) {
		Intent intent = new Intent(activity, CaptureActivity2.class);
		intent.putExtra("use_defualt_isbn_activity", true);
		activity.startActivityForResult(intent, BookShelf.CAPTURE_REQUEST_CODE);
	}

	/** Loads the book of a scanned code onto the shelf (BookShelf.CAPTURE_LOADING_CODE). */
	public void loadIsbn(Activity activity, String isbn) {
		Intent intent = new Intent().setClassName(activity, ISBN_LOADING).putExtra("CaptureIsbn", isbn);
		activity.startActivityForResult(intent, BookShelf.CAPTURE_LOADING_CODE);
	}

	/** True when the user must log in first (the login service then asks, for requestCode). */
	public boolean requireLogin(Activity activity, int requestCode) {
		return loginService instanceof LoginBinder && ((LoginBinder) loginService).checkLogin(activity, requestCode);
	}

	public String getLoginName(Context context) {
		return LoginPrefs.getLoginState(context) == LoginPrefs.STATE_NEED_LOGIN ? null : LoginPrefs.getUserName(context);
	}

	public String getUserPrefix(Context context) {
		return String.valueOf(LoginPrefs.getSchoolId(context));
	}

	/** An expired path may be asked again while the user stays logged in. */
	public void checkPathExpired(Context context, Book book, PathExpiredCallback callback) {
		callback.onChecked(LoginPrefs.getLoginState(context) != LoginPrefs.STATE_NEED_LOGIN);
	}

	/** The stored account of the catalogue (OPDS) a book comes from goes with its download. */
	public void bindBookProtocol(Context context, String bookProtocol) {
		OpdsAccountDao accounts = new OpdsAccountDao(context);
		for (OpdsAccount account : accounts.getAccounts()) {
			if (OpdsSiteActivity.isSiteDomain(account.getSiteUrl(), bookProtocol)) {
				AppConfig.userName = account.getUsername();
				AppConfig.password = account.getPassword();
			}
		}
		accounts.close();
	}
}
