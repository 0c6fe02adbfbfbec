/*
 * Backs the "more" screen, whose view-bound handlers start an app upgrade check, return to the
 * welcome screen with an exit flag, or open XgmmActivity. An upgrade starts in upgrade, which
 * needs a network connection and mounted external storage before it builds an UpdateManager and
 * asks it to check. UpdateManager then reports back through appUpdateCb. If an update is found, a
 * confirm dialog's accept button opens a 0–100 progress dialog and starts the download; progress
 * events move the bar, and completion either calls the manager's update or offers a retry along
 * the same download path. checkTipsToast, updateMan and updateProgressDialog are shared between
 * upgrade and the callback.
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
import com.mitetia.si.edkserviceapp.upgrade.util.DialogHelper;
import com.mitetia.si.edkserviceapp.upgrade.util.NetHelper;
import com.mitetia.si.edkserviceapp.upgrade.util.UpdateManager;

public class MoreActivity extends CommonActivity {

	public static final String ACTION = "edk.intent.action.MORE_ACTIVITY";
	/**
	 * Created anew on every upgrade call; the callback relies on it, so callback events only make
	 * sense after upgrade has run.
	 */
	private UpdateManager updateMan;
	/**
	 * Kept so checkUpdateCompleted can cancel the "checking" tip as soon as an update is found.
	 */
	private Toast checkTipsToast;
	/**
	 * Replaced by a new dialog each time a download starts; the isShowing checks make progress and
	 * completion events that arrive with no visible dialog leave the UI alone.
	 */
	private ProgressDialog updateProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// Marks the more entry as current in the navigation shared with the other screens.
		setNavCurrentPosition(R.id.nav_more);
	}
	@Override
	public String getAction() {
		return ACTION;
	}
	
	private UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback(){
		public void downloadProgressChanged(int progress){
        	if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
				updateProgressDialog.setProgress(progress);
			}
		}
		public void downloadCompleted(Boolean success,CharSequence errorMsg){
			if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
				updateProgressDialog.dismiss();
			}
			// On failure the retry button builds a progress dialog identical to the first
			// download's and calls downloadPackage again, so the user can retry any number of
			// times.
			if(success){
				updateMan.update(); 
			}
			else{
				DialogHelper.Confirm(MoreActivity.this,
						R.string.dialog_error_title,
						R.string.dialog_downfailed_msg,
    					R.string.dialog_downfailed_btndown, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								updateProgressDialog = new ProgressDialog(MoreActivity.this);
								updateProgressDialog
										.setMessage(getText(R.string.dialog_downloading_msg));
								updateProgressDialog
										.setIndeterminate(false);
								updateProgressDialog
										.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								updateProgressDialog.setMax(100);
								updateProgressDialog
										.setProgress(0);
								updateProgressDialog.setCancelable(false);
								updateProgressDialog.show();

								updateMan.downloadPackage();							
							}
    		
						},
	    				R.string.dialog_downfailed_btnnext,
	    				null
	    				);
			}
		}
		// A cancelled download changes nothing on this screen.
		public void downloadCanceled(){return;}
		public void checkUpdateCompleted(Boolean hasUpdate,CharSequence updateInfo){
			if (hasUpdate){
				// The tip is cancelled only on the found-update path; when no update exists a
				// second toast follows and the first runs out on its own.
				checkTipsToast.cancel();
				// The message is built as prefix resource + updateInfo + suffix resource; the
				// second button gets no listener.
				DialogHelper.Confirm(MoreActivity.this,
		    				getText(R.string.dialog_update_title),
		    				getText(R.string.dialog_update_msg).toString()+updateInfo+getText(R.string.dialog_update_msg2).toString(),
		    				getText(R.string.dialog_update_btnupdate),
		    				new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									updateProgressDialog = new ProgressDialog(MoreActivity.this);
									updateProgressDialog
											.setMessage(getText(R.string.dialog_downloading_msg));
									updateProgressDialog
											.setIndeterminate(false);
									updateProgressDialog
											.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									// The bar's maximum is 100, so a progress value of 45 from
									// downloadProgressChanged shows as 45 of 100.
									updateProgressDialog.setMax(100);
									updateProgressDialog
											.setProgress(0);
									updateProgressDialog.setCancelable(false);
									updateProgressDialog.show();

									updateMan.downloadPackage();
								}
		    				},
		    				getText(R.string.dialog_update_btnnext),
		    				null
		    			);
			}
			else
			{
				Toast.makeText(
						MoreActivity.this,getString(R.string.toast_upgrade_check_no_upgrade), Toast.LENGTH_LONG)
						.show();
			}			
		}		
	};

	/**
	 * Layout click handler. The tip toast is shown first, then network and storage are checked in
	 * that order; either failure shows its own error toast and no UpdateManager is created.
	 */
	public void upgrade(View view) {
		checkTipsToast = Toast.makeText(MoreActivity.this, getString(R.string.toast_upgrade_check_tips), Toast.LENGTH_LONG);
		checkTipsToast.show();
		boolean netStatus = NetHelper.checkNetWorkStatus(this);
		if(netStatus){
			if (Environment.getExternalStorageState().equals(
                  Environment.MEDIA_MOUNTED)) {// 判断sdcard是否存在
				updateMan = new UpdateManager(MoreActivity.this, appUpdateCb);
				updateMan.checkUpdate();
			}
			else{
				Toast.makeText(
						MoreActivity.this,getString(R.string.toast_upgrade_err), Toast.LENGTH_LONG)
						.show();
			}
		}
		else{
			Toast.makeText(
					MoreActivity.this,getString(R.string.toast_upgrade_net_err), Toast.LENGTH_LONG)
					.show();
		}      
    }
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing WelcomeActivity in the
	 * task, so that screen receives the exit extra set to true.
	 */
	public void exit(View view) {
		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.putExtra(getString(R.string.Exit), true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Opens XgmmActivity on top of this screen.
	 */
	public void xgmm(View view) {
		Intent intent = new Intent(this, XgmmActivity.class);
		startActivity(intent);

	}

}
