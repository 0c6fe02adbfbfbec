/*
 * Shows one insurance record through SingleRecordActivity, using a static table from record keys
 * to siInsuranceInfo text view ids. Once login completes, it starts the query task for the
 * logged-in person's grbh and shows a wait dialog.
 */
package com.mitetia.si.edkserviceapp.activity;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.util.HashMap;
import java.util.Map;

public abstract class SiInsuranceInfoActivity extends SingleRecordActivity {

	/**
	 * Not every view id is named after its key: zsrq maps to the id ending in zmrq.
	 */
	private static Map<String, Integer> registeredTextIds = new HashMap<String, Integer>();

	static {
		registeredTextIds.put("dwbh", R.id.siInsuranceInfo_dwbh);
		registeredTextIds.put("dwmc", R.id.siInsuranceInfo_dwmc);
		registeredTextIds.put("zsrq", R.id.siInsuranceInfo_zmrq);
		registeredTextIds.put("sfdk", R.id.siInsuranceInfo_sfdk);
		registeredTextIds.put("jfgz", R.id.siInsuranceInfo_jfgz);
		registeredTextIds.put("dwjfbl", R.id.siInsuranceInfo_dwjfbl);
		registeredTextIds.put("dwjfe", R.id.siInsuranceInfo_dwjfe);
		registeredTextIds.put("grjfbl", R.id.siInsuranceInfo_grjfbl);
		registeredTextIds.put("grjfe", R.id.siInsuranceInfo_grjfe);
		registeredTextIds.put("dwhbe", R.id.siInsuranceInfo_dwhbe);
		registeredTextIds.put("zje", R.id.siInsuranceInfo_zje);
		registeredTextIds.put("hbrq", R.id.siInsuranceInfo_hbrq);
	}

	@Override
	protected Map<String, Integer> getRegisteredTextIds() {
		return registeredTextIds;
	}

	@Override
	public void afterLogin() {
		super.afterLogin();
		loadData();
	}

	private void loadData() {
		EdkApplication application = (EdkApplication) getApplication();
		String grbh = application.getGrjbxx().get("grbh");

		Map<String, String> params = new HashMap<String, String>();
		params.put("grbh", grbh);
		// The new task replaces whatever queryTask held and receives the one-entry params map.
		queryTask = createQueryTask();
		queryTask.execute(params);

		// execute only schedules the work, and results come back on the UI thread after this
		// method returns, so the dialog is already showing when they arrive.
		showPleaseWaitDialog();
	}

}
