/*
 * Lets a logged-in user change their password. modifyPassword first runs checkPassword over the
 * three fields, then MD5-hashes the old and new passwords and passes them, with the user's gmsfhm,
 * to the user service proxy. The outcome comes back as a broadcast, which onReceiveBroadcast shows
 * in a dialog, moving to the home screen once a success is confirmed. Because this is a
 * UserActivity, the login check runs on every resume.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.api.User;
import com.mitetia.si.edkserviceapp.application.EdkApplication;
import com.mitetia.si.edkserviceapp.appservice.proxy.UserAppServiceProxy;
import com.mitetia.si.edkserviceapp.util.MD5;

import java.security.NoSuchAlgorithmException;

/**
 * 修改密码
 * 
 */
public class XgmmActivity extends UserActivity {
	public static final String ACTION = "edk.intent.action.XGMM_ACTIVITY";

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.xgmm);
		this.setNavCurrentPosition(R.id.nav_home);
	}

	@Override
	public void initContentView(View view) {
		super.initContentView(view);

		TextView title = (TextView)view.findViewById(R.id.subHeader_title);
		title.setText(R.string.xgmm_title);
	}

	/**
	 * 修改密码
	 *
	 * @param view
	 */
	public void modifyPassword(View view) {
		if (checkPassword()) {
			// Hidden again when the method_modifyPassword broadcast arrives in onReceiveBroadcast.
			showPleaseWaitDialog();
			UserAppServiceProxy userService = this.getUserService();
			EdkApplication application = (EdkApplication)this.getApplication();
			User user = application.getLoginUser();

			String gmsfhm = user.getGmsfhm();
			EditText oldPasswordEditText = (EditText)findViewById(R.id.epassword);
			EditText newPasswordEditText = (EditText)findViewById(R.id.epassword1);
			// Only the old password and the first new field are read; the second new field served
			// only as the confirmation in checkPassword.
			String oldPassword = oldPasswordEditText.getText().toString();
			String newPassword = newPasswordEditText.getText().toString();

			// If MD5 is unavailable, the exception is only logged and execution still continues to
			// the service call below.
			try {
				oldPassword = MD5.md5(oldPassword);
				newPassword = MD5.md5(newPassword);
			} catch (NoSuchAlgorithmException e) {
				Log.e("MD5", e.getMessage(), e);
			}

			userService.modifyPassword(this, gmsfhm, oldPassword, newPassword);
		}
	}

	/**
	 * 取消
	 * 
	 * @param view
	 */
	public void cancel(View view) {
		// Returns to the home screen by starting HomeActivity; this activity is not finished.
		Intent intent = new Intent(this, HomeActivity.class);
		this.startActivity(intent);
	}

	/**
	 * 校验密码
	 */
	public boolean checkPassword() {
		// The checks run in order, and only the first failing one shows its toast. For example,
		// with the old password filled in, new1 "a" and new2 "b", the checks reach the xgmm_error
		// toast and return false. The match is tested on trimmed text.
		boolean checkPass = false;
		EditText oldPasswordEditText = (EditText)findViewById(R.id.epassword);
		EditText newPasswordEditText1 = (EditText)findViewById(R.id.epassword1);
		EditText newPasswordEditText2 = (EditText)findViewById(R.id.epassword2);
		if ("".equals(oldPasswordEditText.getText().toString().trim())) {
			Toast.makeText(this, getString(R.string.xgmm_edit1), Toast.LENGTH_LONG).show();
		} else if ("".equals(newPasswordEditText1.getText().toString().trim())) {
			Toast.makeText(this, getString(R.string.xgmm_edit2), Toast.LENGTH_LONG).show();
		} else if ("".equals(newPasswordEditText2.getText().toString().trim())) {
			Toast.makeText(this, getString(R.string.xgmm_edit3), Toast.LENGTH_LONG).show();
		} else if (!newPasswordEditText1.getText().toString().trim().equals(newPasswordEditText2.getText().toString().trim())) {
			Toast.makeText(this, getString(R.string.xgmm_error), Toast.LENGTH_LONG).show();
		} else {
			checkPass = true;
		}
		return checkPass;
	}

	/**
	 * 接收服务返回信息
	 */
	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		// Uses the same broadcast convention as the other screens: R.string ids identify the
		// method and the result, and a missing result extra counts as failure.
		int method = intent.getIntExtra(
				getString(R.string.method), -1);
		switch (method) {
			case R.string.method_modifyPassword:
				this.hidePleaseWaitDialog();
				int result = intent.getIntExtra(getString(R.string.result),
						R.string.result_failure);

				switch (result) {
					case R.string.result_success: {

						String msg = intent.getStringExtra(getString(R.string.data_msg));
						// On success, the user moves to the home screen only after tapping
						// confirm; the failure dialog just closes.
						new AlertDialog.Builder(this)
								.setTitle(getString(R.string.inputTips))
								.setMessage(msg)
								.setPositiveButton(getString(R.string.comfirm), new DialogInterface.OnClickListener() {
									// 确认提示后再回到首页
									public void onClick(DialogInterface dialog, int which) {
										Intent homeIntent = new Intent(XgmmActivity.this, HomeActivity.class);
										XgmmActivity.this.startActivity(homeIntent);
									}
								})
								.show();
						break;
					}
					case R.string.result_failure: {

						String replyMessage = intent.getStringExtra(
								getString(R.string.data_replyMessage));
						new AlertDialog.Builder(this)
								.setTitle(getString(R.string.inputTips))
								.setMessage(replyMessage)
								.setPositiveButton(getString(R.string.comfirm), null)
								.show();

						break;
					}
				}

				break;

		}
	}
}
