/*
 * Shows a rating form for one service point and submits it. After login, the service-type code
 * from the launching intent is sent to getPjZb in the background. Each returned indicator becomes
 * an inflated row holding its id, its name and a rating bar, and the rows are kept in pjzbViewList
 * in display order. On commit, each row's id and whole-number rating are collected with the remark
 * text and the user's gmsfhm and sent through pjLr, whose reply dialog closes the screen. onPause
 * cancels both background tasks.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwpjActivity extends UserActivity {
	/**
	 * Indicator rows in the order they were added to pjzbContainer; commitLr reads ids and ratings
	 * back from these views, so the list must be refilled together with the container.
	 */
	private List<View> pjzbViewList = new ArrayList<View>();

	private EditText yjjyEditText;
	private LinearLayout pjzbContainer;
	private RatingBar ztpjRating;

	/**
	 * Each task field holds the running task so onPause can cancel it; the task clears the field
	 * itself once its result has been handled.
	 */
	private AsyncTask<String, Void, Map<String, Object>> loadPjzbTask;
	private AsyncTask<Object, Void, Map<String, Object>> pjlrTask;

	public final static String ACTION = "edk.intent.action.FWPJ_ACTIVITY";

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fwpj);
	}

	/**
	 * 给内容区域填充数据
	 * 
	 * @param view
	 */
	@Override
	public void initContentView(View view) {
		super.initContentView(view);

		TextView titleTextView = (TextView) view
				.findViewById(R.id.subHeader_title);
		titleTextView.setText(R.string.fwpj_header);

		Intent intent = this.getIntent();
		// The name extra is optional; without it, or without the view in the layout, the name view
		// keeps its layout text.
		String wdmc = intent.getStringExtra(getString(R.string.fwpj_data_wdmc));
		if (wdmc != null) {
			View wdmcView = view.findViewById(R.id.fwpj_wdmc);
			if (wdmcView != null) {
				TextView wdmcTextView = (TextView) wdmcView;
				wdmcTextView.setText(wdmc);
			}
		}

		// Each lookup is null-checked, so a layout without that view leaves the field null instead
		// of failing on the cast.
		View ztpjView = view.findViewById(R.id.fwpj_ztpj);
		if (ztpjView != null) {
			ztpjRating = (RatingBar) ztpjView;
		}

		View pjzbView = view.findViewById(R.id.fwpj_pjzb);
		if (pjzbView != null) {
			pjzbContainer = (LinearLayout) pjzbView;
		}
		View yjjyView = view.findViewById(R.id.fwpj_yjjy);
		if (yjjyView != null) {
			yjjyEditText = (EditText) yjjyView;
		}
	}

	/**
	 * 此方法会在登录成功之后执行
	 */
	@Override
	public void afterLogin() {
		super.afterLogin();
		// The service-type code comes from the launching intent and is passed on unchanged, even
		// when the caller did not supply it.
		Intent intent = this.getIntent();
		String fwlxdm = intent
				.getStringExtra(getString(R.string.fwpj_data_fwlxdm));

		loadPjzb(fwlxdm);
	}

	/**
	 * Shows the wait dialog and fetches the indicators for fwlxdm off the main thread. Back on the
	 * main thread it hides the dialog and branches on replyCode: "1" shows replyMsg as a toast,
	 * "0" rebuilds the rows from data, and "-1" logs the Throwable stored under error.
	 */
	private void loadPjzb(String fwlxdm) {

		this.showPleaseWaitDialog();
		loadPjzbTask = new AsyncTask<String, Void, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				String fwlxdm = params[0];

				return ServiceFactoryHolder.getServiceFactory().createPjService().getPjZb(fwlxdm);
			}

			@Override
			protected void onPostExecute(final Map<String, Object> result) {
				FwpjActivity.this.hidePleaseWaitDialog();

				String replyCode = (String) result.get("replyCode");
				if (replyCode.equals("1")) {
					String replyMsg = (String) result.get("replyMsg");
					Log.i("callWebService", "replyMsg:" + replyMsg);
					// 显示错误信息
					Toast.makeText(FwpjActivity.this.getApplicationContext(),
							replyMsg, Toast.LENGTH_LONG).show();
				}
				if (replyCode.equals("0")) {
					List<Map<String, String>> dataList = (List<Map<String, String>>) result
							.get("data");

					// The container and the list are both cleared first, so a repeated load
					// replaces the rows instead of appending duplicates.
					pjzbContainer.removeAllViews();
					pjzbViewList.clear();
					for (Map<String, String> dataMap : dataList) {
						View pjzbView = FwpjActivity.this.getLayoutInflater()
								.inflate(R.layout.pjzb, null);

						TextView idTextView = (TextView) pjzbView
								.findViewById(R.id.pjzb_id);
						// The id is kept in a text view of the row so commitLr can read it back.
						idTextView.setText(dataMap.get("id"));

						TextView zbmcTextView = (TextView) pjzbView
								.findViewById(R.id.pjzb_zbmc);
						zbmcTextView.setText(dataMap.get("pjzbmc"));

						pjzbContainer.addView(pjzbView);
						pjzbViewList.add(pjzbView);
					}
				}
				if (replyCode.equals("-1")) {
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService", "error", error);
				}
				loadPjzbTask = null;
			}
		}.execute(fwlxdm);
	}

	/**
	 * Submits the ratings in the background. The params are read back from execute in the order
	 * gmsfhm, jgbm, pjbz, pjList, and a fixed literal is inserted as the second service argument.
	 */
	private void pjlr(final String gmsfhm, final String jgbm,
			final String pjbz, final List<Map<String, String>> pjList) {

		pjlrTask = new AsyncTask<Object, Void, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(Object... params) {
				String gmsfhm = (String) params[0];
				String jgbm = (String) params[1];
				String pjbz = (String) params[2];
				List<Map<String, String>> pjList = (List<Map<String, String>>) params[3];
				return ServiceFactoryHolder.getServiceFactory().createPjService().pjLr(gmsfhm, "手机安卓端",
						jgbm, pjbz, pjList);
			}

			@Override
			protected void onPostExecute(final Map<String, Object> result) {
				String replyCode = (String) result.get("replyCode");
				// Replies "1" and "0" both end in a non-cancelable dialog whose single button
				// finishes the activity; "1" shows replyMsg and "0" shows the message entry of the
				// data map.
				if (replyCode.equals("1")) {
					String replyMsg = (String) result.get("replyMsg");
					Log.i("callWebService", "replyMsg:" + replyMsg);

					new AlertDialog.Builder(FwpjActivity.this)
							.setTitle("服务评价录入")
							.setMessage(replyMsg)
							.setCancelable(false)
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).show();
				}
				if (replyCode.equals("0")) {
					Map<String, String> dataMap = (Map<String, String>) result
							.get("data");
					String message = dataMap.get("message");

					new AlertDialog.Builder(FwpjActivity.this)
							.setTitle("服务评价录入")
							.setMessage(message)
							.setCancelable(false)
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).show();
				}
				if (replyCode.equals("-1")) {
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService", "error", error);
				}
				pjlrTask = null;
			}
		}.execute(gmsfhm, jgbm, pjbz, pjList);
	}

	@Override
	protected void onPause() {
		// A cancelled task never reaches onPostExecute, so its result is dropped; the field is
		// cleared so that later checks see no task.
		if (loadPjzbTask != null && !loadPjzbTask.isCancelled()) {
			loadPjzbTask.cancel(true);
			loadPjzbTask = null;
		}
		if (pjlrTask != null && !pjlrTask.isCancelled()) {
			pjlrTask.cancel(true);
			pjlrTask = null;
		}
		super.onPause();
	}

	/**
	 * Click handler that gathers the submission: gmsfhm from the application's grjbxx map, jgbm
	 * from the intent, the remark text, and one {id, pjfs} map per indicator row. Without grjbxx
	 * or its gmsfhm, nothing is sent and a toast is shown instead.
	 */
	public void commitLr(View view) {
		EdkApplication application = (EdkApplication) this.getApplication();
		Map<String, String> grjbxxMap = application.getGrjbxx();

		if (grjbxxMap != null && grjbxxMap.get("gmsfhm") != null) {
			String gmsfhm = grjbxxMap.get("gmsfhm");

			Intent intent = this.getIntent();
			String jgbm = intent
					.getStringExtra(getString(R.string.fwpj_data_jgbm));

			String pjbz = yjjyEditText.getText().toString();

			List<Map<String, String>> pjList = new ArrayList<Map<String, String>>();

			for (View pjzbView : pjzbViewList) {
				Map<String, String> pjMap = new HashMap<String, String>();

				TextView idTextView = (TextView) pjzbView
						.findViewById(R.id.pjzb_id);
				String id = idTextView.getText().toString();
				pjMap.put("id", id);

				RatingBar pjfsRatingBar = (RatingBar) pjzbView
						.findViewById(R.id.pjzb_pjfs);
				// The float rating is truncated to an int, so 3.5 is sent as "3" and 0.0 as "0".
				String pjfs = Integer.toString(Float.valueOf(
						pjfsRatingBar.getRating()).intValue());
				pjMap.put("pjfs", pjfs);

				pjList.add(pjMap);
			}

			pjlr(gmsfhm, jgbm, pjbz, pjList);
		} else {
			Toast.makeText(this, "无法获取公民身份号码！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Closes the screen without submitting.
	 */
	public void cancelLr(View view) {
		finish();
	}
}
