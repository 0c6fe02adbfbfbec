/*
 * On every resume, a user who is not logged in is sent to the login view. For a logged-in user
 * with no cached grjbxx, grjbxx is loaded by that user's gmsfhm; when grjbxx is already cached,
 * afterLogin is called directly.
 */
package com.mitetia.si.edkserviceapp.activity;

import com.mitetia.si.edkserviceapp.api.User;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.util.Map;

public abstract class UserActivity extends CommonActivity {
	@Override
	protected void onResume() {
		super.onResume();

		EdkApplication application = (EdkApplication) this.getApplication();
		User user = application.getLoginUser();

		if (user == null) {
			this.showLoginView();
		} else {
			Map<String, String> grjbxx = application.getGrjbxx();
			if (grjbxx == null) {
				String gmsfhm = user.getGmsfhm();
				this.loadGrjbxx(gmsfhm);
			} else {
				this.afterLogin();
			}
		}
	}
}
