/*
 * Tests the more page and the upgrade flow against the backend: the home page's one-time automatic
 * version check, manual checks, downloading the package to external storage with its progress and
 * error dialogs, UpdateManager downloading again after a cancel, and leaving the app through the
 * welcome page. setUp mounts external storage and fixes where the package should land, so each
 * test can inspect what the download wrote. The backend's latest version and package availability
 * are set before each check. openMore first sets the backend to version 1, so the automatic check
 * ends with the up-to-date toast instead of a dialog.
 */
package com.mitetia.si.edkserviceapp.activity;

import static com.mitetia.si.edkserviceapp.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.mitetia.si.edkserviceapp.AppTestSupport;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.upgrade.util.UpdateManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * 更多页：检查更新、下载（只安装与本应用签名相同的包）、下载失败重试、退出；首页自动检查一次。
 */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/**
	 * Where the download is expected to land: edkserviceapp.apk at the root of external storage.
	 */
	private File apk;

	@Before
	public void setUp() {
		AppTestSupport.startBackend();
		// Storage must read as mounted, or the upgrade button only shows the no-card toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		apk = new File(Environment.getExternalStorageDirectory(), "edkserviceapp.apk");
	}

	@Test
	public void homeChecksForUpgradeOnceByItself() {
		// 服务器上的版本 2 (1.1) 新于应用的 versionCode 1
		HomeActivity home = openHome();
		// With null it waits for any dialog; passing an earlier dialog, as below, waits for a
		// different one.
		AlertDialog dialog = AppTestSupport.waitForDialog(null);
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertEquals("发现新版本1.1，是否现在更新？", shadowOf(dialog).getMessage().toString());
		assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The negative button only dismisses; the click helper idles so the listener's message
		// runs.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());

		// 再回到首页不再检查
		home.findViewById(R.id.nav_more).performClick();
		MoreActivity more = AppTestSupport.follow(home);
		// The toast count and the latest dialog are the same after 500 ms back on the home page,
		// so no second check ran.
		int toasts = ShadowToast.shownToastCount();
		more.findViewById(R.id.nav_home).performClick();
		AppTestSupport.follow(more);
		AppTestSupport.idleFor(500);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void moreDownloadsNewVersionAndRefusesUnsignedPackage() throws IOException {
		MoreActivity more = openMore();
		BackendServer.setLatestVersion(3, "1.2");
		// A manual check shows the checking toast at once; the dialog follows with the server's
		// version name.
		more.findViewById(R.id.more_buttonUpgrade).performClick();
		assertEquals("正在检查更新…", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = AppTestSupport.waitForDialog(null);
		assertEquals("发现新版本1.2，是否现在更新？", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// The progress dialog is picked from all shown dialogs, since it need not be the newest
		// one.
		ProgressDialog progress = latestProgress();
		assertEquals("正在下载更新…", shadowOf(progress).getMessage().toString());
		waitUntilClosed(progress);

		// 包已存入外部存储；后端替身的包未签名，不能安装
		assertTrue(apk.length() > 0);
		FileInputStream in = new FileInputStream(apk);
		// A first byte of 'P' shows the file holds the served package body, as a ZIP begins with
		// "PK".
		assertEquals('P', in.read());
		in.close();
		// No install screen was started, and the signature mismatch is logged under the update tag
		// instead.
		assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(more).getNextStartedActivity());
		assertEquals("Downloaded package does not match the installed application",
				ShadowLog.getLogsForTag("update").get(0).msg);
	}

	@Test
	public void failedDownloadOffersRetry() {
		MoreActivity more = openMore();
		BackendServer.setLatestVersion(2, "1.1");
		// With the package refused by the backend, the download fails.
		BackendServer.setApkAvailable(false);
		more.findViewById(R.id.more_buttonUpgrade).performClick();
		AlertDialog update = AppTestSupport.waitForDialog(null);
		click(update, DialogInterface.BUTTON_POSITIVE);
		// The error dialog follows the update dialog, the progress dialog has closed, and no file
		// is left behind.
		AlertDialog error = AppTestSupport.waitForDialog(update);
		assertFalse(latestProgress().isShowing());
		assertEquals("错误", shadowOf(error).getTitle().toString());
		assertEquals("下载更新失败，是否重试？", shadowOf(error).getMessage().toString());
		assertFalse(apk.exists());

		// 重新下载
		BackendServer.setApkAvailable(true);
		// The retry button downloads again with a new progress dialog, now that the package is
		// available.
		assertEquals("重新下载", error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(error, DialogInterface.BUTTON_POSITIVE);
		ProgressDialog progress = latestProgress();
		assertEquals("正在下载更新…", shadowOf(progress).getMessage().toString());
		waitUntilClosed(progress);
		assertTrue(apk.length() > 0);
	}

	@Test
	public void downloadStartedAgainAfterCancelCompletes() {
		final List<String> events = new ArrayList<String>();
		// The callback records only completions and cancels, in the order they arrive.
		UpdateManager manager = new UpdateManager(RuntimeEnvironment.getApplication(), new UpdateManager.UpdateCallback() {
			public void downloadProgressChanged(int progress) {
			}

			public void downloadCompleted(Boolean success, CharSequence errorMsg) {
				events.add("completed " + success);
			}

			public void downloadCanceled() {
				events.add("canceled");
			}

			public void checkUpdateCompleted(Boolean hasUpdate, CharSequence versionName) {
			}
		});
		// Cancels right after starting; the first event, canceled or completed, ends the wait, and
		// the idle lets any late callback arrive before the list is cleared.
		manager.downloadPackage();
		manager.cancelDownload();
		waitForEvent(events);
		AppTestSupport.idleFor(500);
		events.clear();

		// 取消后再次下载：下载完整进行
		manager.downloadPackage();
		// Only one completed-true event may follow, so the earlier canceled run must add no
		// further cancel or completion.
		waitForEvent(events);
		AppTestSupport.idleFor(500);
		assertEquals(Arrays.asList("completed true"), events);
		assertTrue(apk.length() > 0);
	}

	@Test
	public void versionAnswersNetworkAndStorage() throws IOException {
		MoreActivity more = openMore();
		// 相同版本：无更新
		checkSays(more, "当前已是最新版本");

		// 无法读取的版本答复：同样无更新
		HttpServer garbage = AppTestSupport.serveInsteadOfBackend("<html>503</html>");
		try {
			// An answer that is not XML is read as no update and gives the same toast.
			checkSays(more, "当前已是最新版本");
		} finally {
			garbage.stop(0);
			// Restarts the normal backend once the replacement server is stopped.
			BackendServer.start();
		}
		// Neither check opened a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// 未挂载存储卡、无网络：提示，不检查
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed the button shows the storage toast and does not check.
		more.findViewById(R.id.more_buttonUpgrade).performClick();
		assertEquals("未检测到存储卡，无法下载更新", ShadowToast.getTextOfLatestToast());
		// Storage is still removed here, yet the network toast shows, so the network test runs
		// before the storage test.
		shadowOf((ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		more.findViewById(R.id.more_buttonUpgrade).performClick();
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreFromNavigationOpensXgmmAndExits() {
		MoreActivity more = openMore();
		assertEquals(R.drawable.nav_hover,
				shadowOf(more.findViewById(R.id.nav_more).getBackground()).getCreatedFromResId());
		more.findViewById(R.id.more_buttonXgmm).performClick();
		assertEquals(XgmmActivity.class.getName(),
				shadowOf(more).getNextStartedActivity().getComponent().getClassName());

		// Exit starts the welcome page with CLEAR_TOP set.
		more.findViewById(R.id.more_buttonExit).performClick();
		Intent exit = shadowOf(more).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// CLEAR_TOP 关闭欢迎页之上的页面，新的欢迎页带 Exit 关闭自身，任务结束
		WelcomeActivity welcome = AppTestSupport.launch(exit);
		assertTrue(welcome.isFinishing());
		// Idles past the welcome page's delay; a finishing welcome page must not go on to start
		// the home page.
		AppTestSupport.idleFor(1500);
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	/** 从启动页进入首页 */
	private static HomeActivity openHome() {
		// setup runs the welcome page through resume, and the 1000 ms idle lets its delayed start
		// of the home page run.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppTestSupport.idleFor(1000);
		return AppTestSupport.follow(welcome);
	}

	/** 首页自动检查（服务器为当前版本）后经导航进入更多页 */
	private static MoreActivity openMore() {
		BackendServer.setLatestVersion(1, "1.0");
		HomeActivity home = openHome();
		// Waiting for this toast lets the automatic check finish before the more page opens.
		waitForToast("当前已是最新版本");
		home.findViewById(R.id.nav_more).performClick();
		return AppTestSupport.follow(home);
	}

	private static void checkSays(Activity more, String text) {
		// Resets toasts so waitForToast only matches the toast from this click.
		ShadowToast.reset();
		more.findViewById(R.id.more_buttonUpgrade).performClick();
		waitForToast(text);
	}

	/** 点击对话框按钮，其监听器经主线程消息运行 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		AppTestSupport.idleFor(0);
	}

	private static void waitForEvent(final List<String> events) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !events.isEmpty();
			}
		});
	}

	private static ProgressDialog latestProgress() {
		ProgressDialog progress = null;
		// Keeps the last ProgressDialog in show order, because alert dialogs may have been shown
		// after it.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) {
				progress = (ProgressDialog) d;
			}
		}
		return progress;
	}

	private static void waitUntilClosed(final Dialog dialog) {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}
}
