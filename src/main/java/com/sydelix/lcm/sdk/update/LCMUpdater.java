/*
 * Carries one app update described by server values and drives it from prompt to install. For the
 * market and web-link URL types nothing is downloaded: download() reports completion at once, and
 * install() opens the market or a browser. Any other type downloads either a patch or the full apk
 * through DownloadService into a file under the app root folder. It compares local and remote
 * sizes and checks the MD5 before installing, and applies the patch to the installed apk first
 * when patching. showDefaultUI runs this through LCMUpdateDialog, and a failed patch falls back to
 * the full apk by clearing the patch fields and starting over. Progress stages are reported as
 * tracking data through LCMSDK.
 */
package com.sydelix.lcm.sdk.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.common.NetworkUtils;
import com.sydelix.lcm.common.PreferencesUtils;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMLog;
import com.sydelix.lcm.sdk.LCMSDK;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The class include the logic about force update function
 * 
 */

public class LCMUpdater {
	
	/**
	 * These values are sent as the "status" field of the tracking record built by
	 * setUpdateExtraData.
	 */
	class ForceUpdateProcess {
		public static final int FORCE_UPDATE_START_DOWNLOAD = 0;
		public static final int UPDATE_END_DOWNLOAD_COMPLETED_SUCCESS = 1;
		public static final int UPDATE_END_DOWNLOAD_COMPLETED_FAIL = 2;
		public static final int UPDATE_END_DOWNLOAD_REDIRCT_TO_MARKET = 3;
		public static final int UPDATE_END_DOWNLOAD_WEB_LINK = 4;
	}
	
	/*
	 * Define url type value from LCMServer
	 */
	private static final int URL_TYPE_GOOGLE_PLAY = 0;
	/**
	 * Never compared directly. Any urlType other than 0 or 2 takes the download path.
	 */
	private static final int URL_TYPE_DOWNLOAD_BACKGROUND = 1;
	private static final int URL_TYPE_WEB_LINK = 2;
	
	/**
	 * Target app version
	 */
	private String targetAppVersion;

	/**
	 * Download url
	 */
	private String downloadUrl;

	/**
	 * Whether this update version allow to be skip
	 */
	private boolean canSkip;

	/**
	 * url type
	 */
	private int urlType;

	/**
	 * md5 for file
	 */
	private String fileMd5;

	/**
	 * Description for this update version
	 */
	private String description;

	/**
	 * Local file path where the apk is saved after download completed.When
	 * initialized this class, we genarate this path by following way:
	 * {path}/download/{hash}_{version}.apk , path is the root folder path for
	 * application obtain from <i>getAppRootDir(context)</i> ; hash is md5 hash
	 * string for package name; version is the target app version;
	 */
	private String targetFilePath;

	/**
	 * Set only when a patch is configured at construction. It uses the same folder and prefix as
	 * the apk, ending in ".patch".
	 */
	private String targetPatchPath;
	private File targetFile;

	private Activity mActivity;

	/**
	 * Static, so it is shared by all instances, and each download() call replaces it.
	 * getProcessChangeListener exposes it.
	 */
	private static ProcessChangeListener mProcessChangeListener;

	/**
	 * Keeps the persisted record of an unfinished download task: its URL, its save path and a
	 * flag.
	 */
	private PreferencesUtils pUtils;

	private String patchUrl;
	private String patchMd5;

	private LCMResource R;

	private static final String TAG = LCMUpdater.class
			.getSimpleName();
	/**
	 * The value is in milliseconds (30 * 1000 = 30000), which is the unit setConnectTimeout
	 * expects.
	 */
	public static final int CONNECTION_TIMEOUT_SEC = 30 * 1000;

	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param targetAppVersion
	 * @param downloadUrl
	 * @param canSkip
	 * @param urlType
	 * @param fileMd5
	 * @param description
	 */
	public LCMUpdater(final Activity activity, String targetAppVersion,
			String downloadUrl, boolean canSkip, int urlType, String fileMd5,
			String description, String patchUrl, String patchMd5) {
		R = LCMResource.getInstance(activity);
		mActivity = activity;
		this.targetAppVersion = targetAppVersion;
		this.downloadUrl = downloadUrl;
		this.canSkip = canSkip;
		this.urlType = urlType;
		this.fileMd5 = fileMd5;
		this.description = description;
		this.targetFilePath = genDefaultTargetFilePath(this.mActivity,
				targetAppVersion);
		this.patchUrl = patchUrl;
		this.patchMd5 = patchMd5;
		// isPatch needs both patchUrl and patchMd5 to be non-empty; otherwise targetPatchPath
		// stays null.
		if(isPatch())
			this.targetPatchPath = getDefaultPatchPatch(this.mActivity, targetAppVersion);
		this.pUtils = new PreferencesUtils(this.mActivity);
		NetWorkConnectionChangeReceiver
				.setOnGetNetworkState(new OnGetNetworkState() {
					@Override
					public void onGetState(int netState) {
						LCMLog.d(TAG, "onGetState");
						// Network states 1 and 0 restart the download; every other state is
						// ignored.
						if ((1 == netState)
								|| netState == 0) {
							// Chosen when the callback fires, not at construction, so a fallback
							// to the full apk (which clears the patch fields) is followed.
							String url = isPatch() ? patchUrl
									: downloadUrl;
							String path = isPatch() ? targetPatchPath
									: targetFilePath;
							// If the stored task is for the same URL, only the flag is cleared and
							// its file is kept. A record for a different URL has its file deleted
							// and is erased. With no stored URL nothing changes.
							if ((pUtils.getUTaskUrl() != null)
									&& url.equals(pUtils.getUTaskUrl())) {
								pUtils.setUnfinishedTaskFlag(false);
							} else if ((pUtils.getUTaskUrl() != null)
									&& (pUtils.getUTaskSPath() != null)) {
								pUtils.setUnfinishedTaskFlag(false);
								// remove the stale unfinished task and its file
								File fd = new File(pUtils.getUTaskSPath());
								fd.delete();
								pUtils.setUTaskUrl(null);
								pUtils.setUTaskSPath(null);
							}
							LCMLog.d(TAG, "Do download");
							Intent it = new Intent(mActivity, DownloadService.class);
							it.putExtra("KeyDownloadURL", url);
							it.putExtra("KeyDownloadPATH", path);
							mActivity.startService(it);
						}
					}
				});
	}

	/**
	 * Start download thread to download file and check file after it's
	 * downloaded
	 */
	public void download(final ProcessChangeListener processChangeListener) {
		LCMLog.d(TAG, "Invoke download()");
		// Tracked before any early return, so the start status is recorded for the market and
		// web-link types too.
		setUpdateExtraData(ForceUpdateProcess.FORCE_UPDATE_START_DOWNLOAD);
		mProcessChangeListener = processChangeListener;
		if(urlType == URL_TYPE_GOOGLE_PLAY || urlType == URL_TYPE_WEB_LINK){
			// Reporting (1, 1) makes total equal current, so the listener in
			// positiveButtonClickProcess runs its completion branch. checkMd5 returns true for
			// these types, and install then opens the market or the browser. This call happens on
			// the caller's thread.
			processChangeListener.onProcessChange(1, 1);
			return;
		}
		
		// When offline it returns without telling the listener. The constructor's network callback
		// is what restarts the download later.
		if (!NetworkUtils.isOnline(mActivity))
			return;

		// Checks the full-apk URL even when a patch will be downloaded.
		if (Utils.isEmpty(downloadUrl)) {
			LCMLog.e(TAG, "Download url is empty.");
			return;
		}
		String url = isPatch() ? patchUrl : downloadUrl;
        String path = isPatch() ? targetPatchPath : targetFilePath;
		// Reassigned to the chosen path, so the existence and size checks below look at the patch
		// file when patching.
		targetFile = new File(path);
		asyncGetFileSizeFromUrl(url, new OnGetFileSize() {
			@Override
			public void onGetFileSize(int expectedFileSize) {
				// Compare local file size with expected file size, if local
				// file size > expected, remove local file and download apk
				// again.
				// If local file size == expected, do check md5 operation: if md5
				// is ok, call processChangeListener and return without
				// download;fi md5 is inconsistent, remove local file and
				// download apk again.
				// Otherwise continue download and continue to check md5
				// after downloaded.
				int localFileSize = getTargetFileSize();
				LCMLog.d(TAG, "Compare file size." + "\nlocalFileSize: "
						+ localFileSize + "\nexpectedFileSize: "
						+ expectedFileSize);

				// expectedFileSize is -1 when the length is unknown or the request failed. In that
				// case the comparison is skipped and the download starts without checking the
				// local file.
				if (isTargetFileExist() && expectedFileSize >= 0) {
					// 判断文件存在才进行文件大小的比较
					LCMLog.d(TAG, "File exists");
					// Example: a local file of 5,200,000 bytes against an expected 5,000,000 is
					// deleted, then downloaded from scratch to the same path.
					if (localFileSize > expectedFileSize) {
						LCMLog.d(TAG,
								"Local file size > expected file size, "
										+ "delete and download again");
						targetFile.delete();
					} else if (localFileSize == expectedFileSize) {

						// Clears the network callback first, so a later connectivity change does
						// not restart the download of a file that is already complete.
						NetWorkConnectionChangeReceiver.setOnGetNetworkState(null);
						if (checkMd5()) {
							LCMLog.d(
									TAG,
									"Local file size == expected file size, "
											+ "and check MD5 success, return!You can install it now!");
							// The same value is passed as total and current, which sends the
							// listener into its completion branch without a download.
							final int doneSize = localFileSize;
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									processChangeListener.onProcessChange(doneSize,
											doneSize);
								}
							});
							return;
						} else {
							LCMLog.d(TAG,
									"Local file size == expected file size"
											+ ", but check MD5 failure, delete and download again!");
							targetFile.delete();
							// A bad patch switches to the full apk through downloadFullApk, which
							// reruns the whole button flow. A bad full apk falls through to a
							// fresh download instead.
							if(isPatch()){
								downloadFullApk();
								return;
							}
						}
					} else {
						// The partial file is kept, and the service gets the same path.
						LCMLog.d(TAG, "Local file size < expected file size, "
								+ "continue download");
					}
				}

				LCMLog.d(TAG, "Do download");
				// DownloadService reads the URL and save path from these two extras.
				Intent it = new Intent(mActivity, DownloadService.class);
				it.putExtra("KeyDownloadURL", url);
				it.putExtra("KeyDownloadPATH", path);
				mActivity.startService(it);
			}
		});
	}

	/**
	 * Checks the MD5 of the downloaded file against the server values
	 * (the patch against the patch MD5 while patching, the apk against the full apk MD5).
	 */
	public boolean checkMd5() {
		LCMLog.d(TAG, "Invoke checkMd5()");
		boolean isValid = true;
		// Returns true without recording a status, because nothing was downloaded.
		if(urlType == URL_TYPE_GOOGLE_PLAY || urlType == URL_TYPE_WEB_LINK){
			return isValid;
		}
		//下载完成后保存的文件的路径
		String fileMd5_locale = MD5.fileCheckSum(isPatch() ? targetPatchPath : targetFilePath);
		if (isPatch()) {
			// A matching patch only logs; the success status is recorded only on the full-apk
			// branch.
			isValid = patchMd5.equalsIgnoreCase(fileMd5_locale);
			if (isValid) {
				LCMLog.d(TAG,
						"checkMd5(case insensitive) result: "
								+ isValid + "\npatchMd5_server: "
								+ patchMd5 + "\nfileMd5_locale: "
								+ fileMd5_locale);
			} else {
				LCMLog.e(TAG,
						"checkMd5(case insensitive) result: "
								+ isValid + "\npatchMd5_server: "
								+ patchMd5 + "\nfileMd5_locale: "
								+ fileMd5_locale);
				setUpdateExtraData(ForceUpdateProcess.UPDATE_END_DOWNLOAD_COMPLETED_FAIL);
			}

		} else {
			isValid = fileMd5.equalsIgnoreCase(fileMd5_locale);
			if (isValid) {
				LCMLog.d(TAG, "checkMd5(case insensitive) result: "
						+ isValid + "\nfileMd5_server: " + fileMd5
						+ "\npatchMd5_server: " + patchMd5
						+ "\nfileMd5_locale: " + fileMd5_locale);
				setUpdateExtraData(ForceUpdateProcess.UPDATE_END_DOWNLOAD_COMPLETED_SUCCESS);
			} else {
				LCMLog.e(TAG, "checkMd5(case insensitive) result: "
						+ isValid + "\nfileMd5_server: " + fileMd5
						+ "\npatchMd5_server: " + patchMd5
						+ "\nfileMd5_locale: " + fileMd5_locale);
				setUpdateExtraData(ForceUpdateProcess.UPDATE_END_DOWNLOAD_COMPLETED_FAIL);
			}

		}
		return isValid;
	}

	/**
	 * Start activity to install apk
	 * 
	 * @param activity
	 */
	public void install(Activity activity) {
		LCMLog.d(TAG, "Invoke install()");
		// For the download types, install uses targetFilePath, which points to the patched apk
		// after a patch has been applied. The activity argument is used only by the two redirect
		// branches.
		if (urlType == URL_TYPE_GOOGLE_PLAY) {
			redirectToMarket(activity);
			setUpdateExtraData(ForceUpdateProcess.UPDATE_END_DOWNLOAD_REDIRCT_TO_MARKET);
		} else if (urlType == URL_TYPE_WEB_LINK) {
			redirectToBrowser(activity);
			setUpdateExtraData(ForceUpdateProcess.UPDATE_END_DOWNLOAD_WEB_LINK);
		} else {
			// download apk and invoke system app to install
			Intent intentSDK = new Intent(Intent.ACTION_VIEW);
			// The installer is started from mActivity rather than from the argument, so it runs as
			// a new task.
			intentSDK.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File apkFile = new File(targetFilePath);
			intentSDK.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			mActivity.startActivity(intentSDK);
		}
	}

	/**
	 * Resumes the SDK's agreement and login check. It runs when the user skips, or at once when a
	 * skippable update starts downloading.
	 */
	public void continueProcessing() {
		LCMLog.w(TAG, "continueProcessing");
		LCMSDK.checkAgreementAndLogin();
	}

	/**
	 * UI to show update information.
	 */
	public void showDefaultUI() {
		LCMLog.d(TAG, "showDefaultUI()");

		// Stays null unless the update can be skipped, and is passed to the dialog as is.
		DialogInterface.OnClickListener negativeButtonOnClickListener = null;
		LCMLog.d(TAG, "canSkip:" + canSkip);
		if (canSkip) {
			negativeButtonOnClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LCMLog.d(TAG, "Negative button clicked");
					LCMUpdateDialog.getInstance(mActivity)
							.dismiss();
					continueProcessing();
				}
			};
		}
		DialogInterface.OnClickListener finalPositiveButtonOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LCMLog.d(TAG, "Positive button clicked");
				positiveButtonClickProcess();

			}
		};

		LCMLog.d(TAG, "DownloaderThread.isAlive:" + DownloaderThread.isAlive);
		// The dialog is shown unless the update is skippable and DownloaderThread.isAlive is true.
		// In that case the positive-button flow starts directly without showing anything.
		if (!canSkip || !DownloaderThread.isAlive) {
			final DialogInterface.OnClickListener finalNegativeButtonOnClickListener = negativeButtonOnClickListener;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LCMUpdateDialog.getInstance(mActivity).showDialog(
							null,
							description,
							null,
							finalPositiveButtonOnClickListener,
							null,
							finalNegativeButtonOnClickListener, false);
					// The install button is wired again each time the dialog is shown, and calls
					// install with this updater's activity.
					LCMUpdateDialog.getInstance(mActivity).setInstallBtnOnClick(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									install(mActivity);
								}
							});
				}
			});

		} else {
			positiveButtonClickProcess();
		}
	}

	/**
	 * If there is google play, application will redirect to google play to
	 * download and install, otherwise, open the download url in a browser.
	 * 
	 * @param activity
	 */
	private void redirectToMarket(Activity activity) {
		LCMLog.d(TAG, "redirectToMarket()");
		Intent it = new Intent(Intent.ACTION_VIEW);
		// The market link is built from this app's package name, not from downloadUrl.
		it.setData(Uri.parse("market://details?id="
				+ activity.getPackageName()));
		// resolveActivity returns null when no app can handle the market link, and the browser is
		// used instead.
		if (it.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(it);
		} else {
			redirectToBrowser(activity);
		}
	}

	/**
	 * Redirect to web link
	 * 
	 * @param activity
	 */
	private void redirectToBrowser(Activity activity) {
		LCMLog.d(TAG, "redirectToBrowser()");
		Intent it = new Intent(Intent.ACTION_VIEW);
		// Always opens downloadUrl, even when a patch URL is configured.
		it.setData(Uri.parse(this.downloadUrl));
		if (it.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(it);
		} else {
			LCMLog.e(TAG, "No Market Application is installed, "
					+ "even no browser is installed!");
		}
	}

	/**
	 * Check whether the download file is exist or not
	 * 
	 * @return
	 */
	private boolean isTargetFileExist() {
		boolean isExist = false;
		// If download() has not set a target yet, it defaults to the full-apk path.
		if (this.targetFile == null) {
			this.targetFile = new File(this.targetFilePath);
		}
		if (this.targetFile.exists() && this.targetFile.isFile()) {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * Get the size of target file.Remember check whether the file is exist or
	 * not.
	 * 
	 * @return
	 */
	private int getTargetFileSize() {
		int size = 0;
		if (isTargetFileExist()) {
			// Returns 0 when the file is missing, so a missing file and an empty file give the
			// same size.
			size = (int) this.targetFile.length();
		}
		return size;
	}

	private interface OnGetFileSize {
		void onGetFileSize(int size);
	}

	/**
	 * Starts a new thread for each call, and the callback runs on that thread rather than the UI
	 * thread.
	 */
	private void asyncGetFileSizeFromUrl(final String downloadUrl, final OnGetFileSize onGetFileSize) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(CONNECTION_TIMEOUT_SEC);
					conn.setRequestMethod("GET");

					// getContentLength connects and reads only the headers. It returns -1 when the
					// server sends no length, and any exception is reported as -1 too.
					int expectedFileSize = conn.getContentLength();
					conn.disconnect();
					onGetFileSize.onGetFileSize(expectedFileSize);
				} catch (Exception e) {
					LCMLog.e(TAG, e.getMessage(), e);
					onGetFileSize.onGetFileSize(-1);
				}
			}
		}).start();
	}

	/**
	 * Generate default target file path
	 * 
	 * @param context
	 * @param targetAppVersion
	 * @return
	 */
	private static String genDefaultTargetFilePath(Context context,
			String targetAppVersion) {
		// Example: with version 2.1.0 the result is {root}/download/{hex}_2.1.0.apk, where {hex}
		// is the MD5.encode2Hex of the package name.
		String path = null;
		String appRootDir = Utils.getAppRootDir(context);
		String packageName = Utils.getPackageName(context);
		String md5PackageName = MD5.encode2Hex(packageName);
		path = appRootDir + "/download/" + md5PackageName + "_"
				+ targetAppVersion + ".apk";
		return path;
	}

	/**
	 * Same folder and prefix as the apk path, ending in ".patch".
	 */
	private static String getDefaultPatchPatch(Context context,
			String targetAppVersion) {
		String path = null;
		String appRootDir = Utils.getAppRootDir(context);
		String packageName = Utils.getPackageName(context);
		String md5PackageName = MD5.encode2Hex(packageName);
		path = appRootDir + "/download/" + md5PackageName + "_"
				+ targetAppVersion + ".patch";
		return path;
	}

	/**
	 * The place where the patch output is written, ending in "_patched.apk".
	 */
	private static String getPatchedApkPatch(Context context,
		String targetAppVersion) {
		String path = null;
		String appRootDir = Utils.getAppRootDir(context);
		String packageName = Utils.getPackageName(context);
		String md5PackageName = MD5.encode2Hex(packageName);
		path = appRootDir + "/download/" + md5PackageName + "_"
		+ targetAppVersion + "_patched.apk";
		return path;
	}


	/**
	 * If the dialog is showing, its buttons are swapped for the progress area. A skippable update
	 * also dismisses the dialog and resumes the SDK flow at once, while the download goes on.
	 * downloadFullApk calls this method again.
	 */
	private void positiveButtonClickProcess() {
		if(LCMUpdateDialog.getInstance(
				mActivity).isShowing()){
			LCMUpdateDialog.getInstance(mActivity).getButtonParent().setVisibility(View.GONE);
			LCMUpdateDialog.getInstance(mActivity).getProgressBarParent().setVisibility(View.VISIBLE);
		}
		if (canSkip) {
			LCMUpdateDialog
					.getInstance(mActivity).dismiss();
			continueProcessing();
		}
		// Taken once from the dialog; either one may be null, and each use is guarded.
		final ProgressBar pb = LCMUpdateDialog.getInstance(mActivity).getProcessbar();
		final TextView percentTv= LCMUpdateDialog.getInstance(mActivity).getPercentTextView();
		download(new ProcessChangeListener() {
			@Override
			public void onProcessChange(long totalSize, long currentSize) {
				Log.d(TAG, "downloading. currentSize: " + currentSize
						+ "; totalSize: " + totalSize);
				if(pb!=null) {
					pb.setMax((int) totalSize);
					pb.setProgress((int) currentSize);
				}
				if(percentTv!=null){
					// Example: 2,500,000 of 10,000,000 gives 25%. With both values 0 the float
					// division gives NaN, which casts to 0.
					int percent = (int)((currentSize*100.0f)/totalSize);
					String percentStr = String.valueOf(percent)+"%";
					percentTv.setText(percentStr);
				}
				// The completion branch runs only when current equals total, which includes the
				// (1, 1) report for the market and web-link types.
				if(totalSize == currentSize) {
					LCMUpdateDialog.getInstance(mActivity).getProgressBarParent().setVisibility(View.GONE);
					LCMUpdateDialog.getInstance(mActivity).getInstallParent().setVisibility(View.VISIBLE);
					// While patching, this checks the patch file against patchMd5.
					boolean isOk = LCMUpdater.this.checkMd5();
					LCMLog.d(TAG, "isOK:" + isOk);
					if (isOk) {
						if(isPatch()) {
							// sourceDir is the installed apk, used as the base that the patch is
							// applied to.
							String old = mActivity.getApplicationContext().getApplicationInfo().sourceDir;
							Log.d(TAG, "current apk path: " + old);
							String newApkPath = getPatchedApkPatch(mActivity, targetAppVersion);
							try {
								PatchUtil.patch(old,newApkPath, targetPatchPath);
								// Pointing targetFilePath at the patched apk and clearing patchMd5
								// makes isPatch false. The next checkMd5 then checks that apk
								// against fileMd5, and install uses it.
								targetFilePath = newApkPath;
								patchMd5 = "";
							} catch (IOException e) {
								e.printStackTrace();
								// If applying the patch fails, the full apk is downloaded instead.
								downloadFullApk();
								return;
							}
							boolean checkPatched = checkMd5();
							if(checkPatched){
								install(mActivity);
							}else{
								// downloadFullApk here reuses the patched apk path, because
								// targetFilePath was already redirected above.
								downloadFullApk();
							}
						} else {
							install(mActivity);
						}

					} else {
						// A mismatch at this point, for a patch or a full apk, is only logged:
						// nothing is deleted or downloaded again.
						LCMLog.w(TAG, "Check MD5 of downloaded file error");
					}
				}
			}


			@Override
			public void onError(LCMError err) {
				LCMLog.e(TAG, "download error. " + err.toString());
				// A toast is shown only for the download error code, and only when resources were
				// loaded.
				if (err.getErrorCode() == LCMError.ErrorType.UPDATE_DOWNLOAD_ERROR.getErrorCode()
						&& R != null) {
					Utils.showLongToast(mActivity, R.getString("lcm_update_download_encounter_error"));
				}
			}
		});
	}

	private boolean isPatch() {
		if(!TextUtils.isEmpty(patchMd5)&&!TextUtils.isEmpty(patchUrl)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clearing both fields makes isPatch false for the rest of this instance's life, so the rerun
	 * downloads the full apk.
	 */
	private void downloadFullApk() {
		patchMd5 = "";
		patchUrl = "";
		positiveButtonClickProcess();
	}
	
	public String getTargetFilePath() {
		return targetFilePath;
	}

	/**
	 * Changes where non-patch downloads are saved and where install looks for the apk.
	 */
	public void setTargetFilePath(String targetFilePath) {
		this.targetFilePath = targetFilePath;
	}
	//-----------------------Getter-----------------------
	/**
	 * @return the targetAppVersion
	 */
	public String getTargetAppVersion() {
		return targetAppVersion;
	}

	/**
	 * @return the downloadUrl
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * @return the canSkip
	 */
	public boolean isCanSkip() {
		return canSkip;
	}

	/**
	 * @return the urlType
	 */
	public int getUrlType() {
		return urlType;
	}

	/**
	 * @return the fileMd5
	 */
	public String getFileMd5() {
		return fileMd5;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * ProcessChangeListener
	 */
	public interface ProcessChangeListener {
		public void onProcessChange(long totalSize, long currentSize);

		public void onError(LCMError err);
	}

	public static ProcessChangeListener getProcessChangeListener() {
		return mProcessChangeListener;
	}

	@Override
	public String toString() {
		// The patch URL and patch MD5 are left out.
		String str = "{" + "targetAppVersion:" + this.targetAppVersion
				+ ", downloadUrl:" + this.downloadUrl + ", canSkip:"
				+ this.canSkip + ", urlType:" + this.urlType + ", fileMd5:"
				+ this.fileMd5 + ", description:" + this.description
				+ ", targetFilePath:" + this.targetFilePath + "}";
		return str;
	}

	private void setUpdateExtraData(int status){
		// Each call builds a new record with the current time and hands it to LCMSDK under the
		// "forceupdate" key. The record holds downloadUrl, not the patch URL.
		Map<String, Object> updateExtraMap = new HashMap<String, Object>();
		updateExtraMap.put("targetAppVersion", this.targetAppVersion);
		updateExtraMap.put("downloadUrl", this.downloadUrl);
		updateExtraMap.put("canSkip", this.canSkip);
		updateExtraMap.put("urlType", this.urlType);
		updateExtraMap.put("fileMd5", this.fileMd5);
		//定义status
		updateExtraMap.put("status", status);
		updateExtraMap.put("time", System.currentTimeMillis());
		JSONObject extra = new JSONObject(updateExtraMap);
		LCMSDK.setTrackData("forceupdate", extra);
	}
}
