/*
 * AbstractAppServiceProxy is a base that holds the activity reference subclasses read through
 * getActivity; it stays null until setActivity is called.
 */
package com.mitetia.si.edkserviceapp.appservice.proxy;

import com.mitetia.si.edkserviceapp.activity.CommonActivity;

public class AbstractAppServiceProxy {
	
	protected CommonActivity activity;
	
	protected CommonActivity getActivity() {
		return activity;
	}

	public void setActivity(CommonActivity activity) {
		this.activity = activity;
	}
	
}
