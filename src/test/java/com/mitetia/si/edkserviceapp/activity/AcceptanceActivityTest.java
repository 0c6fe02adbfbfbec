/*
 * Acceptance tests of the business screens reached from the home screen's bottom navigation:
 * application progress and address lookup, affiliation, consumption details, and the SiKxfmx
 * screen. Each test starts BackendServer with its initial data, launches HomeActivity, then moves
 * on screen by screen with AppTestSupport.follow, so each activity is the one the app itself
 * started. Replies arrive asynchronously, so results are awaited with waitFor, waitForText or
 * waitForToast before the assertions. The expected texts are the backend's data for the fixed ID
 * numbers.
 */
package com.mitetia.si.edkserviceapp.activity;

import static com.mitetia.si.edkserviceapp.AppTestSupport.row;
import static com.mitetia.si.edkserviceapp.AppTestSupport.text;
import static com.mitetia.si.edkserviceapp.AppTestSupport.waitForText;
import static com.mitetia.si.edkserviceapp.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.AppTestSupport;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcceptanceActivityTest {

	/**
	 * ID numbers present in the backend data. ID_A has applications, consumption records and an
	 * affiliation. ID_B has no acceptance address. ID_C has an address but no consumption records.
	 */
	private static final String ID_A = "110101198503120033";
	private static final String ID_B = "310104199207080023";
	private static final String ID_C = "440305197801250053";
	/** 校验位正确但不在数据中的身份证号 */
	private static final String ID_UNKNOWN = "110101199003070011";

	private HomeActivity home;

	@Before
	public void setUp() {
		AppTestSupport.startBackend();
		// Every test gets a new HomeActivity, which open relies on.
		home = AppTestSupport.launch(HomeActivity.class);
	}

	/** 首页底部导航 -> 业务受理 -> 点击指定按钮打开的页面 */
	private <T extends CommonActivity> T open(String buttonText) {
		// The nav click only records a start request. follow turns that request into the
		// AcceptanceActivity.
		home.findViewById(R.id.nav_admissibility).performClick();
		AcceptanceActivity acceptance = AppTestSupport.follow(home);
		assertEquals(home.getString(R.string.acceptance_title), text(acceptance, R.id.subHeader_title));
		// Buttons are found by exact label inside common_content, so a changed label fails here
		// with the label in the message.
		button(acceptance.findViewById(R.id.common_content), buttonText).performClick();
		return AppTestSupport.follow(acceptance);
	}

	/** root 中文字恰为 text 的唯一按钮 */
	private static View button(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches contained text without regard to case, so the loop keeps only
		// Buttons whose text is an exact match. A second exact match trips assertNull, so each
		// label must be unique.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View button = null;
		for (View v : found) {
			if (v instanceof Button && text.equals(((TextView) v).getText().toString())) {
				assertNull(text, button);
				button = v;
			}
		}
		assertNotNull(text, button);
		return button;
	}

	@Test
	public void progressOfLoggedInUserListsApplications() {
		AppTestSupport.login(home, ID_A, "123456");
		// After login the ID field is filled with the logged-in number, which is checked next.
		SljdcxActivity sljd = open(home.getString(R.string.acceptance_button_application));

		assertEquals(ID_A, text(sljd, R.id.gmsfhm));
		sljd.findViewById(R.id.searchBut).performClick();
		final ListView list = (ListView) sljd.findViewById(R.id.sljd_list);
		// The adapter is set only when the reply arrives, so a non-null adapter marks the end of
		// the query.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// ID_A has four applications, so row 3 is the last one.
		assertEquals(4, list.getAdapter().getCount());
		View row = row(list, 3);
		assertEquals("SL20261008004", text(row, R.id.sljd_id));
		assertEquals("待领取", text(row, R.id.sljd_ywzt));
		assertEquals("2026-10-28 16:40:00", text(row, R.id.sljd_clsj));
		assertEquals("请到南海银行东胜支行领取", text(row, R.id.sljd_remark));
	}

	@Test
	public void addressTabShowsAcceptanceAddress() {
		SljdcxActivity sljd = open(home.getString(R.string.acceptance_button_application));
		TabHost tabs = (TabHost) sljd.findViewById(R.id.sljd_tabHost);
		// The second tab (index 1) has the tag tab_2.
		tabs.setCurrentTab(1);
		assertEquals("tab_2", tabs.getCurrentTabTag());

		((EditText) sljd.findViewById(R.id.sldzcx_gmsfhm)).setText(ID_C);
		// The search is limited to the sldzcx view, so only this tab's query button can match.
		button(sljd.findViewById(R.id.sldzcx), sljd.getString(R.string.sldzcx_text_query)).performClick();
		waitForText(sljd, R.id.sldzcx_sldz, "鄂尔多斯市康巴什区示例大道10号蓝湾银行康巴什支行");
		assertEquals("蓝湾银行", text(sljd, R.id.sldzcx_khyh));
		assertEquals("0477-6000003", text(sljd, R.id.sldzcx_lxdh));
	}

	@Test
	public void idChecksOnBothTabsRefuseEmptyAndInvalidNumbers() {
		SljdcxActivity sljd = open(home.getString(R.string.acceptance_button_application));
		View sldzcxButton = button(sljd.findViewById(R.id.sldzcx), sljd.getString(R.string.sldzcx_text_query));
		String empty = sljd.getString(R.string.please_input_gmsfhm);
		String wrong = sljd.getString(R.string.please_input_correct_gmsfhm);
		// Each case holds the field id, the button to press, the input and the expected toast. " "
		// counts as empty. The next number differs from ID_A only in its check digit, the third is
		// 16 digits long, and the last has month 13.
		Object[][] cases = {
				{ R.id.gmsfhm, sljd.findViewById(R.id.searchBut), " ", empty },
				{ R.id.gmsfhm, sljd.findViewById(R.id.searchBut), "110101198503120034", wrong },
				{ R.id.gmsfhm, sljd.findViewById(R.id.searchBut), "1101011985031200", wrong },
				{ R.id.sldzcx_gmsfhm, sldzcxButton, "", empty },
				{ R.id.sldzcx_gmsfhm, sldzcxButton, "110101198513120033", wrong },
		};
		for (Object[] c : cases) {
			// Reset before each case, so the latest toast comes only from this click.
			ShadowToast.reset();
			((EditText) sljd.findViewById((Integer) c[0])).setText((String) c[2]);
			((View) c[1]).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// After the rejected inputs, idle briefly and confirm that no reply arrived: no dialog was
		// shown and the list has no adapter.
		AppTestSupport.idleFor(500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(((ListView) sljd.findViewById(R.id.sljd_list)).getAdapter());
	}

	@Test
	public void refusedIdShowsServerMessage() {
		SljdcxActivity sljd = open(home.getString(R.string.acceptance_button_application));
		// 受理进度：服务端拒绝 -> 失败广播 -> 提示框显示服务端消息
		((EditText) sljd.findViewById(R.id.gmsfhm)).setText(ID_UNKNOWN);
		sljd.findViewById(R.id.searchBut).performClick();
		// waitForDialog(null) accepts any new alert. Its message is the server's text for an
		// unknown number, and the list still has no adapter.
		assertEquals("身份证号码不存在", String.valueOf(shadowOf(AppTestSupport.waitForDialog(null)).getMessage()));
		assertNull(((ListView) sljd.findViewById(R.id.sljd_list)).getAdapter());

		// 受理地址：无记录 -> 服务端消息
		((TabHost) sljd.findViewById(R.id.sljd_tabHost)).setCurrentTab(1);
		((EditText) sljd.findViewById(R.id.sldzcx_gmsfhm)).setText(ID_B);
		button(sljd.findViewById(R.id.sldzcx), sljd.getString(R.string.sldzcx_text_query)).performClick();
		waitForToast("未查询到受理地址信息");
		// The address field stays empty when no record is found.
		assertEquals("", text(sljd, R.id.sldzcx_sldz));
	}

	@Test
	public void affiliationGreetsPersonAndShowsRelation() {
		LsgsActivity lsgs = open(home.getString(R.string.acceptance_button_reportLoss));
		// Login happens after the screen opens, so the greeting appears only once the personal
		// data has loaded.
		AppTestSupport.login(lsgs, ID_A, "123456");

		View gscx = lsgs.findViewById(R.id.lsgs_gscx);
		View relation = lsgs.findViewById(R.id.lsgs_lsgs);
		waitForText(gscx, R.id.lsgs_title, "尊敬的张伟先生：");
		// Before the query only the greeting panel is visible. The click shows the relation panel
		// and hides the greeting panel.
		assertEquals(View.GONE, relation.getVisibility());

		button(gscx, lsgs.getString(R.string.lsgs_subHeader_title)).performClick();
		waitForText(relation, R.id.lsgs_content, "您的社保卡归属于南海银行东胜支行，挂失、补换卡请携带身份证到该网点办理。");
		assertEquals("尊敬的张伟先生：", text(relation, R.id.lsgs_title));
		assertEquals(View.VISIBLE, relation.getVisibility());
		assertEquals(View.GONE, gscx.getVisibility());

		button(relation, lsgs.getString(R.string.comfirm)).performClick();
		// The confirm button closes the screen.
		assertTrue(lsgs.isFinishing());
	}

	@Test
	public void consumptionDetailsListAndDetail() {
		KxfmxActivity kxfmx = open(home.getString(R.string.acceptance_button_comsumptionDetail));
		assertEquals(kxfmx.getString(R.string.kxfmx_title), text(kxfmx, R.id.subHeader_title));
		AppTestSupport.login(kxfmx, ID_A, "123456");

		final ListView list = (ListView) kxfmx.findViewById(R.id.multicalRecord_listView);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 5;
			}
		});
		// 4 条记录加底部的加载视图
		View row = row(list, 2);
		assertEquals("2026-07-02", text(row, R.id.kxfmx_sfrq));
		assertEquals("400.00", text(row, R.id.kxfmx_zje));

		// Clicking a row switches the tab host to the detail tab and fills it. onBackPressed then
		// returns to the list tab instead of closing the screen.
		row.performClick();
		TabHost tabs = (TabHost) kxfmx.findViewById(R.id.multicalRecord_tabHost);
		assertEquals("detail", tabs.getCurrentTabTag());
		View detail = kxfmx.findViewById(R.id.multicalRecord_detail);
		assertEquals("YY001", text(detail, R.id.kxfmx_yybm));
		assertEquals("120.00", text(detail, R.id.kxfmx_grzhzf));
		assertEquals("30.00", text(detail, R.id.kxfmx_grzfje));
		assertEquals("250.00", text(detail, R.id.kxfmx_jjzfje));

		kxfmx.onBackPressed();
		assertEquals("list", tabs.getCurrentTabTag());
	}

	@Test
	public void siKxfmxQueriesByThePersonsNumberAndStaysOpen() throws Exception {
		// loadKxfmxTask is private, so it is read by reflection. null means the load has finished.
		final Field task = SiKxfmxActivity.class.getDeclaredField("loadKxfmxTask");
		task.setAccessible(true);
		// 有消费记录的张伟，没有消费记录的王强
		String[][] people = { { ID_A, "123456" }, { ID_C, "654321" } };
		for (String[] person : people) {
			((EdkApplication) home.getApplication()).setUser(null);
			final SiKxfmxActivity kxfmx = AppTestSupport.launch(SiKxfmxActivity.class);
			assertEquals(kxfmx.getString(R.string.kxfmx_title), text(kxfmx, R.id.subHeader_title));
			AppTestSupport.login(kxfmx, person[0], person[1]);
			AppTestSupport.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return task.get(kxfmx) == null;
				}
			});
			// 个人编号取自登录后的基本信息，服务端不再答“个人编号不能为空”
			assertFalse(ShadowToast.showedToast("个人编号不能为空"));
			// The screen must stay open even for a person without records.
			assertFalse(kxfmx.isFinishing());
		}
	}
}
