package com.welbefen.kit.internal.common.assist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.WBSysUtils;

import java.io.File;

/**
 * Opens a downloaded file in an app that can show its type.
 */
public class FileViewTool {

    private final Context context;

    public FileViewTool(Context context) {
        this.context = context;
    }

    /**
     * Opens the local file at path. Without a content type the type is guessed from the name.
     * When no app can show it, a toast says so.
     */
    public void show(String path, String contentType, Context launcher) {
        String type = TextUtils.isEmpty(contentType) ? FileUtils.guessContentTypeFromName(path) : contentType;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(launcher instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            launcher.startActivity(intent);
        } catch (RuntimeException e) {
            // no app for the type, or the platform refuses file:// URIs (FileUriExposedException)
            WBSysUtils.toast(context, R.string.mx_file_no_app_to_open, Toast.LENGTH_SHORT);
        }
    }
}
