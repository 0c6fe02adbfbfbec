/*
 * Lists paged records from queryYlxx for the logged-in person. It extends MultipleRecordActivity
 * directly, with its own list layout and an XML item layout, no detail layout and no clickable
 * rows. loadDataByWS shows the loading view, reads grbh from the application and queries on a
 * background thread. On the main thread the reply code picks a toast, a list load or an error log.
 * A cancelled query still hides the loading view through onCancelled.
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

public class SiYlxxActivity extends MultipleRecordActivity {
    public static final String ACTION = "edk.intent.action.SI_YLXX_ACTIVITY";

    /**
     * Static and filled once at class load; these six keys map record fields to view ids and reach
     * the superclass through getTextIds.
     */
    private static Map<String, Integer> textIds = new HashMap<String, Integer>();

    static {
        textIds.put("dwbh", R.id.siYlxx_dwbh);
        textIds.put("dwmc", R.id.siYlxx_dwmc);
        textIds.put("hblx", R.id.siYlxx_hblx);
        textIds.put("hbrq", R.id.siYlxx_hbrq);
        textIds.put("hbje", R.id.siYlxx_hbje);
        textIds.put("fspc", R.id.siYlxx_fspc);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected String getSubTitle() {
        return getString(R.string.siYlxx_title);
    }

    @Override
    protected Map<String, Integer> getTextIds() {
        return textIds;
    }

    @Override
    protected void loadDataByWS(final int targetPage, final int pageSize) {
        showLoadingDataView();
        EdkApplication application = (EdkApplication) getApplication();
        String grbh = null;
        Map<String, String> grjbxx = application.getGrjbxx();
        // Without person data grbh stays null and is still sent.
        if(grjbxx != null)
            grbh = grjbxx.get("grbh");

        queryTask = new AsyncTask<String, Void, Map<String, Object>>() {

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                String grbh = params[0];
                String pageno = params[1];
                String pagesize = params[2];
                // Runs off the main thread; the three string parameters follow the order given to
                // execute.
                return ServiceFactoryHolder.getServiceFactory().createSiQueryService()
                        .queryYlxx(grbh, pageno, pagesize);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                hideLoadingDataView();
                String replyCode = (String) result.get("replyCode");
                if (replyCode.equals("1")) {
                    String replyMsg = (String) result.get("replyMsg");
                    Log.i("callWebService", "replyMsg:" + replyMsg);
                    Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
                }
                if (replyCode.equals("0")) {
                    List<Map<String, String>> dataList = (List<Map<String, String>>) result.get("data");
                    int pageNumber = Integer.parseInt((String) result.get("pageNumber"));
                    // Paging is parsed from strings: "4" and "4" give loadData the last page, 4 of
                    // 4.
                    int totalPage = Integer.parseInt((String) result.get("totalPage"));
                    loadData(dataList, pageNumber, totalPage);
                }
                if (replyCode.equals("-1")) {
                    Throwable error = (Throwable) result.get("error");
                    Log.e("callWebService", "error", error);
                }
                queryTask = null;
            }

            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so without this
            // the loading view would stay on screen after cancellation.
            @Override
            protected void onCancelled() {
                hideLoadingDataView();
            }
        }.execute(grbh, String.valueOf(targetPage), String.valueOf(pageSize));

    }

    @Override
    protected int getListLayoutId() {
        return R.layout.si_ylxx_list;
    }

    @Override
    protected int getDetailLayoutId() {
        // Android resource ids are never 0, so this names no detail layout.
        return 0;
    }

    @Override
    protected int getListViewId() {
        return R.id.siYlxx_listView;
    }

    @Override
    protected boolean isItemClickable() {
        return false;
    }

    @Override
    protected MapAdapter.ViewFactory getListItemViewFactory() {
        // Rows are inflated from an XML item layout instead of being built in code as
        // SiTreatmentActivity does.
        return getViewFactory(R.layout.si_ylxx_item);
    }

}
