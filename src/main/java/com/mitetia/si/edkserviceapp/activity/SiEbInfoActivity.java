/*
 * Configures a paged list screen for the rows that queryEbInfo returns. It supplies
 * MultipleRecordActivity with an action, a title, list, item and detail layouts and a static
 * key-to-view-id map, and it turns item clicks off and requires login. loadDataByWS takes grbh
 * from the application's grjbxx map and queries on a background thread. On the UI thread it then
 * acts on replyCode: "0" passes rows and page counts to loadData, "1" toasts and logs replyMsg,
 * and "-1" logs the returned Throwable.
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

public class SiEbInfoActivity extends MultipleRecordActivity {

    public static final String ACTION = "edk.intent.action.SI_EB_INFO_ACTIVITY";

    /**
     * The map is filled once by the static block when the class loads and is shared by all
     * instances; getTextIds returns it directly.
     */
    private static Map<String, Integer> textIds = new HashMap<String, Integer>();

    static {
        textIds.put("grbh", R.id.siEbInfo_grbh);
        textIds.put("jzyf", R.id.siEbInfo_ffyf);
        textIds.put("skdwmc", R.id.siEbInfo_ffyh);
        textIds.put("dyze", R.id.siEbInfo_ffje);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected String getSubTitle() {
        return getString(R.string.siEbInfo_title);
    }

    @Override
    protected int getListLayoutId() {
        return R.layout.si_eb_list;
    }

    @Override
    protected int getListViewId() {
        return R.id.siEbInfo_listView;
    }

    @Override
    protected MapAdapter.ViewFactory getListItemViewFactory() {
        return getViewFactory(R.layout.si_eb_item);
    }

    @Override
    protected int getDetailLayoutId() {
        return R.layout.si_eb_detail;
    }

    @Override
    protected Map<String, Integer> getTextIds() {
        return textIds;
    }

    @Override
    protected boolean isItemClickable() {
        // Returning false here is the one setting that differs from the clickable variant of this
        // screen; the other layout and login overrides follow the same pattern.
        return false;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void loadDataByWS(int targetPage, int pageSize) {
        // The loading view shown here is hidden either in onPostExecute or in onCancelled,
        // depending on how the task ends.
        showLoadingDataView();
        EdkApplication application = (EdkApplication)getApplication();
        // grbh remains null if the application has no grjbxx map, and that null is forwarded to
        // queryEbInfo unchanged.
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
                // Executes on a background thread; params keep the order of execute, e.g. page 1
                // with size 20 arrives as "1" and "20".
                return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryEbInfo(grbh, pageno, pagesize);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                hideLoadingDataView();
                // The codes "1", "0" and "-1" are mutually exclusive, so at most one block runs;
                // other codes fall through to clearing queryTask.
                String replyCode = (String)result.get("replyCode");
                if(replyCode.equals("1")) {//发现异常
                    String replyMsg = (String)result.get("replyMsg");
                    Log.i("callWebService", "replyMsg:" + replyMsg);
                    Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
                }
                if(replyCode.equals("0")) {//正常调用
                    List<Map<String, String>> dataList = (List<Map<String, String>>)result.get("data");
                    // pageNumber and totalPage are parsed from strings, so a reply of "2" and "5"
                    // reaches loadData as 2 and 5.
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

            @Override
            protected void onCancelled() {
                // Runs in place of onPostExecute when the task is cancelled, so the loading view
                // is hidden even without a result.
                hideLoadingDataView();
            }
        }.execute(grbh, String.valueOf(targetPage), String.valueOf(pageSize));

    }
}
