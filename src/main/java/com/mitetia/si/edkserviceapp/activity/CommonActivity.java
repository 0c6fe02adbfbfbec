/*
 * Supplies the shared frame for the app's screens: a header, a content area, a bottom navigation
 * bar and a sliding login drawer, all taken from one common layout whose areas subclasses fill
 * through the set*View methods and their init hooks. Login runs as a background task that
 * validates the form, hashes the password for the default login type, and on success stores the
 * user on the application before starting a second task that loads the user's grjbxx and then
 * calls afterLogin. Login results can also arrive as broadcasts on the action given by
 * getAction(), received only between onResume and onPause. A single wait dialog is shared by both
 * tasks.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.mitetia.edk.service.ServiceFactoryHolder;
import com.mitetia.edk.service.SiUserService;
import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;
import com.mitetia.si.edkserviceapp.appservice.AppService;
import com.mitetia.si.edkserviceapp.appservice.proxy.PublicAppServiceProxy;
import com.mitetia.si.edkserviceapp.appservice.proxy.UserAppServiceProxy;
import com.mitetia.si.edkserviceapp.persistence.User;
import com.mitetia.si.edkserviceapp.persistence.UserPersistenceService;
import com.mitetia.si.edkserviceapp.util.MD5;
import com.google.common.base.Strings;

import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclasses supply getAction(), which keys the broadcast filter registered in onResume and lets
 * the goto methods skip restarting the current screen.
 */
public abstract class CommonActivity extends Activity {
	/**
	 * Containers taken from the common layout in onCreate; the set*View methods replace their
	 * children, and the login drawer hides and restores all three together.
	 */
	private ViewGroup headerView;
	private ViewGroup contentView;
	private ViewGroup navView;

	private SlidingDrawer loginView;
	private ViewGroup loginContentView;

	/**
	 * Keyed by nav button view id; rebuilt by initNavView whenever a nav layout is set and read by
	 * setNavCurrentPosition.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, ImageView> navButtonMap = new HashMap<Integer, ImageView>();

	protected PublicAppServiceProxy publicService = PublicAppServiceProxy.getInstance();
	protected UserAppServiceProxy userService = UserAppServiceProxy.getInstance();

	/**
	 * Non-null only between onResume and onPause; each resume registers a new instance.
	 */
	private Receiver receiver;

	/**
	 * Null whenever no spinner is showing; showPleaseWaitDialog tests for null, so repeated calls
	 * still create only one dialog.
	 */
	private ProgressDialog pleaseWaitDialog;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private CheckBox autoLoginCheckBox;

	/**
	 * Captured from the form when login runs and saved later by the success handlers, so they hold
	 * the most recently submitted attempt.
	 */
	private String username;
	private String password;
	private boolean autoLogin;
	/**
	 * Sent as the third login argument; only edkusercheck makes login MD5-hash the password, and
	 * the value also picks the password hint. logout resets it to this value.
	 */
	protected String logintype="edkusercheck";
	public String getLogintype() {
		return logintype;
	}

	/**
	 * Lets onPause cancel a running query; loadGrjbxx sets it and its onPostExecute clears it.
	 */
	protected AsyncTask<String, Void, Map<String, Object>> grjbxxQueryTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls super directly because the overridden setContentView below would put the layout
		// inside contentView, which is not found yet.
		super.setContentView(R.layout.common);

		headerView = (ViewGroup) findViewById(R.id.common_header);
		contentView = (ViewGroup) findViewById(R.id.common_content);
		navView = (ViewGroup) findViewById(R.id.common_nav);

		loginView = (SlidingDrawer) findViewById(R.id.common_login);
		loginContentView = (ViewGroup) findViewById(R.id.common_login_content);

		// 设置默认view
		setHeaderView(R.layout.header);
		setNavView(R.layout.nav);
		setLoginView(R.layout.login);

		Intent serviceIntent = new Intent(this, AppService.class);
		startService(serviceIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		receiver = new Receiver();
		// Receives only intents whose action equals getAction(), so each screen gets broadcasts
		// addressed to its own action.
		registerReceiver(receiver, new IntentFilter(getAction()));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with the registration in onResume. Pause also closes the drawer and cancels a
		// running grjbxx query with cancel(true), so its onPostExecute and afterLogin do not run.
		unregisterReceiver(receiver);
		receiver = null;
		hidePleaseWaitDialog();

		hideLoginView();
		if (grjbxxQueryTask != null && !grjbxxQueryTask.isCancelled()) {
			grjbxxQueryTask.cancel(true);
			grjbxxQueryTask = null;
			// 关闭等待窗口
			hidePleaseWaitDialog();
		}
	}

	/**
	 * 把指定的view设置为容器适配器的子元素
	 * 
	 * @param view
	 * @param container
	 * @return
	 */
	public View setView(View view, ViewGroup container) {
		// Clearing first leaves the container holding exactly the given view.
		container.removeAllViewsInLayout();
		container.addView(view);
		return view;
	}

	/**
	 * 把指定的布局资源ID设置为容器适配器的子元素
	 * 
	 * @param resource
	 * @param container
	 * @return
	 */
	public View setView(int resource, ViewGroup container) {
		container.removeAllViewsInLayout();
		// inflate with a non-null root attaches the layout to container and returns container
		// itself, so the init hooks receive the container and still find child ids through it.
		return getLayoutInflater().inflate(resource, container);
	}

	/**
	 * Disabling uses GONE, so the view also gives up its layout space; null views are ignored.
	 */
	public void setViewEnabled(View v, boolean enabled) {
		if (v != null) {
			if (enabled) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
			v.setEnabled(enabled);
		}
	}

	/**
	 * Empty hook run after each header replacement so subclasses can bind header widgets.
	 */
	public void initHeaderView(View view) {

	}

	/**
	 * 设置头部view
	 * 
	 * @param view
	 */
	public void setHeaderView(View view) {
		setView(view, headerView);
		initHeaderView(view);
	}

	/**
	 * 设置头部view
	 * 
	 * @param resource
	 */
	public void setHeaderView(int resource) {
		View view = setView(resource, headerView);
		initHeaderView(view);
	}

	/**
	 * Empty hook run after each content replacement.
	 */
	public void initContentView(View view) {

	}

	/**
	 * 设置内容view
	 * 
	 * @param view
	 */
	@Override
	public void setContentView(View view) {
		// Puts subclass layouts inside the content area of the common frame instead of replacing
		// the whole window.
		setView(view, contentView);
		initContentView(view);
	}

	/**
	 * 设置内容view
	 * 
	 * @param resource
	 */
	@Override
	public void setContentView(int resource) {
		View view = setView(resource, contentView);
		initContentView(view);
	}

	/**
	 * Clears and refills the map, dropping buttons from an earlier nav layout; a replacement
	 * layout must contain all six ids, since a missing one is stored as null.
	 */
	public void initNavView(View view) {
		navButtonMap.clear();

		navButtonMap.put(R.id.nav_home, (ImageView) view.findViewById(R.id.nav_home));
		navButtonMap.put(R.id.nav_moving, (ImageView) view.findViewById(R.id.nav_moving));
		navButtonMap.put(R.id.nav_admissibility, (ImageView) view.findViewById(R.id.nav_admissibility));
		navButtonMap.put(R.id.nav_branch, (ImageView) view.findViewById(R.id.nav_branch));
		navButtonMap.put(R.id.nav_socialSecurity, (ImageView) view.findViewById(R.id.nav_socialSecurity));
		navButtonMap.put(R.id.nav_more, (ImageView) view.findViewById(R.id.nav_more));

	}

	/**
	 * 设置导航view
	 * 
	 * @param view
	 */
	public void setNavView(View view) {
		setView(view, navView);
		initNavView(view);
	}

	/**
	 * 设置导航view
	 * 
	 * @param resource
	 */
	public void setNavView(int resource) {
		View view = setView(resource, navView);
		initNavView(view);
	}

	/**
	 * 设置当前导航位置
	 * 
	 * @param id
	 */
	public void setNavCurrentPosition(int id) {

		// Clears every highlight with a transparent background, then highlights only the given
		// button; id must be one of the six keys put by initNavView.
		Collection<ImageView> navButtons = navButtonMap.values();
		Iterator<ImageView> iterator = navButtons.iterator();
		while (iterator.hasNext()) {
			ImageView navButton = iterator.next();
			navButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		}

		navButtonMap.get(id).setBackgroundResource(R.drawable.nav_hover);
	}

	public void initLoginView(View view) {
		usernameEditText = (EditText) view.findViewById(R.id.login_username);
		passwordEditText = (EditText) view.findViewById(R.id.login_password);
		autoLoginCheckBox = (CheckBox) view.findViewById(R.id.login_autoLogin);
		// Looks up the framework drawable by name at run time; getIdentifier returns 0 when no
		// such resource exists.
		int id = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
		autoLoginCheckBox.setButtonDrawable(id);
	}

	/**
	 * 设置登录view
	 * 
	 * @param view
	 */
	public void setLoginView(View view) {
		setView(view, loginContentView);
		initLoginView(view);
	}

	/**
	 * 设置登录view
	 * 
	 * @param resource
	 */
	public void setLoginView(int resource) {
		View view = setView(resource, loginContentView);
		initLoginView(view);
	}

	/**
	 * 显示登录view
	 */
	public void showLoginView() {
		// Acts only while the drawer is closed, so repeated calls do not re-run auto-login.
		if (!loginView.isOpened()) {
			loginView.animateOpen();
			// Hides the main areas while the drawer is open; hideLoginView restores them.
			setViewEnabled(headerView, false);
			setViewEnabled(contentView, false);
			setViewEnabled(navView, false);
			// Each login type gets its own password hint; unknown types fall back to the generic
			// one.
			if("cardactive".equals(logintype)){
				passwordEditText.setHint(R.string.login_passhint_card);
			}else if("230mailactive".equals(logintype)){
				passwordEditText.setHint(R.string.login_passhint_230mail);
			}else if("12333webactive".equals(logintype)){
				passwordEditText.setHint(R.string.login_passhint_12333web);
			}else{
				passwordEditText.setHint(R.string.login_hint_password);
			}
			// 如果最后一次登陆用户存在，并且自动登录为true时，则自动登陆
			UserPersistenceService userPersistenceService = UserPersistenceService.getInstance(this);
			// The stored flag goes through parseBoolean, so only "true" (any case) enables
			// auto-login, which fills the form and calls login with a null view that login never
			// reads.
			User user = userPersistenceService.checkLastLoginUser();
			if (user != null) {
				boolean autoLogin = Boolean.parseBoolean(user.getAutoLogin());
				if (autoLogin) {
					usernameEditText.setText(user.getUsername());
					passwordEditText.setText(user.getPassword());
					autoLoginCheckBox.setChecked(autoLogin);
					login(null);
				}
			}
		}
	}

	/**
	 * 隐藏登录view
	 */
	public void hideLoginView() {
		// Does nothing when already closed, so onPause and the success paths may call it freely.
		if (loginView.isOpened()) {
			loginView.animateClose();
			setViewEnabled(headerView, true);
			setViewEnabled(contentView, true);
			setViewEnabled(navView, true);
		}
	}
	
	/**
	 * 激活用户
	 */
	public void activeUser(View view){
		Intent intent = new Intent(this, ActiveUserActivity.class);
		startActivity(intent);
	}
	/**
	 * 选择其他登录方式
	 */
	public void otherlogin(View view){
		// An existing LoginChoiceActivity finishes before a new one starts, so two copies do not
		// stack.
		if(this instanceof LoginChoiceActivity){
			this.finish();
		}
		Intent intent = new Intent(this, LoginChoiceActivity.class);
		startActivity(intent);
	}

	/**
	 * 登录
	 */
	private AsyncTask<String, Void, Map<String, String>> loginTask;

	public void login(View view) {

		// A new attempt starts only when there is no task or the last one is FINISHED; taps during
		// a pending or running login are ignored.
		if (loginTask == null || AsyncTask.Status.FINISHED == loginTask.getStatus()) {

			// The dialog goes up before validation, so each validation failure hides it again
			// before its alert.
			showPleaseWaitDialog();

			this.username = usernameEditText.getText().toString();
			if (Strings.isNullOrEmpty(this.username)) {
				hidePleaseWaitDialog();
				String inputTips = getString(R.string.inputTips);
				new AlertDialog.Builder(this)//
						.setTitle(inputTips)//
						.setMessage(getString(R.string.login_error_inputusername))//
						.setPositiveButton(getString(R.string.comfirm), null)//
						.show();

			} else {
				this.password = passwordEditText.getText().toString();
				if (Strings.isNullOrEmpty(this.password)) {
					hidePleaseWaitDialog();
					String inputTips = getString(R.string.inputTips);
					new AlertDialog.Builder(this)//
							.setTitle(inputTips)//
							.setMessage(getString(R.string.login_error_inputpassword))//
							.setPositiveButton(getString(R.string.comfirm), null)//
							.show();

				} else {
					this.autoLogin = autoLoginCheckBox.isChecked();

					String encryptedPassword = null;

					try {
						// Only edkusercheck sends an MD5 hash; other types send the typed text. If
						// MD5 is unavailable the exception is logged and encryptedPassword stays
						// null, and null is still passed to the task.
						if("edkusercheck".equals(logintype)){
							encryptedPassword = MD5.md5(this.password);
						}else{
							encryptedPassword=this.password;
						}
					} catch (NoSuchAlgorithmException e) {
						Log.e("MD5", e.getMessage(), e);
					}

					loginTask = new AsyncTask<String, Void, Map<String, String>>() {
						@Override
						protected Map<String, String> doInBackground(String... params) {
							// Order matches the execute call below: user name (as gmsfhm),
							// password, login type.
							String gmsfhm = params[0];
							String password = params[1];
							String operation = params[2];

							// Runs off the UI thread, with a new service from the shared factory
							// for each attempt.
							SiUserService userService = ServiceFactoryHolder.getServiceFactory().createSiUserService();
							return userService.login(gmsfhm, password, operation);

						}

						@Override
						protected void onPostExecute(Map<String, String> result) {
							hidePleaseWaitDialog();

							// replyCode 0 is success; 1 and -1 show replyMsg when present; any
							// other code only closes the dialog and leaves the drawer open.
							String replyCode = result.get("replyCode");
							// 成功
							if ("0".equals(replyCode)) {
								// Saves the typed password, not the hash; showLoginView later puts
								// it back in the form, where login hashes it again.
								UserPersistenceService.getInstance(getBaseContext()).saveUser(username, password,
										autoLogin);
								// 初始化登陆用户信息
								String gmsfhm = result.get("identityNumber");
								// Stores the api User on the application and clears the old grjbxx
								// before the new query fills it.
								com.mitetia.si.edkserviceapp.api.User user = new com.mitetia.si.edkserviceapp.api.User();
								user.setGmsfhm(gmsfhm);
								EdkApplication application = (EdkApplication) getApplication();
								application.setUser(user);
								application.setGrjbxx(null);
								// 获取个人基本信息
								loadGrjbxx(gmsfhm);
								hideLoginView();
							} else if ("1".equals(replyCode) || "-1".equals(replyCode)) {
								String replyMessage = result.get("replyMsg");
								if (replyMessage != null) {
									String inputTips = getString(R.string.inputTips);
									new AlertDialog.Builder(CommonActivity.this)//
											.setTitle(inputTips)//
											.setMessage(replyMessage)//
											.setPositiveButton(getString(R.string.comfirm), null)//
											.show();
								}
							}

						}

					};
					loginTask.execute(username, encryptedPassword,logintype);
				}
			}
		}
	}
	/**
	 * 注销
	 */
	public void logout(View view) {

		// Clears the application's user and grjbxx, resets the login type, tells persistence to
		// log out and then opens the home screen.
		EdkApplication application = (EdkApplication) getApplication();
		application.setUser(null);
		application.setGrjbxx(null);
		logintype="edkusercheck";
		UserPersistenceService userPersistenceService = UserPersistenceService.getInstance(this);
		userPersistenceService.logout();
		Intent homeIntent = new Intent(this, HomeActivity.class);
		startActivity(homeIntent);
	}

	/**
	 * Hook run after every grjbxx query completes, whatever its replyCode; empty by default.
	 */
	public void afterLogin() {

	}

	public PublicAppServiceProxy getPublicService() {
		return publicService;
	}

	public UserAppServiceProxy getUserService() {
		return userService;
	}

	public void showPleaseWaitDialog() {
		if (pleaseWaitDialog == null) {
			pleaseWaitDialog = new ProgressDialog(this);
			pleaseWaitDialog.setTitle(getString(R.string.waitingForResponse));
			pleaseWaitDialog.setMessage(getString(R.string.pleaseWait));
			pleaseWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pleaseWaitDialog.show();
		}
	}

	public void hidePleaseWaitDialog() {
		if (pleaseWaitDialog != null) {
			pleaseWaitDialog.dismiss();
			pleaseWaitDialog = null;
		}
	}

	/**
	 * Only the method_login extra is handled. The method and result extras hold string resource
	 * ids used as codes, and a missing result counts as result_failure.
	 */
	protected void onReceiveBroadcast(Context context, Intent intent) {
		int method = intent.getIntExtra(getString(R.string.method), -1);
		switch (method) {
		case R.string.method_login:
			// A LoginChoiceActivity finishes as soon as any login result arrives, success or
			// failure.
			if(this instanceof LoginChoiceActivity){
				this.finish();
			}
			hidePleaseWaitDialog();

			int result = intent.getIntExtra(getString(R.string.result), R.string.result_failure);
			switch (result) {
			case R.string.result_success: {
				// 初始化登陆用户信息
				UserPersistenceService.getInstance(this).saveUser(username, password, autoLogin);
				String gmsfhm = intent.getStringExtra(getString(R.string.data_gmsfhm));
				com.mitetia.si.edkserviceapp.api.User user = new com.mitetia.si.edkserviceapp.api.User();
				user.setGmsfhm(gmsfhm);

				EdkApplication application = (EdkApplication) getApplication();
				application.setUser(user);
				application.setGrjbxx(null);

				// 获取个人基本信息
				loadGrjbxx(gmsfhm);
				UserPersistenceService.getInstance(this).saveUser(username, password, autoLogin);
				hideLoginView();
			}
				break;
			case R.string.result_failure: {
				String replyMessage = intent.getStringExtra(getString(R.string.data_replyMessage));
				if (replyMessage != null) {
					new AlertDialog.Builder(this)//
							.setTitle(getString(R.string.inputTips))//
							.setMessage(replyMessage)//
							.setPositiveButton(getString(R.string.comfirm), null)//
							.show();
				}
			}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the background grjbxx query for gmsfhm; its result decides what is stored on the
	 * application before afterLogin runs.
	 */
	protected void loadGrjbxx(String gmsfhm) {
		grjbxxQueryTask = new AsyncTask<String, Void, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				String gmsfhm = params[0];
				return ServiceFactoryHolder.getServiceFactory().createSbkQueryService().queryGrjbxx(gmsfhm);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				hidePleaseWaitDialog();
				// Three independent checks: 1 shows replyMsg as a toast, 0 stores the data, -1
				// logs the error. The field is then cleared and afterLogin runs in every case.
				String replyCode = (String) result.get("replyCode");
				if (replyCode.equals("1")) {
					String replyMsg = (String) result.get("replyMsg");
					Log.i("callWebService", "replyMsg:" + replyMsg);
					Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_LONG).show();
				}
				if (replyCode.equals("0")) {
					@SuppressWarnings("unchecked")
					Map<String, String> dataMap = (Map<String, String>) result.get("data");
					EdkApplication application = (EdkApplication) getApplication();
					application.setGrjbxx(dataMap);
				}
				if (replyCode.equals("-1")) {
					Throwable error = (Throwable) result.get("error");
					Log.e("callWebService", "error", error);
				}

				grjbxxQueryTask = null;

				afterLogin();

			}

		};
		grjbxxQueryTask.execute(gmsfhm);

		// Shown after execute, but onPostExecute runs later on this same UI thread, so the dialog
		// is up before it is hidden there.
		showPleaseWaitDialog();

	}

	/**
	 * Each goto method starts its screen unless the current action already equals that screen's
	 * ACTION, so tapping the current nav button does nothing.
	 */
	public void gotoHome(View view) {
		if (!HomeActivity.ACTION.equals(getAction())) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
	}

	public void gotoMoving(View view) {
		if (!ZxdtActivity.ACTION.equals(getAction())) {
			Intent intent = new Intent(this, ZxdtActivity.class);
			startActivity(intent);
		}
	}

	public void gotoAdmissibility(View view) {
		if (!AcceptanceActivity.ACTION.equals(getAction())) {
			Intent intent = new Intent(this, AcceptanceActivity.class);
			startActivity(intent);
		}
	}

	public void gotoBranch(View view) {
		if (!WdActivity.ACTION.equals(getAction())) {
			Intent fwwdIntent = new Intent(this, WdActivity.class);
			startActivity(fwwdIntent);
		}
	}

	public void gotoSocialSecurity(View view) {

		if (!SiQueryActivity.ACTION.equals(getAction())) {
			Intent siQueryIntent = new Intent(this, SiQueryActivity.class);
			startActivity(siQueryIntent);
		}
	}

	public void gotoMore(View view) {
		if (!MoreActivity.ACTION.equals(getAction())) {
			Intent intent = new Intent(this, MoreActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Lets layouts route a back button click to the normal back handling.
	 */
	public void back(View view) {
		onBackPressed();
	}

	public void showFunctionIsBuildingMessage() {
		Toast.makeText(this, R.string.functionIsBuilding, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Must return a stable action string: it is used both as the receiver filter and for the
	 * current-screen checks.
	 */
	public abstract String getAction();

	/**
	 * Inner class so broadcasts reach the hosting activity's onReceiveBroadcast, which subclasses
	 * may override.
	 */
	public class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveBroadcast(context, intent);
		}
	}

}
