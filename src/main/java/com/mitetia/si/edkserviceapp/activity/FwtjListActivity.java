/*
 * Lists service statistics for one institution type taken from the launching intent, reusing the
 * list screen of MultipleRecordActivity. The whole result arrives in one call. Before the rows are
 * handed to loadData as page 1 of 1, each one gets an image resource id and a formatted message
 * chosen by its jglx. The static maps tell the shared MapAdapter which row keys fill which text,
 * rating and image views.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.widget.MapAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwtjListActivity extends MultipleRecordActivity {
	/**
	 * Row keys bound to text views; the message key is not sent by the service but added in
	 * loadDataByWS.
	 */
	private final static Map<String, Integer> textIds = new HashMap<String, Integer>();
	private final static Map<String, Integer> ratingIds;

	private final static Map<String, Integer> imageIds;

	public final static String ACTION = "edk.intent.action.FWTJ_LIST_ACTIVITY";

	static {
		textIds.put("jgmc", R.id.fwtj_item_wdmc);
		textIds.put("lxdh", R.id.fwtj_item_lxdh);
		textIds.put("lxdz", R.id.fwtj_item_lxdz);
		textIds.put("message", R.id.fwtj_item_message);

		// The rating key tjf and the image key image are registered with the adapter in
		// initMapAdapter.
		ratingIds = new HashMap<String, Integer>();
		ratingIds.put("tjf", R.id.fwtj_item_tjfs);

		imageIds = new HashMap<String, Integer>();
		imageIds.put("image", R.id.fwtj_item_image);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String getSubTitle() {
		Intent intent = this.getIntent();
		return intent
				.getStringExtra(getString(R.string.fwtj_data_header));
	}

	@Override
	protected int getListLayoutId() {
		return R.layout.fwtj_list;
	}

	@Override
	protected int getListViewId() {
		return R.id.fwtj_listView;
	}

	@Override
	protected MapAdapter.ViewFactory getListItemViewFactory() {
		return getViewFactory(R.layout.fwtj_item);
	}

	@Override
	protected int getDetailLayoutId() {
		return 0;
	}

	@Override
	protected Map<String, Integer> getTextIds() {
		return textIds;
	}

	/**
	 * Ignores targetPage and pageSize, because the query takes only jglx and all rows come back at
	 * once.
	 */
	@Override
	protected void loadDataByWS(int targetPage, int pageSize) {
		this.showLoadingDataView();

		Intent intent = this.getIntent();
		String jglx = intent.getStringExtra(getString(R.string.fwtj_data_jglx));

		queryTask = new AsyncTask<String, Void, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				String jglx = params[0];
				
				return ServiceFactoryHolder.getServiceFactory().createSbkQueryService().queryFwtj(jglx);
			}

			@Override
			protected void onPostExecute(final Map<String, Object> result) {
				FwtjListActivity.this.hideLoadingDataView();

				String replyCode = (String) result.get("replyCode");
				if (replyCode.equals("1")) {
					String replyMsg = (String) result.get("replyMsg");
					Log.i("callWebService", "replyMsg:" + replyMsg);
					// 显示错误信息
					Toast.makeText(FwtjListActivity.this.getApplicationContext(),
							replyMsg, Toast.LENGTH_LONG).show();
				}
				if (replyCode.equals("0")) {
					List<Map<String, String>> dataList = (List<Map<String, String>>) result
							.get("data");

					for (Map<String, String> dataMap : dataList) {
						String jglx = dataMap.get("jglx");
						// A row whose jglx is none of YH, YY or YD keeps image "-1" and an empty
						// message. For jglx "YD" with tjbl "5", image becomes the string form of
						// R.drawable.yd and message is fwtj_message_ddyd formatted with "5"; an
						// empty or missing tjbl leaves the message empty.
						String image = "-1";
						String tjbl = dataMap.get("tjbl");
						String message = "";
						if ("YH".equals(jglx)) {
							image = Integer.toString(R.drawable.yh);
							if (tjbl != null && tjbl.length() > 0) {
								message = getString(R.string.fwtj_message_yhwd,
										tjbl);
							}
						}
						if ("YY".equals(jglx)) {
							image = Integer.toString(R.drawable.yy);
							if (tjbl != null && tjbl.length() > 0) {
								message = getString(R.string.fwtj_message_ddyy,
										tjbl);
							}
						}
						if ("YD".equals(jglx)) {
							image = Integer.toString(R.drawable.yd);
							if (tjbl != null && tjbl.length() > 0) {
								message = getString(R.string.fwtj_message_ddyd,
										tjbl);
							}
						}
						// The drawable id is stored as a string because the row maps hold only
						// strings; the image key registered with the adapter points at this entry.
						dataMap.put("image", image);
						dataMap.put("message", message);

					}
					// Reported as page 1 of a total of 1, since the query is not paged.
					loadData(dataList, 1, 1);
				}
				if (replyCode.equals("-1")) {
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService", "error", error);
				}
				queryTask = null;
			}

			// Hides the loading view on cancellation, because onPostExecute does not run then.
			@Override
			protected void onCancelled() {
				FwtjListActivity.this.hideLoadingDataView();
			}

		}.execute(jglx);
	}

	@Override
	protected boolean isItemClickable() {
		return false;
	}

	@Override
	protected boolean isNeedLogin() {
		return false;
	}

	/**
	 * 注册评分控件和图片控件
	 * 
	 * @param mapAdapter
	 */
	@Override
	protected void initMapAdapter(MapAdapter mapAdapter) {
		// The base adapter setup runs first, then the rating and image views are registered on top
		// of it.
		super.initMapAdapter(mapAdapter);
		mapAdapter.setRegisteredRatingIds(ratingIds);
		mapAdapter.setRegisteredImageIds(imageIds);
	}
}
