/*
 * Drives the SiInsuranceActivity screen with queryHiInfo data, and sets its action, title and
 * login requirement. loadDataByWS shows the loading view and reads grbh from the application's
 * grjbxx map. It then runs the query on a background thread and, on the UI thread, sends the reply
 * by replyCode to loadData, a toast or the error log.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.util.List;
import java.util.Map;

public class SiHiInfoActivity extends SiInsuranceActivity {

    public static final String ACTION = "edk.intent.action.SI_HI_INFO_ACTIVITY";

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected String getSubTitle() {
        return getString(R.string.siInsurance_title_hi);
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void loadDataByWS(int targetPage, int pageSize) {
        // Only onPostExecute hides this loading view, since the anonymous task does not override
        // onCancelled.
        showLoadingDataView();
        EdkApplication application = (EdkApplication)getApplication();
        // If the application holds no grjbxx map, grbh stays null and that null goes to
        // queryHiInfo.
        String grbh = null;
        Map<String, String> grjbxx = application.getGrjbxx();
        if (grjbxx != null) {
            grbh = grjbxx.get("grbh");
        }

        queryTask = new AsyncTask<String, Void, Map<String, Object>>() {
            @Override
            protected Map<String, Object> doInBackground(String... params) {
                String grbh = params[0];
                String pageno = params[1];
                String pagesize = params[2];
                // Background thread; a call with targetPage 3 and pageSize 10 arrives as "3" and
                // "10", in execute order.
                return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryHiInfo(grbh, pageno, pagesize);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                hideLoadingDataView();
                // Each branch tests a different code, so at most one runs; any other replyCode
                // only leads to clearing queryTask.
                String replyCode = (String)result.get("replyCode");
                if(replyCode.equals("1")) {//发现异常
                    String replyMsg = (String)result.get("replyMsg");
                    Log.i("callWebService", "replyMsg:" + replyMsg);
                    Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
                }
                if(replyCode.equals("0")) {//正常调用
                    List<Map<String, String>> dataList = (List<Map<String, String>>)result.get("data");
                    // Counts come back as strings; "2" and "6" are parsed and handed to loadData
                    // as page 2 of 6.
                    int pageNumber = Integer.parseInt((String) result.get("pageNumber"));
                    int totalPage = Integer.parseInt((String) result.get("totalPage"));
                    loadData(dataList, pageNumber, totalPage);
                }
                if(replyCode.equals("-1")) {//出现异常
                    Throwable error = (Throwable)result.get("error");
                    Log.e("callWebService", "error", error);
                }
                queryTask = null;
            }

        }.execute(grbh, String.valueOf(targetPage), String.valueOf(pageSize));

    }
}
