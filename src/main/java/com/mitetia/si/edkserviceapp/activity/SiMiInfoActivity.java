/*
 * Shows mi insurance records in SiInsuranceActivity's list and detail layouts, loading one page at
 * a time for the logged-in person's grbh from queryMiInfo. Replies follow three codes: "0" passes
 * rows and paging to loadData, "1" shows a toast, and "-1" logs the error.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.util.List;
import java.util.Map;

public class SiMiInfoActivity extends SiInsuranceActivity {

	public static final String ACTION = "edk.intent.action.SI_MI_INFO_ACTIVITY";

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String getSubTitle() {
		return getString(R.string.siInsurance_title_mi);
	}

	@Override
	protected void loadDataByWS(int targetPage, int pageSize) {
		showLoadingDataView();
		
		EdkApplication application = (EdkApplication) getApplication();
		String grbh = null;
		Map<String, String> grjbxx = application.getGrjbxx();
		if (grjbxx != null) {
			grbh = grjbxx.get("grbh");
		}
		// 启动异步任务，调用后台web服务
		queryTask = new AsyncTask<String, Void, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				// Arguments arrive as strings in the order passed to execute: grbh, target page,
				// page size.
				String grbh = params[0];
				String pageno = params[1];
				String pagesize = params[2];
				return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryMiInfo(grbh, pageno, pagesize);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				hideLoadingDataView();
				
				String replyCode = (String) result.get("replyCode");
				if (replyCode.equals("1")) {
					// 业务信息提示
					String replyMsg = (String) result.get("replyMsg");
					Log.i("callWebService", "replyMsg:" + replyMsg);
					Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
				}
				if (replyCode.equals("0")) {
					// 无异常信息
					List<Map<String, String>> dataList = (List<Map<String, String>>) result.get("data");
					int pageNumber = Integer.parseInt((String) result.get("pageNumber"));
					int totalPage = Integer.parseInt((String) result.get("totalPage"));
					// loadData receives the page number the service reports rather than
					// targetPage, so paging follows the server's reply.
					loadData(dataList, pageNumber, totalPage);
				}
				if (replyCode.equals("-1")) {
					// 异常信息，异常信息放在error
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService", "error", error);
				}
				
				queryTask = null;
			}
		};
		// grbh may be null here if no person data is stored.
		queryTask.execute(grbh, String.valueOf(targetPage), String.valueOf(pageSize));
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

}
