/*
 * Logs in on SiQueryActivity, walks to the treatment-information menu and opens each treatment
 * screen, checking its title and content against the backend started before each test. Person A
 * has a record of every kind. Person C, with another password, gets an empty hospital-stay list, a
 * server message on the load-card screen and only their own pension records. shown flattens the
 * visible texts into one string; assertShows polls it until every expected text appears as a whole
 * cell. assertColumns also checks that header cells and first-row cells line up.
 */
package com.mitetia.si.edkserviceapp.activity;

import static com.mitetia.si.edkserviceapp.AppTestSupport.click;
import static com.mitetia.si.edkserviceapp.AppTestSupport.row;
import static com.mitetia.si.edkserviceapp.AppTestSupport.rows;
import static com.mitetia.si.edkserviceapp.AppTestSupport.text;
import static com.mitetia.si.edkserviceapp.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.AppTestSupport;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 社保查询 -> 待遇信息 的各个界面，以及圈存信息、账户余额（登录为张伟）。 */
@RunWith(RobolectricTestRunner.class)
public class SiTreatmentInfoActivityTest {

	/**
	 * Identity numbers used as login names; A logs in with 123456 and C with 654321.
	 */
	private static final String A = "110101198503120033";
	private static final String C = "440305197801250053";

	@Before
	public void startBackend() {
		AppTestSupport.startBackend();
	}

	@Test
	public void ebListsPensionPayments() {
		// treatment logs in, opens the treatment menu and then the button's screen, asserting both
		// titles on the way.
		Activity screen = treatment(A, "123456", R.string.siTreatmentInfo_button_eb, R.string.siEbInfo_title);
		assertShows(screen, "2026-10", "2026-09", "2026-08", "南海银行东胜支行", "3200.00");
	}

	@Test
	public void hbListsHospitalStaysUnderTheirHeaders() {
		Activity screen = treatment(A, "123456", R.string.siTreatmentInfo_button_hb, R.string.siHbInfo_title);
		// Header and first-row cells must match pairwise by position, so a missing or reordered
		// column fails.
		assertColumns(screen, new String[] { "住院日期", "出院日期", "医院名称", "基金支付" },
				new String[] { "2026-05-03", "2026-05-10", "海湾社区医院", "4520.00" });
	}

	@Test
	public void ubListsUnemploymentPaymentsUnderTheirHeaders() {
		Activity screen = treatment(A, "123456", R.string.siTreatmentInfo_button_ub, R.string.siUb_title);
		assertColumns(screen, new String[] { "发放月份", "收款单位", "发放金额" },
				new String[] { "2019-04", "南海银行东胜支行", "1660.00" });
	}

	@Test
	public void ibListsInjuryPaymentsUnderTheirHeaders() {
		Activity screen = treatment(A, "123456", R.string.siTreatmentInfo_button_ib, R.string.siIb_title);
		assertColumns(screen, new String[] { "发放时间", "待遇总额" }, new String[] { "2021-06-30", "5800.00" });
	}

	@Test
	public void mbListsMaternityPaymentsUnderTheirHeaders() {
		Activity screen = treatment(A, "123456", R.string.siTreatmentInfo_button_mb, R.string.siMb_title);
		assertColumns(screen, new String[] { "生育日期", "生育待遇总额" }, new String[] { "2023-02-14", "1200.00" });
	}

	@Test
	public void ylzhShowsPensionAccount() {
		Activity screen = treatment(A, "123456", R.string.siTreatmentInfo_button_ylzh, R.string.siYlzhInfo_title);
		// The texts can sit anywhere on the screen in any order, but each must equal a whole
		// TextView's text.
		assertShows(screen, "18", "98765.43", "66210.00", "32555.43");
	}

	@Test
	public void ylxxListsAccountTransfers() {
		Activity screen = treatment(A, "123456", R.string.siTreatmentInfo_button_ylxx, R.string.siYlxx_title);
		assertShows(screen, "D0001", "个人缴费划入", "利息", "2025-12-31", "1520.36", "2026-08");
	}

	@Test
	public void ybjsListsSettlementsUnderTheirHeaders() {
		Activity screen = treatment(A, "123456", R.string.siTreatmentInfo_button_ybjs, R.string.siYbjs_title);
		assertColumns(screen, new String[] { "服务网点", "报销日期", "收费日期", "基金支付" },
				new String[] { "海湾社区医院", "2026-05-10", "2026-05-20", "4520.00" });
	}

	@Test
	public void tdmzListsSpecialClinicIllnesses() {
		Activity screen = treatment(A, "123456", R.string.siTreatmentInfo_button_tdmz, R.string.siTdmz_title);
		assertShows(screen, "TM0001", "高血压", "2024-03-05", "按月复查", "糖尿病");
	}

	@Test
	public void xzsShowsLatestRecord() {
		// The load-card and balance screens open straight from the query screen, not from the
		// treatment menu.
		Activity screen = open(siQuery(A, "123456"), R.string.siQuery_xzsInfo, R.string.xzs_title);
		assertShows(screen, "E11010000001", A, "张伟", "200.00", "2026-10-05");
	}

	@Test
	public void xzsWithoutRecordsShowsTheServersMessageAndStaysOpen() {
		Activity screen = open(siQuery(C, "654321"), R.string.siQuery_xzsInfo, R.string.xzs_title);
		// C has no load-card record; the server's message arrives as a toast and the screen must
		// not close.
		waitForToast("未查询到圈存信息");
		assertEquals(false, screen.isFinishing());
	}

	@Test
	public void zhyeShowsBalanceWithPersonalData() {
		Activity screen = open(siQuery(A, "123456"), R.string.siQuery_yeInfo, R.string.zhye_title);
		assertShows(screen, "110100000001", A, "张伟", "3560.20");
	}

	@Test
	public void personWithoutRecordsOfAKindGetsAnEmptyList() {
		Activity treatments = open(siQuery(C, "654321"), R.string.siQuery_siTreatmentInfo, R.string.siTreatmentInfo_title);
		final MultipleRecordActivity hb = open(treatments, R.string.siTreatmentInfo_button_hb, R.string.siHbInfo_title);
		// The list is final only once the screen's query task has been cleared; counting rows
		// earlier could pass on a list that is still loading.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hb.queryTask == null;
			}
		});
		ListView list = (ListView) hb.findViewById(R.id.treatment_listView);
		assertEquals(0, rows(list));
		// Even with no rows the header keeps its four column titles, and an empty result raises no
		// toast.
		assertEquals(4, ((ViewGroup) hb.findViewById(R.id.treatment_listHeader)).getChildCount());
		assertNull(ShadowToast.getTextOfLatestToast());
		// 同一人有记录的种类只列出本人的记录
		Activity eb = open(treatments, R.string.siTreatmentInfo_button_eb, R.string.siEbInfo_title);
		assertShows(eb, "4150.00", "蓝湾银行康巴什支行");
		// A's pension amount must not appear, showing that the answer is C's own rather than
		// shared data.
		assertEquals(false, shown(eb.getWindow().getDecorView()).contains("3200.00"));
	}

	@Test
	public void refusedNumberIsShownAsToastOnListAndSingleRecordScreens() {
		Activity query = siQuery(A, "123456");
		// Copies the stored personal data before changing grbh, so the map returned by getGrjbxx
		// is not modified in place; setGrjbxx then makes later queries use the refused number.
		Map<String, String> grjbxx = new HashMap<String, String>(((EdkApplication) query.getApplication()).getGrjbxx());
		grjbxx.put("grbh", "1000000009");
		((EdkApplication) query.getApplication()).setGrjbxx(grjbxx);
		Activity treatments = open(query, R.string.siQuery_siTreatmentInfo, R.string.siTreatmentInfo_title);
		open(treatments, R.string.siTreatmentInfo_button_ub, R.string.siUb_title);
		waitForToast("个人编号不存在");
		// Clears the first toast so that the next wait cannot be satisfied by it.
		ShadowToast.reset();
		// The pension-account screen shows a single record rather than a list and must report the
		// refusal the same way.
		open(treatments, R.string.siTreatmentInfo_button_ylzh, R.string.siYlzhInfo_title);
		waitForToast("个人编号不存在");
	}

	// ---- helpers

	private static Activity siQuery(String gmsfhm, String password) {
		// Launches the query screen directly, skipping the home screen, then logs in.
		SiQueryActivity query = AppTestSupport.launch(SiQueryActivity.class);
		AppTestSupport.login(query, gmsfhm, password);
		return query;
	}

	private static Activity treatment(String gmsfhm, String password, int button, int title) {
		Activity treatments = open(siQuery(gmsfhm, password), R.string.siQuery_siTreatmentInfo,
				R.string.siTreatmentInfo_title);
		return open(treatments, button, title);
	}

	/** Clicks the button showing the text and opens the screen it starts, checking its title. */
	private static <T extends Activity> T open(Activity from, int buttonText, int title) {
		click(from, buttonText);
		T screen = AppTestSupport.follow(from);
		// Compares against the resource string as resolved by the opened screen itself.
		assertEquals(screen.getString(title), text(screen, R.id.subHeader_title));
		return screen;
	}

	/** The texts the user sees (a list: all its rows, as scrolling shows them), each followed by |. */
	private static String shown(View view) {
		StringBuilder out = new StringBuilder();
		// An invisible view hides its whole subtree, whatever texts it holds.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// Buttons are TextViews too, so their labels are included.
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// A list is read through its adapter, building each row with row(list, i), so rows off
			// screen count too; the ListView's own child views are not visited.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out.append(shown(row(list, i)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	private static void assertShows(Activity screen, final String... texts) {
		final View root = screen.getWindow().getDecorView();
		try {
			AppTestSupport.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// The leading | bounds every text on both sides: "x|3200.00|" contains
					// "|3200.00|", but "x|13200.00|" does not.
					String s = "|" + shown(root);
					for (String text : texts) {
						if (!s.contains("|" + text + "|")) {
							return false;
						}
					}
					return true;
				}
			});
		} catch (AssertionError e) {
			fail("expected " + Arrays.toString(texts) + ", screen shows " + shown(root));
		}
	}

	/** The header cells and the first row's cells, left to right. */
	private static void assertColumns(Activity screen, String[] header, String[] firstRow) {
		// Waits for the data first, since the list may still be empty when the screen opens.
		assertShows(screen, firstRow);
		ListView list = (ListView) screen.findViewById(R.id.treatment_listView);
		assertEquals(Arrays.asList(header), texts((ViewGroup) screen.findViewById(R.id.treatment_listHeader)));
		// Row 0's cells are its direct children, read left to right.
		assertEquals(Arrays.asList(firstRow), texts((ViewGroup) row(list, 0)));
	}

	private static List<String> texts(ViewGroup row) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++) {
			// Every child must be a TextView; any other view makes the cast fail.
			texts.add(((TextView) row.getChildAt(i)).getText().toString());
		}
		return texts;
	}
}
