/*
 * Builds a paged list screen on SiTreatmentActivity for the rows that queryHbInfo returns.
 * initListHeader adds four header texts and initListItem adds four item texts in the same order,
 * and each item id also appears as a value in the static textIds map. loadDataByWS takes grbh from
 * the application's grjbxx map, queries on a background thread, and on the UI thread routes the
 * reply by replyCode into loadData, a toast or the error log.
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

public class SiHbInfoActivity extends SiTreatmentActivity {

    public static final String ACTION = "edk.intent.action.SI_HB_INFO_ACTIVITY";

    /**
     * The map is static and filled once at class load, so all instances share it; it also covers
     * keys with no column in the list row, such as grbh, zyks and zylx.
     */
    private static Map<String, Integer> textIds = new HashMap<String, Integer>();

    static {
        textIds.put("grbh", R.id.siHbInfo_grbh);
        textIds.put("zyrq", R.id.siHbInfo_zyrq);
        textIds.put("cyrq", R.id.siHbInfo_cyrq);
        textIds.put("yymc", R.id.siHbInfo_yymc);
        textIds.put("zyks", R.id.siHbInfo_zyks);
        textIds.put("jjzf", R.id.siHbInfo_jjzf);
        textIds.put("zylx", R.id.siHbInfo_zylx);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected String getSubTitle() {
        return getString(R.string.siHbInfo_title);
    }

    /**
     * The header texts are added left to right, and their order must match the item texts in
     * initListItem so that each column sits under its heading.
     */
    @Override
    protected void initListHeader(LinearLayout listHeader) {
        createHeaderItem(listHeader).setText(R.string.siHb_zyrq);
        createHeaderItem(listHeader).setText(R.string.siHb_cyrq);
        createHeaderItem(listHeader).setText(R.string.siHb_yymc);
        createHeaderItem(listHeader).setText(R.string.siHb_jjzf);
    }

    /**
     * The four ids set here are the values that textIds holds for zyrq, cyrq, yymc and jjzf, which
     * links each column to a key.
     */
    @Override
    protected void initListItem(LinearLayout itemView) {
        createItemText(itemView).setId(R.id.siHbInfo_zyrq);
        createItemText(itemView).setId(R.id.siHbInfo_cyrq);
        createItemText(itemView).setId(R.id.siHbInfo_yymc);
        createItemText(itemView).setId(R.id.siHbInfo_jjzf);
    }

    @Override
    protected Map<String, Integer> getTextIds() {
        return textIds;
    }

    @Override
    protected void loadDataByWS(int targetPage, int pageSize) {
        // The loading view shown here is hidden in onPostExecute; the task has no onCancelled
        // override.
        showLoadingDataView();
        EdkApplication application = (EdkApplication)getApplication();
        // With no grjbxx map, grbh stays null and is passed to queryHbInfo as null.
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
                // Runs off the UI thread; execute passes grbh, then page, then size as strings,
                // e.g. "2" and "15".
                return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryHbInfo(grbh, pageno, pagesize);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                hideLoadingDataView();
                // The three codes are distinct, so at most one branch runs; for any other code
                // only queryTask is cleared.
                String replyCode = (String)result.get("replyCode");
                if(replyCode.equals("1")) {//发现异常
                    String replyMsg = (String)result.get("replyMsg");
                    Log.i("callWebService", "replyMsg:" + replyMsg);
                    Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
                }
                if(replyCode.equals("0")) {//正常调用
                    List<Map<String, String>> dataList = (List<Map<String, String>>)result.get("data");
                    // The service returns counts as strings; "3" and "4" become 3 and 4 for
                    // loadData.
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
