/*
 * Lists paged records from queryUbInfo for the logged-in person in the shared treatment layout,
 * three columns per row. loadDataByWS reads grbh from the application and runs the query on a
 * background thread. Back on the main thread, the reply code decides the outcome: show the server
 * message, hand the rows and paging to loadData, or log the error.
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

public class SiUbInfoActivity extends SiTreatmentActivity {

	public static final String ACTION = "edk.intent.action.SI_UB_INFO_ACTIVITY";

	/**
	 * Static, so it is filled once at class load and shared by every instance; it maps record keys
	 * to view ids and reaches the superclass through getTextIds.
	 */
	private static Map<String, Integer> textIds = new HashMap<String, Integer>();

	static {
		textIds.put("grbh", R.id.siUb_grbh);
		textIds.put("jzyf", R.id.siUb_jzyf);
		textIds.put("skdwmc", R.id.siUb_skdwmc);
		textIds.put("ffje", R.id.siUb_ffje);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String getSubTitle() {
		return getString(R.string.siUb_title);
	}

	@Override
	protected Map<String, Integer> getTextIds() {
		return textIds;
	}

	@Override
	protected void initListHeader(LinearLayout listHeader) {
		// The header labels must stay in the same order as the ids in initListItem, because
		// columns line up by position only.
		createHeaderItem(listHeader).setText(R.string.siUb_jzyf);
		createHeaderItem(listHeader).setText(R.string.siUb_skdwmc);
		createHeaderItem(listHeader).setText(R.string.siUb_ffje);
	}

	@Override
	protected void initListItem(LinearLayout itemView) {
		createItemText(itemView).setId(R.id.siUb_jzyf);
		createItemText(itemView).setId(R.id.siUb_skdwmc);
		createItemText(itemView).setId(R.id.siUb_ffje);
	}

	@Override
	protected void loadDataByWS(int targetPage, int pageSize) {
		showLoadingDataView();
		EdkApplication application = (EdkApplication) getApplication();
		// Stays null when no person data is loaded, and that null is still passed to the query.
		String grbh = null;
		Map<String, String> grjbxx = application.getGrjbxx();
		if(grjbxx != null) {
		    grbh = grjbxx.get("grbh");
		}
		// Kept in the inherited field while the query runs and cleared at the end of
		// onPostExecute.
		queryTask = new AsyncTask<String, Void, Map<String, Object>>() {

			@Override
			protected Map<String,Object> doInBackground(String... params) {
				String grbh = params[0];
				String pageno = params[1];
				String pagesize = params[2];
				return ServiceFactoryHolder.getServiceFactory().createSiQueryService()
						.queryUbInfo(grbh, pageno, pagesize);
			}
			
			 @Override
			protected void onPostExecute(Map<String, Object> result) {
				hideLoadingDataView();
				String replyCode = (String)result.get("replyCode");
				if(replyCode.equals("1")){
					String replyMsg = (String)result.get("replyMsg");
					Log.i("callWebService", "replyMsg:"+replyMsg);
					Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
				}
				if(replyCode.equals("0")){
					List<Map<String,String>> dataList = (List<Map<String,String>>)result.get("data");
					// Paging arrives as strings: "2" and "7" make loadData show page 2 of 7.
					int pageNumber = Integer.parseInt((String)result.get("pageNumber"));
					int totalPage = Integer.parseInt((String)result.get("totalPage"));
					loadData(dataList,pageNumber,totalPage);
				}
				// A reply code other than "1", "0" or "-1" only hides the loading view and clears
				// the task.
				if(replyCode.equals("-1")){
					Throwable error = (Throwable)result.get("error");
					Log.e("callWebService", "error", error);
				}
				queryTask = null;
			}
		}.execute(grbh, String.valueOf(targetPage), String.valueOf(pageSize));
	}
}
