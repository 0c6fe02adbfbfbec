/*
 * Loads one list of records from a background service call and shows it in the list screen this
 * activity inherits. loadDataByWS shows the loading view, then runs an AsyncTask that calls
 * queryYytj on the query service from ServiceFactoryHolder. The reply map comes back on the UI
 * thread, where its replyCode picks one branch: show the service's message, decorate and load the
 * rows, or log the error. The running task is kept in the inherited queryTask field until a reply
 * has been handled.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.si.edkserviceapp.R;

import java.util.List;
import java.util.Map;

/**
 * 定点医院查询
 *
 */
public class YytjActivity extends FwtjListActivity {

    public static final String ACTION = "edk.intent.action.YYTJ_ACTIVITY";

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected String getSubTitle() {
        return getString(R.string.fwtj_header_ddyy);
    }

    @Override
    protected void loadDataByWS(final int targetPage, final int pageSize) {
        showLoadingDataView();
        // onPostExecute clears queryTask once any reply is handled, but onCancelled only hides the
        // loading view and leaves the field as it is.
        queryTask = new AsyncTask<String, Void, Map<String, Object>>() {
            @Override
            protected Map<String, Object> doInBackground(String... params) {

                return ServiceFactoryHolder.getServiceFactory().createSbkQueryService().queryYytj();
            }

            @Override
            protected void onPostExecute(final Map<String, Object> result) {
                hideLoadingDataView();
                // The three replyCode checks are independent ifs. A code other than "1", "0" or
                // "-1" only hides the loading view and clears queryTask.
                String replyCode = (String) result.get("replyCode");
                if (replyCode.equals("1")) {

                    String replyMsg = (String) result.get("replyMsg");
                    Log.i("callWebService", "replyMsg:" + replyMsg);
                    Toast.makeText(YytjActivity.this.getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();

                }

                if (replyCode.equals("0")) {
                    @SuppressWarnings("unchecked")
                    List<Map<String, String>> dataList = (List<Map<String, String>>) result.get("data");
                    for (Map<String, String> dataMap : dataList) {

                        // The row maps hold only strings, so the drawable id is stored as its
                        // decimal text, and every row gets the same icon.
                        String image = Integer.toString(R.drawable.yy);
                        dataMap.put("image", image);

                        String tjbl = dataMap.get("tjbl");
                        String message = "";
                        // A null or empty tjbl still gets a "message" key set to "", so every row
                        // carries the key. A tjbl of "90" becomes fwtj_message_ddyy formatted with
                        // "90".
                        if (tjbl != null && tjbl.length() > 0) {
                            message = getString(R.string.fwtj_message_ddyy, tjbl);
                        }
                        dataMap.put("message", message);
                    }
                    // The whole reply is loaded with both trailing arguments fixed at 1, whatever
                    // targetPage and pageSize were requested.
                    YytjActivity.this.loadData(dataList, 1, 1);
                }

                if (replyCode.equals("-1")) {

                    Throwable error = (Throwable) result.get("error");
                    Log.e("callWebService", "error", error);
                }

                queryTask = null;

            }

            @Override
            protected void onCancelled() {
                hideLoadingDataView();
            }
        }.execute();

    }

}
