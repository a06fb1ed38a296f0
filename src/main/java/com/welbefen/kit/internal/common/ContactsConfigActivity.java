/*
 * Runs a per-identity settings screen for a call reminder feature. The screen is backed by a
 * downloadable contacts database. Turning the switch on saves the flag and requests phone,
 * call-log and storage permissions. Once granted, checkUpdate asks ContactService for the newest
 * database version. downloadContacts fetches it into the SD-card databases folder. After an MD5
 * check, the file is copied into the app ROM cache under DATABASE_NAME, and the version, date and
 * size are stored in MXPreferenceEngine. checkUpdate fills contactsDataUpdateInfo and
 * tempFileName, and the download, progress and button code all read them, so checkUpdate must
 * succeed with a non-null result before any download path runs. Most paths end in
 * checkOverlayPermission, which shows the stored update details.
 */
package com.welbefen.kit.internal.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.bean.ContactsDataUpdateInfo;
import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.db.LocalContactStoreHelper;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.common.util.FileStatus;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.MD5Util;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.internal.core.downloader.DownloaderListener;
import com.welbefen.kit.internal.core.downloader.DownloaderManager;
import com.welbefen.kit.internal.core.service.ContactService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;
import com.welbefen.kit.permission.FloatWindowManager;
import com.welbefen.kit.runtimepermission.PermissionListener;
import com.welbefen.kit.runtimepermission.PermissionRequest;
import com.welbefen.kit.ui.widget.MXDialog;
import com.welbefen.kit.utils.logutils.MXLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ContactsConfigActivity extends BaseActivity {
    public static final String DOWNLOAD_CONTACT = "download_contact";
    /**
     * Its OnCheckedChangeListener persists the enable flag, so any later setChecked that changes
     * its state also saves the preference and starts or cancels work.
     */
    private Switch call_remind_state;
    private TextView contacts_data_size;
    private TextView contacts_downloading_progress;
    private TextView call_remind_download;
    private LinearLayout call_remind_download_container;
    private ProgressBar contacts_pb_download;
    private TextView call_remind_date;
    private ProgressBar firstloading;
    private ContactService service = null;
    /**
     * Null until checkUpdate succeeds with a result; showUpdateView, getFileDownloadProgress,
     * downloadContacts and md5Avaliable read it without a null check.
     */
    private ContactsDataUpdateInfo contactsDataUpdateInfo;
    /**
     * Name of the installed database file for this identity; for example, identity 42 gives
     * "LOCALCONTACT_42.db".
     */
    private String DATABASE_NAME = null;
    private int mCurrentId;
    private PermissionRequest permissionRequest;
    private int DOWNLOAD_STATUS_DEFAULT = 99;
    private int DOWNLOAD_STATUS_NOT_START = 100;
    private int DOWNLOAD_STATUS_DOWNLOADING = 101;
    private int DOWNLOAD_STATUS_COMPLETE = 102;
    /**
     * DATABASE_NAME followed by the server version, such as "LOCALCONTACT_42.db7" for version 7;
     * the partial download is looked up as this name plus ".tmp".
     */
    private String tempFileName;
    /**
     * Starts at 0, which matches none of the status constants. It is set to DOWNLOADING by
     * downloadContacts, NOT_START by showUpdateView, DEFAULT on error and COMPLETE on success;
     * only the NOT_START value is tested, in getDownloadStatus.
     */
    private int dolnloadStatus = 0;
    /**
     * Keeps checkOverlayPermission from stacking a second overlay dialog while one is open; each
     * dialog button clears it.
     */
    private boolean isCheckingPermission = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every preference key, and the database file name below, is scoped by this identity id.
        mCurrentId = MXCacheManager.getInstance().getCurrentUser().getCurrentIdentity().getId();
        service = new ContactService();
        DATABASE_NAME = "LOCALCONTACT_" + mCurrentId + ".db";
        initView();
        // With the feature already on, the update check starts at once; onResume also runs
        // checkOverlayPermission right after this.
        if (MXPreferenceEngine.getInstance(this).isCallRemindEnable(mCurrentId)) {
            checkUpdate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the system overlay settings screen, so
        // the switch and the details follow the current grant.
        if (MXPreferenceEngine.getInstance(this).isCallRemindEnable(mCurrentId)) {
            checkOverlayPermission();
        }
    }

    private void initView() {
        setContentView(R.layout.mx_activity_contacts_config);
        TextView tv_title = (TextView) findViewById(R.id.title_name);

        tv_title.setText(R.string.mx_settings_contacts_call_remind_tittle);

        permissionRequest = new PermissionRequest(this);

        // 返回
        ImageButton leftBtn = (ImageButton) findViewById(R.id.title_left_button);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        call_remind_state = (Switch) findViewById(R.id.call_remind_state);
        // The flag is applied before the listener is attached, so this setChecked does not save
        // anything or request permissions.
        final boolean callRemindEnable = MXPreferenceEngine.getInstance(this).isCallRemindEnable(mCurrentId);
        call_remind_state.setChecked(callRemindEnable);
        LinearLayout call_remind_state_container = (LinearLayout) findViewById(R.id.call_remind_state_container);
        call_remind_download_container = (LinearLayout) findViewById(R.id.call_remind_download_container);
        if (callRemindEnable == true) {
            call_remind_download_container.setVisibility(View.VISIBLE);
        } else {
            call_remind_download_container.setVisibility(View.GONE);
        }

        contacts_data_size = (TextView) findViewById(R.id.contacts_data_size);

        contacts_downloading_progress = (TextView) findViewById(R.id.contacts_downloading_progress);

        call_remind_download = (TextView) findViewById(R.id.call_remind_download);

        contacts_pb_download = (ProgressBar) findViewById(R.id.contacts_pb_download);

        call_remind_date = (TextView) findViewById(R.id.call_remind_date);

        firstloading = (ProgressBar) findViewById(R.id.firstloading);


        call_remind_state_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the whole row flips the switch, which fires the listener below exactly
                // as a direct tap would.
                call_remind_state.setChecked(!call_remind_state.isChecked());
            }
        });

        call_remind_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enabling saves the flag first and only then asks for permissions; a denial later
                // unchecks the switch, which comes back through the else branch and saves false.
                if (isChecked) {

                    MXPreferenceEngine.getInstance(buttonView.getContext()).saveCallRemindEnable(mCurrentId, true);
                    checkRequiredPermission();

                } else {

                    MXPreferenceEngine.getInstance(buttonView.getContext()).saveCallRemindEnable(mCurrentId, false);
                    call_remind_download_container.setVisibility(View.GONE);
                    if (contactsDataUpdateInfo != null) {
                        // The download is cancelled by its URL, so this only has effect once
                        // checkUpdate has supplied the update info.
                        DownloaderManager.getInstance(buttonView.getContext()).cancelTask(contactsDataUpdateInfo.getPath());
                    }
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    private void checkRequiredPermission() {
        // 检查读取电话状态权限
        // 检查拨打电话权限
        // 检查监听电话呼出权限
        // 检查读取通话记录权限
        // 检查读写文件权限
        String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Denied unchecks the switch, which disables the feature through the listener. Granted
        // goes on to the update check. A rationale only shows a dialog and leaves the switch on.
        permissionRequest.requestPermissions(permissions, new PermissionListener() {
            @Override
            public void onDenied(List<String> deniedPermission) {
                MXLog.log("mxdebug", "[ContactsConfigActivity][checkRequiredPermission]onDenied");
                call_remind_state.setChecked(false);
            }

            @Override
            public void onGranted() {
                MXLog.log("mxdebug", "[ContactsConfigActivity][checkRequiredPermission]onGranted");
                checkUpdate();
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermission) {
                MXLog.log("mxdebug", "[ContactsConfigActivity][checkRequiredPermission]onShouldShowRationale");
                PermissionRequest.showDialog(ContactsConfigActivity.this, PermissionRequest.deniedPermissionToMsg(deniedPermission));
            }
        });
    }

    /**
     * Reads the saved flag rather than the switch, so it reflects what the listener has already
     * persisted.
     */
    private void showDefaultView() {
        if (MXPreferenceEngine.getInstance(this).isCallRemindEnable(mCurrentId)) {
            showLastUpdateView();
        } else {
            call_remind_download_container.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is attached only while the feature is on. showLastUpdateView and a successful
     * completion detach it again by setting null.
     */
    private void initDownloadButtonListener() {
        if (MXPreferenceEngine.getInstance(this).isCallRemindEnable(mCurrentId)) {
            call_remind_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storage permission is asked again on each tap because the download writes to
                    // the SD-card folder; a denial leaves the view unchanged.
                    permissionRequest.requestPermissions(
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionListener() {
                            @Override
                            public void onDenied(List<String> deniedPermission) {

                            }

                            @Override
                            public void onGranted() {
                                // This FilePO is used only as a lookup key for the downloader
                                // status, built from the same name and URL as the one in
                                // downloadContacts.
                                FilePO pro = new FilePO();
                                pro.setName(tempFileName);
                                pro.setDownload_url(contactsDataUpdateInfo.getPath());

                                FileStatus fileStatus = getDownloadStatus(pro, contactsDataUpdateInfo);

                                // UNDOWNLOAD starts a download. DOWNLOADING cancels it and
                                // relabels the button. Any other status does nothing.
                                if (fileStatus == FileStatus.UNDOWNLOAD) {
                                    downloadContacts();
                                } else if (fileStatus == FileStatus.DOWNLOADING) {
                                    if (contactsDataUpdateInfo != null) {
                                        DownloaderManager.getInstance(ContactsConfigActivity.this).cancelTask(contactsDataUpdateInfo.getPath());
                                    }
                                    call_remind_download.setText(R.string.mx_button_pause);
                                }
                            }

                            @Override
                            public void onShouldShowRationale(List<String> deniedPermission) {
                                PermissionRequest
                                    .showDialog(ContactsConfigActivity.this, PermissionRequest.deniedPermissionToMsg(deniedPermission));
                            }
                        });

                }
            });
        }
    }

    /**
     * While the field equals NOT_START, which showUpdateView sets, it answers UNDOWNLOAD without
     * asking the downloader; otherwise it returns the DownloaderManager status for the given file.
     */
    protected com.welbefen.kit.internal.common.util.FileStatus getDownloadStatus(FilePO pro, ContactsDataUpdateInfo updateInfo) {
        if (dolnloadStatus == DOWNLOAD_STATUS_NOT_START) {
            return FileStatus.UNDOWNLOAD;
        } else {
            return DownloaderManager.getInstance(ContactsConfigActivity.this).getFileStauts(pro);
        }
    }

    /**
     * Shows the spinner and sends the stored version so the service can decide whether a newer
     * database exists; the result arrives in the callback below.
     */
    private void checkUpdate() {
        firstloading.setVisibility(View.VISIBLE);
        String contactsDataVersion = MXPreferenceEngine.getInstance(this).getContactsDataVersion(mCurrentId);
        service.checkContactsUpdate(contactsDataVersion, new WBViewCallBack(
            ContactsConfigActivity.this) {
            @Override
            public void success(Object obj) {
                firstloading.setVisibility(View.GONE);
                // A null result means there is no update info, so it goes straight to the overlay
                // check, which shows any stored details.
                if (obj == null) {
                    // 检查权限
                    checkOverlayPermission();
                    return;
                }
                contactsDataUpdateInfo = (ContactsDataUpdateInfo) obj;
                // Info and file name are stored before the switch test so that later button and
                // progress code can use them, even when this check returns early.
                tempFileName = DATABASE_NAME + contactsDataUpdateInfo.getVersion();

                // The user may have turned the feature off while the request was in flight; in
                // that case nothing is downloaded.
                if (!call_remind_state.isChecked()) {
                    return;
                }
                // The stored value is a string, so the version is turned into text before
                // comparing; for example, stored "7" and version 7 both give "7". A null stored
                // version is never equal here, so the first run always goes on.
                if (Objects.equals(contactsDataVersion, contactsDataUpdateInfo.getVersion() + "")) {

                    // 检查权限
                    checkOverlayPermission();
                    return;
                }
                // A download starts only with a URL and a non-zero size, which
                // getFileDownloadProgress relies on as its divisor; otherwise the stored details
                // are shown.
                if (contactsDataUpdateInfo.getPath() != null && contactsDataUpdateInfo.getSize() != 0) {
                    downloadContacts();
                } else {
                    showDefaultView();
                }
            }

            @Override
            public void failure(MXError error) {
                onCheckUpgradeError();
            }
        });
    }

    /**
     * A non-cancelable dialog lets the user either retry the check or give up. Giving up unchecks
     * the switch, which saves the feature as disabled through the listener.
     */
    private void onCheckUpgradeError() {
        firstloading.setVisibility(View.GONE);
        MXDialog.Builder builder = new MXDialog.Builder(this);
        builder.setMessage("获取通讯录相关信息失败，请重新获取");
        builder.setPositiveButton(R.string.mx_ok,
            new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    checkUpdate();
                }
            });
        builder.setNegativeButton(R.string.mx_cancel,
            new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    call_remind_state.setChecked(false);
                    showDefaultView();
                    return;
                }
            });
        Dialog slideRule = builder.create();
        slideRule.setCancelable(false);
        slideRule.show();
    }

    /**
     * Detects Wi-Fi by the state of the Wi-Fi network entry. It warns only when some network is
     * connected and Wi-Fi is not; with Wi-Fi, or with no connection at all, it downloads directly.
     */
    private void checkNetworkAndDownload() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isNetworkConnected = WBSysUtils.isNetworkConnected(ContactsConfigActivity.this);
        boolean isNetworkWifi = false;
        if (mNetworkInfo.isAvailable() && mNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            isNetworkWifi = true;
        }
        if (isNetworkConnected && !isNetworkWifi) {
            // 非wifi环境下提示
            showWaringDialog();
        } else {
            downloadContacts();
        }
    }

    /**
     * Confirming starts the download; cancelling only closes the dialog and leaves the current
     * view as it is.
     */
    private void showWaringDialog() {
        MXDialog.Builder builder = new MXDialog.Builder(this);
        builder.setTitle(R.string.mx_system_tip);
        builder.setMessage(R.string.mx_ask_update_contacts_warning);
        builder.setPositiveButton(R.string.mx_ok,
            new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    downloadContacts();
                }
            });
        builder.setNegativeButton(R.string.mx_cancel,
            new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    return;
                }
            });
        Dialog slideRule = builder.create();
        slideRule.setCancelable(false);
        slideRule.show();
    }

    /**
     * Called from the download start callback to build the in-progress view from the size of the
     * partial file on disk.
     */
    private void showUpdateView() {
        int progress = getFileDownloadProgress();

        call_remind_download_container.setVisibility(View.VISIBLE);
        String contactsDataVersion = MXPreferenceEngine.getInstance(this).getContactsDataVersion(mCurrentId);
        // Zero progress with a stored version means an older database is installed, so an update
        // button is offered; otherwise the percentage is shown and the button is made invisible
        // while keeping its layout space.
        if (progress == 0 && contactsDataVersion != null) {
            contacts_downloading_progress.setText(getString(R.string.mx_lable_contacts_download_update_package_exist));
            call_remind_download.setText(R.string.mx_update);
            call_remind_download.setVisibility(View.VISIBLE);
        } else {
            if (progress == 100) {
                contacts_downloading_progress.setText(R.string.mx_contact_download_down);
            } else {
                contacts_downloading_progress.setText(progress + "%");
            }
            call_remind_download.setText(R.string.mx_button_download);
            call_remind_download.setVisibility(View.INVISIBLE);

        }
        contacts_pb_download.setProgress(progress);
        String contactSize = FileUtils.bytesToHuman(contactsDataUpdateInfo.getSize());
        contacts_data_size.setText(getString(R.string.mx_contacts_db_size, contactSize));
        // Marks the state that getDownloadStatus turns into UNDOWNLOAD, so a tap on the button
        // after this asks for a fresh download.
        dolnloadStatus = DOWNLOAD_STATUS_NOT_START;
        initDownloadButtonListener();
    }

    /**
     * Shows the saved version's details only when a version string is stored; the data size and
     * date come from preferences, not from the server reply.
     */
    private void showLastUpdateView() {
        String contactsDataVersion = MXPreferenceEngine.getInstance(this).getContactsDataVersion(mCurrentId);
        if (!TextUtils.isEmpty(contactsDataVersion)) {

            call_remind_download_container.setVisibility(View.VISIBLE);
            contacts_pb_download.setProgress(100);
            contacts_downloading_progress.setText(getResources()
                .getString(R.string.mx_contact_download_down));
            call_remind_download.setVisibility(View.GONE);
            // Detaches the download handler so the hidden button cannot restart anything.
            call_remind_download.setOnClickListener(null);

            String contactSize = FileUtils.bytesToHuman(MXPreferenceEngine.getInstance(this).getContactsDataSize(mCurrentId));
            String date = MXPreferenceEngine.getInstance(this).getContactsDataDate(mCurrentId);

            contacts_data_size.setText(getString(R.string.mx_contacts_db_size, contactSize));
            call_remind_date.setVisibility(View.VISIBLE);
            call_remind_date.setText(getString(R.string.mx_contacts_update_date, date));
        } else {
            call_remind_download_container.setVisibility(View.GONE);

        }
    }

    /**
     * The percentage is the partial file length times 100 divided by the server-reported size,
     * truncated; for example, 512000 of 2048000 bytes gives 25. A missing partial file gives 0.
     */
    private int getFileDownloadProgress() {
        File file = new File(
            MXKit.getInstance().getKitConfiguration().getSdCardFolder() + "/databases/",
            tempFileName + ".tmp");
        if (file.exists() && file.isFile()) {
            return (int) (file.length() * 100 / contactsDataUpdateInfo.getSize());

        } else {
            return 0;
        }
    }

    protected void hideUpdateView() {
        call_remind_download_container.setVisibility(View.GONE);
    }

    // 点击返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and consumes the event; other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Needs contactsDataUpdateInfo and tempFileName from checkUpdate. The listener's callbacks
     * update the views as the transfer runs, and completed() installs the finished file.
     */
    private void downloadContacts() {
        dolnloadStatus = DOWNLOAD_STATUS_DOWNLOADING;
        final FilePO filePO = new FilePO();
        filePO.setDownload_url(contactsDataUpdateInfo.getPath());
        filePO.setName(tempFileName);
        filePO.setListener(new DownloaderListener() {
            @Override
            public void start() {
                filePO.setStatus(FileStatus.DOWNLOADING);
                showUpdateView();
            }

            @Override
            public void progress(long size, long total) {
                filePO.setStatus(FileStatus.DOWNLOADING);
                int progress = 0;
                // Zero bytes skips the division, so a zero total at the very start cannot divide
                // by zero; 300 of 1200 bytes gives 25. The 100L makes the product long so it
                // cannot overflow int on large files.
                if (size != 0) {
                    progress = (int) (100L * size / total);
                }

                contacts_pb_download.setProgress(progress);
                if (progress == 100) {
                    contacts_downloading_progress.setText(R.string.mx_contact_download_down);
                } else {
                    contacts_downloading_progress.setText(progress + "%");
                }
                Log.d("progress", "totel=" + size + ",size=" + total);
            }

            @Override
            public void error(String errorMessage) {
                filePO.setStatus(FileStatus.UNDOWNLOAD);
                dolnloadStatus = DOWNLOAD_STATUS_DEFAULT;
                // The view changes are posted to the button's queue so they run on the UI thread.
                call_remind_download.post(new Runnable() {
                    @Override
                    public void run() {
                        call_remind_download.setVisibility(View.VISIBLE);
                        call_remind_download.setText(R.string.mx_button_download);
                        // The retry handler calls downloadContacts directly, without the
                        // permission request that the normal button handler makes.
                        call_remind_download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadContacts();
                            }
                        });
                    }
                });
            }

            @Override
            public void completed() {
                filePO.setStatus(FileStatus.DOWNLOADED);
                dolnloadStatus = DOWNLOAD_STATUS_COMPLETE;

                // The finished download is expected under tempFileName without the ".tmp" suffix;
                // if it is not there, nothing is installed and the preferences are left unchanged.
                File sourcePath = new File(MXKit.getInstance()
                    .getKitConfiguration()
                    .getSdCardFolder() + "/databases/", tempFileName);

                File databaseFile = new File(MXKit.getInstance().getKitConfiguration().getAppRomCache() + "/databases/", DATABASE_NAME);
                if (!sourcePath.exists()) {
                    return;
                }
                // Only a file whose MD5 matches the server value is installed; a mismatch deletes
                // the download so the next attempt starts from scratch.
                if (md5Avaliable(sourcePath)) {

                    // The local contact store is closed before its file is replaced, so no open
                    // handle still points at the old database.
                    LocalContactStoreHelper.getInstance(ContactsConfigActivity.this).close();

                    try {
                        File filePath = new File(
                            MXKit.getInstance().getKitConfiguration().getAppRomCache()
                                + "/databases");
                        if (!filePath.isDirectory()) {
                            filePath.mkdirs();
                        }

                        // The copy goes to a ".tmp" name in the target folder first, and only a
                        // full copy is renamed onto DATABASE_NAME. A failed rename throws before
                        // the source is deleted and before any preference is saved.
                        File tempDatabaseFile = new File(filePath, DATABASE_NAME + ".tmp");
                        FileUtils.copyFileOrDir(sourcePath, tempDatabaseFile);
                        if (databaseFile.exists()) {
                            databaseFile.delete();
                        }
                        if (!tempDatabaseFile.renameTo(databaseFile)) {
                            throw new IOException("rename failed");
                        }
                        sourcePath.delete();

                        // The version, the date and the size are saved only after the file is in
                        // place, so showLastUpdateView and the next checkUpdate see the installed
                        // version.
                        MXPreferenceEngine.getInstance(getApplication()).saveContactsDataVersion(contactsDataUpdateInfo.getVersion() + "", mCurrentId);
                        //保存条目日期
                        SimpleDateFormat formatter = new SimpleDateFormat(
                            getString(R.string.mx_date_format_y_m_d));
                        String date = formatter.format(new Date());
                        MXPreferenceEngine.getInstance(getApplication()).saveContactsDataDate(date, mCurrentId);
                        MXPreferenceEngine.getInstance(getApplication()).saveContactsDataSize(contactsDataUpdateInfo.getSize(), mCurrentId);

                        call_remind_download.setVisibility(View.GONE);
                        call_remind_date.setVisibility(View.VISIBLE);
                        call_remind_date.setText(getString(R.string.mx_contacts_update_date, date));
                        call_remind_download.setOnClickListener(null);

                        // 检查权限
                        checkOverlayPermission();

                    } catch (Exception e) {
                        // Any failure in the install step is only printed; the switch stays on and
                        // the stored version stays the old one, so the next check offers the
                        // update again.
                        e.printStackTrace();
                    }
                } else if (sourcePath.exists()) {
                    sourcePath.delete();
                }
            }
        });
        // The destination folder is created first, since the downloader is given only the path
        // string.
        File dbPath = new File(MXKit.getInstance().getKitConfiguration().getSdCardFolder() + "/databases");
        if (!dbPath.isDirectory()) {
            dbPath.mkdirs();
        }

        DownloaderManager.getInstance(this)
            .startDownload(
                filePO,
                MXKit.getInstance().getKitConfiguration().getSdCardFolder()
                    + "/databases/", true, false);
    }


    /**
     * From API 23 on, the overlay permission is checked. Without it, the stored details are shown
     * along with a dialog that either opens the system setting or turns the feature off.
     */
    private void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0(包括6.0)以上检测是否有悬浮窗权限
            if (!FloatWindowManager.getInstance().checkPermission(this)) {

                showLastUpdateView();

                if (isCheckingPermission) {
                    return;
                }
                isCheckingPermission = true;

                MXDialog.Builder builder = new MXDialog.Builder(this);
                builder.setTitle(R.string.mx_system_tip);
                builder.setMessage(R.string.mx_overlay_perm_tips);
                builder.setPositiveButton(R.string.mx_goto_setting,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            // Request code 617 is matched in onActivityResult; onResume then
                            // re-runs this check with the new grant.
                            startActivityForResult(intent, 617);
                            isCheckingPermission = false;
                        }
                    });
                builder.setNegativeButton(R.string.mx_not_enable,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Unchecking fires the listener, which saves false and hides the
                            // container; showLastUpdateView then shows the container again if a
                            // stored version exists.
                            call_remind_state.setChecked(false);
                            MXPreferenceEngine.getInstance(getApplication()).saveCallRemindEnable(mCurrentId, false);
                            showLastUpdateView();
                            isCheckingPermission = false;
                        }
                    });
                Dialog slideRule = builder.create();
                slideRule.setCancelable(false);
                slideRule.show();

            } else {
                // If the switch was off, this change fires the listener, which saves the feature
                // as enabled and asks for the permissions again.
                call_remind_state.setChecked(true);

                showLastUpdateView();
            }
        } else {
            call_remind_state.setChecked(true);
            showLastUpdateView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 617:
                // Returning from the overlay settings screen refreshes the stored details; the
                // permission itself is checked again in onResume.
                showLastUpdateView();
                break;
            default:
                break;
        }
    }

    /**
     * Compares the MD5 string from MD5Util with the server value using an exact, case-sensitive
     * match; a read error counts as a mismatch, which leads completed() to delete the file.
     */
    private boolean md5Avaliable(File sourcePath) {
        try {
            String md5 = MD5Util.getFileMD5String(sourcePath);
            if (Objects.equals(md5, contactsDataUpdateInfo.getMd5())) {
                return true;

            } else {
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only fetches the downloader with the application context and cancels no task; downloads
        // stop only through the switch or the download button.
        DownloaderManager.getInstance(getApplicationContext());
    }

}
