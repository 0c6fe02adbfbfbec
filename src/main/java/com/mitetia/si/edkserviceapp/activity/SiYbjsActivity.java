/*
 * Lists paged records from queryYbjsInfo for the logged-in person in the shared treatment layout,
 * four columns per row. loadDataByWS shows the loading view and reads grbh from the application's
 * person data. It then queries on a background thread and, on the main thread, hides the loading
 * view. The reply code decides whether the message is toasted, the rows and paging go to loadData,
 * or the error is logged.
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

public class SiYbjsActivity extends SiTreatmentActivity {

	public static final String ACTION = "edk.intent.action.SI_YBJS_ACTIVITY";

	/**
	 * Static and filled once at class load; of its six keys, grbh and zylx have ids here but no
	 * list column uses them.
	 */
	private static Map<String, Integer> textIds = new HashMap<String, Integer>();

	static {
		textIds.put("grbh", R.id.siYbjs_grbh);
		textIds.put("fwwdmc", R.id.siYbjs_fwwdmc);
		textIds.put("bxrq00", R.id.siYbjs_bxrq00);
		textIds.put("sfrq00", R.id.siYbjs_sfrq00);
		textIds.put("jjzf", R.id.siYbjs_jjzf);
		textIds.put("zylx", R.id.siYbjs_zylx);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String getSubTitle() {
		return getString(R.string.siYbjs_title);
	}

	@Override
	protected Map<String, Integer> getTextIds() {
		return textIds;
	}

	@Override
	protected void initListHeader(LinearLayout listHeader) {
		// Four labels, in the same order as the four ids in initListItem; a new column must be
		// added at the same position in both methods.
		createHeaderItem(listHeader).setText(R.string.siYbjs_fwwdmc);
		createHeaderItem(listHeader).setText(R.string.siYbjs_bxrq00);
		createHeaderItem(listHeader).setText(R.string.siYbjs_sfrq00);
		createHeaderItem(listHeader).setText(R.string.siYbjs_jjzf);
	}

	@Override
	protected void initListItem(LinearLayout itemView) {
		createItemText(itemView).setId(R.id.siYbjs_fwwdmc);
		createItemText(itemView).setId(R.id.siYbjs_bxrq00);
		createItemText(itemView).setId(R.id.siYbjs_sfrq00);
		createItemText(itemView).setId(R.id.siYbjs_jjzf);
	}

	@Override
	protected void loadDataByWS(int targetPage, int pageSize) {
		showLoadingDataView();
		EdkApplication application = (EdkApplication) getApplication();
		String grbh = null;
		// grbh stays null when no person data is loaded.
		Map<String, String> grjbxx = application.getGrjbxx();
		if(grjbxx != null)
		    grbh = grjbxx.get("grbh");
		// Kept in the inherited field until onPostExecute clears it.
		queryTask = new AsyncTask<String, Void, Map<String, Object>>() {

			@Override
			protected Map<String,Object> doInBackground(String... params) {
				String grbh = params[0];
				String pageno = params[1];
				String pagesize = params[2];
				return ServiceFactoryHolder.getServiceFactory().createSiQueryService()
						.queryYbjsInfo(grbh, pageno, pagesize);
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
					// The paging strings are parsed here, so "3" and "12" call loadData for page 3
					// of 12.
					int pageNumber = Integer.parseInt((String)result.get("pageNumber"));
					int totalPage = Integer.parseInt((String)result.get("totalPage"));
					loadData(dataList,pageNumber,totalPage);
				}
				if(replyCode.equals("-1")){
					Throwable error = (Throwable)result.get("error");
					Log.e("callWebService", "error", error);
				}
				queryTask = null;
			}
		}.execute(grbh, String.valueOf(targetPage), String.valueOf(pageSize));
	}
}
