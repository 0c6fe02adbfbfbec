/*
 * Shows the logged-in person's social insurance basic information in two tabs, personal and
 * insured. After login, loadBasicInfo reads grbh from the cached personal info and queries the
 * service in a background AsyncTask. On reply code "0" it writes each returned field into the
 * TextView that registeredTextIds maps its key to; code "1" shows the server message as a toast
 * and "-1" logs the returned error. The running task is kept in basicInfoQueryTask so onPause can
 * cancel it. loadDepositBookInfo follows the same flow with the deposit book query and the same
 * key map.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.util.HashMap;
import java.util.Map;

public class SiBasicInfoActivity extends UserActivity {
	
    public static final String ACTION = "edk.intent.action.SI_BASIC_INFO_ACTIVITY";
	/**
	 * Keys missing from this map are skipped when results are shown. Each insurance group uses
	 * three keys ending CBBZ, JFGZ and CBRQ, mapped to that group's Cbzt, Cbgz and Cbrq views.
	 */
	private static Map<String, Integer> registeredTextIds = new HashMap<String, Integer>();
	static{
		registeredTextIds.put("DWMC", R.id.siPersonalInfo_ssdw);/*单位*/
		registeredTextIds.put("GMSFHM", R.id.siPersonalInfo_gmsfhm);/*公民身份编号*/
		registeredTextIds.put("XM", R.id.siPersonalInfo_xm);/*姓名*/
		registeredTextIds.put("RYZT", R.id.siPersonalInfo_ryzt);/*人员状态*/
		registeredTextIds.put("CZLB", R.id.siPersonalInfo_czlb);/*参保种类*/
		registeredTextIds.put("CJGZRQ", R.id.siPersonalInfo_cjgzrq);/*参加工作日期*/
		registeredTextIds.put("YGXS", R.id.siPersonalInfo_ygxs);/*雇员性质*/
		registeredTextIds.put("GRSF", R.id.siPersonalInfo_grsf);/*个人身份*/
		registeredTextIds.put("YLCBBZ", R.id.siInsuredInfo_eiCbzt);/*养老参保状态*/
		registeredTextIds.put("YLJFGZ", R.id.siInsuredInfo_eiCbgz);/*养老缴费工资*/
		registeredTextIds.put("YLCBRQ", R.id.siInsuredInfo_eiCbrq);/*养老参保日期*/
		registeredTextIds.put("YYCBBZ", R.id.siInsuredInfo_hiCbzt);
		registeredTextIds.put("YYJFGZ", R.id.siInsuredInfo_hiCbgz);
		registeredTextIds.put("YYCBRQ", R.id.siInsuredInfo_hiCbrq);
		registeredTextIds.put("GSCBBZ", R.id.siInsuredInfo_uiCbzt);
		registeredTextIds.put("GSJFGZ", R.id.siInsuredInfo_uiCbgz);
		registeredTextIds.put("GSCBRQ", R.id.siInsuredInfo_uiCbrq);
		registeredTextIds.put("SYECBBZ", R.id.siInsuredInfo_iiCbzt);
		registeredTextIds.put("SYEJFGZ", R.id.siInsuredInfo_iiCbgz);
		registeredTextIds.put("SYECBRQ", R.id.siInsuredInfo_iiCbrq);
		registeredTextIds.put("SYUCBBZ", R.id.siInsuredInfo_miCbzt);
		registeredTextIds.put("SYUJFGZ", R.id.siInsuredInfo_miCbgz);
		registeredTextIds.put("SYUCBRQ", R.id.siInsuredInfo_miCbrq);
	}

	/**
	 * Shared by both loaders; onPostExecute sets it to null, and onPause cancels any task still
	 * held.
	 */
	private AsyncTask<String, Void, Map<String, Object>> basicInfoQueryTask;
	private TabHost tabHost;
	
	@Override
	public String getAction() {
		return ACTION;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.si_basic_info);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(basicInfoQueryTask != null && !basicInfoQueryTask.isCancelled()){
			basicInfoQueryTask.cancel(true);
		}
	}
	
	@Override
	public void initContentView(View container) {
		super.initContentView(container);
		TextView titleTextView = (TextView) container.findViewById(R.id.subHeader_title);
		titleTextView.setText(R.string.siBasicInfo_title);
		
		tabHost = (TabHost) container.findViewById(R.id.siBasicInfo_tabHost);
		tabHost.setup();
		LayoutInflater layoutInflater = getLayoutInflater();
		
		View personalInfoTabView = layoutInflater.inflate(R.layout.tab, null);
		TextView personalInfoTabTextView = (TextView) personalInfoTabView.findViewById(R.id.sljd_tab_text);
		personalInfoTabTextView.setText(R.string.siPersonalInfo_title);
		
		View insuredInfoTabView = layoutInflater.inflate(R.layout.tab, null);
		TextView insuredInfoTabTextView = (TextView) insuredInfoTabView.findViewById(R.id.sljd_tab_text);
		insuredInfoTabTextView.setText(R.string.siInsuredInfo_title);
		
		View depositBookTabView = layoutInflater.inflate(R.layout.tab, null);
		TextView depositBookTabTextView = (TextView) depositBookTabView.findViewById(R.id.sljd_tab_text);
		depositBookTabTextView.setText(R.string.siDepositBook_title);
		
		tabHost.addTab(tabHost.newTabSpec("tab_1").setIndicator(personalInfoTabView).setContent(R.id.siPersonalInfo));
		tabHost.addTab(tabHost.newTabSpec("tab_2").setIndicator(insuredInfoTabView).setContent(R.id.siInsuredInfo));
		
	}
	
	@Override
	public void afterLogin() {
		super.afterLogin();
		loadBasicInfo();
	}
	
	private void loadBasicInfo() {
		// grbh stays null when no personal info is cached, and it is still passed to the task as
		// its only parameter.
		String grbh = null;
		Map<String, String> grjbxx = ((EdkApplication) getApplication()).getGrjbxx();
		if (grjbxx != null) {
			grbh = grjbxx.get("grbh");
		}
		basicInfoQueryTask = new AsyncTask<String, Void, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				String grbh = params[0];
				// Runs off the main thread; the returned map carries replyCode plus replyMsg, data
				// or error, read according to the code.
				return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryBasicInfo(grbh);
			}
			
			@Override  
		    protected void onPostExecute(Map<String, Object> result) {
				// Runs on the main thread, so views may be updated here. The three codes are
				// tested separately; any other code updates nothing but still clears the task
				// field.
				String replyCode = (String) result.get("replyCode");
				if(replyCode.equals("1")){
					String replyMsg = (String) result.get("replyMsg");
					Log.i("callWebService", "replyMsg:" + replyMsg);
					// 弹出 Toast
					Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
				}
				if(replyCode.equals("0")){
					// A value reaches the screen only if its key is mapped and the view exists: an
					// XM value fills siPersonalInfo_xm, while an unmapped key is skipped.
					Map<String, String> dataMap = (Map<String, String>) result.get("data");
					System.out.println("参保信息:" + registeredTextIds.get("YLCBRQ"));
					for (String key : dataMap.keySet()) {
						Integer textId = registeredTextIds.get(key);
						if (textId != null) {
							View view = findViewById(textId);
							if (view != null) {
								TextView text = (TextView) view;
								text.setText(dataMap.get(key));
							}
						}
					}	
				}if(replyCode.equals("-1")){
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService", "error", error);
				}
				basicInfoQueryTask = null;
			}
		};
		basicInfoQueryTask.execute(grbh);
	}
	
	/**
	 * Same flow as loadBasicInfo but calls queryDepositBookInfo; it fills only views whose keys
	 * appear in registeredTextIds.
	 */
	private void loadDepositBookInfo() {
		String grbh = null;
		Map<String, String> grjbxx = ((EdkApplication) getApplication()).getGrjbxx();
		if (grjbxx != null) {
			grbh = grjbxx.get("grbh");
		}
		basicInfoQueryTask = new AsyncTask<String, Void, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				String grbh = params[0];
				return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryDepositBookInfo(grbh);
			}
			
			@Override  
		    protected void onPostExecute(Map<String, Object> result) {
				String replyCode = (String) result.get("replyCode");
				if(replyCode.equals("1")){
					String replyMsg = (String) result.get("replyMsg");
					Log.i("callWebService", "replyMsg:" + replyMsg);
					// 弹出 Toast
					Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
				}
				if(replyCode.equals("0")){
					Map<String, String> dataMap = (Map<String, String>) result.get("data");
					for (String key : dataMap.keySet()) {
						Integer textId = registeredTextIds.get(key);
						if (textId != null) {
							View view = findViewById(textId);
							if (view != null) {
								TextView text = (TextView) view;
								text.setText(dataMap.get(key));
							}
						}
					}	
				}if(replyCode.equals("-1")){
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService", "error", error);
				}
				basicInfoQueryTask = null;
			}
		};
		basicInfoQueryTask.execute(grbh);
		
	}

}
