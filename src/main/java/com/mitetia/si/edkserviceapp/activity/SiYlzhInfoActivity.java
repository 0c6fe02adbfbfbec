/*
 * Shows one record for the logged-in person. After login, loadData puts grbh into a condition map
 * and builds the query task. The task runs queryYlzhInfo in the background while a wait dialog
 * shows. On reply "0" the data map goes to the inherited loadData(Map); reply "1" shows a toast
 * and "-1" logs the error. The task is held in a private field so onDestroy can cancel it if it is
 * still pending.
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
import java.util.Map;

public class SiYlzhInfoActivity extends SingleRecordActivity {

	public static final String ACTION = "edk.intent.action.SI_YLZH_INFO_ACTIVITY";

	/**
	 * Static and filled once at class load; the superclass receives it through
	 * getRegisteredTextIds.
	 */
	private static Map<String, Integer> registeredTextIds = new HashMap<String, Integer>();

	static {
		registeredTextIds.put("JFNX", R.id.siYlzhInfo_jfys);
		registeredTextIds.put("YLZHYE", R.id.siYlzhInfo_ylzhze);
		registeredTextIds.put("LJGRZH", R.id.siYlzhInfo_grjfze);
		registeredTextIds.put("LJDWZH", R.id.siYlzhInfo_dwjfze);
	}

	private AsyncTask<Map<String, String>, Void, Map<String, Object>> queryTask;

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
		// Stored in the field as well as returned, so onDestroy can cancel the task built most
		// recently.
		queryTask = new AsyncTask<Map<String, String>, Void, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(
					Map<String, String>... conditions) {
				// Only the first condition map is read; a missing grbh key yields null.
				String grbh = conditions[0].get("grbh");
				return ServiceFactoryHolder.getServiceFactory()
						.createSiQueryService().queryYlzhInfo(grbh);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				// Hidden before the reply is handled, so the dialog closes for every reply code.
				hidePleaseWaitDialog();
				String replyCode = (String) result.get("replyCode");
				if (replyCode.equals("1")) {
					String replyMsg = (String) result.get("replyMsg");
					Log.i("callWebService", "replyMsg:" + replyMsg);
					Toast.makeText(getApplicationContext(), replyMsg,
							Toast.LENGTH_LONG).show();
				}
				if (replyCode.equals("0")) {
					@SuppressWarnings("unchecked")
					Map<String, String> dataMap = (Map<String, String>) result
							.get("data");
					loadData(dataMap);
				}
				if (replyCode.equals("-1")) {
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService", "error", error);
				}
				// Cleared once handled, so onDestroy has nothing left to cancel.
				queryTask = null;
			}
		};
		return queryTask;
	}

	private void loadData() {
		EdkApplication application = (EdkApplication) getApplication();
		String grbh = null;
		Map<String, String> grjbxx = application.getGrjbxx();
		if(grjbxx != null)
		    grbh = grjbxx.get("grbh");
		Map<String, String> params = new HashMap<String, String>();
		// grbh may be null here and is put into the map anyway.
		params.put("grbh", grbh);

		queryTask = createQueryTask();
		queryTask.execute(params);
		// When this runs on the main thread, onPostExecute cannot run before it returns, so the
		// dialog is shown before it is hidden.
		showPleaseWaitDialog();
	}

	@Override
	public void afterLogin() {
		super.afterLogin();
		// The query starts only after the superclass has finished its login handling.
		loadData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.si_ylzh_info);
	}

	@Override
	public void initContentView(View view) {
		super.initContentView(view);
		TextView title = (TextView) view.findViewById(R.id.subHeader_title);
		title.setText(R.string.siYlzhInfo_title);
	}

	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the worker and keeps onPostExecute from running after
		// destruction; nothing is done when no task is pending or it is already cancelled.
		if (queryTask != null && !queryTask.isCancelled()) {
			queryTask.cancel(true);
		}
		super.onDestroy();
	}
}
