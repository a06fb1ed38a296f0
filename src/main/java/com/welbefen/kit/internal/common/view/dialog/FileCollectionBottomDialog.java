/*
 * Bottom sheet that offers three rows for a collected file, added in onCreate in this order:
 * online preview, download, cancel. Preview and download each close the sheet first and then act
 * on the CollectionObject passed to the constructor.
 */
package com.welbefen.kit.internal.common.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.bean.CollectionObject;
import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.common.util.SystemDateUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;
import com.welbefen.kit.plugin.web.MXWebActivity;

/**
 * What to do with a file that has an online preview: preview it in the web view, download and
 * open it, or cancel. source and scene tell which screen and list the file comes from.
 */
public class FileCollectionBottomDialog extends ContentVerticalBaseBottomDialog {

    private final Activity activity;
    private final CollectionObject collection;

    public FileCollectionBottomDialog(@NonNull Activity activity, CollectionObject collection, int userId,
                                      int source, int scene) {
        super(activity);
        this.activity = activity;
        this.collection = collection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTextView(R.string.mx_file_preview_online, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The preview address is the configured server host with owa_url appended
                // directly, with no separator added between them.
                MXWebActivity.loadUrl(activity,
                        MXKit.getInstance().getKitConfiguration().getServerHost() + collection.getOwa_url());
            }
        });
        addTextView(R.string.mx_file_download, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The download copies the collection's fields into a FilePO; the collection's
                // sender becomes the file's creator.
                FilePO filePO = new FilePO();
                filePO.setName(collection.getFile_name());
                // created_at is kept as a string; Long.parseLong throws NumberFormatException if
                // it is null or not a whole number, and by then the sheet is already dismissed.
                filePO.setCreated_at(SystemDateUtils.dateLongToiso8601(Long.parseLong(collection.getCreated_at())));
                filePO.setDownload_url(collection.getDownload_url());
                filePO.setThumbnail_url(collection.getThumbnail_url());
                filePO.setSize(collection.getFile_size());
                filePO.setContent_type(collection.getContent_type());
                filePO.setCreator_id(collection.getSender_id());
                WBSysUtils.downloadFile(activity, filePO, true);
            }
        });
        addCancelTextView();
    }
}
