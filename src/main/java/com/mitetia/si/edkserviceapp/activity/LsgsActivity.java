/*
 * Runs a two-step lookup for the logged-in user through the user service and switches between two
 * panels kept in lsgsViewMap. After login it enables the gscx panel and sends gscx with the user's
 * gmsfhm. The broadcast reply fills a greeting title and stores edsbkh. The lsgs action then sends
 * gmsfhm together with that edsbkh. A successful reply switches to the lsgs panel and shows the
 * returned message. Both replies hide the wait dialog first, and a failure shows the reply message
 * as a toast.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.api.User;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.util.HashMap;
import java.util.Map;

public class LsgsActivity extends UserActivity {

	public static final String ACTION = "edk.intent.action.LSGS_ACTIVITY";


	/**
	 * Maps panel ids to their views and is filled in initContentView. setCurrentView reads it, so
	 * the content view must be set up first.
	 */
	private Map<Integer, View> lsgsViewMap;
	private View currentView;
	
	/**
	 * Set by gscx and reused by lsgs, so lsgs depends on an earlier gscx call.
	 */
	private String gmsfhm;
	/**
	 * Filled only from a successful gscx reply and passed on by lsgs.
	 */
	private String edsbkh;


	@Override
	public String getAction() {
		return ACTION;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lsgs);
		setNavCurrentPosition(R.id.nav_home);
	}
	
	@Override
	public void initContentView(View contentView) {
		super.initContentView(contentView);

		// 设置标题
		TextView titleTextView = (TextView) contentView.findViewById(R.id.subHeader_title);
		titleTextView.setText(R.string.lsgs_subHeader_title);
		
		lsgsViewMap = new HashMap<Integer, View>();
		
		// 隶属关系查询
		View gscxView = contentView.findViewById(R.id.lsgs_gscx);
		lsgsViewMap.put(R.id.lsgs_gscx, gscxView);

		// 隶属关系
		View lsgsView = contentView.findViewById(R.id.lsgs_lsgs);
		lsgsViewMap.put(R.id.lsgs_lsgs, lsgsView);
	}
	
	@Override 
	public void afterLogin() {
		super.afterLogin();
		this.setCurrentView(R.id.lsgs_gscx);
		this.gscx(null);
	}
	
	
	/** 隶属关系查询 */
	public void gscx(View v) {
		this.showPleaseWaitDialog();
		EdkApplication application = (EdkApplication) this.getApplication();
		User user = application.getLoginUser();
		gmsfhm = user.getGmsfhm();
		this.getUserService().gscx(this, gmsfhm);
	}
	
	/** 隶属关系 */
	public void lsgs(View v) {
		this.showPleaseWaitDialog();
		this.getUserService().lsgs(this, gmsfhm, edsbkh);
	}
	
	/** 返回 */
	@Override
	public void back(View v) {
		this.finish();
	}
	
	
	
	
	//------------- 私有方法
	private void setCurrentView(int viewId) {
		// Disables every panel first and then enables the chosen one, so only that panel ends up
		// enabled.
		this.currentView = lsgsViewMap.get(viewId);
		for(View view : lsgsViewMap.values()) {
			this.setViewEnabled(view, false);
		}
		this.setViewEnabled(currentView, true);
	}
	
	
	
	
	

	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		
		int method = intent.getIntExtra(getString(R.string.method), -1);

		switch(method) {
		case R.string.method_gscx:
			hidePleaseWaitDialog();
			
			int result = intent.getIntExtra(getString(R.string.result), R.string.result_failure);
			switch(result) {
			case R.string.result_success:
				String xm = intent.getStringExtra(getString(R.string.data_xm));
				String xb = intent.getStringExtra(getString(R.string.data_xb));
				
				// The greeting here is built by concatenation, while the lsgs reply builds it from
				// the formatted lsgs_title resource.
				String title = "尊敬的" + xm + xb + "：";
				
				// currentView is the gscx panel at this point, because afterLogin selected it
				// before sending the query.
				TextView titleTextView = (TextView) currentView.findViewById(R.id.lsgs_title);
				titleTextView.setText(title);
				
				edsbkh = intent.getStringExtra(getString(R.string.data_edsbkh));
				break;
				
			case R.string.result_failure:
				String replyMessage = intent.getStringExtra(getString(R.string.data_replyMessage));
				Toast.makeText(this, replyMessage, Toast.LENGTH_LONG).show();
				break;
			}
			break;
			
		case R.string.method_lsgs:
			hidePleaseWaitDialog();
			
			// result was declared in the gscx case. All switch cases share one scope, so it is
			// reassigned here rather than declared again.
			result = intent.getIntExtra(getString(R.string.result), R.string.result_failure);
			
			switch(result) {
			case R.string.result_success:
				// The panel is switched before the lookups below so that the title and content are
				// found in the lsgs panel.
				this.setCurrentView(R.id.lsgs_lsgs);
				
				String xm = intent.getStringExtra(getString(R.string.data_xm));
				String xb = intent.getStringExtra(getString(R.string.data_xb));
				String title = getString(R.string.lsgs_title, xm, xb);
				
				TextView titleTextView = (TextView) currentView.findViewById(R.id.lsgs_title);
				titleTextView.setText(title);
				
				String wdmc = intent.getStringExtra(getString(R.string.data_wdmc));
				
				String message = intent.getStringExtra(getString(R.string.data_message));
				TextView contentTextView = (TextView) currentView.findViewById(R.id.lsgs_content);
				contentTextView.setText(message);
				break;
				
			case R.string.result_failure:
				String msg = intent.getStringExtra(getString(R.string.data_replyMessage));
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				break;
			}
			break;
		}

	}
}
