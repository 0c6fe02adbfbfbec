/*
 * Two network helpers. checkNetWorkStatus reports whether ConnectivityManager has an active,
 * connected network. httpStringGet fetches a URL and decodes the body as UTF-8, and returns null
 * for any status other than 200 and for any IOException.
 */
package com.mitetia.si.edkserviceapp.upgrade.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具
 */
public class NetHelper {

	/**
	 * 是否有可用网络连接
	 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * GET 请求，返回响应文本，失败时返回 null
	 */
	public static String httpStringGet(String url) {
		HttpURLConnection conn = null;
		try {
			// A malformed url throws MalformedURLException, which is an IOException, so it also
			// returns null.
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading may each wait up to 10000 ms. A timeout raises an IOException
			// and therefore returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return new String(ByteStreams.toByteArray(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			// disconnect runs on every path, including the early return for a status other than
			// 200.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
