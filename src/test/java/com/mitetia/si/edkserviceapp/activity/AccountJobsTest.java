/*
 * Tests of the account features, driven through the same screens a user would use: panel login,
 * remembered auto-login and logout, the other login types, activation, password change, and the
 * login and sample calls AppService answers. Each test starts the backend afresh, marks the
 * upgrade check as done and navigates from HomeActivity with follow. The local click helper idles
 * 1000 ms first so that panel animations finish and buttons are shown. awaitDialog waits for a
 * message dialog and then dismisses it, so the next check starts without it on screen. Several
 * tests log in again at the end to show that a changed or newly set password really works.
 */
package com.mitetia.si.edkserviceapp.activity;

import static com.mitetia.si.edkserviceapp.AppTestSupport.follow;
import static com.mitetia.si.edkserviceapp.AppTestSupport.launch;
import static com.mitetia.si.edkserviceapp.AppTestSupport.text;
import static com.mitetia.si.edkserviceapp.AppTestSupport.waitFor;
import static com.mitetia.si.edkserviceapp.AppTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import com.mitetia.si.edkserviceapp.AppTestSupport;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;
import com.mitetia.si.edkserviceapp.appservice.AppService;
import com.mitetia.si.edkserviceapp.util.MD5;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 账户相关功能：登录、自动登录与注销、其他登录方式、激活、个人信息、修改密码、AppService 的 login 与 sample。 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * ID numbers known to the backend, each with its own password in the backend data.
	 */
	static final String A = "110101198503120033";
	static final String B = "310104199207080023";
	static final String C = "440305197801250053";

	@Before
	public void setUp() {
		AppTestSupport.startBackend();
		// 自动升级检查属于“更多”功能，这里视为已检查过，免得它的对话框插进来
		app().setCheckedUpgrade(true);
	}

	@Test
	public void panelLoginRefusesEmptyFieldsAndWrongPasswordThenShowsPersonalInfo() {
		GrjbxxActivity info = openInfo();
		// Empty fields are reported in a dialog before any request is made, the username first and
		// then the password.
		click(info, R.string.login_btn_login);
		awaitDialog(info, info.getString(R.string.login_error_inputusername));
		type(info, R.id.login_username, A);
		click(info, R.string.login_btn_login);
		awaitDialog(info, info.getString(R.string.login_error_inputpassword));
		type(info, R.id.login_password, "000000");
		click(info, R.string.login_btn_login);
		// A wrong password comes back as a server message in a dialog, and no user is stored.
		awaitDialog(info, "密码错误");
		assertNull(app().getLoginUser());

		type(info, R.id.login_password, "123456");
		click(info, R.string.login_btn_login);
		waitForText(info, R.id.info_xm, "张伟");
		assertEquals(A, app().getLoginUser().getGmsfhm());
		assertEquals(A, text(info, R.id.info_gmsfhm));
		assertEquals("男", text(info, R.id.info_xb));
		assertEquals("汉族", text(info, R.id.info_mz));
		assertEquals("中国", text(info, R.id.info_gj));
		assertEquals("1985-03-12", text(info, R.id.info_csrq));
		// After the login panel's closing animation, the content area is shown.
		AppTestSupport.idleFor(1000);
		assertTrue(info.findViewById(R.id.common_content).isShown());
	}

	@Test
	public void rememberedUserLogsInByItselfUntilLogout() {
		GrjbxxActivity info = openInfo();
		type(info, R.id.login_username, A);
		type(info, R.id.login_password, "123456");
		// Clicking the auto-login label ticks the option, which is saved so that a later start
		// logs in without typing.
		click(info, R.string.login_label_autoLogin);
		click(info, R.string.login_btn_login);
		waitForText(info, R.id.info_xm, "张伟");

		// 应用重新启动：内存中的登录状态丢失，数据库中的记录保留
		app().setUser(null);
		app().setGrjbxx(null);
		GrjbxxActivity again = openInfo();
		waitForText(again, R.id.info_xm, "张伟");
		// The saved username is filled into the form.
		assertEquals(A, text(again, R.id.login_username));

		again.findViewById(R.id.nav_more).performClick();
		MoreActivity more = follow(again);
		// Logout clears the user at once and then starts HomeActivity.
		click(more, R.string.more_logout);
		assertNull(app().getLoginUser());
		HomeActivity home = follow(more);
		click(home, R.string.information_title);
		GrjbxxActivity afterLogout = follow(home);
		// The two-second wait shows that no auto-login happens after logout. The password field is
		// empty and visible.
		AppTestSupport.idleFor(2000);
		assertNull(app().getLoginUser());
		assertEquals("", text(afterLogout, R.id.login_password));
		assertTrue(afterLogout.findViewById(R.id.login_password).isShown());
	}

	@Test
	public void otherLoginTypesUseTheirPlainPasswordsAndNewUserOpensActivation() {
		GrjbxxActivity info = openInfo();
		// Each row pairs a login-type radio button with the password hint it sets. ids and
		// passwords line up with the rows by index.
		int[][] types = { { R.id.login_choice_radiocard, R.string.login_passhint_card },
				{ R.id.login_choice_radioweb, R.string.login_passhint_12333web },
				{ R.id.login_choice_radiomail, R.string.login_passhint_230mail } };
		String[] ids = { A, C, C };
		String[] passwords = { "12345678", "wq12333", "wq230" };
		for (int i = 0; i < types.length; i++) {
			// Clearing the user each round makes every login type start from a logged-out state.
			app().setUser(null);
			click(info, R.string.login_btn_otherlogin);
			final LoginChoiceActivity choice = follow(info);
			((RadioButton) choice.findViewById(types[i][0])).performClick();
			click(choice, R.string.active_nextstep_button);
			EditText password = (EditText) choice.findViewById(R.id.login_password);
			assertEquals(choice.getString(types[i][1]), password.getHint().toString());
			type(choice, R.id.login_username, ids[i]);
			type(choice, R.id.login_password, passwords[i]);
			click(choice, R.string.login_btn_login);
			// A successful login closes the choice screen, which is what the loop waits for.
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return choice.isFinishing();
				}
			});
			assertEquals(ids[i], app().getLoginUser().getGmsfhm());
		}

		click(info, R.string.login_btn_otherlogin);
		LoginChoiceActivity choice = follow(info);
		((RadioButton) choice.findViewById(R.id.login_choice_radionewuser)).performClick();
		click(choice, R.string.active_nextstep_button);
		ActiveUserActivity active = follow(choice);
		// With new user chosen, ActiveUserActivity shows this toast, starts ActiveChoiceActivity
		// and finishes itself.
		assertEquals(active.getString(R.string.active_radiogroup_description), ShadowToast.getTextOfLatestToast());
		assertTrue(follow(active) instanceof ActiveChoiceActivity);
		// 没有激活方式时本页关闭，返回时不会停在未初始化的输入框上
		assertTrue(active.isFinishing());
	}

	@Test
	public void activationChecksEachFieldThenActivatesAndTheAccountLogsIn() {
		HomeActivity home = launch(HomeActivity.class);
		click(home, R.string.active_title);
		ActiveChoiceActivity choice = follow(home);
		click(choice, R.string.active_nextstep_button);
		assertToast(choice, R.string.active_radiogroup_description);
		((RadioButton) choice.findViewById(R.id.radio_cardact)).performClick();
		click(choice, R.string.active_nextstep_button);
		ActiveUserActivity active = follow(choice);
		assertEquals(active.getString(R.string.active_label_cardpass), text(active, R.id.active_label_fwmm));

		// Each row holds the gmsfhm, the service password, the new password, the confirmation and
		// the expected toast. Each row fills one more field or fixes one more error, so the checks
		// fire in order. The four-character service password fails the length check only once a
		// new password is present.
		Object[][] checks = { { "", "", "", "", R.string.active_hint_gmsfhm },
				{ "31010419920708", "", "", "", R.string.please_input_correct_gmsfhm },
				{ B, "", "", "", R.string.active_hint_fwmm },
				{ B, "8765", "", "", R.string.please_input_pass },
				{ B, "8765", "lina88", "", R.string.please_input_pass_length },
				{ B, "87654321", "lina88", "", R.string.please_input_confirmpass },
				{ B, "87654321", "lina88", "lina99", R.string.please_input_comparepass } };
		for (Object[] check : checks) {
			fillActivation(active, (String) check[0], (String) check[1], (String) check[2], (String) check[3]);
			assertToast(active, (Integer) check[4]);
		}
		fillActivation(active, B, "11111111", "lina88", "lina88");
		// Well-formed input with a wrong service password is refused by the server, and no one is
		// logged in.
		awaitDialog(active, "社保卡服务密码错误");
		assertNull(app().getLoginUser());

		fillActivation(active, B, "87654321", "lina88", "lina88");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app().getLoginUser() != null;
			}
		});
		assertEquals(B, app().getLoginUser().getGmsfhm());
		// A successful activation logs the account in and returns to HomeActivity.
		home = follow(active);

		// logout(null) calls the click handler directly. It starts HomeActivity, which is followed
		// next.
		home.logout(null);
		home = follow(home);
		click(home, R.string.information_title);
		GrjbxxActivity info = follow(home);
		// Logging in with the password chosen during activation shows that it was stored.
		AppTestSupport.login(info, B, "lina88");
		waitForText(info, R.id.info_xm, "李娜");
	}

	@Test
	public void changePasswordChecksInputRefusesWrongOldPasswordAndTheNewOneLogsIn() {
		HomeActivity start = launch(HomeActivity.class);
		start.findViewById(R.id.nav_more).performClick();
		MoreActivity more = follow(start);
		click(more, R.string.more_xgmm);
		XgmmActivity xgmm = follow(more);
		AppTestSupport.login(xgmm, C, "654321");
		// Rows add one field at a time, and the last row has mismatched new passwords. messages
		// lines up with inputs by index.
		String[][] inputs = { { "", "", "" }, { "654321", "", "" }, { "654321", "abc", "" }, { "654321", "abc", "abd" } };
		int[] messages = { R.string.xgmm_edit1, R.string.xgmm_edit2, R.string.xgmm_edit3, R.string.xgmm_error };
		for (int i = 0; i < inputs.length; i++) {
			fillXgmm(xgmm, inputs[i][0], inputs[i][1], inputs[i][2]);
			assertToast(xgmm, messages[i]);
		}
		fillXgmm(xgmm, "111111", "abc123", "abc123");
		awaitDialog(xgmm, "原密码错误");
		fillXgmm(xgmm, "654321", "abc123", "abc123");
		AlertDialog done = AppTestSupport.waitForDialog(null);
		assertEquals("密码修改成功", shadowOf(done).getMessage().toString());
		// Confirming the success dialog starts HomeActivity. idleFor(0) runs the tasks already due
		// before follow looks for it.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idleFor(0);
		HomeActivity home = follow(xgmm);

		home.logout(null);
		home = follow(home);
		click(home, R.string.information_title);
		GrjbxxActivity info = follow(home);
		type(info, R.id.login_username, C);
		type(info, R.id.login_password, "654321");
		click(info, R.string.login_btn_login);
		// The old password no longer works after the change.
		awaitDialog(info, "密码错误");
		AppTestSupport.login(info, C, "abc123");
		waitForText(info, R.id.info_xm, "王强");
	}

	@Test
	public void appServiceLoginAndSampleAnswerTheirCallers() throws Exception {
		GrjbxxActivity info = openInfo();
		type(info, R.id.login_username, A);
		type(info, R.id.login_password, "000000");
		click(info, R.string.login_btn_login);
		awaitDialog(info, "密码错误");
		// getUserService().login takes a password already hashed with MD5, so the password is
		// hashed here before the call.
		info.getUserService().login(info, A, MD5.md5("111111"));
		awaitDialog(info, "密码错误");
		info.getUserService().login(info, A, MD5.md5("123456"));
		waitForText(info, R.id.info_xm, "张伟");
		assertEquals(A, app().getLoginUser().getGmsfhm());

		SampleActivity sample = launch(SampleActivity.class);
		final String[] echo = new String[1];
		final String key = sample.getString(R.string.data_sample);
		// The receiver listens on SampleActivity.ACTION, the callback action the sample reply is
		// broadcast to.
		sample.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				echo[0] = intent.getStringExtra(key);
			}
		}, new IntentFilter(SampleActivity.ACTION));
		sample.sample(null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return echo[0] != null;
			}
		});
		assertEquals("test", echo[0]);

		// 别的应用发来的同一广播不被受理
		echo[0] = null;
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		// Installing a second package lets createPackageContext return a context for it.
		shadowOf(app().getPackageManager()).installPackage(other);
		Intent foreign = new Intent(AppService.ACTION);
		foreign.putExtra(sample.getString(R.string.method), R.string.method_sample);
		foreign.putExtra(key, "other");
		foreign.putExtra(sample.getString(R.string.callback), SampleActivity.ACTION);
		// The same request comes from the other package's context, and the assertion below
		// requires that AppService sends no reply.
		app().createPackageContext(other.packageName, 0).sendBroadcast(foreign);
		// With nothing to wait for, the loop gives the receiver about a second of real and looper
		// time before checking that no reply came.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			AppTestSupport.idleFor(50);
		}
		assertNull(echo[0]);
	}

	// ---- helpers

	static EdkApplication app() {
		return (EdkApplication) RuntimeEnvironment.getApplication();
	}

	/** 首页“个人基本信息”按钮打开个人信息页（未登录时展开登录面板）。 */
	static GrjbxxActivity openInfo() {
		HomeActivity home = launch(HomeActivity.class);
		click(home, R.string.information_title);
		return follow(home);
	}

	/** 先让界面动画走完，再点击文字为该字符串的按钮。 */
	static void click(Activity activity, int textId) {
		AppTestSupport.idleFor(1000);
		AppTestSupport.click(activity, textId);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** 等待最新的提示框显示该消息，然后关闭它。 */
	static void awaitDialog(Activity activity, final String message) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// The dialog must still be showing and its message must match exactly, so an
				// earlier, dismissed dialog with the same text does not count.
				return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
		// Dismissing it stops the next awaitDialog from matching this same dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	static void assertToast(Activity activity, int messageId) {
		// Checked at once, with no wait, so the toast must come from local input checks made
		// before any request.
		assertEquals(activity.getString(messageId), ShadowToast.getTextOfLatestToast());
	}

	private static void fillActivation(ActiveUserActivity active, String gmsfhm, String fwmm, String password,
			String confirm) {
		// All four fields are overwritten each time, so text left over from a previous case never
		// carries into the next one.
		type(active, R.id.active_gmsfhm, gmsfhm);
		type(active, R.id.active_fwmm, fwmm);
		type(active, R.id.active_password, password);
		type(active, R.id.active_confirmpassword, confirm);
		click(active, R.string.active_button);
	}

	private static void fillXgmm(XgmmActivity xgmm, String old, String new1, String new2) {
		// All three fields are overwritten on each call, so each case starts from exactly the
		// inputs given.
		type(xgmm, R.id.epassword, old);
		type(xgmm, R.id.epassword1, new1);
		type(xgmm, R.id.epassword2, new2);
		click(xgmm, R.string.xgmm_but1);
	}
}
