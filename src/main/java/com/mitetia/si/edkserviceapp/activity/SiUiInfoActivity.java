/*
 * Fetches paged records through queryUiInfo for the logged-in person and shows them with the list
 * behaviour inherited from SiInsuranceActivity. This class adds only the action, the sub-title, a
 * login requirement and the data load. The query runs on a background thread with grbh and the
 * paging numbers as strings. The reply code then picks a toast, a list load or an error log.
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

public class SiUiInfoActivity extends SiInsuranceActivity {
    public static final String ACTION = "edk.intent.action.SI_UI_INFO_ACTIVITY";

    @Override
    protected boolean isNeedLogin() {
        // Login is required here whatever the superclass would return.
        return true;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected String getSubTitle() {
        return getString(R.string.siInsurance_title_ui);
    }

    @Override
    protected void loadDataByWS(final int targetPage, final int pageSize) {
        showLoadingDataView();
        EdkApplication application = (EdkApplication) getApplication();
        String grbh = null;
        Map<String, String> grjbxx = application.getGrjbxx();
        // Without person data grbh stays null and is sent to the query as is.
        if(grjbxx != null)
            grbh = grjbxx.get("grbh");

        queryTask = new AsyncTask<String, Void, Map<String, Object>>() {

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                String grbh = params[0];
                String pageno = params[1];
                String pagesize = params[2];
                return ServiceFactoryHolder.getServiceFactory().createSiQueryService()
                        .queryUiInfo(grbh, pageno, pagesize);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                // Hidden first, so the loading view goes away for every reply code.
                hideLoadingDataView();
                String replyCode = (String) result.get("replyCode");
                if (replyCode.equals("1")) {
                    String replyMsg = (String) result.get("replyMsg");
                    Log.i("callWebService", "replyMsg:" + replyMsg);
                    Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
                }
                if (replyCode.equals("0")) {
                    List<Map<String, String>> dataList = (List<Map<String, String>>) result.get("data");
                    // Both paging values come back as strings: "1" and "3" give page 1 of 3.
                    int pageNumber = Integer.parseInt((String) result.get("pageNumber"));
                    int totalPage = Integer.parseInt((String) result.get("totalPage"));
                    loadData(dataList, pageNumber, totalPage);
                }
                if (replyCode.equals("-1")) {
                    Throwable error = (Throwable) result.get("error");
                    Log.e("callWebService", "error", error);
                }
                // Cleared whichever branch ran, once the reply is handled.
                queryTask = null;
            }
        }.execute(grbh, String.valueOf(targetPage), String.valueOf(pageSize));
    }
}
