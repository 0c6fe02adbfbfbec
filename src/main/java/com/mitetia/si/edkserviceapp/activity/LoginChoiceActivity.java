/*
 * Lets the user pick a login or activation method from a radio group and continue. Each checked
 * button maps to an operation string. newuser opens ActiveUserActivity; any other value is stored
 * in the inherited logintype field, and then the login view is shown. After login the activity
 * finishes.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.si.edkserviceapp.R;

public class LoginChoiceActivity extends CommonActivity {
	public static final String ACTION = "edk.intent.action.LOGIN_CHOICE_ACTIVITY";

	private RadioGroup radgroup = null;
	private View loginChoiceView;
	
	/**
	 * Holds the last mapped choice. Both the radio listener and loginnextstep overwrite it.
	 */
	private String operation = null;
	
	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_choice);
	}
	
	@Override
	public void initContentView(View contentView) {
		super.initContentView(contentView);
		
		// 设置标题
		TextView subHeaderTextView = (TextView) contentView.findViewById(R.id.subHeader_title);
		subHeaderTextView.setText(R.string.loginchoice_title);
		this.radgroup = (RadioGroup)contentView.findViewById(R.id.login_choice_radiogroup);
		this.loginChoiceView = contentView;
		this.radgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{    
		   public void onCheckedChanged(RadioGroup group, int checkedId) {    
                // 根据选中的Radiobutton确定登录方式
				 int id = group.getCheckedRadioButtonId();
                 // Any unmatched id falls to newuser, including -1, which RadioGroup returns when
                 // nothing is checked.
                 switch(id)
                 {
                 case R.id.login_choice_radiocard:
                	 operation = "cardactive";
                 	break;
                 case R.id.login_choice_radioweb:
                	 operation = "12333webactive";
                 	break;
                 case R.id.login_choice_radiomail:
                	 operation = "230mailactive";
                 	break;
                 default:
                	 operation = "newuser";
                 	break;
                 }
			}    
			    
		});  
	}

	@Override
	public void afterLogin() {
		finish();
	}

	@Override
	public void hideLoginView() {
		super.hideLoginView();
		// Disables the choice form whenever the login view is hidden.
		this.setViewEnabled(loginChoiceView, false);
	}

	public void loginnextstep(View v) {
		// The choice is read again here instead of relying on the listener, so a button checked
		// without onCheckedChanged firing still counts.
		int id = radgroup.getCheckedRadioButtonId();
		switch(id)
		{
		case R.id.login_choice_radiocard:
	       	 operation = "cardactive";
	     	break;
	    case R.id.login_choice_radioweb:
	       	 operation = "12333webactive";
	     	break;
	    case R.id.login_choice_radiomail:
	       	 operation = "230mailactive";
	     	break;
	    default:
	       	 operation = "newuser";
	     	break;
	    }
		if((operation!=null)&&(!"".equals(operation))&&(operation.length()>=1))
		{
			// With no button checked the mapping gives newuser, so pressing next without a choice
			// opens activation.
			if("newuser".equals(operation))
			{
				Intent intent = new Intent(this, ActiveUserActivity.class);
				startActivity(intent);
			}
			else
			{
				// logintype is an inherited field and is set before showLoginView is called.
				logintype = operation;
				showLoginView();
			}
		}
		else
		{
			Toast.makeText(this, R.string.loginchoice_radiogroup_description, Toast.LENGTH_LONG).show();
		}
	}
}
