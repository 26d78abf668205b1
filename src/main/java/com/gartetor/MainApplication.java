package com.gartetor;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.elnoren.core.CoreApplication;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Keeps the open screens and the started services, and builds the injector with the program's
 * modules.
 */
public class MainApplication extends CoreApplication {
	public static String hddInfo = "";
	public static String uniqueId = "";

	private final List<Activity> activities = new ArrayList<Activity>();
	private int currentModule;

	@Override
	public void onCreate() {
		super.onCreate();
		hddInfo = Build.MANUFACTURER + " " + Build.MODEL;
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		uniqueId = androidId == null ? "" : androidId;
		// FanzhoulibModule reads hddInfo and uniqueId, so the injector is built after them.
		RoboGuice.setBaseApplicationInjector(this, RoboGuice.DEFAULT_STAGE,
				RoboGuice.newDefaultRoboModule(this), new FanzhoulibModule(), new GarteTorModule(),
				new com.elnoren.download.BookDownloadModule());
		initComponents();
	}

	protected void initComponents() {
	}

	/** The module in front (AppConfig.MODULE_*), 0 for none. */
	public void setCurrentModule(int module) {
		currentModule = module;
	}

	public void addService(String serviceName) {
		registerServiceClass(serviceName);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Closes every open screen and stops the services that were started.
	 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		stopServices();
	}
}
