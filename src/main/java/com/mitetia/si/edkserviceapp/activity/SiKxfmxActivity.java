/*
 * Pages through kxfmx records from a remote query. After login, it asks the SiQueryService for the
 * next page using the person's grbh and a fixed page size of 10, then shows the reply as a toast
 * or logs it. A FrameLayout holds both a list and a detail scroll view, and enabling one while
 * disabling the other switches between them. The back key checks the detail view's enabled state
 * to decide whether to return to the list or leave. onDestroy cancels any task that is still
 * running.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.util.List;
import java.util.Map;

public class SiKxfmxActivity extends UserActivity {

	public static final String ACTION = "edk.intent.action.SI_KXFMX_ACTIVITY";
	
	public static final String PAGE_SIZE = "10";
	
	/**
	 * Zero-based count of pages already loaded. With totalPage at 1, the first call to
	 * loadKxfmxInfo passes its check and asks for page "1".
	 */
	private int currentPage =0;
	private int totalPage = 1;

	private FrameLayout container;
	private ListView kxfmxList;
	private ScrollView kxfmxDetail;
	
	/**
	 * Holds the running page request so onDestroy can cancel it. It is reset to null once the
	 * reply has been handled.
	 */
	private AsyncTask<String, Void, Map<String, Object>> loadKxfmxTask;
	
	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kxfmx);
		
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no toast or data
		// handling runs after the activity is gone.
		if (loadKxfmxTask != null && !loadKxfmxTask.isCancelled()) {
			loadKxfmxTask.cancel(true);
			loadKxfmxTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void initContentView(View contentView) {
		super.initContentView(contentView);
		TextView subHeaderTitle = (TextView) contentView.findViewById(R.id.subHeader_title);
		subHeaderTitle.setText(R.string.kxfmx_title);
		
		// Both child views are looked up inside the container, so the kxfmx layout must place them
		// under kxfmx_container.
		container = (FrameLayout) contentView.findViewById(R.id.kxfmx_container);
		kxfmxList = (ListView) container.findViewById(R.id.kxfmx_list);
		kxfmxDetail = (ScrollView) container.findViewById(R.id.kxfmx_detail);
	}

	@Override
	public void afterLogin() {
		super.afterLogin();
		// 加载明细
		loadKxfmxInfo();
	}

	/**
	 * The detail view's enabled flag is the only record of which page is showing. The
	 * setViewEnabled calls in showKxfmxList and showKxfmxDetail must therefore stay paired.
	 */
	@Override
	public void onBackPressed() {
		// 从详情页面返回，显示列表
		if (kxfmxDetail.isEnabled()) {
			showKxfmxList();
		} else {
			// 从列表页面返回，退出activity
			super.onBackPressed();
		}
	}

	/** 显示列表 */
	private void showKxfmxList() {
		// Once detail is disabled, the next back press falls through to leaving the activity.
		setViewEnabled(kxfmxDetail, false);
		setViewEnabled(kxfmxList, true);
	}

	/** 显示详情 */
	private void showKxfmxDetail(Map<String, String> dataMap) {
		setViewEnabled(kxfmxList, false);
		setViewEnabled(kxfmxDetail, true);
	}

	/**
	 * 加载明细
	 */
	private void loadKxfmxInfo() {
		// Requests are only made while pages remain, that is, while currentPage is below
		// totalPage.
		if (currentPage < totalPage) {
			// grbh stays null when no person data is stored, and it is still sent as the first
			// argument.
			String grbh = null;
			Map<String, String> grjbxx = ((EdkApplication) getApplication()).getGrjbxx();
			if (grjbxx != null) {
				grbh = grjbxx.get("grbh");
			}
			// The next page: page 0 gives "1" and page 1 gives "2".
			String pageno = String.valueOf(currentPage + 1);
			String pagesize = PAGE_SIZE;
			// The task reads its arguments by position (grbh, page number, page size), matching
			// the execute call below.
			loadKxfmxTask = new AsyncTask<String, Void, Map<String, Object>>() {

				@Override
				protected Map<String, Object> doInBackground(String... params) {
					String grbh = params[0];
					String pageno = params[1];
					String pagesize = params[2];
					// Runs off the UI thread. The returned map's replyCode decides how
					// onPostExecute treats it.
					return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryKxfmxInfo(grbh, pageno, pagesize);
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					// The three codes are tested in separate ifs: "1" carries replyMsg for the
					// user, "0" carries the row list under data, and "-1" carries a Throwable
					// under error. Any other code only clears the task.
					String replyCode = (String) result.get("replyCode");
					if (replyCode.equals("1")) {
						// 业务信息提示
						String replyMsg = (String) result.get("replyMsg");
						Log.i("callWebService", "replyMsg:" + replyMsg);
						Toast.makeText(getApplicationContext(), replyMsg,
								Toast.LENGTH_LONG).show();
					}
					if (replyCode.equals("0")) {
						// 无异常信息
						List<Map<String, String>> dataList = (List<Map<String, String>>) result.get("data");
						// 没有消费记录时列表为空
						if (!dataList.isEmpty()) {
							Map<String, String> dataMap = dataList.get(0);
						}
					}
					if (replyCode.equals("-1")) {
						// 异常信息，异常信息放在error
						Throwable error = (Throwable) result.get("error");
						Log.e("callWebService", "error", error);
					}
					// Clearing the field lets onDestroy skip cancelling a finished task.
					loadKxfmxTask = null;
				}

			};
			loadKxfmxTask.execute(grbh, pageno, pagesize);
		}
	}

	/**
	 * Advances currentPage only when the page received is the one after it. For example,
	 * currentPage 0 with pageNumber "1" gives 1, while a repeated page leaves it unchanged. A
	 * non-numeric pageNumber makes parseInt throw NumberFormatException.
	 */
	private void loadKxfmxInfo(String pageNumber,
			List<Map<String, String>> dataMapList) {
		if (Integer.parseInt(pageNumber) == (this.currentPage + 1)) {
			this.currentPage++;
		}
	}


}
