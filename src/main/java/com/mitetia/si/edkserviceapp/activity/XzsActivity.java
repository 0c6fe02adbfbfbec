/*
 * Shows the first record returned for the logged-in person's grbh. After UserActivity confirms
 * login and cached grjbxx, afterLogin reads grbh, builds the query through createQueryTask and
 * runs it behind a wait dialog. On replyCode "0", onPostExecute passes the first data entry to the
 * inherited loadData, which fills the TextViews registered below. The running task is cancelled in
 * both onPause (in the base class) and onDestroy.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按个人编号查询并显示单条记录
 */
public class XzsActivity extends SingleRecordActivity {
	public static final String ACTION = "edk.intent.action.XZS_ACTIVITY";
	/**
	 * Keys of the returned record mapped to the TextViews in xzs_info; loadData ignores any other
	 * keys.
	 */
	private static Map<String, Integer> registeredTextIds = new HashMap<String, Integer>();
	static {
		registeredTextIds.put("aaz500", R.id.xzs_sbkh);
		registeredTextIds.put("aac002", R.id.xzs_gmsfhm);
		registeredTextIds.put("aac003", R.id.xzs_xm);
		registeredTextIds.put("jyje00", R.id.xzs_xzsje);
		registeredTextIds.put("qzrq00", R.id.xzs_xzssj);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected Map<String, Integer> getRegisteredTextIds() {
		return registeredTextIds;
	}

	@Override
	protected AsyncTask<Map<String, String>, Void, Map<String, Object>> createQueryTask() {
		// Stored in the inherited field as well as returned, so the base onPause can cancel it.
		queryTask	= new AsyncTask<Map<String, String>, Void, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(Map<String, String>... params) {
				Map<String, String> paramMap = params[0];
				String grbh = paramMap.get("grbh");
				return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryXzsInfo(grbh,"1","1");
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				hidePleaseWaitDialog();

				//根据replyCode分别处理不同情况，当replyCode为-1(发生错误)、1(解析发生错误)、0(解析成功)
				String replyCode = (String) result.get("replyCode");

				//1(解析发生错误),获取并显示错误信息
				if(replyCode.equals("1")){
					String replyMsg = (String) result.get("replyMsg");
					Log.i("callWebService","replyMsg:"+replyMsg);
					Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
				}

				//0(解析成功)，显示第一条记录
				if(replyCode.equals("0")){
					List<Map<String, String>> dataList = (List<Map<String, String>>) result.get("data");
					// Only the first entry is displayed; any later entries are ignored.
					Map<String, String> dataMap = dataList.get(0);
					loadData(dataMap);
				}

				//-1(发生错误),记录出错信息
				if(replyCode.equals("-1")){
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService","error",error);
				}

				//确保不重用该AsyncTask,每次使用都需要再创建
				queryTask = null;
			}
		};

		return queryTask;
	}

	/**
	 * A no-argument overload, separate from the inherited loadData(Map). grbh stays null when no
	 * grjbxx is cached, and that null is still put into the params.
	 */
	private void loadData() {
		EdkApplication application		= (EdkApplication)this.getApplication();
		Map<String, String> grjbxx	= application.getGrjbxx();
		String grbh							= null;

		if(grjbxx != null) {
			grbh = grjbxx.get("grbh");
		}

		Map<String, String> params	= new HashMap<String, String>();
		params.put("grbh", grbh);
		// A fresh task for each load, because an AsyncTask can only execute once.
		queryTask = this.createQueryTask();
		queryTask.execute(params);
		this.showPleaseWaitDialog();
	}

	@Override
	public void afterLogin() {
		super.afterLogin();
		this.loadData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.xzs_info);
	}

	@Override
	public void initContentView(View view) {
		super.initContentView(view);

		TextView title = (TextView)view.findViewById(R.id.subHeader_title);
		title.setText(R.string.xzs_title);
	}

	@Override
	protected void onDestroy() {
		if(queryTask != null && !queryTask.isCancelled()) {
			queryTask.cancel(true);
		}

		super.onDestroy();
	}
}
