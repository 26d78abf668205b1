package com.elnoren.core.util;

import com.elnoren.util.CoreConfig;

import java.io.File;

/**
 * Prepares the core library's folders under CoreConfig.rootDir.
 */
public class CoreInitializer {

	public static void initialize() {
		CoreConfig.rootDir.mkdirs();
		new File(CoreConfig.usersDir).mkdirs();
	}
}
