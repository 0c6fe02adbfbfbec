/*
 * Menu screen for payment information. It sets its layout and subheader title, and each goto
 * method starts one of six record activities with an explicit Intent. Each method is public,
 * returns void and takes a single View, which is the form that android:onClick in a layout calls.
 * Renaming one would break such a binding.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;

public class SiPaymentInfoActivity extends UserActivity {
	
	public static final String ACTION = "edk.intent.action.SI_PAYMENT_INFO_ACTIVITY";
	
	@Override
	public String getAction() {
		return ACTION;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.si_payment_info);
	}

	@Override
	public void initContentView(View contentView) {
		super.initContentView(contentView);
		
		// subHeader_title is looked up in the view passed in, so the content view must contain it.
		TextView subHeaderTitle = (TextView) contentView.findViewById(R.id.subHeader_title);
		subHeaderTitle.setText(R.string.siPaymentInfo_title);
		
	}
	
	/**
	 * The View argument is unused. The new activity opens on top of this one without finishing it,
	 * so back returns here.
	 */
	public void gotoSiEiInfoActivity(View view) {
		Intent intent = new Intent(this, SiEiInfoActivity.class);
		startActivity(intent);
	}
	
	public void gotoSiHiInfoActivity(View view) {
		Intent intent = new Intent(this, SiHiInfoActivity.class);
		startActivity(intent);
	}
	
	public void gotoSiUiInfoActivity(View view) {
		Intent intent = new Intent(this, SiUiInfoActivity.class);
		startActivity(intent);
	}
	
	public void gotoSiIiInfoActivity(View view) {
		Intent intent = new Intent(this, SiIiInfoActivity.class);
		startActivity(intent);
	}
	
	public void gotoSiMiInfoActivity(View view) {
		Intent intent = new Intent(this, SiMiInfoActivity.class);
		startActivity(intent);
	}
	
	public void gotoSiCjbInfoActivity(View view) {
		Intent intent = new Intent(this, SiCjbInfoActivity.class);
		startActivity(intent);
	}

}
