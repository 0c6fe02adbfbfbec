/*
 * Displays the logged-in user's basic personal record. When login completes, afterLogin calls
 * grjbxx, which reads the gmsfhm of the application's login user and asks the user service proxy
 * for the record. The answer comes back later as a broadcast. onReceiveBroadcast acts only on
 * intents whose method extra is method_grjbxx. On success it copies six string extras into the
 * matching TextViews and hides the login view; on failure it shows the reply message in an alert
 * dialog.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.api.User;
import com.mitetia.si.edkserviceapp.application.EdkApplication;
import com.mitetia.si.edkserviceapp.appservice.proxy.UserAppServiceProxy;

public class GrjbxxActivity extends UserActivity {


	public static final String ACTION = "edk.intent.action.GRJBXX_ACTIVITY";


	@Override
	public String getAction() {
		return ACTION;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		setNavCurrentPosition(R.id.nav_home);
	}

	@Override
	public void initContentView(View v) {
		super.initContentView(v);
		TextView titleTextView = (TextView) v.findViewById(R.id.subHeader_title);
		titleTextView.setText(R.string.information_title);
		
	}
	
	/**
	 * Passes this activity and the user's gmsfhm to the proxy, and the reply is handled in
	 * onReceiveBroadcast under method_grjbxx.
	 */
	public void grjbxx() {
		UserAppServiceProxy service = getUserService();
		
		EdkApplication application = (EdkApplication) this.getApplication();
		User user = application.getLoginUser();
		String gmsfhm = user.getGmsfhm();
		
		service.grjbxx(this, gmsfhm);
	}
	
	@Override
	public void afterLogin() {
		grjbxx();
	}
	
	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		
		// The method and result extras carry R.string ids used as codes. The default of -1 matches
		// no case, so broadcasts about other calls pass through untouched.
		int method = intent.getIntExtra(getString(R.string.method), -1);

		switch(method) {
		case R.string.method_grjbxx:
			hidePleaseWaitDialog();
			// A broadcast without a result extra defaults to result_failure and so shows the
			// failure dialog.
			int result = intent.getIntExtra(getString(R.string.result), R.string.result_failure);
			switch(result) {
			case R.string.result_success:
				// 姓名
				String xm = intent.getStringExtra("xm");
				TextView xmTextView = (TextView) findViewById(R.id.info_xm);
				xmTextView.setText(xm);
				
				// 公民身份号码
				String gmsfhm = intent.getStringExtra("gmsfhm");
				TextView gmsfhmTextView = (TextView) findViewById(R.id.info_gmsfhm);
				gmsfhmTextView.setText(gmsfhm);
				
				// 性别
				String xb = intent.getStringExtra("xb");
				TextView xbTextView = (TextView) findViewById(R.id.info_xb);
				xbTextView.setText(xb);
				
				// 民族
				String mz = intent.getStringExtra("mz");
				TextView mzTextView = (TextView) findViewById(R.id.info_mz);
				mzTextView.setText(mz);
				
				// 国籍
				String gj = intent.getStringExtra("gj");
				TextView gjTextView = (TextView) findViewById(R.id.info_gj);
				gjTextView.setText(gj);
				
				// 出生日期
				String csrq = intent.getStringExtra("csrq");
				TextView csrqTextView = (TextView) findViewById(R.id.info_csrq);
				csrqTextView.setText(csrq);
				
				this.hideLoginView();
				break;
			case R.string.result_failure:
				String replyMessage = intent.getStringExtra(getString(R.string.data_replyMessage));
				new AlertDialog.Builder(this)
				.setTitle(getString(R.string.inputTips))
				.setMessage(replyMessage)
				.setPositiveButton(getString(R.string.comfirm), null)
				.show();
				break;
			}

		}
	}
}
