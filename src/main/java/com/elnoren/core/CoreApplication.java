package com.elnoren.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base of the core library: keeps the services that screens start, so that they can
 * all be stopped when the program exits.
 */
public class CoreApplication extends Application {
	private final List<String> serviceClasses = new ArrayList<String>();

	public void registerServiceClass(String className) {
		if (!serviceClasses.contains(className)) {
			serviceClasses.add(className);
		}
	}

	protected void stopServices() {
		for (String className : serviceClasses) {
			stopService(new Intent().setComponent(new ComponentName(this, className)));
		}
		serviceClasses.clear();
	}
}
