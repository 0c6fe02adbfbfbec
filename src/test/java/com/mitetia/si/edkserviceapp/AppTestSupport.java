/*
 * Test helpers that drive the app through Robolectric the way the system would. launch builds an
 * activity from an intent. follow takes the intent an activity started last and launches it.
 * startRequestedServices creates AppService once per application when a screen has asked for it.
 * waitFor and its text, toast and dialog variants idle the main looper again and again until a
 * condition holds. The other helpers reproduce user actions on the shown views. serviceApplication
 * is the only shared state.
 */
package com.mitetia.si.edkserviceapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.activity.CommonActivity;
import com.mitetia.si.edkserviceapp.application.EdkApplication;
import com.mitetia.si.edkserviceapp.appservice.AppService;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Runs the app as Android would under Robolectric: activities from their intents, and AppService
 * once a screen asks for it. Tests and the start share it.
 */
public final class AppTestSupport {

	/**
	 * Upper bound for waitFor: a condition still false after 15000 ms fails the test.
	 */
	private static final long TIMEOUT_MILLIS = 15000;

	/** The application object for which AppService was created. */
	private static Application serviceApplication;

	private AppTestSupport() {
	}

	/** Starts the back-end replacement with its initial data. */
	public static void startBackend() {
		BackendServer.start();
		// reset runs on every call, so each test starts from the initial data whatever earlier
		// tests changed.
		BackendServer.reset();
	}

	/** Stops the back-end replacement and answers every request on its address with the body, until the server is stopped. */
	public static HttpServer serveInsteadOfBackend(final String body) throws IOException {
		// The regular server is stopped first to free its port for the new HttpServer, which binds
		// the same HOST and PORT.
		BackendServer.stop();
		HttpServer server = HttpServer.create(new InetSocketAddress(BackendServer.HOST, BackendServer.PORT), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Every path and method gets status 200 with the same UTF-8 bytes. The declared
				// length is the byte count, which differs from the character count for Chinese
				// text.
				byte[] bytes = body.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/** Creates and shows the activity of the intent, then creates the services it asked for. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			// The class is loaded by the intent's component name, so the intent must name an
			// explicit component. An unknown class becomes an IllegalStateException.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() runs the activity through create, start, post-create, resume and visible, so
			// the returned screen is fully shown.
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			// Services are created after setup because the screen's own lifecycle is what asks for
			// them.
			startRequestedServices();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Opens the screen that the given one started last, as the system would. */
	public static <T extends Activity> T follow(Activity from) {
		// getNextStartedActivity consumes the intent, so following the same activity a second time
		// works only if it started another one.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		return launch(next);
	}

	/** Creates AppService for each start request, so that its receiver answers the screens. */
	public static void startRequestedServices() {
		Application application = RuntimeEnvironment.getApplication();
		Intent request;
		// All pending start requests are drained, but only the first AppService request for this
		// application builds the service. Later ones are dropped.
		while ((request = shadowOf(application).getNextStartedService()) != null) {
			// Because serviceApplication is compared by identity, each test's new application gets
			// its own AppService, while repeated launches within one test do not add a second
			// receiver.
			if (serviceApplication != application
					&& AppService.class.getName().equals(request.getComponent().getClassName())) {
				Robolectric.buildService(AppService.class, request).create();
				serviceApplication = application;
			}
		}
	}

	/** Runs the main looper until the condition holds (replies come from background threads). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		try {
			// The condition is checked before any idling, so one that already holds returns at
			// once.
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				// The real sleep gives background threads time to post. idle then runs what they
				// posted on the main looper.
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the posted work of the given time run on the main looper. */
	public static void idleFor(long millis) {
		// Advances the main looper's clock by millis and runs every task due in that span,
		// postDelayed work included.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Logs in on the screen's sliding login panel and waits until the personal data is loaded. */
	public static void login(CommonActivity activity, String gmsfhm, String password) {
		activity.showLoginView();
		// Type once the panel has opened, so that a successful login can close it again
		idleFor(1000);
		((EditText) activity.findViewById(R.id.login_username)).setText(gmsfhm);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		// login(null) calls the click handler directly, with no view. The wait needs both
		// getLoginUser and getGrjbxx, so it returns only once the personal data has loaded as
		// well.
		activity.login(null);
		final EdkApplication application = (EdkApplication) activity.getApplication();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return application.getLoginUser() != null && application.getGrjbxx() != null;
			}
		});
	}

	/** The text of the TextView with the id inside the view. */
	public static String text(View root, int id) {
		// Throws ClassCastException when the view is not a TextView and NullPointerException when
		// the id is absent.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with the id on the activity's screen. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the TextView with the id inside the view shows the expected text. */
	public static void waitForText(final View root, final int id, final String expected) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exact match, so stray spaces or a different number format keep this waiting
				// until the timeout.
				return expected.equals(text(root, id));
			}
		});
	}

	/** Waits until the TextView with the id on the activity's screen shows the expected text. */
	public static void waitForText(Activity activity, int id, String expected) {
		// Searching from the decor view covers the whole window, not just the content area.
		waitForText(activity.getWindow().getDecorView(), id, expected);
	}

	/** Waits until the latest toast shows the text. */
	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast counts, so a matching toast followed by another one is
				// missed.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for a shown alert dialog other than the previous one (progress dialogs aside) and returns it. */
	public static AlertDialog waitForDialog(final Dialog previous) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// Passing the previous dialog skips it while it is still reported as the latest.
				// ProgressDialog is a subclass of AlertDialog, so it has to be excluded
				// explicitly.
				return d != null && d != previous && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The number of the list's rows, its footers aside. */
	public static int rows(ListView list) {
		// Footers added with addFooterView are counted by the adapter the list wraps, so
		// subtracting them leaves the data rows. Headers are not subtracted.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The view the list's adapter makes for the row at the position. */
	public static View row(ListView list, int position) {
		// A new row view is built on each call, with convertView null and no link to the list, so
		// it reflects the adapter's data rather than what is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** Scrolls to the end of the list and stops there, as the user does. */
	public static void scrollToEnd(ListView list) {
		int last = list.getAdapter().getCount() - 1;
		list.setSelection(last);
		idleFor(100);
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		// Example: with 5 items and the first visible one at 2, onScroll gets first 2, visible
		// count 3 and total 5, so the listener sees that the end is reached. The idle state
		// follows, as it does when a real scroll stops.
		listener.onScroll(list, list.getFirstVisiblePosition(), last + 1 - list.getFirstVisiblePosition(), last + 1);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Clicks the first Button on the activity's screen whose text is the string; it must be shown. */
	public static void click(Activity activity, int textId) {
		String text = activity.getString(textId);
		Button button = findButton(activity.getWindow().getDecorView(), text);
		// isShown is false when the button or any ancestor is hidden, so buttons in a collapsed
		// panel cannot be clicked by mistake.
		if (button == null || !button.isShown()) {
			throw new AssertionError("no visible button " + text);
		}
		button.performClick();
	}

	/** The first Button in the view tree (depth first) whose text is exactly the given one, or null. */
	private static Button findButton(View root, String text) {
		// Only an exact text match counts. The search is pre-order, so a parent's own match wins
		// over its children.
		if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
