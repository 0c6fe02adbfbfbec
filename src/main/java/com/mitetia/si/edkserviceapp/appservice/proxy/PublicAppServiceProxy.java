/*
 * PublicAppServiceProxy is an eagerly created singleton that turns UI requests into broadcasts for
 * AppService. Each method builds an Intent with AppService.ACTION and limits it to this app's
 * package. It then stores the chosen method's resource id under the method key and the arguments
 * under data keys. It also passes the activity's getAction value under the callback key before
 * sending. Extra names are read from string resources, so both sides agree only as long as they
 * use the same resource entries. The broadcast is ordinary and fire-and-forget, so AppService must
 * already be running for anything to happen.
 */
package com.mitetia.si.edkserviceapp.appservice.proxy;

import android.content.Intent;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.activity.CommonActivity;
import com.mitetia.si.edkserviceapp.appservice.AppService;

public class PublicAppServiceProxy {

	private static PublicAppServiceProxy publicServiceProxy = new PublicAppServiceProxy();
	
	private PublicAppServiceProxy() {
	}
	
	public static PublicAppServiceProxy getInstance() {
		return publicServiceProxy;
	}
	
	public void sample(CommonActivity activity, String data) {
		Intent intent = new Intent(AppService.ACTION);
		// Restricting the Intent to this package keeps it from being delivered to receivers in
		// other apps.
		intent.setPackage(activity.getPackageName());
		// The value is the int id R.string.method_sample itself, which is what the switch in
		// AppService compares against.
		intent.putExtra(activity.getString(R.string.method), R.string.method_sample);
		intent.putExtra(activity.getString(R.string.data_sample), data);
		// The activity's getAction value travels with every request under the callback key, so the
		// handling side knows which action the request came from.
		intent.putExtra(activity.getString(R.string.callback), activity.getAction());
		activity.sendBroadcast(intent);
	}
	

	public void login(CommonActivity activity, String gmsfhm) {
		Intent intent = new Intent(AppService.ACTION);
		intent.setPackage(activity.getPackageName());
		intent.putExtra(activity.getString(R.string.method), R.string.method_login);
		intent.putExtra(activity.getString(R.string.data_gmsfhm), gmsfhm);
		intent.putExtra(activity.getString(R.string.callback), activity.getAction());
		activity.sendBroadcast(intent);
	}
	
	public void sljdcx(CommonActivity activity,String gmsfhm) {
		Intent intent = new Intent(AppService.ACTION);
		intent.setPackage(activity.getPackageName());
		intent.putExtra(activity.getString(R.string.method), R.string.method_sljdcx);
		// The identity number is put under the gmsfhm key here, while login uses data_gmsfhm, so
		// whatever reads this request must look up the same gmsfhm key.
		intent.putExtra(activity.getString(R.string.gmsfhm),gmsfhm);
		
		intent.putExtra(activity.getString(R.string.callback), activity.getAction());
		activity.sendBroadcast(intent);
	}
	
	public void fwwd(CommonActivity activity,String jgmc,String jglx,int pageno,int pagesize) {
		Intent intent = new Intent(AppService.ACTION);
		intent.setPackage(activity.getPackageName());
		intent.putExtra(activity.getString(R.string.method), R.string.method_fwwd);		
		intent.putExtra(activity.getString(R.string.data_jgmc),jgmc);	
		intent.putExtra(activity.getString(R.string.data_jglx),jglx);	
		// Paging values are stored as int extras, so the reader must fetch them as ints; a
		// mismatched type lookup returns its default instead.
		intent.putExtra(activity.getString(R.string.data_pageno), pageno);
		intent.putExtra(activity.getString(R.string.data_pagesize), pagesize);			
		
		intent.putExtra(activity.getString(R.string.callback), activity.getAction());
		activity.sendBroadcast(intent);
	}
	
	public void contentList(CommonActivity activity,int pageno,int pagesize,String categoryId) {
		Intent intent = new Intent(AppService.ACTION);
		intent.setPackage(activity.getPackageName());
		intent.putExtra(activity.getString(R.string.method), R.string.method_contentList);		
		intent.putExtra(activity.getString(R.string.data_pageno), pageno);
		intent.putExtra(activity.getString(R.string.data_pagesize), pagesize);	
		intent.putExtra(activity.getString(R.string.data_categoryId), categoryId);	
		
		
		intent.putExtra(activity.getString(R.string.callback), activity.getAction());
		activity.sendBroadcast(intent);
	}	
}
