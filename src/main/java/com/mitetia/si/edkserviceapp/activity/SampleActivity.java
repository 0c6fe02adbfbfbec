/*
 * Demonstrates a public service call and its broadcast reply: the sample handler calls sample on
 * the PublicAppServiceProxy with "test", and onReceiveBroadcast handles the reply whose method
 * extra is method_sample. The result extra selects reading the sample data or the reply message,
 * and counts as failure when absent.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.appservice.proxy.PublicAppServiceProxy;

public class SampleActivity extends CommonActivity {
	
	public static final String ACTION = "edk.intent.action.SAMPLE_ACTIVITY";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavCurrentPosition(R.id.nav_home);
	}
	
	@Override
	public String getAction() {
		return ACTION;
	}
	
	public void sample(View view) {
		PublicAppServiceProxy publicService = getPublicService();
		publicService.sample(this, "test");
	}
	
	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		// String resource ids act as method and result codes; the default -1 matches no case, so
		// broadcasts without a method extra fall through.
		int methodId = intent.getIntExtra(getString(R.string.method), -1);
		switch (methodId) {
		case R.string.method_sample:
			int result = intent.getIntExtra(getString(R.string.result), R.string.result_failure);
			switch (result) {
			case R.string.result_success:
				String data = intent.getStringExtra(getString(R.string.data_sample));
				break;
			case R.string.result_failure:
				String replyMessage = intent.getStringExtra(getString(R.string.data_replyMessage));
				break;
			}
			break;
		}
	}

}
