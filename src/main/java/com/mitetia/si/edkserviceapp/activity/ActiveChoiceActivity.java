/*
 * Lets the user pick one of three activation methods from a RadioGroup. It then forwards the
 * matching operation code to ActiveUserActivity as the "operation" extra. Both the change listener
 * and nextstep map radio_cardact, radio_webact and radio_mailact to "cardactive", "12333webactive"
 * and "230mailactive". When no button is checked, the field stays null and the user gets a toast
 * instead.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.si.edkserviceapp.R;

/**
 * 激活哪种方式
 */
public class ActiveChoiceActivity extends CommonActivity {
    public final static String ACTION = "edk.intent.action.ACTIVE_USER_CHOICE_ACTIVITY";
    private RadioGroup radgroup = null;
    /**
     * Stays null until a known radio button is checked. nextstep relies on that to detect that
     * nothing is selected.
     */
    private String operation = null;

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_choice);
    }

    /**
     * 选择页面 判断按钮的点击事件
     */
    @Override
    public void initContentView(View contentView) {
        super.initContentView(contentView);
        TextView mtopTitle = (TextView) contentView
                .findViewById(R.id.subHeader_title);
        mtopTitle.setText(R.string.active_title);
        radgroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
        // Keeps operation in step with the selection. An id outside the three cases, such as -1
        // after clearing the check, leaves the previous value in place.
        radgroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int radioButtonId = group.getCheckedRadioButtonId();
                        switch (radioButtonId) {
                            case R.id.radio_cardact:
                                operation = "cardactive";
                                break;
                            case R.id.radio_webact:
                                operation = "12333webactive";
                                break;
                            case R.id.radio_mailact:
                                operation = "230mailactive";
                                break;
                        }
                    }
                });
    }

    //判断用户选择了哪种激活方式,跳转到该激活页面
    public void nextstep(View view) {
        // Reads the checked id again so the code matches what is selected at click time. With
        // nothing checked, no case matches and operation keeps its old value.
        int radioButtonId = radgroup.getCheckedRadioButtonId();
        switch (radioButtonId) {
            case R.id.radio_cardact:
                operation = "cardactive";
                break;
            case R.id.radio_webact:
                operation = "12333webactive";
                break;
            case R.id.radio_mailact:
                operation = "230mailactive";
                break;
        }
        // With no selection since the screen opened, operation is still null, so the user is told
        // to choose and no activity is started.
        if (operation == null || "".equals(operation) || operation.length() < 1) {
            Toast.makeText(this, R.string.active_radiogroup_description, Toast.LENGTH_LONG).show();
            return;
        } else {
            Intent intent = new Intent(this, ActiveUserActivity.class);
            intent.putExtra("operation", operation);
            // This screen is not finished, so Back from the activation form returns here.
            startActivity(intent);
        }
    }
}
