/*
 * A menu screen that sets its title and its navigation position. The two goto methods have the
 * View-parameter signature used by click handlers declared in XML layouts; each starts a new
 * activity, FwwdActivity or FwtjMenuActivity, without finishing this one.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;

/**
 * 网点
 * 
 */
public class WdActivity extends CommonActivity {
	public final static String ACTION = "edk.intent.action.WD_ACTIVITY";

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wd);

		this.setNavCurrentPosition(R.id.nav_branch);
	}

	@Override
	public void initContentView(View view) {
		super.initContentView(view);

		TextView title = (TextView)view.findViewById(R.id.subHeader_title);
		title.setText(R.string.wd_title);
	}

	public void gotoFwwdActivity(View view) {
		Intent fwwdIntent = new Intent(this, FwwdActivity.class);
		this.startActivity(fwwdIntent);
	}

	public void gotoFwtjActivity(View view) {
		Intent fwtjIntent = new Intent(this, FwtjMenuActivity.class);
		this.startActivity(fwtjIntent);
	}
}
