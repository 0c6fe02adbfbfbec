/*
 * Lists the records from queryYhtj on one page, through MultipleRecordActivity's list handling.
 * loadDataByWS ignores the requested page and size and runs the query in an AsyncTask. For each
 * record it adds a formatted "message" field from its tjbl value, then hands the list to loadData
 * with 1, 1. Items are not clickable, getDetailLayoutId returns -1, and login is not required.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.widget.MapAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐查询
 */
public class YhtjActivity extends MultipleRecordActivity {
	public static final String ACTION									= "edk.intent.action.YHTJ_ACTIVITY";
	private final static Map<String, Integer> textIds			= new HashMap<String, Integer>();
	/**
	 * textIds includes "message", which the server data does not carry; onPostExecute fills it in.
	 * ratingIds binds "tjf" to a rating view through MapAdapter.setRegisteredRatingIds.
	 */
	private final static Map<String, Integer> ratingIds		= new HashMap<String, Integer>();
	static {
		textIds.put("dmmc", R.id.yhtj_yhmc);
		textIds.put("message", R.id.fwtj_item_message);

		ratingIds.put("tjf", R.id.yhtj_tjf);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String getSubTitle() {
		return getString(R.string.yhtj_header);
	}

	@Override
	protected int getListLayoutId() {
		return R.layout.yhtj_list;
	}

	@Override
	protected int getListViewId() {
		return R.id.yhtj_listView;
	}

	@Override
	protected MapAdapter.ViewFactory getListItemViewFactory() {
		return this.getViewFactory(R.layout.yhtj_item);
	}

	@Override
	protected int getDetailLayoutId() {
		return -1;
	}

	@Override
	protected Map<String, Integer> getTextIds() {
		return textIds;
	}

	@Override
	protected void initMapAdapter(MapAdapter mapAdapter) {
		super.initMapAdapter(mapAdapter);
		mapAdapter.setRegisteredRatingIds(ratingIds);
	}

	@Override
	protected void loadDataByWS(final int targetPage, int pageSize) {
		this.showLoadingDataView();
		// queryTask is inherited. It receives execute()'s return value, which is this same task.
		queryTask	= new AsyncTask<String, Void, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return ServiceFactoryHolder.getServiceFactory().createSbkQueryService().queryYhtj();
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				hideLoadingDataView();

				//根据replyCode分别处理不同情况，当replyCode为-1(发生错误)、1(解析发生错误)、0(解析成功)
				String replyCode = (String) result.get("replyCode");

				//1(解析发生错误),获取并显示错误信息
				if(replyCode.equals("1")){
					String replyMsg = (String) result.get("replyMsg");
					Log.i("callWebService","replyMsg:"+replyMsg);
					Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
				}

				//0(解析成功)
				if(replyCode.equals("0")){
					List<Map<String, String>> dataList = (List<Map<String, String>>) result.get("data");

					for (Map<String, String> dataMap : dataList) {
						// Every record gets a "message" key: an empty string when tjbl is missing
						// or empty, otherwise yhtj_text_message formatted with it. For example,
						// tjbl "5" is formatted with "5".
						String message = "";
						String tjbl = dataMap.get("tjbl");

						if (tjbl != null && tjbl.length() > 0) {
							message = getString(R.string.yhtj_text_message,tjbl);
						}

						dataMap.put("message", message);
					}

					// Always 1, 1, whatever targetPage was requested.
					loadData(dataList, 1, 1);
				}

				//-1(发生错误),记录出错信息
				if(replyCode.equals("-1")){
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService","error",error);
				}

				queryTask = null;
			}

			@Override
			protected void onCancelled() {
				hideLoadingDataView();
			}
		}.execute();
	}

	@Override
	protected boolean isItemClickable() {
		return false;
	}

	@Override
	protected boolean isNeedLogin() {
		return false;
	}
}
