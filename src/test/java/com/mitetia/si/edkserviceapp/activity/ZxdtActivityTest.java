/*
 * Opens the news list from the home screen's navigation and checks the first page, the detail page
 * an item opens, and the loading of further pages until the last. setUp leaves the list holding
 * its first 12 items. The backend it starts also serves the detail page, which is fetched over
 * HTTP.
 */
package com.mitetia.si.edkserviceapp.activity;

import static com.mitetia.si.edkserviceapp.AppTestSupport.row;
import static com.mitetia.si.edkserviceapp.AppTestSupport.rows;
import static com.mitetia.si.edkserviceapp.AppTestSupport.scrollToEnd;
import static com.mitetia.si.edkserviceapp.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.mitetia.si.edkserviceapp.AppTestSupport;
import com.mitetia.si.edkserviceapp.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZxdtActivityTest {

	private ZxdtActivity zxdt;
	private ListView list;

	@Before
	public void setUp() {
		AppTestSupport.startBackend();
		HomeActivity home = AppTestSupport.launch(HomeActivity.class);
		// The nav_moving button leads to the news list.
		home.findViewById(R.id.nav_moving).performClick();
		zxdt = AppTestSupport.follow(home);
		list = (ListView) zxdt.findViewById(R.id.zxdt_list);
		waitForNews(12);
	}

	/** 新闻条数（不含底部加载视图） */
	private void waitForNews(final int count) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}

	@Test
	public void newsListOpensDetailPage() throws Exception {
		assertEquals(zxdt.getString(R.string.title_activity_zxdt), text(zxdt, R.id.subHeader_title));
		View first = row(list, 0);
		assertEquals("社会保险缴费基数调整公告", text(first, R.id.text_item));
		// 只显示日期，不显示时间
		assertEquals("2026-11-02", text(first, R.id.text_date));

		// Tapping the second item opens a web page whose address is the detail address followed by
		// that item's id.
		row(list, 1).performClick();
		FxdtActivity fxdt = AppTestSupport.follow(zxdt);
		WebView webView = (WebView) fxdt.findViewById(R.id.fxdt_webView);
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals(zxdt.getString(R.string.zxdt_content_detail_url) + "1002", url);

		// The loaded address is fetched from the backend to prove the page exists and carries the
		// item's title.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read reports no more bytes.
		for (int n; (n = in.read(buffer)) > 0;) {
			page.write(buffer, 0, n);
		}
		in.close();
		assertTrue(page.toString("UTF-8").contains("社保卡线上补换服务开通"));
	}

	@Test
	public void pageGuardLoadsNextPageOnlyUntilLastPage() {
		scrollToEnd(list);
		// The second page adds three items: 12 + 3 = 15, and row 14 is its last.
		waitForNews(15);
		assertEquals("服务评价活动开展情况", text(row(list, 14), R.id.text_item));

		// 已是最后一页：不再请求，提示已到底部
		ShadowToast.reset();
		scrollToEnd(list);
		assertEquals("已拉至底部", ShadowToast.getTextOfLatestToast());
		// Gives any request a stray scroll might have started time to finish; the count must stay
		// at 15.
		AppTestSupport.idleFor(1000);
		assertEquals(15, rows(list));
	}
}
