/*
 * Builds view intents for local attachments, one factory per document kind, each with a fixed MIME
 * type. DownLoadFileUtil.openAndroidFile chooses among them by file extension.
 */
package com.welbefen.alvolin.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open a local attachment in whatever app handles its type.
 */
public class OpenFile {

    /**
     * Every factory shares this intent and changes only the MIME type. NEW_TASK allows starting it
     * from a non-activity context, and the read grant lets the receiving app read the uri.
     */
    private static Intent view(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        return intent;
    }

    public static Intent getWordFileIntent(Uri uri) {
        return view(uri, "application/msword");
    }

    public static Intent getExcelFileIntent(Uri uri) {
        return view(uri, "application/vnd.ms-excel");
    }

    public static Intent getPdfFileIntent(Uri uri) {
        return view(uri, "application/pdf");
    }

    public static Intent getTextFileIntent(Uri uri) {
        return view(uri, "text/plain");
    }

    public static Intent getPPTFileIntent(Uri uri) {
        return view(uri, "application/vnd.ms-powerpoint");
    }

    public static Intent getAudioFileIntent(Uri uri) {
        return view(uri, "audio/*");
    }
}
