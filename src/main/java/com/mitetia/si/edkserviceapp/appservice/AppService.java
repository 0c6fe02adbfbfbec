/*
 * AppService is a started service that receives internal request broadcasts and dispatches them to
 * web-service proxy calls. onCreate registers a receiver for ACTION that only accepts senders
 * holding PERMISSION, and onDestroy unregisters it. Broadcasts sent while the service is not
 * running therefore reach no one. Each broadcast carries a string resource id under the method
 * key; the switch uses it to choose a call on the user or the public proxy, passing the service as
 * context and the original intent.
 */
package com.mitetia.si.edkserviceapp.appservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.webservice.PublicWebServiceProxy;
import com.mitetia.si.edkserviceapp.webservice.UserWebServiceProxy;

public class AppService  extends Service{

	public static final String ACTION = "edk.intent.action.APP_SERVICE1";

	// 只接收持有本应用签名权限者（即本应用）发来的广播
	public static final String PERMISSION = "com.mitetia.si.edkserviceapp.permission.APP_SERVICE";
	
	private PublicWebServiceProxy publicService;

	private UserWebServiceProxy userService;
	
	private Receiver receiver;
	
	/**
	 * Both proxy singletons are fetched once here and reused for every broadcast.
	 */
	public AppService() {
		publicService = PublicWebServiceProxy.getInstance();
		userService	= UserWebServiceProxy.getInstance();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it is only ever started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new Receiver();
		// A null scheduler means onReceive runs on the main thread, so the proxy calls below are
		// started from the main thread.
		registerReceiver(receiver, new IntentFilter(ACTION), PERMISSION, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		receiver = null;
	}
	
	private void onReceiveBroadcast(Context context, Intent intent) {
		Log.i("call web service", getString(intent.getIntExtra(getString(R.string.method), -1)));
		// The extra holds an int resource id, not text. A missing extra gives -1, which matches no
		// case, and any unlisted id also falls through with no call.
		switch(intent.getIntExtra(getString(R.string.method), -1)) {
			case R.string.method_login:
				userService.login(this, intent);
				break;
			case R.string.method_gscx:
				userService.gscx(this, intent);
				break;
			case R.string.method_lsgs:
				userService.lsgs(this, intent);
				break;
			case R.string.method_modifyPassword:
				userService.modifyPassword(this, intent);
				break;
			case R.string.method_fwwd:
				publicService.fwwd(this, intent);
				break;
			case R.string.method_contentList:
				publicService.contentList(this, intent);
				break;
			case R.string.method_sample:
				publicService.sample(this, intent);
				break;
			case R.string.method_sljdcx:
				publicService.sljdcx(this, intent);
				break;
			case R.string.method_grjbxx:
				userService.grjbxx(this, intent);
				break;
		}
	}
	
	// 广播接收
	public class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveBroadcast(context, intent);
		}
		
	}
}
