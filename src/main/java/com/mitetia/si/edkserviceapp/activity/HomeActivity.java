/*
 * Hosts the home screen: each goto handler starts one feature activity, and the screen also runs
 * the in-app upgrade flow. On resume, if the application's checked-upgrade flag is still unset,
 * upgrade checks the network and external storage, then has an UpdateManager look for a new
 * package. The flag is set afterwards in every case. UpdateManager reports back through
 * appUpdateCb. The callback offers a download when a new version exists, feeds progress into a
 * horizontal ProgressDialog, and then either installs the package or offers a retry.
 */
package com.mitetia.si.edkserviceapp.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.application.EdkApplication;
import com.mitetia.si.edkserviceapp.upgrade.util.DialogHelper;
import com.mitetia.si.edkserviceapp.upgrade.util.NetHelper;
import com.mitetia.si.edkserviceapp.upgrade.util.UpdateManager;

public class HomeActivity extends CommonActivity {

	public static final String ACTION = "edk.intent.action.HOME_ACTIVITY";

	/**
	 * A new instance is created for each check. The callback later uses this same instance to
	 * download and install, so it must stay set after the check.
	 */
	private UpdateManager updateMan;
	private ProgressDialog updateProgressDialog;
	/**
	 * Kept so the callback can cancel the long checking toast once an update is found.
	 */
	private Toast checkTipsToast;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		setNavCurrentPosition(R.id.nav_home);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		EdkApplication application = (EdkApplication) getApplication();
		if (!application.isCheckedUpgrade()) {
			// Passing null is fine because upgrade never reads its View argument.
			upgrade(null);
		}
	}

	
	@Override
	public String getAction() {
		return ACTION;
	}
	
	public void gotoSljd(View v) {
		Intent intent = new Intent(this, SljdcxActivity.class);
		startActivity(intent);
	}
	
	public void gotoLsgs(View v) {
		Intent lsgsIntent = new Intent(this, LsgsActivity.class);
		startActivity(lsgsIntent);
	}
	
	public void gotoFwwd(View v) {
		Intent fwwdIntent = new Intent(this, WdActivity.class);
		startActivity(fwwdIntent);
	}

	public void gotoSbcx(View v) {

		Intent intent = new Intent(this, SiQueryActivity.class);
		startActivity(intent);
	
	}
	public void gotoYhjh(View v) {
		
		Intent intent = new Intent(this, ActiveChoiceActivity.class);
		startActivity(intent);
	
	}
	public void gotoYhdl(View v) {
        Intent  intent=new Intent(this,GrjbxxActivity.class);
        startActivity(intent);
}
	
	


	
	
	public void upgrade(View v) {
		
		// 显示检查更新提示
		checkTipsToast = Toast.makeText(this, getString(R.string.toast_upgrade_check_tips), Toast.LENGTH_LONG);
		checkTipsToast.show();

		boolean net = NetHelper.checkNetWorkStatus(HomeActivity.this);
		if (net) {
			// External storage must be mounted before an UpdateManager is created; otherwise only
			// an error toast is shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				updateMan = new UpdateManager(HomeActivity.this, appUpdateCb);
				updateMan.checkUpdate();
			} else {
				Toast.makeText(HomeActivity.this, getString(R.string.toast_upgrade_err), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(HomeActivity.this, getString(R.string.toast_upgrade_net_err), Toast.LENGTH_LONG).show();
		}
		
		EdkApplication application = (EdkApplication) getApplication();
		// Set even when the network or storage check failed, so a failed attempt still counts as
		// done and onResume will not start another check.
		application.setCheckedUpgrade(true);
	}

	
	/**
	 * 应用升级更新回调
	 */
	private UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {
		
		// 检查更新后的回调函数
		public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo) {
			if (hasUpdate) {
				
				// The checking toast was shown with LENGTH_LONG, so it is cancelled here before
				// the confirm dialog appears.
				checkTipsToast.cancel();
				
				DialogHelper.Confirm(
						HomeActivity.this, 
						getText(R.string.dialog_update_title), 
						getText(R.string.dialog_update_msg).toString() + updateInfo + getText(R.string.dialog_update_msg2).toString(), 
						getText(R.string.dialog_update_btnupdate), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 下载，显示下载进度条
								updateProgressDialog = new ProgressDialog(HomeActivity.this);
								updateProgressDialog.setMessage(getText(R.string.dialog_downloading_msg));
								updateProgressDialog.setIndeterminate(false);
								updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								updateProgressDialog.setMax(100);
								updateProgressDialog.setProgress(0);
								updateProgressDialog.setCancelable(false);
								updateProgressDialog.show();

								// 开始下载升级包
								updateMan.downloadPackage();
							}
						}, 
						getText(R.string.dialog_update_btnnext), 
						null);
			} else {
				Toast.makeText(HomeActivity.this, getString(R.string.toast_upgrade_check_no_upgrade), Toast.LENGTH_LONG).show();
			}
		}
		
		// 下载进度变化时回调函数
		public void downloadProgressChanged(int progress) {
			// Progress updates are dropped while no dialog exists or after it has been dismissed.
			if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
				updateProgressDialog.setProgress(progress);
			}
		}
		
		// 下载完成时回调函数
		public void downloadCompleted(Boolean success, CharSequence errorMsg) {
			if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
				updateProgressDialog.dismiss();
			}
			if (success) {
				// Only a successful download leads to updateMan.update; a failure goes to the
				// retry dialog instead.
				updateMan.update();
			} else {
				DialogHelper.Confirm(
					HomeActivity.this,
					R.string.dialog_error_title,
					R.string.dialog_downfailed_msg, 
					R.string.dialog_downfailed_btndown,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 点击重新下载，显示下载进度条
							updateProgressDialog = new ProgressDialog(HomeActivity.this);
							updateProgressDialog.setMessage(getText(R.string.dialog_downloading_msg));
							updateProgressDialog.setIndeterminate(false);
							updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							updateProgressDialog.setMax(100);
							updateProgressDialog.setProgress(0);
							updateProgressDialog.setCancelable(false);
							updateProgressDialog.show();
							
							// 开始下载升级包
							updateMan.downloadPackage();
						}
					},
					R.string.dialog_downfailed_btnnext, null);
			}
		}

		@Override
		public void downloadCanceled() {
			
		}
		
	};
	
}
