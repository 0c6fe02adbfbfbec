/*
 * Splash screen that starts HomeActivity DELAY ms after it is created, and closes itself at once
 * when restarted or when launched with the Exit extra set to true.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mitetia.si.edkserviceapp.R;

/**
 * 启动页：稍候打开首页；带 Exit 参数启动时关闭应用
 */
public class WelcomeActivity extends Activity {

	private static final long DELAY = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 退出应用：CLEAR_TOP 已关闭其上的页面，再关闭自身
		if (getIntent().getBooleanExtra(getString(R.string.Exit), false)) {
			finish();
			return;
		}
		setContentView(R.layout.welcome);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
			}
		}, DELAY);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从首页返回时退出应用
		finish();
	}
}
