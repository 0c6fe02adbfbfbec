/*
 * Builds a paged list screen on SiTreatmentActivity for the rows that queryIbInfo returns. Each
 * list row shows two texts with matching headers, and the static textIds map pairs nine keys with
 * view ids, including both row ids. loadDataByWS takes grbh from the application's grjbxx map and
 * queries on a background thread. Back on the UI thread it hides the loading view and dispatches
 * on replyCode to loadData, a toast or the error log.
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

public class SiIbInfoActivity extends SiTreatmentActivity {

    public static final String ACTION = "edk.intent.action.SI_IB_INFO_ACTIVITY";

    /**
     * The map is static and filled once when the class loads; of its nine ids, only siIb_ffsj and
     * siIb_dyze are also set on the list item texts.
     */
    private static Map<String, Integer> textIds = new HashMap<String, Integer>();

    static {
        textIds.put("grbh", R.id.siIb_grbh);
        textIds.put("ffsj", R.id.siIb_ffsj);
        textIds.put("bcj", R.id.siIb_bcj);
        textIds.put("ylf", R.id.siIb_ylf);
        textIds.put("kfqcf", R.id.siIb_kfqcf);
        textIds.put("szf", R.id.siIb_szf);
        textIds.put("fxj", R.id.siIb_fxj);
        textIds.put("yfj", R.id.siIb_yfj);
        textIds.put("dyze", R.id.siIb_dyze);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected String getSubTitle() {
        return getString(R.string.siIb_title);
    }

    @Override
    protected Map<String, Integer> getTextIds() {
        return textIds;
    }

    @Override
    protected void initListHeader(LinearLayout listHeader) {
        // These two header texts sit over the two item texts of initListItem, in the same order.
        createHeaderItem(listHeader).setText(R.string.siIb_ffsj);
        createHeaderItem(listHeader).setText(R.string.siIb_dyze);
    }

    @Override
    protected void initListItem(LinearLayout itemView) {
        // These ids equal the textIds values for the keys ffsj and dyze, which ties the two row
        // texts to those keys.
        createItemText(itemView).setId(R.id.siIb_ffsj);
        createItemText(itemView).setId(R.id.siIb_dyze);
    }

    @Override
    protected void loadDataByWS(int targetPage, int pageSize) {
        // The loading view is hidden again only in onPostExecute, as this task has no onCancelled
        // override.
        showLoadingDataView();
        EdkApplication application = (EdkApplication)getApplication();
        // grbh is null when the application holds no grjbxx map, and queryIbInfo then receives
        // null.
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
                // Runs off the UI thread; execute passes grbh, page and size in that order, e.g.
                // "1" and "20".
                return ServiceFactoryHolder.getServiceFactory().createSiQueryService().queryIbInfo(grbh, pageno, pagesize);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                hideLoadingDataView();
                // The replyCode values "1", "0" and "-1" are distinct, so at most one block runs,
                // and other codes only clear queryTask.
                String replyCode = (String)result.get("replyCode");
                if(replyCode.equals("1")) {//发现异常
                    String replyMsg = (String)result.get("replyMsg");
                    Log.i("callWebService", "replyMsg:" + replyMsg);
                    Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
                }
                if(replyCode.equals("0")) {//正常调用
                    List<Map<String, String>> dataList = (List<Map<String, String>>)result.get("data");
                    // Both counts are parsed from strings, so "5" and "9" reach loadData as page 5
                    // of 9.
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
