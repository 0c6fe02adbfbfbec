/*
 * Exercises, against the test backend, the reply rules the account screens rely on. The query
 * services answer with a map whose replyCode is "0" with data, "1" with the server's replyMsg and
 * no data, or "-1" with an error entry when a SOAP fault or an unreachable server stops the call.
 * It also covers the broadcast that UserWebServiceProxy.grjbxx sends back to its caller, and how
 * UserPersistenceService stores, updates, finds and logs out users. Tests stop the backend or
 * install a fault, so it is started both before and after each test.
 */
package com.mitetia.si.edkserviceapp.activity;

import static com.mitetia.si.edkserviceapp.activity.AccountJobsTest.A;
import static com.mitetia.si.edkserviceapp.activity.AccountJobsTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.edk.service.SiQueryService;
import com.mitetia.si.edkserviceapp.AppTestSupport;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.appservice.AppService;
import com.mitetia.si.edkserviceapp.persistence.User;
import com.mitetia.si.edkserviceapp.persistence.UserDatabaseHelper;
import com.mitetia.si.edkserviceapp.persistence.UserPersistenceService;
import com.mitetia.si.edkserviceapp.webservice.UserWebServiceProxy;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** 账户功能所依赖的规则：两条调用路径的返回码 0/1/-1，以及登录用户的本地保存。 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Before
	public void setUp() {
		// Starts the backend fresh so each test begins with the default data and no fault set.
		AppTestSupport.startBackend();
		// Sets the application's checked-upgrade flag before any activity opens, so the once-only
		// upgrade check counts as already done during the login flow.
		app().setCheckedUpgrade(true);
	}

	@After
	public void restartBackend() {
		// Restarts the backend after the test, because the tests below stop it or leave a fault in
		// place; the next test then finds a running server.
		AppTestSupport.startBackend();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void commonRemoteServiceAnswersZeroOneOrMinusOne() {
		// The service comes from the global factory, so it calls whichever server AppTestSupport
		// started.
		SiQueryService query = ServiceFactoryHolder.getServiceFactory().createSiQueryService();
		Map<String, Object> reply = query.queryBasicInfo("1000000001");
		assertEquals("0", reply.get("replyCode"));
		assertEquals("张伟", ((Map<String, String>) reply.get("data")).get("XM"));
		// Page number and page size are passed as strings: page "2" with size "5" must return five
		// rows and echo "2" back as pageNumber.
		reply = query.queryEiInfo("1000000001", "2", "5");
		assertEquals("0", reply.get("replyCode"));
		assertEquals("2", reply.get("pageNumber"));
		assertEquals(5, ((List<Map<String, String>>) reply.get("data")).size());

		// An unknown person number is a business answer rather than a failure, so it gives code
		// "1", the server's message and no data.
		reply = query.queryBasicInfo("1000000099");
		assertEquals("1", reply.get("replyCode"));
		assertEquals("个人编号不存在", reply.get("replyMsg"));
		assertNull(reply.get("data"));

		// A SOAP fault becomes code "-1" with an error entry instead of an exception; it is
		// cleared at once so later calls see normal replies.
		BackendServer.setSoapFault("服务维护中");
		reply = query.queryBasicInfo("1000000001");
		assertEquals("-1", reply.get("replyCode"));
		assertNotNull(reply.get("error"));
		BackendServer.setSoapFault(null);

		// With the server stopped the call cannot connect, which also gives "-1", an error and no
		// data.
		BackendServer.stop();
		reply = query.queryEiInfo("1000000001", "1", "5");
		assertEquals("-1", reply.get("replyCode"));
		assertNotNull(reply.get("error"));
		assertNull(reply.get("data"));

		// 登录也走这条路径：服务器不可达时提示网络异常
		GrjbxxActivity info = AccountJobsTest.openInfo();
		AccountJobsTest.type(info, R.id.login_username, A);
		AccountJobsTest.type(info, R.id.login_password, "123456");
		AccountJobsTest.click(info, R.string.login_btn_login);
		AccountJobsTest.awaitDialog(info, "网络异常");
		// The failed login must leave the application without a logged-in user.
		assertNull(app().getLoginUser());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void remoteServicesReadRepliesWithWhitespaceBetweenFields() throws IOException {
		// Newlines and indentation sit between every element, so the parsers must skip whitespace
		// text nodes and still find replyCode, the record fields and the fwwd item.
		String reply = "<root>\n <head>\n  <replyCode>0</replyCode>\n </head>\n <body>\n"
				+ "  <pageno>1</pageno>\n  <pagesize>10</pagesize>\n  <totalpage>1</totalpage>\n  <totalcount>1</totalcount>\n"
				+ "  <record>\n   <XM>张伟</XM>\n   <JFNX>18</JFNX>\n  </record>\n"
				+ "  <fwwd>\n   <jgbm>YH001</jgbm>\n   <jgmc>南海银行东胜支行</jgmc>\n  </fwwd>\n </body>\n</root>";
		// Every request gets this SOAP envelope, with the inner XML wrapped in CDATA inside the
		// return element, so all three services below parse the same body.
		HttpServer server = AppTestSupport.serveInsteadOfBackend("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ns:invokeResponse xmlns:ns=\"http://ws.apache.org/axis2\"><ns:return><![CDATA[" + reply
				+ "]]></ns:return></ns:invokeResponse></soapenv:Body></soapenv:Envelope>");
		try {
			SiQueryService query = ServiceFactoryHolder.getServiceFactory().createSiQueryService();
			Map<String, Object> single = query.queryBasicInfo("1000000001");
			assertEquals("0", single.get("replyCode"));
			assertEquals("18", ((Map<String, String>) single.get("data")).get("JFNX"));
			Map<String, Object> list = query.queryEiInfo("1000000001", "1", "10");
			assertEquals("张伟", ((List<Map<String, String>>) list.get("data")).get(0).get("XM"));
			// The card query service reads its list from the fwwd elements of the same body, not
			// from record.
			Map<String, Object> points = ServiceFactoryHolder.getServiceFactory().createSbkQueryService()
					.queryFwwd("东胜", "YH", "1", "10");
			assertEquals("南海银行东胜支行", ((List<Map<String, String>>) points.get("data")).get(0).get("jgmc"));
		} finally {
			// Stops this server even when an assertion fails; @After then restarts the normal
			// backend.
			server.stop(0);
		}
	}

	@Test
	public void webServiceCallerBroadcastsSuccessOrFailure() {
		// The service is built but not started; it only serves as the Context and the source of
		// the extra key strings.
		AppService service = Robolectric.buildService(AppService.class).get();
		Intent reply = grjbxx(service, A);
		// Success carries result_success under the result key and echoes the method id, so the
		// caller can tell which request it answers.
		assertEquals(R.string.result_success, reply.getIntExtra(service.getString(R.string.result), -1));
		assertEquals("张伟", reply.getStringExtra("xm"));
		assertEquals(R.string.method_grjbxx, reply.getIntExtra(service.getString(R.string.method), -1));

		// An unknown ID number is a failure whose data_replyMessage holds the server's text.
		reply = grjbxx(service, "110101199001011234");
		assertEquals(R.string.result_failure, reply.getIntExtra(service.getString(R.string.result), -1));
		assertEquals("身份证号码不存在", reply.getStringExtra(service.getString(R.string.data_replyMessage)));

		// A SOAP fault is also a failure; its fault string becomes the reply message and no person
		// data is attached.
		BackendServer.setSoapFault("服务维护中");
		reply = grjbxx(service, A);
		assertEquals(R.string.result_failure, reply.getIntExtra(service.getString(R.string.result), -1));
		assertEquals("服务维护中", reply.getStringExtra(service.getString(R.string.data_replyMessage)));
		assertNull(reply.getStringExtra("xm"));
		BackendServer.setSoapFault(null);

		// Even with no server the caller still gets a failure broadcast, and it carries no person
		// data.
		BackendServer.stop();
		reply = grjbxx(service, A);
		assertEquals(R.string.result_failure, reply.getIntExtra(service.getString(R.string.result), -1));
		assertNull(reply.getStringExtra("xm"));
	}

	@Test
	public void userPersistenceSavesUpdatesFindsRecentLoginAndLogsOut() {
		UserPersistenceService users = UserPersistenceService.getInstance(app());
		assertNull(users.checkLastLoginUser());
		// The autoLogin flag comes back as the string "true" or "false", and the saved user
		// becomes the most recent login.
		users.saveUser(A, "123456", true);
		User user = users.checkUser(A);
		assertEquals("123456", user.getPassword());
		assertEquals("true", user.getAutoLogin());
		assertEquals(A, users.checkLastLoginUser().getUsername());

		// Saving an existing username updates that user in place with the new password and flag.
		users.saveUser(A, "654321", false);
		user = users.checkUser(A);
		assertEquals("654321", user.getPassword());
		assertEquals("false", user.getAutoLogin());
		// A username never saved gives null rather than an empty user.
		assertNull(users.checkUser("440305197801250053"));

		users.saveUser("440305197801250053", "abc", true);
		// logout clears autoLogin for every stored user, not just the last one to log in.
		users.logout();
		assertEquals("false", users.checkUser("440305197801250053").getAutoLogin());
		assertEquals("false", users.checkUser(A).getAutoLogin());

		// 一个多月前的登录不再算作最近登录
		UserDatabaseHelper.getInstance(app()).getWritableDatabase().execSQL(
				"update user set login_time = ?", new Object[] { "2000-01-01 08:00:00.000" });
		// Backdating every row through the same database helper the service uses leaves no login
		// recent enough to count.
		assertNull(users.checkLastLoginUser());
	}

	/** 像 AppService 一样调用 grjbxx，返回发给调用方的广播。 */
	private static Intent grjbxx(AppService service, String gmsfhm) {
		// The receiver is registered on the application, matching the action that the callback
		// extra names.
		Application application = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous receiver hand its intent back; while it stays
		// null no reply has arrived.
		final Intent[] received = new Intent[1];
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received[0] = intent;
			}
		};
		application.registerReceiver(receiver, new IntentFilter("test.CALLER"));
		Intent request = new Intent(AppService.ACTION);
		request.putExtra(service.getString(R.string.method), R.string.method_grjbxx);
		request.putExtra(service.getString(R.string.gmsfhm), gmsfhm);
		// The reply is broadcast to the action in this extra, so it must equal the filter
		// registered above.
		request.putExtra(service.getString(R.string.callback), "test.CALLER");
		// Calls the proxy directly rather than sending the intent to AppService, then polls until
		// the broadcast lands.
		UserWebServiceProxy.getInstance().grjbxx(service, request);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return received[0] != null;
			}
		});
		// Unregistering stops this receiver from catching replies meant for a later call in the
		// same test.
		application.unregisterReceiver(receiver);
		// No case, not even the stopped server, adds an error-message extra to the reply.
		assertFalse(received[0].hasExtra(service.getString(R.string.data_errorMessage)));
		return received[0];
	}
}
