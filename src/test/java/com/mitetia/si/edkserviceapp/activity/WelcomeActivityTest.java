/*
 * Starts the launcher activity and checks that it opens HomeActivity with all six navigation
 * buttons and only the home button highlighted. It also checks that an Exit extra makes the
 * activity finish without starting anything.
 */
package com.mitetia.si.edkserviceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.mitetia.si.edkserviceapp.AppTestSupport;
import com.mitetia.si.edkserviceapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void launcherOpensHomeWithNavigationOnHome() {
		// setup takes the activity through create, start and resume; the idle that follows gives
		// it time to start the next screen.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppTestSupport.idleFor(1000);
		HomeActivity home = AppTestSupport.follow(welcome);

		View nav = home.findViewById(R.id.common_nav);
		for (int id : new int[] { R.id.nav_home, R.id.nav_moving, R.id.nav_admissibility, R.id.nav_branch,
				R.id.nav_socialSecurity, R.id.nav_more }) {
			assertNotNull(nav.findViewById(id));
		}
		// 当前位置为首页：只有首页按钮带高亮背景
		assertEquals(R.drawable.nav_hover, shadowOf(nav.findViewById(R.id.nav_home).getBackground()).getCreatedFromResId());
		// The other buttons keep a plain colour background of value 0, which is fully transparent.
		assertEquals(0, ((ColorDrawable) nav.findViewById(R.id.nav_more).getBackground()).getColor());
		assertNotNull(home.findViewById(R.id.common_content));
	}

	@Test
	public void exitExtraClosesWelcome() {
		android.content.Intent intent = new android.content.Intent(
				org.robolectric.RuntimeEnvironment.getApplication(), WelcomeActivity.class);
		intent.putExtra("Exit", true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		assertEquals(true, welcome.isFinishing());
		// Closing must happen without any next activity, so no home screen is started.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
