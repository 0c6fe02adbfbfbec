/*
 * Lists tdmz records for the logged-in person in MultipleRecordActivity's paged list, using its
 * own list and row layouts. Rows are not clickable and the detail layout id is 0, so there is no
 * detail page. loadDataByWS fetches one page from queryTdmzInfo on a background task. Code "0"
 * passes rows and paging to loadData, while "1" shows a toast and "-1" logs the error. The loading
 * view is hidden both when a reply arrives and when the task is cancelled.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;
import com.mitetia.si.edkserviceapp.widget.MapAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiTdmzActivity extends MultipleRecordActivity {

	public static final String ACTION = "edk.intent.action.SI_TDMZ_ACTIVITY";

	/**
	 * Maps each tdmz record key to its siTdmz text view id. Each key and its id share the same
	 * suffix.
	 */
	private static Map<String, Integer> textIds;

	static {
		textIds = new HashMap<String, Integer>();
		textIds.put("id0000", R.id.siTdmz_id0000);
		textIds.put("bqmc00", R.id.siTdmz_bqmc00);
		textIds.put("djrq00", R.id.siTdmz_djrq00);
		textIds.put("pzrq00", R.id.siTdmz_pzrq00);
		textIds.put("bz0000", R.id.siTdmz_bz0000);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String getSubTitle() {
		return getString(R.string.siTdmz_title);
	}

	@Override
	protected int getListLayoutId() {
		return R.layout.si_tdmz_list;
	}

	@Override
	protected int getListViewId() {
		return R.id.siTdmz_listView;
	}

	@Override
	protected MapAdapter.ViewFactory getListItemViewFactory() {
		return getViewFactory(R.layout.si_tdmz_item);
	}

	@Override
	protected int getDetailLayoutId() {
		// 0 is not a valid resource id. isItemClickable returns false, so no detail layout is
		// given.
		return 0;
	}

	@Override
	protected Map<String, Integer> getTextIds() {
		return textIds;
	}

	@Override
	protected void loadDataByWS(int targetPage, int pageSize) {
		showLoadingDataView();
		
		EdkApplication application = (EdkApplication) getApplication();
		String grbh = null;
		// grbh stays null when no person data is stored, and the request is still sent.
		Map<String, String> grjbxx = application.getGrjbxx();
		if (grjbxx != null) {
			grbh = grjbxx.get("grbh");
		}
		// 启动异步任务，调用后台web服务
		queryTask = new AsyncTask<String, Void, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				String grbh = params[0];
				String pageno = params[1];
				String pagesize = params[2];
				return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryTdmzInfo(grbh, pageno, pagesize);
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
					// pageNumber and totalPage come back as strings and are parsed here. A missing
					// or non-numeric value makes parseInt throw.
					int pageNumber = Integer.parseInt((String) result.get("pageNumber"));
					int totalPage = Integer.parseInt((String) result.get("totalPage"));
					loadData(dataList, pageNumber, totalPage);
				}
				if (replyCode.equals("-1")) {
					// 异常信息，异常信息放在error
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService", "error", error);
				}
				
				queryTask = null;
			}

			// A cancelled AsyncTask gets onCancelled instead of onPostExecute. Without this
			// override, the loading view would stay visible after cancellation.
			@Override
			protected void onCancelled() {
				hideLoadingDataView();
			}

		};
		// The page number and size are turned into strings because the task's parameter type is
		// String.
		queryTask.execute(grbh, String.valueOf(targetPage), String.valueOf(pageSize));
	}

	@Override
	protected boolean isItemClickable() {
		return false;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

}
