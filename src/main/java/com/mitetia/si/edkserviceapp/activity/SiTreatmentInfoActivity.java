/*
 * Menu screen that shows a fixed layout with its own sub-header title. Each goto method starts one
 * of nine record screens with an explicit intent that carries no extras.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;

public class SiTreatmentInfoActivity extends UserActivity {
    
    public static final String ACTION = "edk.intent.action.SI_TREATMENT_INFO_ACTIVITY";
    
    @Override
    public String getAction() {
        return ACTION;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.si_treatment_info);
    }
    
    @Override
    public void initContentView(View view) {
        // Base setup runs first, then the shared sub-header title is replaced with this screen's
        // title.
        super.initContentView(view);
        TextView title = (TextView) view.findViewById(R.id.subHeader_title);
        title.setText(R.string.siTreatmentInfo_title);
    }
    
    /**
     * The View parameter is unused; it gives the public void method(View) shape Android needs for
     * a handler named in a layout's onClick attribute.
     */
    public void gotoSiEbInfoActivity(View view) {
        Intent intent = new Intent(this, SiEbInfoActivity.class);
        startActivity(intent);
    }
    
    public void gotoSiHbInfoActivity(View view) {
        Intent intent = new Intent(this, SiHbInfoActivity.class);
        startActivity(intent);
    }
    
    public void gotoSiUbInfoActivity(View view) {
        Intent intent = new Intent(this, SiUbInfoActivity.class);
        startActivity(intent);
    }
    
    public void gotoSiIbInfoActivity(View view) {
        Intent intent = new Intent(this, SiIbInfoActivity.class);
        startActivity(intent);
    }
    
    public void gotoSiMbInfoActivity(View view) {
        Intent intent = new Intent(this, SiMbInfoActivity.class);
        startActivity(intent);
    }
    
    public void gotoSiYlzhInfoActivity(View view) {
        Intent intent = new Intent(this, SiYlzhInfoActivity.class);
        startActivity(intent);
    }
    
    /**
     * The method name and the target class differ: this opens SiYlxxActivity, so trace by class
     * name rather than by method name.
     */
    public void gotoSiYlxxInfoActivity(View view) {
        Intent intent = new Intent(this, SiYlxxActivity.class);
        startActivity(intent);
    }
    
    /**
     * Opens SiYbjsActivity, another target whose class name lacks the "Info" in the method name.
     */
    public void gotoSiYbjsInfoActivity(View view) {
        Intent intent = new Intent(this, SiYbjsActivity.class);
        startActivity(intent);
    }
    
    public void gotoSiTdmzInfoActivity(View view) {
        Intent intent = new Intent(this, SiTdmzActivity.class);
        startActivity(intent);
    }
}
