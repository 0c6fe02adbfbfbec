/*
 * Menu of service statistics with three click handlers. Two of them open their own statistics
 * activities. The third opens FwtjListActivity with a header text and jglx "YD" as extras, which
 * that activity reads back for its subtitle and its query.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;

/**
 * 服务统计
 */
public class FwtjMenuActivity extends CommonActivity {
	public final static String ACTION = "edk.intent.action.FWTJ_MENU_ACTIVITY";

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fwtj_menu);
	}

	/**
	 * 给内容区域填充数据
	 * 
	 * @param view
	 */
	@Override
	public void initContentView(View view) {
		super.initContentView(view);

		TextView titleTextView = (TextView) view
				.findViewById(R.id.subHeader_title);
		titleTextView.setText(R.string.fwtj_header);
	}

	public void gotoYhwd(View view) {
		Intent intent = new Intent(this, YhtjActivity.class);
		startActivity(intent);
	}

	public void gotoDdyy(View view) {
		Intent intent = new Intent(this, YytjActivity.class);
		startActivity(intent);
	}

	/**
	 * The extra keys are string resources shared with FwtjListActivity, so both sides must use the
	 * same resource names.
	 */
	public void gotoDdyd(View view) {
		Intent intent = new Intent(this, FwtjListActivity.class);
		intent.putExtra(getString(R.string.fwtj_data_header),
				getString(R.string.fwtj_header_ddyd));
		intent.putExtra(getString(R.string.fwtj_data_jglx), "YD");
		startActivity(intent);
	}
}
