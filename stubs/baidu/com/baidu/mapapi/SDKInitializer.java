/*
 * Plain stand-in for the Baidu map SDK (not served by any registry), written for this project.
 * It only records that the application asked for initialisation; nothing is loaded or fetched.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static volatile Context applicationContext;

	private SDKInitializer() {
	}

	/**
	 * Records the application context; does nothing else.
	 */
	public static void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
		Context app = context.getApplicationContext();
		applicationContext = app != null ? app : context;
	}

	/**
	 * Whether initialize(Context) has been called.
	 */
	public static boolean isInitialized() {
		return applicationContext != null;
	}
}
