/*
 * UserAppServiceProxy is an eagerly created singleton for user-account requests: login, gscx,
 * lsgs, password change and personal basic information. Each method follows the same steps as the
 * public proxy. It builds an AppService.ACTION Intent restricted to this package and sets the
 * method resource id that AppService switches on. It then adds the arguments under resource-named
 * data keys and the activity's getAction value as the callback, and sends a broadcast. Nothing is
 * returned, and any result has to come back outside these methods.
 */
package com.mitetia.si.edkserviceapp.appservice.proxy;

import android.content.Intent;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.activity.CommonActivity;
import com.mitetia.si.edkserviceapp.appservice.AppService;

public class UserAppServiceProxy {
	
	private static UserAppServiceProxy userServiceProxy = new UserAppServiceProxy();
	
	private UserAppServiceProxy() {
	}
	
	public static UserAppServiceProxy getInstance() {
		return userServiceProxy;
	}
	
	/**
	 * 
	 * @param activity
	 * @param gmsfhm
	 * @param password
	 */
	public void login(CommonActivity activity, String gmsfhm, String password) {
		Intent intent = new Intent(AppService.ACTION);
		intent.setPackage(activity.getPackageName());
		intent.putExtra(activity.getString(R.string.method), R.string.method_login);
		intent.putExtra(activity.getString(R.string.data_gmsfhm), gmsfhm);
		intent.putExtra(activity.getString(R.string.data_password), password);
		// Along with the credentials, login sends the activity's getLogintype value under the
		// operation key.
		intent.putExtra(activity.getString(R.string.data_operation), activity.getLogintype());
		intent.putExtra(activity.getString(R.string.callback), activity.getAction());
		activity.sendBroadcast(intent);
	}
	
	/**
	 * @param activity
	 * @param gmsfhm
	 */
	public void gscx(CommonActivity activity, String gmsfhm) {
		// Sends only the identity number and the callback; R.string.method_gscx routes it to the
		// user proxy's gscx in AppService.
		Intent intent = new Intent(AppService.ACTION);
		intent.setPackage(activity.getPackageName());
		intent.putExtra(activity.getString(R.string.method), R.string.method_gscx);	
		intent.putExtra(activity.getString(R.string.data_gmsfhm), gmsfhm);
		intent.putExtra(activity.getString(R.string.callback), activity.getAction());
		activity.sendBroadcast(intent);
	}
	
	
	/**
	 * @param activity
	 * @param gmsfhm
	 * @param edsbkh
	 */
	public void lsgs(CommonActivity activity, String gmsfhm, String edsbkh) {
		// The second argument is put under the data_edsbkh key next to the identity number, and
		// R.string.method_lsgs selects the lsgs call in AppService.
		Intent intent = new Intent(AppService.ACTION);
		intent.setPackage(activity.getPackageName());
		intent.putExtra(activity.getString(R.string.method), R.string.method_lsgs);
		intent.putExtra(activity.getString(R.string.data_gmsfhm), gmsfhm);
		intent.putExtra(activity.getString(R.string.data_edsbkh), edsbkh);
		intent.putExtra(activity.getString(R.string.callback), activity.getAction());
		activity.sendBroadcast(intent);
	}
	
	/**
	 * 修改密码
	 * @param activity
	 * @param gmsfhm
	 * @param oldPassword
	 * @param newPassword
	 * 
	 */
	public void modifyPassword(CommonActivity activity, String gmsfhm, String oldPassword, String newPassword) {
		// The old and new passwords are sent under separate keys, data_oldPassword and
		// data_newPassword, and the identity number under data_gmsfhm.
		Intent intent = new Intent(AppService.ACTION);
		intent.setPackage(activity.getPackageName());
		intent.putExtra(activity.getString(R.string.method), R.string.method_modifyPassword);
		intent.putExtra(activity.getString(R.string.data_gmsfhm), gmsfhm);
		intent.putExtra(activity.getString(R.string.data_oldPassword), oldPassword);
		intent.putExtra(activity.getString(R.string.data_newPassword), newPassword);
		intent.putExtra(activity.getString(R.string.callback), activity.getAction());
		activity.sendBroadcast(intent);	
	}
	
	/**
	 * 个人基本信息
	 * @param activity
	 * @param gmsfhm
	 */
	public void grjbxx(CommonActivity activity, String gmsfhm) {
		Intent intent = new Intent(AppService.ACTION);
		intent.setPackage(activity.getPackageName());
		intent.putExtra(activity.getString(R.string.method), R.string.method_grjbxx);	
		// This request puts the identity number under the gmsfhm key, not data_gmsfhm as the other
		// methods in this class do, so the handler must read that key for it.
		intent.putExtra(activity.getString(R.string.gmsfhm), gmsfhm);
		intent.putExtra(activity.getString(R.string.callback), activity.getAction());
		activity.sendBroadcast(intent);
	}
}
