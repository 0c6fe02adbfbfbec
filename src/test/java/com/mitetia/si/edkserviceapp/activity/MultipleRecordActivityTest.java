/*
 * Feeds SiEiInfoActivity pages by hand through loadData(rows, page, last page). It checks that
 * only the page after the last one loaded is accepted, and that scrolling to the end asks for
 * another page only while one remains. It also checks that tapping a row switches the TabHost to a
 * detail tab, which Back undoes before leaving. No backend is started in this class, so every row
 * comes from the rows helper.
 */
package com.mitetia.si.edkserviceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.mitetia.si.edkserviceapp.AppTestSupport;
import com.mitetia.si.edkserviceapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MultipleRecordActivity 的分页守卫与明细/返回切换。 */
@RunWith(RobolectricTestRunner.class)
public class MultipleRecordActivityTest {

	@Test
	public void pageGuardTakesOnlyTheNextPageAndAsksNothingPastTheLast() {
		SiEiInfoActivity ei = AppTestSupport.launch(SiEiInfoActivity.class);
		// 无人登录：显示登录面板，不查询
		assertEquals(View.GONE, ei.findViewById(R.id.common_content).getVisibility());
		// With nobody logged in the content is hidden; closing the panel makes the list visible so
		// its rows can be counted.
		closeLoginPanel(ei);
		final ListView list = (ListView) ei.findViewById(R.id.siInsurance_listView);
		// The list's first footer is the loading indicator; it stays hidden until a next page is
		// requested.
		final View loading = shadowOf(list).getFooterViews().get(0);
		assertEquals(View.GONE, loading.getVisibility());

		ei.loadData(rows("2026-10", "2026-09"), 2, 3); // 跳页：丢弃
		assertEquals(0, AppTestSupport.rows(list));
		ei.loadData(rows("2026-10", "2026-09"), 1, 2);
		ei.loadData(rows("2026-10", "2026-09"), 1, 2); // 重复：丢弃
		assertEquals(2, AppTestSupport.rows(list));

		AppTestSupport.scrollToEnd(list); // 还有第 2 页：开始加载
		assertEquals(View.VISIBLE, loading.getVisibility());
		// The scroll starts a query for page 2; waiting for the footer to hide again lets that
		// query end before page 2 is supplied by hand.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loading.getVisibility() == View.GONE;
			}
		});
		// Page 2 of 2 appends its one row to the two already shown: 2 + 1 = 3.
		ei.loadData(rows("2026-08"), 2, 2);
		assertEquals(3, AppTestSupport.rows(list));
		AppTestSupport.scrollToEnd(list); // 已是末页：不再加载
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(3, AppTestSupport.rows(list));
	}

	@Test
	public void rowTapShowsDetailAndBackReturnsToListThenLeaves() {
		SiEiInfoActivity ei = AppTestSupport.launch(SiEiInfoActivity.class);
		closeLoginPanel(ei);
		// Page 1 of 1 is also the last page; the short idle lets the list lay out its rows before
		// one is tapped.
		ei.loadData(rows("2026-10", "2026-09"), 1, 1);
		AppTestSupport.idleFor(100);
		TabHost tabs = (TabHost) ei.findViewById(R.id.multicalRecord_tabHost);
		assertEquals("list", tabs.getCurrentTabTag());

		SiPaymentScreensTest.tapRow((ListView) ei.findViewById(R.id.siInsurance_listView), 1);
		assertEquals("detail", tabs.getCurrentTabTag());
		// Row 1 is the second map given, so the detail must show its month.
		assertEquals("2026-09", AppTestSupport.text(ei.findViewById(R.id.multicalRecord_detail), R.id.siInsurance_zsrq));

		// The first Back only leaves the detail tab; the activity finishes only on a Back from the
		// list tab.
		ei.onBackPressed();
		assertEquals("list", tabs.getCurrentTabTag());
		assertFalse(ei.isFinishing());
		ei.onBackPressed();
		assertTrue(ei.isFinishing());
	}

	/** 用户关上登录面板，列表随之显示。 */
	private static void closeLoginPanel(CommonActivity screen) {
		// Waits for the login panel to finish sliding open before hiding it.
		AppTestSupport.idleFor(1000);
		screen.hideLoginView();
	}

	/**
	 * Builds one row per month, in the order given, each with the month under zsrq and the same
	 * amount under zje.
	 */
	private static List<Map<String, String>> rows(String... months) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String month : months) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("zsrq", month);
			row.put("zje", "1920.00");
			rows.add(row);
		}
		return rows;
	}
}
