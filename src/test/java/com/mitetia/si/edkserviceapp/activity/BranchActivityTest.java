/*
 * Drives the branch screens through Robolectric against the backend's data. It covers the nav bar
 * and branch menu, the service point list with its type spinner, name search and paged loading,
 * rating a point after login, the map page, the three statistics lists and AppService's fwwd call.
 * Most tests enter through openFwwd, which goes Home, branch menu, point list and waits for a
 * first page of 15 rows. A load counts as finished when the list's first footer view, the loading
 * row, is GONE, and every helper that triggers a request waits for that before reading rows.
 */
package com.mitetia.si.edkserviceapp.activity;

import static com.mitetia.si.edkserviceapp.AppTestSupport.click;
import static com.mitetia.si.edkserviceapp.AppTestSupport.row;
import static com.mitetia.si.edkserviceapp.AppTestSupport.rows;
import static com.mitetia.si.edkserviceapp.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.mitetia.si.edkserviceapp.AppTestSupport;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.api.Fwwd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * 网点：服务网点（类型、名称、分页、点击、评价、地图）、服务统计、AppService fwwd。
 */
@RunWith(RobolectricTestRunner.class)
public class BranchActivityTest {

	/**
	 * ID number of the backend user who logs in to rate a point; the stored rating is checked
	 * against it.
	 */
	private static final String ZHANG_WEI = "110101198503120033";
	private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

	@Before
	public void startBackend() {
		// A fresh backend per test keeps ratings from one test out of another test's getRatings.
		AppTestSupport.startBackend();
		// 下拉框按 Android 的方式选中：布局后通知一次（Robolectric 默认另外直接再通知一次）
		System.setProperty(REAL_SPINNER, "true");
	}

	@After
	public void restoreSpinner() {
		// Clearing the property keeps it from changing spinner behaviour for other test classes in
		// the same JVM.
		System.clearProperty(REAL_SPINNER);
	}

	@Test
	public void homeAndNavigationOpenBranchMenu() {
		HomeActivity home = AppTestSupport.launch(HomeActivity.class);
		home.findViewById(R.id.nav_branch).performClick();
		// follow returns the activity that the click started.
		WdActivity wd = AppTestSupport.follow(home);
		assertEquals(home.getString(R.string.wd_title), text(wd.getWindow().getDecorView(), R.id.subHeader_title));
		// The branch nav item shows the hover background on the branch menu's own page.
		assertEquals(R.drawable.nav_hover, shadowOf(wd.findViewById(R.id.nav_branch).getBackground()).getCreatedFromResId());

		// click finds the view showing that string; each start is only recorded, and the shadow's
		// next started activity names the target.
		click(home, R.string.wd_title);
		assertEquals(WdActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(wd, R.string.wd_button_fwwd);
		assertEquals(FwwdActivity.class.getName(), shadowOf(wd).getNextStartedActivity().getComponent().getClassName());
		click(wd, R.string.wd_button_fwtj);
		assertEquals(FwtjMenuActivity.class.getName(), shadowOf(wd).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void servicePointsByTypeAndNameWithPagingAndTap() {
		FwwdActivity fwwd = openFwwd();
		ListView list = (ListView) fwwd.findViewById(R.id.fwwd_listview);
		// 全部：第一页 15 条，滚动到底再加载第二页
		assertEquals(23, scrollToEnd(fwwd));

		// The type test's loop skips position 0, the unfiltered list; position 1 narrows to one
		// type before the name filter is added.
		selectType(fwwd, 1);
		((EditText) fwwd.findViewById(R.id.fwwd_input)).setText("东胜");
		fwwd.findViewById(R.id.fwwd_search).performClick();
		// The search replaces the list contents, so only the three matching rows remain, in server
		// order.
		waitLoaded(fwwd);
		assertEquals(Arrays.asList("南海银行东胜支行", "鹏城银行东胜支行", "金桥银行东胜支行"), names(list));

		// Tapping a point shows a toast with its name and address.
		shadowOf(list).performItemClick(0);
		assertEquals("名称：南海银行东胜支行\n地址：鄂尔多斯市东胜区虚构大道8号", ShadowToast.getTextOfLatestToast());
		// 底部的加载行不是网点
		shadowOf(list).performItemClick(rows(list));
		// The loading footer sits at index rows(list), one past the last point; tapping it shows
		// no toast, so the latest toast is still the earlier one.
		assertEquals("名称：南海银行东胜支行\n地址：鄂尔多斯市东胜区虚构大道8号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchWhileAnotherRunsShowsOnlyTheNewResults() {
		FwwdActivity fwwd = openFwwd();
		ListView list = (ListView) fwwd.findViewById(R.id.fwwd_listview);
		EditText input = (EditText) fwwd.findViewById(R.id.fwwd_input);
		input.setText("东胜");
		// This first search is left unanswered while the second starts.
		fwwd.findViewById(R.id.fwwd_search).performClick();
		// 上一次查询尚未答复时换个名称再查
		input.setText("康巴什");
		fwwd.findViewById(R.id.fwwd_search).performClick();
		// If the first reply were applied after the second, rows with the other name would show;
		// every row must match the second query.
		waitLoaded(fwwd);
		assertTrue(rows(list) > 0);
		for (String name : names(list)) {
			assertTrue(name, name.contains("康巴什"));
		}
	}

	@Test
	public void typeCodeFromSpinnerPositionRatingAndEvaluateButtonByCode() {
		FwwdActivity fwwd = openFwwd();
		ListView list = (ListView) fwwd.findViewById(R.id.fwwd_listview);
		// A spinner position indexes this code array, so codes[position] is the type code the list
		// must show.
		String[] codes = fwwd.getResources().getStringArray(R.array.dm_fwwd_jglx);
		List<String> evaluated = Arrays.asList("YH", "YY", "YD", "RS");
		for (int position = 1; position < codes.length; position++) {
			selectType(fwwd, position);
			assertTrue(rows(list) > 0);
			for (int i = 0; i < rows(list); i++) {
				View row = row(list, i);
				// Finds the backend row by the name shown, to learn the point's real type code.
				String jglx = BackendServer.getRow("fwwd", "jgmc", text(row, R.id.fwwd_name_context)).get("jglx");
				assertEquals(codes[position], jglx);
				// Only YH and SB points show a nonzero recommendation rating, and only YH, YY, YD
				// and RS points show the evaluate button; an SB row, for example, has stars but no
				// button.
				boolean rated = "YH".equals(jglx) || "SB".equals(jglx);
				assertEquals(jglx, rated, ((RatingBar) row.findViewById(R.id.fwwd_tjd_star)).getRating() > 0);
				assertEquals(jglx, evaluated.contains(jglx), row.findViewById(R.id.fwwd_pj).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void newSearchStartsAgainAtPageOne() {
		FwwdActivity fwwd = openFwwd();
		ListView list = (ListView) fwwd.findViewById(R.id.fwwd_listview);
		// 15 rows on the first page plus 8 on the second make 23.
		assertEquals(23, scrollToEnd(fwwd));
		// 最后一页后再滚动不再请求
		assertEquals(23, scrollToEnd(fwwd));

		// A search with the input unchanged starts again at page one: 15 rows with the first point
		// on top, and scrolling reaches 23 again, so the page counter was reset.
		fwwd.findViewById(R.id.fwwd_search).performClick();
		waitLoaded(fwwd);
		assertEquals(15, rows(list));
		assertEquals("南海银行东胜支行", text(row(list, 0), R.id.fwwd_name_context));
		assertEquals(23, scrollToEnd(fwwd));
	}

	@Test
	public void evaluatePointAfterLogin() {
		FwwdActivity fwwd = openFwwd();
		ListView list = (ListView) fwwd.findViewById(R.id.fwwd_listview);
		// Row 0's evaluate button opens the rating page for that point.
		row(list, 0).findViewById(R.id.fwwd_pj).performClick();
		final FwpjActivity fwpj = AppTestSupport.follow(fwwd);
		assertEquals("南海银行东胜支行", text(fwpj, R.id.fwpj_wdmc));

		// 未登录时先打开登录面板
		AppTestSupport.idleFor(1000);
		// Before login the rating content stays GONE.
		assertEquals(View.GONE, fwpj.findViewById(R.id.common_content).getVisibility());
		// Once logged in, the criteria arrive from the server and are added as children of
		// fwpj_pjzb; three children means they have loaded.
		AppTestSupport.login(fwpj, ZHANG_WEI, "123456");
		final LinearLayout criteria = (LinearLayout) fwpj.findViewById(R.id.fwpj_pjzb);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return criteria.getChildCount() == 3;
			}
		});
		assertEquals(View.VISIBLE, fwpj.findViewById(R.id.common_content).getVisibility());
		assertEquals("服务态度", text(criteria.getChildAt(0), R.id.pjzb_zbmc));
		// Gives the three criteria 5, 4 and 3 stars; the backend stores them as code:score pairs
		// joined by commas, here 0101:5,0102:4,0103:3.
		for (int i = 0; i < 3; i++) {
			((RatingBar) criteria.getChildAt(i).findViewById(R.id.pjzb_pjfs)).setRating(5 - i);
		}
		((EditText) fwpj.findViewById(R.id.fwpj_yjjy)).setText("服务很好");
		// The success dialog only appears after the server has answered the submission.
		click(fwpj, R.string.fwpj_button_commit);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().isShowing();
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("评价成功，感谢您的参与！", shadowOf(dialog).getMessage().toString());

		// Exactly one rating is stored, tied to the row's jgbm, the logged-in ID number and the
		// suggestion text.
		List<Map<String, String>> ratings = BackendServer.getRatings();
		assertEquals(1, ratings.size());
		assertEquals("YH001", ratings.get(0).get("jgbm"));
		assertEquals(ZHANG_WEI, ratings.get(0).get("gmsfhm"));
		assertEquals("0101:5,0102:4,0103:3", ratings.get(0).get("items"));
		assertEquals("服务很好", ratings.get(0).get("pjbz"));
		// Confirming the dialog finishes the rating page; the idle lets the click's message run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idleFor(100);
		assertTrue(fwpj.isFinishing());
	}

	@Test
	public void mapShowsThePointOfTheRow() throws Exception {
		FwwdActivity fwwd = openFwwd();
		ListView list = (ListView) fwwd.findViewById(R.id.fwwd_listview);
		// Row 1's map button passes its coordinates as strings, lat under wd and lng under jd.
		row(list, 1).findViewById(R.id.fwwd_but).performClick();
		Intent intent = shadowOf(fwwd).peekNextStartedActivity();
		// Row 1 of the first page is point YH002.
		Map<String, String> point = BackendServer.getRow("fwwd", "jgbm", "YH002");
		assertEquals(point.get("lat"), intent.getStringExtra("wd"));
		assertEquals(point.get("lng"), intent.getStringExtra("jd"));

		BaiduMapActivity map = AppTestSupport.follow(fwwd);
		// The no-result toast would mean the coordinates could not be used.
		assertNotEquals(map.getString(R.string.sorry_noresult), ShadowToast.getTextOfLatestToast());
		assertEquals(map.getString(R.string.title_activity_baidu_map), text(map.getWindow().getDecorView(), R.id.subHeader_title));
		Object baiduMap = ((MapView) map.findViewById(R.id.bdmap)).getMap();
		// The map's overlays and target are read by member name through the reflective helpers
		// below.
		List<?> overlays = (List<?>) call(baiduMap, "getOverlays");
		assertEquals(1, overlays.size());
		// A single marker titled with name, newline and address sits at the parsed coordinates,
		// and the map centres on that same position.
		assertEquals("南海银行康巴什支行\n鄂尔多斯市康巴什区样例路21号", field(overlays.get(0), "title"));
		LatLng position = (LatLng) field(overlays.get(0), "position");
		assertEquals(39.5835, position.latitude, 1e-9);
		assertEquals(109.7685, position.longitude, 1e-9);
		assertEquals(position.toString(), call(baiduMap, "getTarget").toString());
	}

	@Test
	public void statisticsOfBanksHospitalsAndPharmacies() {
		// Each statistics button starts a different list page from the same menu.
		WdActivity wd = AppTestSupport.launch(WdActivity.class);
		click(wd, R.string.wd_button_fwtj);
		FwtjMenuActivity menu = AppTestSupport.follow(wd);

		click(menu, R.string.fwtj_button_yhwd);
		YhtjActivity yhtj = AppTestSupport.follow(menu);
		// waitForList waits for the exact row count: 4 banks, 6 hospitals, 6 pharmacies.
		ListView banks = waitForList(yhtj, R.id.yhtj_listView, 4);
		View bank = row(banks, 0);
		assertEquals("南海银行", text(bank, R.id.yhtj_yhmc));
		// The score shows as 4.5 stars within 0.01, and the message line shows the recommendation
		// rate.
		assertEquals(4.5f, ((RatingBar) bank.findViewById(R.id.yhtj_tjf)).getRating(), 0.01f);
		assertEquals("推荐率：96", text(bank, R.id.fwtj_item_message));

		click(menu, R.string.fwtj_button_ddyy);
		YytjActivity yytj = AppTestSupport.follow(menu);
		assertEquals(menu.getString(R.string.fwtj_header_ddyy), text(yytj.getWindow().getDecorView(), R.id.subHeader_title));
		View hospital = row(waitForList(yytj, R.id.fwtj_listView, 6), 0);
		assertEquals("海湾社区医院", text(hospital, R.id.fwtj_item_wdmc));
		assertEquals("0477-6000107", text(hospital, R.id.fwtj_item_lxdh));
		// Hospital rows use the yy drawable and pharmacy rows yd, told apart by the resource id
		// each drawable was built from.
		assertEquals(R.drawable.yy, imageOf(hospital));

		click(menu, R.string.fwtj_button_ddyd);
		FwtjListActivity ydtj = AppTestSupport.follow(menu);
		assertEquals(menu.getString(R.string.fwtj_header_ddyd), text(ydtj.getWindow().getDecorView(), R.id.subHeader_title));
		View pharmacy = row(waitForList(ydtj, R.id.fwtj_listView, 6), 1);
		assertEquals("仁和药店康巴什店", text(pharmacy, R.id.fwtj_item_wdmc));
		assertEquals("鄂尔多斯市康巴什区样例路50号", text(pharmacy, R.id.fwtj_item_lxdz));
		assertEquals("推荐率：96", text(pharmacy, R.id.fwtj_item_message));
		assertEquals(4.5f, ((RatingBar) pharmacy.findViewById(R.id.fwtj_item_tjfs)).getRating(), 0.01f);
		assertEquals(R.drawable.yd, imageOf(pharmacy));
	}

	@Test
	public void appServiceFwwdAnswersItsCaller() {
		FwwdActivity fwwd = openFwwd();
		final List<Intent> replies = new ArrayList<Intent>();
		// Listening on FwwdActivity.ACTION catches the reply the public service sends to the
		// activity.
		fwwd.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent);
			}
		}, new IntentFilter(FwwdActivity.ACTION));
		// Asks for page 2 with page size 2; the three matching points fill pages of 2, so page 2
		// holds one point and totalpage is 3/2 rounded up, 2.
		fwwd.getPublicService().fwwd(fwwd, "东胜", "YH", 2, 2);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !replies.isEmpty();
			}
		});
		Intent reply = replies.get(0);
		assertEquals(R.string.result_success, reply.getIntExtra(fwwd.getString(R.string.result), -1));
		// The points arrive as a parcelable list, while page number, total pages and count come as
		// string extras.
		ArrayList<Fwwd> points = reply.getParcelableArrayListExtra(fwwd.getString(R.string.dataList_fwwd));
		assertEquals(1, points.size());
		assertEquals("金桥银行东胜支行", points.get(0).getFwwdname());
		assertEquals("YH006", points.get(0).getJgbm());
		assertEquals("4.8", points.get(0).getPjf());
		assertEquals("2", reply.getStringExtra(fwwd.getString(R.string.data_pageno)));
		assertEquals("2", reply.getStringExtra(fwwd.getString(R.string.data_totalpage)));
		assertEquals("3", reply.getStringExtra(fwwd.getString(R.string.data_totalcount)));
	}

	// ---- helpers

	/** 首页 -> 网点 -> 服务网点，等第一页加载完 */
	private static FwwdActivity openFwwd() {
		HomeActivity home = AppTestSupport.launch(HomeActivity.class);
		click(home, R.string.wd_title);
		WdActivity wd = AppTestSupport.follow(home);
		click(wd, R.string.wd_button_fwwd);
		FwwdActivity fwwd = AppTestSupport.follow(wd);
		// The idle lets the activity's start-up messages run before waiting for the first page.
		AppTestSupport.idleFor(100);
		waitLoaded(fwwd);
		// The unfiltered first page always holds 15 rows.
		assertEquals(15, rows((ListView) fwwd.findViewById(R.id.fwwd_listview)));
		return fwwd;
	}

	private static void selectType(FwwdActivity fwwd, int position) {
		((Spinner) fwwd.findViewById(R.id.fwwd_spinner)).setSelection(position);
		// With the real-spinner property the selection listener fires on a later main-thread
		// message, so the test idles before waiting for the load.
		AppTestSupport.idleFor(100);
		waitLoaded(fwwd);
	}

	/** 滚动到列表底部并停下，等加载完，返回行数 */
	private static int scrollToEnd(FwwdActivity fwwd) {
		ListView list = (ListView) fwwd.findViewById(R.id.fwwd_listview);
		// Reaching the end requests the next page; on the last page nothing is requested and the
		// count stays the same.
		AppTestSupport.scrollToEnd(list);
		waitLoaded(fwwd);
		return rows(list);
	}

	private static void waitLoaded(FwwdActivity fwwd) {
		final ListView list = (ListView) fwwd.findViewById(R.id.fwwd_listview);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Footer view 0 is the loading row; GONE means no request is pending.
				return shadowOf(list).getFooterViews().get(0).getVisibility() == View.GONE;
			}
		});
	}

	private static ListView waitForList(Activity activity, int listId, final int rows) {
		final ListView list = (ListView) activity.findViewById(listId);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for equality, not for at least that many rows.
				return rows(list) == rows;
			}
		});
		return list;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			// rows(list) counts points only, so the footer is never read as a name.
			names.add(text(row(list, i), R.id.fwwd_name_context));
		}
		return names;
	}

	private static int imageOf(View row) {
		// Reads the resource id the row image's drawable was created from.
		return shadowOf(((ImageView) row.findViewById(R.id.fwtj_item_image)).getDrawable()).getCreatedFromResId();
	}

	private static Object call(Object target, String name) throws Exception {
		// getDeclaredMethod only looks in the target's own class, not its superclasses, and the
		// method must take no arguments; setAccessible lets private members be called.
		Method method = target.getClass().getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(target);
	}

	private static Object field(Object target, String name) throws Exception {
		// As with call, only the target's own class is searched, so inherited fields are not
		// found.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}
}
