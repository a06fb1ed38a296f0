/*
 * Downloads a web app's upgrade package and installs it, either as a patch applied to the last
 * installed package or as a full package. The constructor picks the mode and URL, and
 * startDownload hands a FilePO to DownloaderManager, whose listener relays progress to an
 * OnAPPUpgradeListener. When the download completes, a worker thread patches or moves the temp zip
 * to a version-named zip, compares its MD5 with the server fingerprint and installs it. A patched
 * package that fails the check is retried once as a full download, and that retry runs on the UI
 * thread of the context, which is cast to Activity.
 */
package com.welbefen.kit.internal.upgrade;

import android.app.Activity;
import android.content.Context;

import com.welbefen.kit.api.bean.ChatMessage;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.common.bean.AppUpgradeInfo;
import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.common.util.FileStatus;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.MD5Util;
import com.welbefen.kit.internal.core.downloader.DownloaderListener;
import com.welbefen.kit.internal.core.downloader.DownloaderManager;
import com.welbefen.kit.ui.appcenter.AppCenterManager;
import com.welbefen.kit.ui.appcenter.internal.AppcenterUtils;
import com.welbefen.kit.utils.logutils.MXLog;
import com.special.AndroidSmartUpdates.helper.PatchHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SmartWebUpgradeHelper {
    public static Map<String,Boolean> appAutoLaunch = new HashMap<>();
    /**
     * Callbacks to post a chat notification and to dismiss a notification by id.
     */
    public interface SmartUpgradeListener {
        void onChatNotify(Context paramContext, ChatMessage paramMessage);
        void dismissNotification(Context paramContext, int paramId);
    }

    private final Context mContext;
    /**
     * Read by startDownload when it builds the FilePO; retryDownload switches it to the full
     * upgrade URL.
     */
    private String downloadURL = null;
    /**
     * True only when the app supports smart upgrade and the previous package file exists;
     * patchHelper is created only in that case.
     */
    private boolean isNeedPatchAPK = false;
    /**
     * Limits the fallback to one full download, so a second fingerprint mismatch ends in
     * onUpdateFail.
     */
    private boolean isDownloadRetryed = false;
    /**
     * Kept so that a retry reuses the network choice of the first download.
     */
    private boolean isWifiOnly = false;
    private AppUpgradeInfo appInfo;
    private AppCenterManager.OnAPPUpgradeListener onAPPUpgradeListener;
    private String appsRootPath;
    /**
     * Per-app working folder that holds both the temp download and the final zip, for example root
     * + "tmp" + separator + app id.
     */
    private String appDownloadTempPath;
    private String lastUpgradefilePath;
    private PatchHelper patchHelper;
    
    public SmartWebUpgradeHelper(Context context,AppUpgradeInfo appInfo,String lastUpgradefilePath){
    	this.lastUpgradefilePath = lastUpgradefilePath;
        this.mContext = context;
        this.appInfo = appInfo;
        
        initInstance();
        
    }

    private void initInstance() {
    	appsRootPath = AppcenterUtils.getWebAppInstallRoot();
		// No separator is inserted before "tmp", so the root path is joined exactly as
		// AppcenterUtils returns it.
		appDownloadTempPath = appsRootPath + "tmp" + File.separator
				+ appInfo.getApp_id();
		
    	File oldUpgradefile = new File(lastUpgradefilePath);
    	File newFile = new File(appDownloadTempPath);
    	if(!newFile.exists()){
    		newFile.mkdirs();
    	}
    	// Patch mode needs both the smart-upgrade flag and an existing base file; without either,
    	// the full package URL is used.
    	if(appInfo.isSmartUpgrade() && oldUpgradefile.exists() ){
    		downloadURL = appInfo.getSmart_url();
            MXLog.log("mxdebug","[SmartWebUpgradeHelper][initInstance] smart url {} ",downloadURL );
    		isNeedPatchAPK = true;
    		patchHelper = new PatchHelper(mContext);
    	} else {
    		downloadURL = appInfo.getUpgrade_url();
            MXLog.log("mxdebug","[SmartWebUpgradeHelper][initInstance] upgrade url {} ",downloadURL );
    		isNeedPatchAPK = false;
    	}
    }

    public void startDownload(boolean wifiOnly, final AppCenterManager.OnAPPUpgradeListener onAPPUpgradeListener) {
        this.onAPPUpgradeListener = onAPPUpgradeListener;
        this.isWifiOnly = wifiOnly;
        // With version code 7, the download is saved as "7_temp.zip" and the final package becomes
        // "7.zip".
        final String tempFileName = appInfo.getVersion_code()+"_temp.zip";
        
        final FilePO filePO = new FilePO();
        filePO.setDownload_url(downloadURL);
        filePO.setName(tempFileName);
        filePO.setListener(new DownloaderListener() {
            @Override
            public void start() {
                MXLog.log("mxdebug","[SmartWebUpgradeHelper][start] onAPPUpgradeListener onStart" );
                SmartWebUpgradeHelper.this.onAPPUpgradeListener.onStart(null);
                filePO.setStatus(FileStatus.DOWNLOADING);
            }

            @Override
            public void progress(long downloadSize, long totalSize) {
                filePO.setStatus(FileStatus.DOWNLOADING);
                // For 512 of 2048 bytes, 512 * 100 / 2048 = 25; the multiplication is done in long
                // before the cast so large sizes do not overflow int.
                int percent = downloadSize == 0?0:(int)(downloadSize * 100L / totalSize);
                MXLog.log("mxdebug","[SmartWebUpgradeHelper][progress] onAPPUpgradeListener onProgressUpdate percent {} and total {} ",percent,downloadSize );
                SmartWebUpgradeHelper.this.onAPPUpgradeListener.onProgressUpdate(percent, null);
            }

            @Override
            public void error(String errorMessage) {
                filePO.setStatus(FileStatus.UNDOWNLOAD);
                MXLog.log("mxdebug","[SmartWebUpgradeHelper][progress] onAPPUpgradeListener onUpdateFail appID {} ",appInfo.getApp_id() );
                SmartWebUpgradeHelper.this.onAPPUpgradeListener.onUpdateFail(appInfo.getApp_id(), new MXError());
            }

            @Override
            public void completed() {
                MXLog.log("mxdebug","[SmartWebUpgradeHelper][completed] onAPPUpgradeListener onDownloadComplete" );
                SmartWebUpgradeHelper.this.onAPPUpgradeListener.onDownloadComplete(null);
                filePO.setStatus(FileStatus.DOWNLOADED);
                // The file work runs on a separate thread so completed() returns right away; every
                // outcome is reported from this thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String newUpgradePackageName = appInfo.getVersion_code()+".zip";
                            MXLog.log("mxdebug","[SmartWebUpgradeHelper][completed] newUpgradePackageName {} ",newUpgradePackageName );
                            String newUpgradePackagePath = appDownloadTempPath +File.separator+ newUpgradePackageName;
                            MXLog.log("mxdebug","[SmartWebUpgradeHelper][completed] newUpgradePackagePath {} ",newUpgradePackagePath );
                            
                            // Called before patching or copying, so the listener sees install
                            // start even if the steps below fail.
                            SmartWebUpgradeHelper.this.onAPPUpgradeListener.onStartInstall(null);
                            MXLog.log("mxdebug","[SmartWebUpgradeHelper][completed] onAPPUpgradeListener onStartInstall" );
                            MXLog.log("mxdebug","[SmartWebUpgradeHelper][completed] download file fingerprint is " + MD5Util.getFileMD5String(new File(appDownloadTempPath + File.separator + tempFileName)));   

                            if(isNeedPatchAPK){
                            	// The path returned by the patcher, not the requested one, is the
                            	// file that is hashed and installed.
                            	newUpgradePackagePath = patchHelper.patch(appDownloadTempPath + File.separator + tempFileName, newUpgradePackagePath, lastUpgradefilePath);
                                MXLog.log("mxdebug","[SmartWebUpgradeHelper][completed] need patch and newUpgradePackagePath {}",newUpgradePackagePath);
                            } else {
                            	File downloadFile = new File(appDownloadTempPath + File.separator + tempFileName);
                                MXLog.log("mxdebug","[SmartWebUpgradeHelper][completed] do not patch and downloadFile {}",downloadFile);
                            	// Copy followed by delete moves the temp zip to its version-named
                            	// path.
                            	FileUtils.copyFileOrDir(downloadFile,new File(newUpgradePackagePath));
                            	FileUtils.deleteFileOrDirectory(downloadFile);
                            }
                            
                            String fileMD5String = MD5Util.getFileMD5String(new File(newUpgradePackagePath));
                            MXLog.log("mxdebug","[SmartWebUpgradeHelper][completed] new upgrade package md5 {} ",fileMD5String );
                            // The case-insensitive compare lets upper- and lower-case hex digests
                            // match.
                            if (fileMD5String.equalsIgnoreCase(appInfo.getFingerprint())) {
                            	
                                MXLog.log("mxdebug","[SmartWebUpgradeHelper][completed] md5 is same and start install" );
                                FileUtils.installAppPackage(newUpgradePackagePath,appDownloadTempPath,appInfo.getApp_id(),	appInfo.getVersion_code());
                            } else {
                                // A patched package that fails the check falls back to
                                // retryDownload instead of failing at once.
                                if(isNeedPatchAPK){
                                    MXLog.log("mxdebug","[SmartWebUpgradeHelper] Patch Apk error , "
                                                    + "local file fingerprint is " + fileMD5String+", server file fingerprint is "+appInfo.getFingerprint()+ ", AppId is " + appInfo.getApp_id());
                                    retryDownload();
                                    return;
                                }
                                MXLog.log("mxdebug","[SmartWebUpgradeHelper] Upgrade package fingerprint mismatch , "
                                                + "local file fingerprint is " + fileMD5String+", server file fingerprint is "+appInfo.getFingerprint()+ ", AppId is " + appInfo.getApp_id());
                                // A full package that fails the check is deleted and reported,
                                // with no retry.
                                FileUtils.deleteFileOrDirectory(new File(newUpgradePackagePath));
                                SmartWebUpgradeHelper.this.onAPPUpgradeListener.onUpdateFail(appInfo.getApp_id(),new MXError());
                                return;
                            }
                            
                            MXLog.log("mxdebug","[SmartWebUpgradeHelper][completed] onAPPUpgradeListener onInstallComplete" );
                            // Reached only after installAppPackage returns without throwing.
                            SmartWebUpgradeHelper.this.onAPPUpgradeListener.onInstallComplete(null);
                        } catch (Exception e) {
                            MXLog.e("mx_app_warning", e);
                            SmartWebUpgradeHelper.this.onAPPUpgradeListener.onUpdateFail(appInfo.getApp_id(),new MXError());
                            MXLog.log("mxdebug","[SmartWebUpgradeHelper][completed] onAPPUpgradeListener onUpdateFail with appID {} ",appInfo.getApp_id() );
                        }
                    }
                }).start();
            }
        });
        // The folder is checked again because startDownload also runs for the retry.
        File path = new File(appDownloadTempPath + File.separator);

        if (!path.isDirectory()) {
            path.mkdirs();
        }

        File file = new File(appDownloadTempPath + File.separator + filePO.getName());
        // Removes a stale temp file of the same name, such as a failed earlier attempt, before
        // downloading again.
        if (file.exists()) {
            file.delete();
        }

        MXLog.log("mxdebug","[SmartWebUpgradeHelper][startDownload] start download path {} ",appDownloadTempPath  );
        // The helper's own temp folder is the destination, and wifiOnly is passed through as the
        // last argument.
        DownloaderManager.getInstance(mContext).startDownload(filePO, appDownloadTempPath, true, false, wifiOnly);
    }

    /**
     * Defaults to downloading on any network.
     */
    public void startDownload(final AppCenterManager.OnAPPUpgradeListener onAPPUpgradeListener) {
    	startDownload(false,onAPPUpgradeListener);
    }
    private void retryDownload(){
        // A second failure after the full-package retry ends the upgrade.
        if (isDownloadRetryed) {
            MXLog.log("mxdebug","[SmartWebUpgradeHelper][retryDownload] update failed!" );
            onAPPUpgradeListener.onUpdateFail(appInfo.getApp_id(),new MXError());
            return;
        } 
        // Because startDownload reads these fields, the retry downloads the full package to the
        // same temp name and skips patching.
        downloadURL = appInfo.getUpgrade_url();
        isDownloadRetryed = true;
        isNeedPatchAPK = false;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MXLog.log("mxdebug","[SmartWebUpgradeHelper][retryDownload] start download again!" );
                // Re-enters startDownload with the stored listener and Wi-Fi setting, so the
                // listener gets a fresh onStart and progress sequence.
                startDownload(isWifiOnly, onAPPUpgradeListener);
            }
        });
    }
}
