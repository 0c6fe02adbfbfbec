/*
 * Configures a paged list screen for the rows that queryCjbInfo returns. The overrides hand
 * MultipleRecordActivity an action string, a title, list, item and detail layouts, and a static
 * map from string keys to view ids, and they mark items clickable and login as needed.
 * loadDataByWS reads grbh from the application's grjbxx map and runs the query on a background
 * thread. On the UI thread it then hides the loading view and routes the reply by replyCode to
 * loadData, a toast or the error log.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;
import com.mitetia.si.edkserviceapp.widget.MapAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiCjbInfoActivity extends MultipleRecordActivity {

    public static final String ACTION = "edk.intent.action.SI_CJB_INFO_ACTIVITY";

    /**
     * The map is static, so every instance shares one map; the static block below fills it once
     * when the class loads, and getTextIds returns this same map rather than a copy.
     */
    private static Map<String, Integer> textIds = new HashMap<String, Integer>();

    static {
        textIds.put("sbny", R.id.siCjb_jfnd);
        textIds.put("nyue00", R.id.siCjb_jfny);
        textIds.put("jm_zmjzny", R.id.siCjb_jzny);

        textIds.put("grbh00", R.id.siCjb_grbh);
        textIds.put("xming0", R.id.siCjb_xm);
        textIds.put("gmsfhm", R.id.siCjb_gmsfhm);
        textIds.put("grsf", R.id.siCjb_grsf);
        textIds.put("grjfei", R.id.siCjb_jbxje);
        textIds.put("jm_ickgbf", R.id.siCjb_icgbf);
        textIds.put("jfbs00", R.id.siCjb_jfqk);
        textIds.put("jfms", R.id.siCjb_jffs);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected String getSubTitle() {
        return getString(R.string.siCjb_title);
    }

    @Override
    protected int getListLayoutId() {
        return R.layout.si_cjb_list;
    }

    @Override
    protected int getListViewId() {
        return R.id.siCjb_listView;
    }

    @Override
    protected MapAdapter.ViewFactory getListItemViewFactory() {
        return getViewFactory(R.layout.si_cjb_item);
    }

    @Override
    protected int getDetailLayoutId() {
        return R.layout.si_cjb_detail;
    }

    @Override
    protected Map<String, Integer> getTextIds() {
        return textIds;
    }

    @Override
    protected boolean isItemClickable() {
        return true;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void loadDataByWS(int targetPage, int pageSize) {
        showLoadingDataView();
        EdkApplication application = (EdkApplication)getApplication();
        // grbh stays null when the application holds no grjbxx map, and the query then receives
        // null as its first argument.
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
                // Runs off the UI thread; params arrive in the order given to execute, so
                // targetPage 2 and pageSize 10 reach queryCjbInfo as "2" and "10".
                return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryCjbInfo(grbh, pageno, pagesize);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                hideLoadingDataView();
                // The three checks compare against distinct codes, so at most one branch runs; for
                // any other code the method only clears queryTask.
                String replyCode = (String)result.get("replyCode");
                if(replyCode.equals("1")) {//发现异常
                    String replyMsg = (String)result.get("replyMsg");
                    Log.i("callWebService", "replyMsg:" + replyMsg);
                    Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
                }
                if(replyCode.equals("0")) {//正常调用
                    List<Map<String, String>> dataList = (List<Map<String, String>>)result.get("data");
                    // Both counts come back as strings, so "3" and "7" become page 3 of 7 before
                    // loadData gets the rows.
                    int pageNumber = Integer.parseInt((String) result.get("pageNumber"));
                    int totalPage = Integer.parseInt((String) result.get("totalPage"));
                    loadData(dataList, pageNumber, totalPage);
                }
                if(replyCode.equals("-1")) {//出现异常
                    Throwable error = (Throwable)result.get("error");
                    Log.e("callWebService", "error", error);
                }
                // The running task stays referenced by queryTask until this line sets the field
                // back to null.
                queryTask = null;
            }

            @Override
            protected void onCancelled() {
                // AsyncTask calls this instead of onPostExecute after a cancel, so the loading
                // view still goes away; queryTask is not cleared on this path.
                hideLoadingDataView();
            }
        }.execute(grbh, String.valueOf(targetPage), String.valueOf(pageSize));

    }
}
