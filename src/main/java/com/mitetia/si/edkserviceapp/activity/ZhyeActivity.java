/*
 * Shows a single record whose four keys are bound to text views through textIds. After each login,
 * loadData reads gmsfhm, xm and grbh from the application's grjbxx map and builds a parameter map.
 * It then runs the task from createQueryTask and shows a please-wait dialog. In the background the
 * task calls queryZhye. Back on the UI thread, a "0" reply has sbh, gmsfhm and xm from grjbxx
 * copied into the returned record, which is then handed to the inherited loadData(Map).
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户余额
 * 
 */
public class ZhyeActivity extends SingleRecordActivity {

    public static final String ACTION = "edk.intent.action.ZHYE_ACTIVITY";

    /**
     * Maps record keys to text view ids and is shared by every instance. Only "zhye" must come
     * from the service reply. The other three keys are written into the record from grjbxx before
     * it is loaded.
     */
    private static Map<String, Integer> textIds = new HashMap<String, Integer>();
    static {

        textIds.put("sbh", R.id.zhye_sbh);
        textIds.put("gmsfhm", R.id.zhye_gmsfhm);
        textIds.put("xm", R.id.zhye_xm);
        textIds.put("zhye", R.id.zhye_zhye);

    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected Map<String, Integer> getRegisteredTextIds() {
        return textIds;
    }

    @Override
    protected AsyncTask<Map<String, String>, Void, Map<String, Object>> createQueryTask() {

        // The new task is stored in queryTask and also returned, and loadData assigns the returned
        // value to the same field again.
        queryTask = new AsyncTask<Map<String, String>, Void, Map<String, Object>>() {
            @Override
            protected Map<String, Object> doInBackground(Map<String, String>... params) {
                // params[0] is the map built by loadData(). Any of its three values is null when
                // the application had no grjbxx.
                String gmsfhm = params[0].get("gmsfhm");
                String xm = params[0].get("xm");
                String grbh = params[0].get("grbh");

                return ServiceFactoryHolder.getServiceFactory().createSbkQueryService().queryZhye(gmsfhm, xm, grbh);
            }

            @Override
            protected void onPostExecute(final Map<String, Object> result) {
                // The dialog shown by loadData() is hidden before the reply is examined, so it
                // closes whatever replyCode is returned.
                hidePleaseWaitDialog();
                String replyCode = (String) result.get("replyCode");
                if (replyCode.equals("1")) {

                    String replyMsg = (String) result.get("replyMsg");
                    Log.i("callWebService", "replyMsg:" + replyMsg);
                    Toast.makeText(ZhyeActivity.this.getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();

                }

                if (replyCode.equals("0")) {

                    @SuppressWarnings("unchecked")
                    Map<String, String> dataMap = (Map<String, String>) result.get("data");

                    // These values replace any sbh, gmsfhm or xm in the returned record, so the
                    // displayed identity fields always come from grjbxx and not from the reply.
                    EdkApplication application = (EdkApplication) getApplication();
                    String sbh = application.getGrjbxx().get("sbh");
                    dataMap.put("sbh", sbh);

                    String gmsfhm = application.getGrjbxx().get("gmsfhm");
                    dataMap.put("gmsfhm", gmsfhm);

                    String xm = application.getGrjbxx().get("xm");
                    dataMap.put("xm", xm);

                    ZhyeActivity.this.loadData(dataMap);

                }

                if (replyCode.equals("-1")) {

                    Throwable error = (Throwable) result.get("error");
                    Log.e("callWebService", "error", error);
                }

                // The task reference is dropped after every handled reply, whatever its code.
                queryTask = null;

            }
        };

        return queryTask;
    }

    /**
     * This no-argument method is separate from the inherited loadData(Map) that the task calls
     * with the result. When grjbxx is null, all three parameters stay null and the query is still
     * sent.
     */
    private void loadData() {
        EdkApplication application = (EdkApplication) getApplication();

        String gmsfhm = null;
        String xm = null;
        String grbh = null;

        Map<String, String> grjbxx = application.getGrjbxx();
        if (grjbxx != null) {
            gmsfhm = grjbxx.get("gmsfhm");
            xm = grjbxx.get("xm");
            grbh = grjbxx.get("grbh");
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("gmsfhm", gmsfhm);
        params.put("xm", xm);
        params.put("grbh", grbh);
        queryTask = createQueryTask();
        // The task is started before the dialog is shown. onPostExecute hides the dialog again
        // when the reply arrives.
        queryTask.execute(params);
        showPleaseWaitDialog();
    }

    @Override
    public void afterLogin() {
        // The superclass handles login first, and the query runs on every login callback.
        super.afterLogin();
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here. The header title is set in initContentView, and no data is
        // requested until afterLogin.
        this.setContentView(R.layout.zhye);
    }

    @Override
    public void initContentView(View view) {
        super.initContentView(view);

        ((TextView) view.findViewById(R.id.subHeader_title)).setText(R.string.zhye_title);
    }

}
