/*
 * Checks a remote version list, downloads a newer APK to external storage and hands it to the
 * package installer. checkUpdate and downloadPackage each run on a fresh thread and report back
 * only by posting message codes to updateHandler. The handler calls the UpdateCallback on the
 * thread that built this object. Progress and the version fields are written by the worker threads
 * and read by the handler. downloadPackage must finish before update, which checks that the saved
 * file carries this app's package name and signatures before opening the installer.
 */
package com.mitetia.si.edkserviceapp.upgrade.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mitetia.si.edkserviceapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用程序更新工具包
 * 
 */
public class UpdateManager {

	// 保存APK的文件名
	public static final String UPDATE_SAVENAME = "edkserviceapp.apk";

	private Context ctx;
	private UpdateCallback callback;
	private int curVersionCode;
	private int newVersionCode;

	private Boolean hasNewVersion;
	private String newVersion;
	private String updateInfo;

	private String savefolder;
	private int progress;
	/**
	 * Volatile so that a cancelDownload call from another thread is seen by the download loop on
	 * its next pass.
	 */
	private volatile Boolean canceled;

	private static final int UPDATE_CHECKCOMPLETED = 1;
	private static final int UPDATE_DOWNLOADING = 2;
	private static final int UPDATE_DOWNLOAD_ERROR = 3;
	private static final int UPDATE_DOWNLOAD_COMPLETED = 4;
	private static final int UPDATE_DOWNLOAD_CANCELED = 5;

	public UpdateManager(Context ctx, UpdateCallback callback) {
		this.ctx = ctx;
		this.callback = callback;
		this.canceled = false;

		// 检测是否存在SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			savefolder = sdDir.getAbsolutePath();
		}

		// 检测当前版本
		getCurVersion();
	}

	/**
	 * 获取最新版本信息
	 */
	public String getNewVersionName() {
		return newVersion;
	}

	/**
	 * 更新信息
	 */
	public String getUpdateInfo() {
		return updateInfo;
	}

	/**
	 * 检测当前版本
	 */
	private void getCurVersion() {
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			curVersionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
			// Fallback version code used when the package lookup fails.
			curVersionCode = 111000;
		}
	}

	/**
	 * 检测版本更新
	 */
	public void checkUpdate() {
		// Reset on the calling thread before the worker starts, so a failed check reports no
		// update.
		hasNewVersion = false;

		new Thread() {

			@Override
			public void run() {
				try {
					String verjson = NetHelper.httpStringGet(ctx.getString(R.string.update_checkUrl));
					JSONArray array = new JSONArray(verjson);
					if (array.length() > 0) {
						JSONObject versionInfo = array.getJSONObject(0);
						try {
							// A verCode that is missing or not an integer lands in the inner
							// catch. That catch clears the version fields instead of reporting an
							// update.
							newVersionCode = Integer.parseInt(versionInfo.getString("verCode"));
							newVersion = versionInfo.getString("verName");
							updateInfo = "";
							if (newVersionCode > curVersionCode) {
								hasNewVersion = true;
							}
						} catch (Exception e) {
							newVersionCode = -1;
							newVersion = "";
							updateInfo = "";
						}
					}
				} catch (Exception e) {
					Log.e("update", "", e);
				}

				// Sent on every path, including network or JSON failures, so the callback always
				// hears that the check ended.
				updateHandler.sendEmptyMessage(UPDATE_CHECKCOMPLETED);
			}
		}.start();
	}

	public void update() {
		File apkFile = new File(savefolder, UPDATE_SAVENAME);
		// The installer is launched only when the saved archive has this app's package name and
		// the same signatures as the installed copy. Otherwise update just logs and returns.
		if (!isSignedLikeCurrentPackage(apkFile)) {
			Log.e("update", "Downloaded package does not match the installed application");
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		ctx.startActivity(i);
	}

	private boolean isSignedLikeCurrentPackage(File apkFile) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !ctx.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, so both
			// the count and each signature must match.
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 到下载线程
	 */
	public void downloadPackage() {
		canceled = false;
		new Thread() {
			@Override
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(ctx.getString(R.string.update_apkUrl));

					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// getContentLength returns -1 when the server sends no length, and progress
					// then stays 0.
					int length = conn.getContentLength();
					is = conn.getInputStream();

					File apkFile = new File(savefolder, UPDATE_SAVENAME);
					if (apkFile.exists()) {
						apkFile.delete();
					}

					fos = new FileOutputStream(apkFile);

					int count = 0;
					byte[] buf = new byte[512];

					do {
						int numread = is.read(buf);
						// read returns -1 at end of stream, which must not reduce the count.
						count += Math.max(numread, 0);
						// For example, 256 bytes read of a 1024-byte download gives 256/1024*100 =
						// 25.
						progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
						updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOADING));
						// A non-positive read is treated as the end of the download, so completion
						// is signalled before the loop stops.
						if (numread <= 0) {
							updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!canceled);

					// Cancelling leaves the partly written file in place and reports only the
					// cancel.
					if (canceled) {
						updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
					}

					if (fos != null) {
						fos.flush();
					}
					fos.close();
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} catch (IOException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	public void cancelDownload() {
		canceled = true;
	}

	/**
	 * Created during construction, so messages are handled on the looper of the thread that built
	 * this UpdateManager.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DOWNLOADING:
				callback.downloadProgressChanged(progress);
				break;
			case UPDATE_DOWNLOAD_ERROR:
				callback.downloadCompleted(false, msg.obj.toString());
				break;
			case UPDATE_DOWNLOAD_CANCELED:
				callback.downloadCanceled();
				break;
			case UPDATE_DOWNLOAD_COMPLETED:
				callback.downloadCompleted(true, "");
				break;
			case UPDATE_CHECKCOMPLETED:
				callback.checkUpdateCompleted(hasNewVersion, newVersion);
				break;
			default:
				break;
			}
		}
	};

	public interface UpdateCallback {
		void downloadProgressChanged(int progress);

		void downloadCompleted(Boolean success, CharSequence errorMsg);

		void downloadCanceled();

		void checkUpdateCompleted(Boolean hasUpdate, CharSequence versionName);
	}

}
