package com.welbefen.kit.ui.contacts;

import android.content.Context;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.api.callback.MXDownLoaderCallback;
import com.welbefen.kit.internal.common.bean.ContactsDataUpdateInfo;
import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.common.db.LocalContactStoreHelper;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.core.downloader.DownloaderListener;
import com.welbefen.kit.internal.core.downloader.DownloaderManager;
import com.welbefen.kit.internal.core.service.ContactService;
import com.welbefen.kit.internal.core.service.WBViewCallBack;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;

/**
 * The contacts' entry point for the host app (from MXUIEngine.getContactManager()): the local
 * contacts database (LOCALCONTACT_<id>.db, used to show who calls) and the users a web page chose.
 */
public class ContactManager {

    private JSONArray originalSelectedUsers;
    private ContactsDataUpdateInfo updateInfo;
    private ContactDialListener dialListener;

    /**
     * Places calls for the host app (e.g. through its own phone service) instead of the system
     * dialer.
     */
    public interface ContactDialListener {
        void onDial(Context context, String name, String avatar, String number);
    }

    /**
     * The registered dial listener, or null to use the system dialer.
     */
    public ContactDialListener getDialListener() {
        return dialListener;
    }

    public void setDialListener(ContactDialListener dialListener) {
        this.dialListener = dialListener;
    }

    public interface MXUpdateCallBack {
        void success(boolean needUpdate);

        void fail(MXError error);
    }

    /**
     * The login names a web contact chooser returned, kept for the next chooser.
     */
    public void setOriginalSelectedUsers(JSONArray users) {
        this.originalSelectedUsers = users;
    }

    /**
     * The update found by a check belongs to the previous network.
     */
    public void switchNetwork(int networkId) {
        updateInfo = null;
    }

    /**
     * Asks the server whether a newer contacts database than the stored version exists.
     */
    public void checkContactUpdateOut(Context context, final int currentId, final MXUpdateCallBack callBack) {
        final String storedVersion = MXPreferenceEngine.getInstance(context).getContactsDataVersion(currentId);
        new ContactService().checkContactsUpdate(storedVersion, new WBViewCallBack(context) {
            @Override
            public void success(Object obj) {
                super.success(obj);
                updateInfo = (ContactsDataUpdateInfo) obj;
                boolean needUpdate = updateInfo != null
                        && !String.valueOf(updateInfo.getVersion()).equals(storedVersion)
                        && updateInfo.getPath() != null && updateInfo.getSize() != 0;
                callBack.success(needUpdate);
            }

            @Override
            public void failure(MXError error) {
                super.failure(error);
                callBack.fail(error);
            }
        });
    }

    /**
     * Downloads the database found by checkContactUpdateOut and puts it in place of the local one.
     * The two flags are passed on to DownloaderManager.startDownload.
     */
    public void downLoadContact(final Context context, final int currentId, boolean needSaveDB, boolean restart,
            final MXDownLoaderCallback callback) {
        final ContactsDataUpdateInfo info = updateInfo;
        if (info == null) {
            callback.onError("no contacts update");
            return;
        }
        final String databaseName = "LOCALCONTACT_" + currentId + ".db";
        final String downloadDir = MXKit.getInstance().getKitConfiguration().getSdCardFolder() + "/databases/";
        final String tempFileName = databaseName + info.getVersion();
        new File(downloadDir).mkdirs();

        FilePO filePO = new FilePO();
        filePO.setDownload_url(info.getPath());
        filePO.setName(tempFileName);
        filePO.setListener(new DownloaderListener() {
            @Override
            public void start() {
                callback.onStart();
            }

            @Override
            public void progress(long size, long total) {
                callback.onProgress(size, total);
            }

            @Override
            public void error(String errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void completed() {
                File source = new File(downloadDir, tempFileName);
                File dbDir = new File(MXKit.getInstance().getKitConfiguration().getAppRomCache() + "/databases");
                dbDir.mkdirs();
                File target = new File(dbDir, databaseName);
                File staged = new File(dbDir, tempFileName);
                try {
                    FileUtils.copyFileOrDir(source, staged);
                } catch (IOException e) {
                    staged.delete();
                    callback.onError("cannot install " + tempFileName);
                    return;
                }
                source.delete();
                LocalContactStoreHelper.getInstance(context).close();
                target.delete();
                if (!staged.renameTo(target)) {
                    callback.onError("cannot install " + tempFileName);
                    return;
                }
                MXPreferenceEngine.getInstance(context).saveContactsDataVersion(info.getVersion() + "", currentId);
                MXPreferenceEngine.getInstance(context).saveContactsDataSize(info.getSize(), currentId);
                callback.onCompelte();
            }
        });
        DownloaderManager.getInstance(context).startDownload(filePO, downloadDir, needSaveDB, restart);
    }
}
