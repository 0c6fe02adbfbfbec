/*
 * Collects the ID number, service password and new password, then activates the account through
 * SiUserService. initContentView reads the "operation" extra and relabels the service-password
 * field for card, web or mail activation. If the extra is missing, it sends the user back to
 * ActiveChoiceActivity. active() validates the fields in order, starts an AsyncTask that
 * MD5-hashes the password and calls activeUser off the main thread, and shows a wait dialog.
 * onPostExecute clears the task and branches on replyCode. onPause cancels a pending task and
 * hides the dialog.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.edk.service.SiUserService;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.api.User;
import com.mitetia.si.edkserviceapp.application.EdkApplication;
import com.mitetia.si.edkserviceapp.util.IdcardValidator;
import com.mitetia.si.edkserviceapp.util.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ActiveUserActivity extends CommonActivity {
    public final static String ACTION = "edk.intent.action.ACTIVE_USER_ACTIVITY";
    private EditText gmsfhmEditText;
    private EditText fwmmEditText;
    private EditText passEditText;
    private TextView fwmmTextView;
    private EditText confirmpassEditText;
    /**
     * Non-null only while an activation request is in flight. onPostExecute and onPause both set
     * it back to null.
     */
    private AsyncTask<Map<String, String>, Void, Map<String, Object>> activeUserTask;
    private String operation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active);
    }

    @Override
    protected void onPause() {
        // A cancelled AsyncTask does not run onPostExecute, so the wait dialog must be hidden here
        // or it would stay visible.
        if (activeUserTask != null && !activeUserTask.isCancelled()) {
            activeUserTask.cancel(true);
            activeUserTask = null;
            hidePleaseWaitDialog();
        }
        super.onPause();
    }

    //初始化激活页面 根据激活方式设置标签和提示
    @Override
    public void initContentView(View contentView) {
        super.initContentView(contentView);
        TextView mtopTitle = (TextView) contentView.findViewById(R.id.subHeader_title);
        mtopTitle.setText(R.string.active_title);
        // Set by ActiveChoiceActivity.nextstep to one of "cardactive", "12333webactive" or
        // "230mailactive".
        operation = getIntent().getStringExtra("operation");
        if (operation == null || "".equals(operation) || operation.length() < 1) {
            Toast.makeText(this, R.string.active_radiogroup_description, Toast.LENGTH_LONG).show();
            Intent intentTochoice = new Intent(this, ActiveChoiceActivity.class);
            startActivity(intentTochoice);
            // finish() removes this screen, so the back stack holds the choice screen instead of
            // an empty form.
            finish();
        } else {
            gmsfhmEditText = (EditText) contentView.findViewById(R.id.active_gmsfhm);//身份证号
            fwmmEditText = (EditText) contentView.findViewById(R.id.active_fwmm);//密码
            passEditText = (EditText) contentView.findViewById(R.id.active_password);
            confirmpassEditText = (EditText) contentView.findViewById(R.id.active_confirmpassword);
            fwmmTextView = (TextView) contentView.findViewById(R.id.active_label_fwmm);//密码
            // The checks are independent and at most one matches. An unrecognised code keeps the
            // layout's default label and hint.
            if ("cardactive".equals(operation)) {
                fwmmTextView.setText(R.string.active_label_cardpass);
                fwmmEditText.setHint(R.string.active_hint_cardpass);
            }
            if ("12333webactive".equals(operation)) {
                fwmmTextView.setText(R.string.active_label_fwmm);
                fwmmEditText.setHint(R.string.active_hint_fwmm);
            }
            if ("230mailactive".equals(operation)) {
                fwmmTextView.setText(R.string.active_label_mailpass);
                fwmmEditText.setHint(R.string.active_hint_mailpass);
            }
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    //方法:激活参保市民页面  传递参数:身份证号,服务密码,密码
    public void active(View view) {
        // Each check stops at the first failure with its own toast. The trimmed ID number must be
        // non-empty and pass IdcardValidator.is18Idcard.
        final String gmsfhm = gmsfhmEditText.getText().toString().trim();
        if (gmsfhm == null || "".equals(gmsfhm) || gmsfhm.length() < 1) {
            Toast.makeText(this, R.string.active_hint_gmsfhm, Toast.LENGTH_LONG).show();
            return;
        } else {
            IdcardValidator validator = new IdcardValidator();
            if (!validator.is18Idcard(gmsfhm)) {
                Toast.makeText(this, R.string.please_input_correct_gmsfhm, Toast.LENGTH_LONG).show();
                return;
            }
        }
        final String fwmm = fwmmEditText.getText().toString().trim();
        if (fwmm == null || "".equals(fwmm) || fwmm.length() < 1) {
            Toast.makeText(this, R.string.active_hint_fwmm, Toast.LENGTH_LONG).show();
            return;
        }
        final String pass = passEditText.getText().toString().trim();
        if (pass == null || "".equals(pass) || pass.length() < 1) {
            Toast.makeText(this, R.string.please_input_pass, Toast.LENGTH_LONG).show();
            return;
        }
        // Only card activation has a length rule: the service password must be exactly 8
        // characters, so "1234567" is rejected.
        if ("cardactive".equals(operation) && fwmm.length() != 8) {
            Toast.makeText(this, R.string.please_input_pass_length, Toast.LENGTH_LONG).show();
            return;
        }
        String confirmpass = confirmpassEditText.getText().toString().trim();
        if (confirmpass == null || "".equals(confirmpass) || confirmpass.length() < 1) {
            Toast.makeText(this, R.string.please_input_confirmpass, Toast.LENGTH_LONG).show();
            return;
        }
        // The comparison uses the trimmed values, so "abc " and "abc" count as equal.
        if (!pass.equals(confirmpass)) {
            Toast.makeText(this, R.string.please_input_comparepass, Toast.LENGTH_LONG).show();
            return;
        }
        // These keys are read back by name in doInBackground. operation itself is also read from
        // the field there.
        Map<String, String> params = new HashMap<>();
        params.put("gmsfhm", gmsfhm);
        params.put("fwmm", fwmm);
        params.put("operation", operation);
        params.put("pass", pass);
        activeUserTask = new AsyncTask<Map<String, String>, Void, Map<String, Object>>() {
            @Override
            protected Map<String, Object> doInBackground(Map<String, String>... params) {
                Map<String, String> paramMap = params[0];
                String gmsfhm = paramMap.get("gmsfhm");
                String fwmm = paramMap.get("fwmm");
                String pass = paramMap.get("pass");
                try {
                    // On NoSuchAlgorithmException the error is logged and pass keeps its unhashed
                    // value.
                    pass = MD5.md5(pass);
                } catch (NoSuchAlgorithmException e) {
                    Log.e("MD5", e.getMessage(), e);
                }
                // Runs on the background thread, so the web-service call does not block the UI. A
                // fresh service is taken from ServiceFactoryHolder on every call.
                SiUserService service = ServiceFactoryHolder.getServiceFactory().createSiUserService();
                return service.activeUser(gmsfhm, fwmm, pass, operation);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                // Cleared first so that a later onPause does not try to cancel a task that has
                // finished.
                activeUserTask = null;
                hidePleaseWaitDialog();
                String replyCode = (String) result.get("replyCode");
                Log.i("web service response", "replyCode:" + replyCode);
                // On "0", only the ID number typed in active() is stored in a new User, grjbxx is
                // reset to null, and HomeActivity opens without finishing this screen.
                if ("0".equals(replyCode)) {
                    User user = new User();
                    user.setGmsfhm(gmsfhm);
                    EdkApplication application = (EdkApplication) getApplication();
                    application.setUser(user);
                    // 设置基本信息
                    application.setGrjbxx(null);
                    Intent intent = new Intent(ActiveUserActivity.this, HomeActivity.class);
                    startActivity(intent);
                } else if ("1".equals(replyCode)) {
                    //激活失败进行提示
                    String replyMsg = (String) result.get("replyMsg");
                    // RemoteSiUserService puts replyMsg only for code "1". Codes other than "0",
                    // "1" and "-1" give the user no feedback.
                    if (replyMsg != null) {
                        new AlertDialog.Builder(ActiveUserActivity.this)
                                .setTitle(getString(R.string.inputTips))
                                .setMessage(replyMsg)
                                .setPositiveButton(getString(R.string.comfirm), null).show();
                    }
                } else if ("-1".equals(replyCode)) {
                    //不能进行激活登录，因为网络异常
                    Throwable e = (Throwable) result.get("error");
                    // "error" is the Throwable that RemoteSiUserService's onFailure stored
                    // together with code "-1".
                    Log.e("activeUser", e.getMessage(), e);
                    Toast.makeText(ActiveUserActivity.this, R.string.toast_upgrade_net_err, Toast.LENGTH_LONG).show();
                }
            }
        }.execute(params);
        // Shown after execute() starts the task. It is hidden in onPostExecute, or in onPause if
        // the task is cancelled.
        showPleaseWaitDialog();
    }

}
