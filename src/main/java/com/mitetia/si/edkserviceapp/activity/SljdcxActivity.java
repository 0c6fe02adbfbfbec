/*
 * Two searches keyed by a gmsfhm typed by the user, one on each tab; both are checked with
 * IdcardValidator.isValidate18Idcard first. The first tab's search goes through the public service
 * proxy, and its answer comes back as a broadcast, which onReceiveBroadcast turns into a list
 * adapter or an error dialog. The second tab's search runs its own AsyncTask against the query
 * service and writes the returned fields into the TextViews registered below. Both show the wait
 * dialog while busy, and onPause cancels only the local task.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.api.Sljd;
import com.mitetia.si.edkserviceapp.api.User;
import com.mitetia.si.edkserviceapp.application.EdkApplication;
import com.mitetia.si.edkserviceapp.appservice.proxy.PublicAppServiceProxy;
import com.mitetia.si.edkserviceapp.util.IdcardValidator;
import com.mitetia.si.edkserviceapp.widget.SljdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 受理情况
 *
 */
public class SljdcxActivity extends CommonActivity {
	public static final String ACTION = "edk.intent.action.SLJCX_ACTIVITY";
	private ListView sljdlistview;
	/**
	 * Maps keys of the second-tab result to its TextViews; keys not listed here are ignored when
	 * results are shown.
	 */
	private static Map<String, Integer> registeredTextIds = new HashMap<String, Integer>();
	static {
		registeredTextIds.put("khyh", R.id.sldzcx_khyh);
		registeredTextIds.put("sldz", R.id.sldzcx_sldz);
		registeredTextIds.put("lxdh", R.id.sldzcx_lxdh);
	}
	/**
	 * Set only while a second-tab query is running, so that onPause can cancel it; onPostExecute
	 * resets it to null.
	 */
	private AsyncTask<String, Void, Map<String, Object>> sldzcxTask;

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.sljd);
		this.setNavCurrentPosition(R.id.nav_admissibility);
		sljdlistview = (ListView) this.findViewById(R.id.sljd_list);
		Button searchBtn = (Button) this.findViewById(R.id.searchBut);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sljdcx(v);
			}
		});
	}

	@Override
	protected void onPause() {
		// A cancelled task never reaches onPostExecute, so the wait dialog it would have hidden is
		// hidden here instead.
		if (sldzcxTask != null && !sldzcxTask.isCancelled()) {
			sldzcxTask.cancel(true);
			sldzcxTask = null;
			hidePleaseWaitDialog();
		}

		super.onPause();
	}

	@Override
	public void initContentView(View view) {
		super.initContentView(view);

		TextView title = (TextView) view.findViewById(R.id.subHeader_title);
		title.setText(R.string.sljd_title);
		// tabHost is declared at the end of the class. setup() must run before addTab when the
		// TabHost is looked up by id rather than owned by a TabActivity.
		tabHost = (TabHost) view.findViewById(R.id.sljd_tabHost);
		tabHost.setup();

		LayoutInflater inflater = this.getLayoutInflater();
		EdkApplication application = (EdkApplication) this.getApplication();
		User user = application.getLoginUser();
		// 设置默认身份证
		EditText gmsfhmEditText = (EditText) findViewById(R.id.gmsfhm);
		// The field is pre-filled only when someone is logged in and the field exists in the
		// layout.
		if (user != null) {
			if (gmsfhmEditText != null) {
				String gmsfhm = user.getGmsfhm();
				gmsfhmEditText.setText(gmsfhm);
			}
		}
		// 第一个Tab
		View tab1 = inflater.inflate(R.layout.tab, null);
		TextView tab1Text = (TextView) tab1.findViewById(R.id.sljd_tab_text);
		tab1Text.setText(R.string.sljdcx_title);
		// 第二个Tab
		View tab2 = inflater.inflate(R.layout.tab, null);
		TextView tab2Text = (TextView) tab2.findViewById(R.id.sljd_tab_text);
		tab2Text.setText(R.string.sldzcx_title);

		// 将Tab按钮添加进Tabhost中
		tabHost.addTab(tabHost.newTabSpec("tab_1")
				.setIndicator(tab1)
				.setContent(R.id.sljdcx));
		tabHost.addTab(tabHost.newTabSpec("tab_2")
				.setIndicator(tab2)
				.setContent(R.id.sldzcx));
	}

	/**
	 * 受理进度查询
	 *
	 * @param view
	 */
	public void sljdcx(View view) {
		// 获取身份证号
		EditText gmsfhmEditText = (EditText) findViewById(R.id.gmsfhm);
		String gmsfhm = gmsfhmEditText.getText().toString();
		// The blank check uses trimmed text, but the untrimmed text is what gets validated and
		// sent.
		if ("".equals(gmsfhm.trim())) {
			Toast.makeText(this, getString(R.string.please_input_gmsfhm),
					Toast.LENGTH_LONG).show();
		} else {
			IdcardValidator iv = new IdcardValidator();
			if (iv.isValidate18Idcard(gmsfhm)) {
				// No task is kept for this request; the dialog is hidden when the method_sljdcx
				// broadcast arrives.
				showPleaseWaitDialog();
				PublicAppServiceProxy publicService = this.getPublicService();
				publicService.sljdcx(this,gmsfhm);
			} else {
				Toast.makeText(this, getString(R.string.please_input_correct_gmsfhm),
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * 受理地址查询
	 *
	 * @param view
	 */
	public void sldzcx(View view) {
		// 获取身份证号
		EditText gmsfhmEditText = (EditText) findViewById(R.id.sldzcx_gmsfhm);
		String gmsfhm = gmsfhmEditText.getText().toString();
		if ("".equals(gmsfhm.trim())) {
			Toast.makeText(this, getString(R.string.please_input_gmsfhm),
					Toast.LENGTH_LONG).show();
		} else {
			IdcardValidator iv = new IdcardValidator();
			if (iv.isValidate18Idcard(gmsfhm)) {

				// A new task is created for each search, because an AsyncTask instance can only be
				// executed once.
				sldzcxTask = new AsyncTask<String, Void, Map<String, Object>>() {
					@Override
					protected Map<String, Object> doInBackground(String... params) {
						String gmsfhm = params[0];// 获取身份证号
						// Runs off the UI thread. The returned map holds replyCode and, depending
						// on it, replyMsg, data or error.
						return ServiceFactoryHolder.getServiceFactory().createSbkQueryService().querySldz(gmsfhm);
					}

					@SuppressWarnings("unchecked")
					@Override
					protected void onPostExecute(Map<String, Object> result) {

						hidePleaseWaitDialog();
						//根据replyCode分别处理不同情况，当replyCode为-1(发生错误)、1(解析发生错误)、0(解析成功)
						String replyCode = (String) result.get("replyCode");

						//1(解析发生错误),获取并显示错误信息
						if(replyCode.equals("1")){
							String replyMsg = (String) result.get("replyMsg");
							Log.i("callWebService","replyMsg:"+replyMsg);
							Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
						}

						//0(解析成功)，显示受理地址信息
						if(replyCode.equals("0")){
							// Same key-to-view copy as SingleRecordActivity.loadData, repeated
							// here because this class extends CommonActivity, with this class's
							// own table.
							Map<String, String> dataMap = (Map<String, String>) result.get("data");
							for(String key : dataMap.keySet()) {
								Integer textId = registeredTextIds.get(key);
								if(textId != null) {
									View view = SljdcxActivity.this.findViewById(textId);
									if(view != null) {
										TextView text = (TextView)view;
										text.setText(dataMap.get(key));
									}
								}
							}
						}

						//-1(发生错误),记录出错信息
						if(replyCode.equals("-1")){
							Throwable error = (Throwable) result.get("error");
							Log.e("callWebService","error",error);
						}


						// Cleared so that onPause does not try to cancel a task that has already
						// finished.
						sldzcxTask = null;
					}
				}.execute(gmsfhm);
				// Shown after execute, which is harmless because onPostExecute can only run later
				// on this same UI thread.
				showPleaseWaitDialog();
			}  else {
				Toast.makeText(this, getString(R.string.please_input_correct_gmsfhm),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 接收服务返回信息
	 */
	@Override
	protected void onReceiveBroadcast(Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		// R.string ids double as codes for which service call a broadcast answers. The -1 default
		// lets broadcasts without that extra fall through the switch untouched.
		int method = intent.getIntExtra(
				getString(R.string.method), -1);
		switch (method) {
			case R.string.method_sljdcx:
				this.hidePleaseWaitDialog();
				// A broadcast that lacks the result extra is handled as a failure.
				int result = intent.getIntExtra(getString(R.string.result),
						R.string.result_failure);

				switch (result) {
					case R.string.result_success: {
						ArrayList<Sljd> sljdArrayList = intent
								.getParcelableArrayListExtra(getString(R.string.dataList_sljdcx));
						SljdAdapter sljdAdapter = new SljdAdapter(this,
								sljdArrayList);
						// Every successful search builds a new adapter, replacing the previous
						// list.
						sljdlistview.setAdapter(sljdAdapter);
						break;
					}

					case R.string.result_failure: {
						String replyMessage = intent.getStringExtra(
								getString(R.string.data_replyMessage));
						new AlertDialog.Builder(this)
								.setTitle(getString(R.string.inputTips))
								.setMessage(replyMessage)
								.setPositiveButton(getString(R.string.comfirm), null)
								.show();
						break;
					}
				}

				break;

		}
	}





	/**
	 * Assigned in initContentView.
	 */
	private TabHost tabHost;

}
