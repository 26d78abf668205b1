package com.gartetor.school;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.SchoolDao;

/**
 * The login gate that screens bind to: its LoginBinder checks the login state, and its listener
 * group passes the login manager's events on to the listeners the screens add. An account saved
 * by an earlier run counts as unverified until it has logged in again.
 */
public class LoginService extends Service {

	public static final String SERVICE_NAME = LoginService.class.getName();

	SchoolDao schoolDao;
	AreaDao areaDao;
	CompleteInfoManager loginManager;
	LoginListenerGroup listenerGroup;

	@Override
	public void onCreate() {
		super.onCreate();
		schoolDao = SchoolDao.getInstance(this);
		areaDao = AreaDao.getInstance(this);
		listenerGroup = new LoginServiceListener(this);
		loginManager = CompleteInfoManager.getInstance();
		loginManager.addListener(listenerGroup);
		if (LoginPrefs.getLoginState(this) == LoginPrefs.STATE_LOGGED_IN) {
			LoginPrefs.setLoginState(this, LoginPrefs.STATE_UNVERIFIED);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LoginBinder(this);
	}

	@Override
	public void onDestroy() {
		loginManager.removeListener(listenerGroup);
		super.onDestroy();
	}

	/** Logs in again with the saved account at the saved school. */
	void checkLogin(Context context) {
		new SchoolSelectedHandler(this, context).onSchoolSelected();
	}
}
