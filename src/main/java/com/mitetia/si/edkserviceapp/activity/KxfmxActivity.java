/*
 * Lists paged records for the logged-in person, fetched from the SI query web service, and lets
 * each row open a detail layout. The overrides supply the list and detail layouts, the list id,
 * the item view factory and the field mapping to MultipleRecordActivity. loadDataByWS fetches one
 * page in an AsyncTask keyed by the grbh in the application's grjbxx map. It then branches on
 * replyCode on the UI thread and hands the page data to loadData.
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

public class KxfmxActivity extends MultipleRecordActivity {

	public static final String ACTION = "edk.intent.action.KXFMX_ACTIVITY";

	/**
	 * Maps each field key of a returned record to the TextView that shows it. It is static, so all
	 * instances share it, and it is filled once when the class loads.
	 */
	private static Map<String, Integer> textIds = new HashMap<String, Integer>();
	static {
		textIds.put("sfrq", R.id.kxfmx_sfrq);
		textIds.put("yybm", R.id.kxfmx_yybm);
		textIds.put("grzhzf", R.id.kxfmx_grzhzf);
		textIds.put("grzfje", R.id.kxfmx_grzfje);
		textIds.put("jjzfje", R.id.kxfmx_jjzfje);
		textIds.put("zje", R.id.kxfmx_zje);
	}
	
	@Override
	public String getAction() {
		return ACTION;
	}
	@Override
	protected String getSubTitle() {
		return getString(R.string.kxfmx_title);
	}
	@Override
	protected int getListLayoutId() {
		return R.layout.multiple_record_list;
	}
	
	@Override
	protected int getListViewId() {
		return R.id.multicalRecord_listView;
	}
	@Override
	protected MapAdapter.ViewFactory getListItemViewFactory() {
		return this.getViewFactory(R.layout.kxfmx_item);
	}
	@Override
	protected int getDetailLayoutId() {
		return R.layout.kxfmx_detail;
	}
	@Override
	protected Map<String, Integer> getTextIds() {
		return textIds;
	}
	@Override
	protected void loadDataByWS(int pageNo, int pageSize) {
		showLoadingDataView();

		EdkApplication application = (EdkApplication) this.getApplication();
		Map<String, String> grjbxxDatas = application.getGrjbxx();
		final String grbh = grjbxxDatas.get("grbh");

		queryTask = new AsyncTask<String, Void, Map<String,Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				String grbh = params[0];
				String pageno = params[1];
				String pagesize = params[2];
				
				// Runs off the UI thread. The page number and size travel as strings because the
				// service method takes string arguments.
				return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryKxfmxInfo(grbh, pageno, pagesize);
			}
			
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				hideLoadingDataView();
				
				String replyCode = (String) result.get("replyCode");
				
				// replyCode "1" carries a service message shown as a toast, "0" carries page data,
				// and "-1" carries a Throwable that is only logged.
				if (replyCode.equals("1")) {
					String replyMsg = (String) result.get("replyMsg");
					
					Log.i("callWebService", "replyMsg:" + replyMsg);
					Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
				}
				
				if (replyCode.equals("0")) {
					List<Map<String, String>> dataList = (List) result.get("data");
					// pageNumber and totalPage arrive as strings and are parsed here; for example
					// "2" and "5" give loadData(list, 2, 5).
					int pageNo = Integer.parseInt((String) result.get("pageNumber"));
					int totalPage = Integer.parseInt((String) result.get("totalPage"));
					loadData(dataList, pageNo, totalPage);
				}
				
				if (replyCode.equals("-1")) {
					Throwable error = (Throwable) result.get("error");
					
					Log.e("callWebService", "error", error);
				}
				
				// Cleared after the result is handled. onCancelled only hides the loading view.
				queryTask = null;
			}
			
			@Override
			protected void onCancelled() {
				hideLoadingDataView();
			}		
		};

		queryTask.execute(new String[] {grbh, String.valueOf(pageNo), String.valueOf(pageSize)});
	}

	
	@Override
	protected boolean isItemClickable() {
		return true;
	}
	
	@Override
	protected boolean isNeedLogin() {
		return true;
	}
}
