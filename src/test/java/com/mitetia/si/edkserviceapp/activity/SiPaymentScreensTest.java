/*
 * Walks the real screens from HomeActivity into the social-security query, logs in with the
 * identity number 110101198503120033, and checks the basic-information tabs and every payment
 * list. The data comes from the backend started before each test. openQuery and openPayment carry
 * the shared path: home, query screen, login, payment menu, one payment screen, and waiting until
 * its first page is shown. findList and tapRow locate and tap list rows; tapRow is package-visible
 * and MultipleRecordActivityTest reuses it.
 */
package com.mitetia.si.edkserviceapp.activity;

import static com.mitetia.si.edkserviceapp.AppTestSupport.click;
import static com.mitetia.si.edkserviceapp.AppTestSupport.rows;
import static com.mitetia.si.edkserviceapp.AppTestSupport.scrollToEnd;
import static com.mitetia.si.edkserviceapp.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TabHost;

import com.mitetia.si.edkserviceapp.AppTestSupport;
import com.mitetia.si.edkserviceapp.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** 社保查询：基本信息与缴费信息各屏，从首页进入，以 A 登录。 */
@RunWith(RobolectricTestRunner.class)
public class SiPaymentScreensTest {

	@Before
	public void setUp() {
		// Each test gets a freshly started backend, since every screen here loads its data from
		// it.
		AppTestSupport.startBackend();
	}

	@Test
	public void queryAsksForLoginThenBasicInfoFillsBothTabs() {
		SiQueryActivity query = openQuery();
		// 无人登录：内容区隐藏，登录面板打开
		assertEquals(View.GONE, query.findViewById(R.id.common_content).getVisibility());
		assertTrue(((SlidingDrawer) query.findViewById(R.id.common_login)).isOpened());
		// Logging in must also mark the social-security navigation button as the current place,
		// which shows as its nav_hover background.
		AppTestSupport.login(query, "110101198503120033", "123456");
		assertEquals(R.drawable.nav_hover,
				shadowOf(query.findViewById(R.id.nav_socialSecurity).getBackground()).getCreatedFromResId());

		click(query, R.string.siQuery_siBasiInfo);
		// follow returns the activity the click started; its fields fill only after the query
		// answers, so the name is waited for.
		SiBasicInfoActivity basic = AppTestSupport.follow(query);
		AppTestSupport.waitForText(basic, R.id.siPersonalInfo_xm, "张伟");
		assertEquals("基本信息", text(basic, R.id.subHeader_title));
		assertEquals("鄂尔多斯示例科技有限公司", text(basic, R.id.siPersonalInfo_ssdw));
		TabHost tabs = (TabHost) basic.findViewById(R.id.siBasicInfo_tabHost);
		// Robolectric 的 TabHost 只记录当前标签，两页内容都在视图树中
		tabs.setCurrentTabByTag("tab_2");
		// The current tab spec is read through its shadow to check which indicator and content
		// view the second tab was built with.
		ShadowTabHost.ShadowTabSpec insured = Shadow.extract(shadowOf(tabs).getCurrentTabSpec());
		assertEquals("参保信息", text(insured.getIndicatorAsView(), R.id.sljd_tab_text));
		assertEquals(R.id.siInsuredInfo, insured.getContentViewId());
		assertEquals("8000.00", text(basic, R.id.siInsuredInfo_eiCbgz));
		assertEquals("2007-07-01", text(basic, R.id.siInsuredInfo_miCbrq));
	}

	@Test
	public void eiPaymentsLoadNextPageAtEndAndShowDetail() {
		SiEiInfoActivity ei = openPayment(R.string.siPaymentInfo_button_ei);
		assertEquals("养老保险缴费", text(ei, R.id.subHeader_title));
		final ListView list = (ListView) ei.findViewById(R.id.siInsurance_listView);
		// The first page holds 15 rows; reaching the end fetches the next page, which brings the
		// total to 18.
		assertEquals(15, rows(list));
		scrollToEnd(list);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 18;
			}
		});
		// Position 17 is the last row, one of those the second page added; its detail must show
		// that row's month, payment flag and unit number.
		tapRow(list, 17);
		assertEquals("detail", ((TabHost) ei.findViewById(R.id.multicalRecord_tabHost)).getCurrentTabTag());
		View detail = ei.findViewById(R.id.multicalRecord_detail);
		assertEquals("2025-05", text(detail, R.id.siInsurance_zsrq));
		assertEquals("否", text(detail, R.id.siInsurance_sfdk));
		assertEquals("D0001", text(detail, R.id.siInsurance_dwbh));
	}

	@Test
	public void hiPaymentsListed() {
		// These kinds share the siInsurance list layout, so only the title, row count and first
		// row's amount differ.
		checkFirstRow(openPayment(R.string.siPaymentInfo_button_hi), "医疗保险缴费", 4, "960.00");
	}

	@Test
	public void uiPaymentsListed() {
		checkFirstRow(openPayment(R.string.siPaymentInfo_button_ui), "失业保险缴费", 3, "80.00");
	}

	@Test
	public void iiPaymentsListed() {
		checkFirstRow(openPayment(R.string.siPaymentInfo_button_ii), "工伤保险缴费", 3, "32.00");
	}

	@Test
	public void miPaymentsListed() {
		checkFirstRow(openPayment(R.string.siPaymentInfo_button_mi), "生育保险缴费", 3, "64.00");
	}

	@Test
	public void cjbPaymentsListedWithDetail() {
		SiCjbInfoActivity cjb = openPayment(R.string.siPaymentInfo_button_cjb);
		assertEquals("城镇居民医保缴费", text(cjb, R.id.subHeader_title));
		ListView list = (ListView) cjb.findViewById(R.id.siCjb_listView);
		assertEquals(3, rows(list));
		// The list's first child is the first row as laid out, which must be the newest year.
		assertEquals("2026", text(list.getChildAt(0), R.id.siCjb_jfnd));
		// This screen shows the tapped row's details in the same activity, so they are read from
		// its root view.
		tapRow(list, 1);
		assertEquals("2025-12", text(cjb, R.id.siCjb_jzny));
		assertEquals("银行代扣", text(cjb, R.id.siCjb_jffs));
	}

	/**
	 * Every payment kind's first row is expected for 2026-10, so only the amount is passed in.
	 */
	private static void checkFirstRow(Activity screen, String title, int count, String zje) {
		assertEquals(title, text(screen, R.id.subHeader_title));
		ListView list = (ListView) screen.findViewById(R.id.siInsurance_listView);
		assertEquals(count, rows(list));
		assertEquals("2026-10", text(list.getChildAt(0), R.id.siInsurance_zsrq));
		assertEquals(zje, text(list.getChildAt(0), R.id.siInsurance_zje));
	}

	static SiQueryActivity openQuery() {
		HomeActivity home = AppTestSupport.launch(HomeActivity.class);
		click(home, R.string.siQuery_title);
		// Nobody is logged in yet; callers that need a login do it themselves.
		SiQueryActivity query = AppTestSupport.follow(home);
		// 登录面板滑开
		AppTestSupport.idleFor(1000);
		return query;
	}

	/** 登录后经缴费菜单打开一屏，等到第一页显示。 */
	private static <T extends MultipleRecordActivity> T openPayment(int button) {
		SiQueryActivity query = openQuery();
		AppTestSupport.login(query, "110101198503120033", "123456");
		click(query, R.string.siQuery_siPaymentInfo);
		SiPaymentInfoActivity menu = AppTestSupport.follow(query);
		assertEquals("缴费信息", text(menu, R.id.subHeader_title));
		click(menu, button);
		// T takes its type from the caller's variable, e.g. SiEiInfoActivity for the old-age
		// pension button.
		final T screen = AppTestSupport.follow(menu);
		// Waits for both the adapter's rows and laid-out child views, since the checks read
		// getChildAt(0) right afterwards.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The payment screens place their ListView somewhere under multicalRecord_list, so
				// findList digs it out.
				ListView list = findList(screen.findViewById(R.id.multicalRecord_list));
				return rows(list) > 0 && list.getChildCount() > 0;
			}
		});
		return screen;
	}

	/**
	 * Descends through first children until it reaches a ListView; every view on the way must be a
	 * ViewGroup with at least one child, or the cast or getChildAt call fails.
	 */
	static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		return findList(((ViewGroup) view).getChildAt(0));
	}

	static void tapRow(ListView list, int position) {
		// setSelection brings the position on screen and the idle lets layout run; the child index
		// is relative to the first visible row, e.g. position 17 with row 10 at the top is child
		// 7.
		list.setSelection(position);
		AppTestSupport.idleFor(100);
		list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
	}

}
