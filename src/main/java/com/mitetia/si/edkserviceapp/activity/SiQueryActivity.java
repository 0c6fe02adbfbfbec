/*
 * Top-level social insurance query menu. It sets its layout and title, and after login it points
 * the bottom navigation at the social security item. Its five goto methods each start one activity
 * with an explicit Intent.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;

public class SiQueryActivity extends UserActivity {
	
	public static final String ACTION = "edk.intent.action.SI_QUERY_ACTIVITY";
	
	@Override
	public String getAction() {
		return ACTION;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.si_query);
	}

	@Override
	public void afterLogin() {
		// The base login handling runs before the navigation position is set.
		super.afterLogin();
		
		// 将底部的主菜单的当前位置指向“社会保险”
		setNavCurrentPosition(R.id.nav_socialSecurity);
	}
	
	@Override
	public void initContentView(View contentView) {
		super.initContentView(contentView);
		
		TextView subHeaderTitle = (TextView) contentView.findViewById(R.id.subHeader_title);
		subHeaderTitle.setText(R.string.siQuery_title);
		
	}
	
	/** 个人基本信息 */
	public void gotoSiBasicInfoActivity(View view) {
		Intent intent = new Intent(this, SiBasicInfoActivity.class);
		startActivity(intent);
	}
	
	/** 缴费信息 */
	public void gotoSiPaymentInfoActivity(View view) {
		Intent intent = new Intent(this, SiPaymentInfoActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Like the other goto methods, this takes the clicked View only to fit the onClick handler
	 * form. It opens the new activity over this menu, so back returns here.
	 */
	public void gotoSiTreatmentInfoActivity(View view) {
		Intent intent = new Intent(this, SiTreatmentInfoActivity.class);
		startActivity(intent);
	}
	
	public void gotoXzsActivity(View view) {
		Intent intent = new Intent(this, XzsActivity.class);
		startActivity(intent);
	}
	
	public void gotoZhyeActivity(View view) {
		Intent intent = new Intent(this, ZhyeActivity.class);
		startActivity(intent);
	}
	
}
