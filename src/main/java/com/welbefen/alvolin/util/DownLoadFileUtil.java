/*
 * Lets a user download an attachment into a fixed folder and open it. showDownloadDialog asks for
 * confirmation, and download then copies the URL on a background AsyncTask while a progress dialog
 * is shown. On success the adapter is notified and the file is opened with an intent chosen by its
 * extension; on failure a toast is shown.
 */
package com.welbefen.alvolin.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import alvolin.it.com.baselib.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a work-order attachment into /sdcard/MyAtt/ after the user agrees, then opens it;
 * the attachment grid is refreshed so its "not downloaded" marker goes away.
 */
public class DownLoadFileUtil {
    /**
     * Every download lands in this one folder under the file name passed to showDownloadDialog, so
     * downloading the same name again replaces the earlier file.
     */
    private static final String SAVE_DIR = "/sdcard/MyAtt/";

    private Context context;
    private BaseAdapter adapter;

    public DownLoadFileUtil(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void showDownloadDialog(final String url, final String fileName) {
        new AlertDialog.Builder(context)
                .setTitle("下载附件")
                .setMessage("是否下载 " + fileName + " ?")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url, new File(SAVE_DIR, fileName));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void download(final String url, final File file) {
        // The dialog is shown on the calling thread before the task starts, and onPostExecute
        // always dismisses it, whether the download succeeded or failed.
        final ProgressDialog progress = ProgressDialog.show(context, null, "正在下载...");
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Data goes to a ".tmp" sibling first and is renamed only after the stream ends,
                // so an interrupted download never appears under the real name. Any exception
                // deletes the partial file and returns false.
                File tmp = new File(file.getPath() + ".tmp");
                try {
                    // Creates the MyAtt folder if it does not exist yet.
                    file.getParentFile().mkdirs();
                    try (InputStream in = new URL(url).openStream();
                         OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                    // The result is whether the rename succeeded; false leads to the failure toast
                    // just like an exception does.
                    return tmp.renameTo(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    tmp.delete();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                progress.dismiss();
                if (ok) {
                    // Notifying the adapter redraws its rows, so a row bound to this file can show
                    // the downloaded state.
                    adapter.notifyDataSetChanged();
                    openAndroidFile(file.getPath());
                } else {
                    ToastUtils.custom("下载失败");
                }
            }
        }.execute();
    }

    /**
     * Opens a local file by its extension (Word, Excel, PDF, text, PowerPoint, audio, else any).
     */
    public void openAndroidFile(String path) {
        Uri uri = Uri.fromFile(new File(path));
        // Matching uses the lower-cased path, so "REPORT.PDF" also selects the PDF intent.
        String name = path.toLowerCase();
        Intent intent;
        if (name.endsWith(".doc") || name.endsWith(".docx")) {
            intent = OpenFile.getWordFileIntent(uri);
        } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            intent = OpenFile.getExcelFileIntent(uri);
        } else if (name.endsWith(".pdf")) {
            intent = OpenFile.getPdfFileIntent(uri);
        } else if (name.endsWith(".txt")) {
            intent = OpenFile.getTextFileIntent(uri);
        } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            intent = OpenFile.getPPTFileIntent(uri);
        } else if (name.endsWith(".mp3") || name.endsWith(".amr") || name.endsWith(".wav")) {
            intent = OpenFile.getAudioFileIntent(uri);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "*/*");
        }
        try {
            // With no app able to open the file, the user gets a toast instead of a crash.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.custom("没有可以打开此文件的应用");
        }
    }
}
