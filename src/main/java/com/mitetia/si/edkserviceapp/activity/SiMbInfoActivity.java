/*
 * Lists mb records for the logged-in person through SiTreatmentActivity's paged list. This class
 * builds a static key-to-view table, a two-column header and two-column rows. loadDataByWS fetches
 * one page from the SiQueryService's queryMbInfo on a background task. A reply with code "0" hands
 * the rows, page number and total pages to loadData, while "1" shows a toast and "-1" logs the
 * error. The loading view is shown before the request and hidden when any reply arrives.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiMbInfoActivity extends SiTreatmentActivity {

	public static final String ACTION = "edk.intent.action.SI_MB_INFO_ACTIVITY";

	/**
	 * Maps six keys to siMb view ids, but initListItem creates row views only for syrq and sydyze.
	 */
	private static Map<String, Integer> textIds;

	static {
		textIds = new HashMap<String, Integer>();
		textIds.put("grbh", R.id.siMb_grbh);
		textIds.put("dwbh", R.id.siMb_dwbh);
		textIds.put("dwmc", R.id.siMb_dwmc);
		textIds.put("syrq", R.id.siMb_syrq);
		textIds.put("sylb", R.id.siMb_sylb);
		textIds.put("sydyze", R.id.siMb_sydyze);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String getSubTitle() {
		return getString(R.string.siMb_title);
	}

	@Override
	protected Map<String, Integer> getTextIds() {
		return textIds;
	}

	/**
	 * Header cells are added in the same order as the row cells in initListItem, so the column
	 * titles line up as syrq, then sydyze.
	 */
	@Override
	protected void initListHeader(LinearLayout header) {
		createHeaderItem(header).setText(R.string.siMb_syrq);
		createHeaderItem(header).setText(R.string.siMb_sydyze);
	}

	@Override
	protected void initListItem(LinearLayout listItem) {
		// Each row view takes the same id that textIds holds for its key.
		createItemText(listItem).setId(R.id.siMb_syrq);
		createItemText(listItem).setId(R.id.siMb_sydyze);
	}

	@Override
	protected void loadDataByWS(int targetPage, int pageSize) {
		showLoadingDataView();
		
		EdkApplication application = (EdkApplication) getApplication();
		// grbh stays null when no person data is stored, and the request is still sent.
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
				return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryMbInfo(grbh, pageno, pagesize);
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
					// pageNumber and totalPage come back as strings. A missing or non-numeric
					// value makes parseInt throw.
					int pageNumber = Integer.parseInt((String) result.get("pageNumber"));
					int totalPage = Integer.parseInt((String) result.get("totalPage"));
					loadData(dataList, pageNumber, totalPage);
				}
				if (replyCode.equals("-1")) {
					// 异常信息，异常信息放在error
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService", "error", error);
				}
				
				// queryTask is nulled after every reply, whatever its code.
				queryTask = null;
			}

		};
		queryTask.execute(grbh, String.valueOf(targetPage), String.valueOf(pageSize));
	}

}
