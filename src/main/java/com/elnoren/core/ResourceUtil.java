package com.elnoren.core;

import android.content.Context;

/**
 * Finds the app's resources by type and name.
 */
public class ResourceUtil {

	/** The id of the resource, or 0 when there is none. */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return getResourceId(context, "string", name);
	}

	/** The id of the resource of that type and name, or 0 when there is none. */
	public static int getId(Context context, String type, String name) {
		return getResourceId(context, type, name);
	}
}
