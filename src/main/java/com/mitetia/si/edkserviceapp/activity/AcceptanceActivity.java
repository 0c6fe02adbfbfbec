/*
 * Shows the acceptance menu screen: it sets the acceptance layout, puts the acceptance title in
 * the sub-header, and marks nav_admissibility as the current navigation entry once login
 * completes. Each goto method is a public void (View) click handler that starts one fixed activity
 * with an explicit Intent, without finishing this one, so Back returns here.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;

public class AcceptanceActivity extends CommonActivity {
    public final static String ACTION = "edk.intent.action.ACCEPTANCE_ACTIVITY";

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acceptance);
    }

    @Override
    public void initContentView(View contentView) {
        super.initContentView(contentView);
        TextView headTitle = (TextView) contentView.findViewById(R.id.subHeader_title);
        headTitle.setText(R.string.acceptance_title);
    }

    @Override
    public void afterLogin() {
        super.afterLogin();
        // Runs after CommonActivity's own login handling, so this highlight is applied on top of
        // it.
        setNavCurrentPosition(R.id.nav_admissibility);
    }

    /**
     * Despite its name, this handler opens SljdcxActivity.
     */
    public void gotoApplicationActivity(View view) {
        Intent intent = new Intent(this, SljdcxActivity.class);
        startActivity(intent);
    }

    /**
     * Opens LsgsActivity.
     */
    public void gotoReportLossActivity (View view) {
        Intent lsgsIntent = new Intent(this,LsgsActivity.class);
        startActivity(lsgsIntent);
    }

    /**
     * Opens KxfmxActivity.
     */
    public void gotoComsumptionDetailActivity(View view) {
        Intent intent = new Intent(this, KxfmxActivity.class);
        startActivity(intent);
    }

    public void gotoXzsActivity(View view) {
        Intent intent = new Intent(this,XzsActivity.class);
        startActivity(intent);
    }

    public void gotoZhyeActivity(View view) {
        Intent intent = new Intent(this,ZhyeActivity.class);
        startActivity(intent);
    }
}
