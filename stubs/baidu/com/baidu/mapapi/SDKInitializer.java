/*
 * Plain stand-in for the Baidu map SDK (not served by any registry), written for this project.
 * Initialisation has nothing to load here; nothing is fetched.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	/**
	 * Does nothing: the stand-in map needs no engine.
	 */
	public static void initialize(Context context) {
	}
}
