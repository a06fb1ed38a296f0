/*
 * Downloads the file described by a FilePO into a cache directory as an AsyncTask, writing to a
 * ".tmp" file and renaming it to the final name once the size checks out. The constructor resolves
 * both paths and checks that they stay inside the cache directory. doInBackground returns at once
 * for an existing local file; otherwise it calls download, which sends the request, maps error
 * statuses to exceptions, resumes a partial temp file with a Range header and streams the body
 * through copy. Each write publishes a byte count, so onProgressUpdate can derive percent and
 * speed and apply the listener's timeout. onPostExecute then reads result, error, totalSize and
 * the temp file to pick finishDownload or errorDownload.
 */
package com.welbefen.kit.internal.core.downloader;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.api.ErrorHandler;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.helper.LogHelper;
import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.UserToken;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.utils.logutils.HttpLog;
import com.welbefen.kit.utils.logutils.MXLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

public class DownloadTask extends AsyncTask<Void, Integer, Long> {
    private final static boolean DEBUG = true;
    private static final String TAG = "DownloadTask";

    /**
     * Used for both the read buffer and the BufferedInputStream in copy.
     */
    private static final int BUFFER_SIZE = 1024 * 8;
    public static final String TEMP_SUFFIX = ".tmp";
    /**
     * Milliseconds that copy allows the measured speed to stay at zero before it throws
     * ConnectTimeoutException.
     */
    public static final int TIME_OUT = 30 * 1000;
    /**
     * Set in doInBackground when download throws; onPostExecute treats non-null as failure, but
     * some failure paths there pass it on while still null.
     */
    private MXError error = null;
    private boolean isNeedSaveDB = true;
    /**
     * True when the final file was already present at construction, so doInBackground skips the
     * network and onPostExecute reports success directly.
     */
    private boolean isLocalFileExist = false;
    /**
     * False when the file or temp path resolves outside the cache directory; download then throws
     * before any request is made.
     */
    private boolean isPathValid = true;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 下载文件信息
     */
    private FilePO filePO;

    /**
     * 下载文件路径
     */
    private File file;

    /**
     * 下载中文件路径
     */
    private File tempFile;

    /**
     * 下载监听器
     */
    private DownloadTaskListener listener;

    /**
     * Bytes already in the temp file when a resume started; added to the session count to give
     * whole-file progress.
     */
    private long previousFileSize;
    /**
     * Bytes written in this session only, taken from the latest single-value progress update.
     */
    private long downloadSize;
    private long downloadPercent;
    /**
     * Integer bytes per millisecond, so any rate below 1000 bytes per second reads as zero.
     */
    private long networkSpeed;
    private long previousTime;
    private long totalTime;
    /**
     * Content length of the first, unranged response, so it is the full file size even when
     * resuming; negative when the server sends none.
     */
    private long totalSize;

    private RandomAccessFile outputStream;
    private AndroidHttpClient client;
    private HttpResponse response;
    private HttpGet httpGet;


    /**
     * A null file name makes the File constructor throw NullPointerException, which is caught
     * here, leaving file and tempFile null and isLocalFileExist false.
     */
    public DownloadTask(Context context, FilePO filePO, String cachePath, DownloadTaskListener listener) {
        this.filePO = filePO;
        this.mContext = context;
        this.listener = listener;
        try {

            String fileName = filePO.getName();
            File baseDir = new File(cachePath, "");
            file = new File(cachePath, fileName);
            tempFile = new File(cachePath, fileName + TEMP_SUFFIX);
            // A name such as "../x" canonicalizes outside cachePath, which makes this false.
            isPathValid = isWithin(baseDir, file) && isWithin(baseDir, tempFile);
            if (isPathValid && file.exists()) {
                isLocalFileExist = true;
            }
        } catch (NullPointerException exception) {
            MXLog.e("error", "file name is null: " + exception);
            isLocalFileExist = false;
        }

    }

    public DownloadTask(Context context, FilePO filePO, String cachePath) {
        this(context, filePO, cachePath, null);
    }

    /**
     * Compares canonical paths and appends a separator to the base so that "/cache" does not also
     * accept "/cache2/a"; for example "/cache/../a" becomes "/a" and is rejected; a resolution
     * failure also counts as outside.
     */
    private static boolean isWithin(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isNeedSaveDB() {
        return isNeedSaveDB;
    }

    public void setNeedSaveDB(boolean isNeedSaveDB) {
        this.isNeedSaveDB = isNeedSaveDB;
    }

    public String getUrl() {
        return filePO.getDownload_url();
    }

    /**
     * Whole-file progress: for example, 400 resumed bytes plus 100 this session gives 500.
     */
    public long getDownloadSize() {
        return downloadSize + previousFileSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public FilePO getFilePO() {
        return filePO;
    }

    public long getPreviousFileSize() {
        return previousFileSize;
    }

    public long getDownloadPercent() {
        return downloadPercent;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }

    public long getPreviousTime() {
        return previousTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Runs on the UI thread before doInBackground; the start time it stores feeds the elapsed time
     * in onProgressUpdate and the first HTTP trace.
     */
    @Override
    protected void onPreExecute() {
        previousTime = System.currentTimeMillis();

        if (listener != null) {
            listener.preDownload(this);
        }
    }

    @Override
    protected Long doInBackground(Void... params) {

        // Already downloaded: the length is returned without a request, and onPostExecute takes
        // its first branch.
        if (isLocalFileExist && file != null) {
            MXLog.i(TAG, "[doInBackground]file.length():" + file.length());
            return file.length();
        }

        // -1 is the failure value that onPostExecute checks for.
        long result = -1;
        String serverUrl = filePO.getDownload_url();
        // A relative path such as "/files/1" is prefixed with the configured server host.
        if (!serverUrl.startsWith("http")) {
            serverUrl = MXKit.getInstance().getKitConfiguration().getServerHost() + serverUrl;
        }

        try {
            result = download(serverUrl);
            MXLog.i(TAG, "[doInBackground]result:" + result);
        } catch (Exception exception) {
            error = ErrorHandler.handleException(mContext, null, exception);
            MXLog.i(TAG, "[doInBackground]Exception:" + exception);
            MXLog.e("mx_app_warning", exception);
        } finally {
            // Covers exceptions thrown before copy; copy closes the client itself and nulls it.
            if (client != null) {
                client.close();
            }

            // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the
            // listener hears of the cancel only here, on the background thread.
            if (isCancelled()) {
                MXLog.v(TAG, "Download cancel " + (error != null ? error.getMessage() : ""));
                if (listener != null) {
                    listener.cancelDownload(this);
                }
            }
        }

        MXLog.i(TAG, "[doInBackground]result return :" + result);
        return result;
    }

    /**
     * Runs on the UI thread; the two-value call from download only logs, while the single-value
     * calls from each write update the progress fields.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {

        // Progress still queued after a cancel is ignored.
        if (isCancelled()) {
            return;
        }

        MXLog.i(TAG, "[onProgressUpdate]progress.length:" + progress.length);
        if (progress.length > 1) {
            // totalSize was already stored by download; the int here is truncated above 2 GB.
            MXLog.i(TAG, "[onProgressUpdate]totalSize:" + totalSize);
        } else {
            totalTime = System.currentTimeMillis() - previousTime;
            downloadSize = progress[0];
            if (totalSize <= 0) {
                downloadPercent = 0;
            } else {
                // Example: previousFileSize 400, downloadSize 100 and totalSize 1000 give (500 *
                // 100) / 1000 = 50.
                downloadPercent = (downloadSize + previousFileSize) * 100 / totalSize;
            }

            // Example: 8192 bytes over 2000 ms gives 4 after integer division.
            networkSpeed = downloadSize / totalTime;// 网络速度

            MXLog.i(TAG, "[onProgressUpdate]downloadPercent:" + downloadPercent);

            if (listener != null) {
                listener.updateProcess(this);
                // The limit is checked against total elapsed time since onPreExecute, not idle
                // time; Simple's Long.MAX_VALUE never trips it.
                if (totalTime > listener.timeout() && this.getStatus() == Status.RUNNING) {
                    // While doInBackground is still running, its finally block reports the cancel.
                    if (!cancel(true)) {
                        listener.cancelDownload(this);
                    }
                }
            }
        }
    }

    /**
     * Runs on the UI thread only for tasks that were not cancelled; it picks the outcome from
     * isLocalFileExist, result, error and the temp file size.
     */
    @Override
    protected void onPostExecute(Long result) {
        MXLog.i(TAG, "[onPostExecute]result:" + result);

        MXLog.i(TAG, "isLocalFileExist=" + isLocalFileExist + "====file==" + file + "===tempFile length===" + tempFile.length() + "====");
        if (isLocalFileExist && file != null && listener != null) {
            try {
                // A failure to resolve the canonical path lands in the catch and is reported as an
                // error.
                filePO.setLocal_file_path(file.getCanonicalPath());
                listener.finishDownload(this);
            } catch (Exception exception) {
                MXLog.i(TAG, "[onPostExecute]Exception:" + exception.toString());
                if (listener != null) {
                    listener.errorDownload(this, error);
                }
            }
        } else if (result != -1 && error == null) {
            // Success path: download returned a length and recorded no error.
            MXLog.i(TAG, "====[onPostExecute]====" + tempFile.getAbsolutePath() + "=====[tempFile size]=======" + tempFile.length() + "===[totalSize]====" + totalSize);
            // With a known size, a temp file of any other length is deleted so the next attempt
            // starts over; an unknown size skips the check.
            if (totalSize > 0 && tempFile.length() != totalSize) {
                tempFile.delete();
                if (listener != null) {
                    listener.errorDownload(this, error);
                }
            } else {
                // The temp file takes the final name before the local path is recorded and the
                // listener is told.
                tempFile.renameTo(file);
                if (listener != null) {
                    try {
                        filePO.setLocal_file_path(file.getCanonicalPath());
                        listener.finishDownload(this);
                    } catch (Exception exception) {
                        MXLog.i(TAG, "[onPostExecute]Exception:" + exception.toString());
                        if (listener != null) {
                            listener.errorDownload(this, error);
                        }
                    }
                }
            }

        } else {
            // Reached when result is -1 or error is set, including the invalid-path and network
            // checks thrown by download.
            if (error != null) {
                MXLog.v(TAG, "Download failed " + error.getMessage());
            }
            if (listener != null) {
                listener.errorDownload(this, error);
            }
        }
    }

    /**
     * Every exception thrown here is caught in doInBackground and turned into error.
     */
    private long download(String serverUrl) throws NetworkErrorException, IOException, DownloadException {
        if (!isPathValid) {
            throw new DownloadException("Invalid file name.");
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            throw new NetworkErrorException("Network blocked.");
        }
        String userAgent = MXKit.getInstance().getUseragent();
        client = AndroidHttpClient.newInstance(userAgent, mContext);
        httpGet = new HttpGet(serverUrl);
        UserAccount userAccount = MXCacheManager.getInstance().getCurrentUser();
        UserToken userToken = MXPreferenceEngine.getInstance(mContext).getUserToken();
        // Headers are added only with both a current user and a stored token; Authorization is
        // sent only for a non-empty access token.
        if (userAccount != null && userToken != null) {
            if (userToken.getAccess_token() != null && !"".equals(userToken.getAccess_token())) {
                httpGet.addHeader("Authorization", "Bearer " + userToken.getAccess_token());
            }

            httpGet.addHeader("NETWORK-ID", String.valueOf(userAccount.getCurrentIdentity().getNetwork_id()));
            int domainId = MXKit.getInstance().getCurrentDomainId(mContext);
            if (domainId > 0) {
                httpGet.addHeader("DOMAIN-ID", String.valueOf(domainId));
            }

            httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded");
            HashMap<String, String> customerHeaders = MXKit.getInstance().getCustomHeaders(serverUrl);
            if (customerHeaders != null && customerHeaders.size() > 0) {
                for (Map.Entry<String, String> entry : customerHeaders.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    httpGet.addHeader(key, value);
                }
            }
        }

        // The first request carries no Range header, which is why its content length gives the
        // full file size.
        response = client.execute(httpGet);


        int statusCode = response.getStatusLine().getStatusCode();
        LogHelper.traceHttp(TAG, httpGet, client.getParams(), response, null, System.currentTimeMillis() - previousTime);
        // 404, 400, 401 and 403 are turned into errors here, using the response body if
        // non-empty, else a localized message. Other statuses of 400 and above use the body or
        // the status code. Lower statuses continue to the body copy.
        if (statusCode == 404) {
            String result = EntityUtils.toString(response.getEntity());
            if (TextUtils.isEmpty(result)) {
                throw new DownloadException(mContext.getString(R.string.mx_file_download_error_404));
            } else {
                throw new DownloadException(result);
            }
        }

        if (statusCode == 400) {
            String result = EntityUtils.toString(response.getEntity());
            if (TextUtils.isEmpty(result)) {
                throw new DownloadException(mContext.getString(R.string.mx_file_download_error_400));
            } else {
                throw new DownloadException(result);
            }
        }

        if (statusCode == 401) {
            String result = EntityUtils.toString(response.getEntity());
            if (TextUtils.isEmpty(result)) {
                throw new DownloadException(mContext.getString(R.string.mx_file_download_error_401));
            } else {
                throw new DownloadException(result);
            }
        }

        if (statusCode == 403) {
            String result = EntityUtils.toString(response.getEntity());
            if (TextUtils.isEmpty(result)) {
                throw new DownloadException(mContext.getString(R.string.mx_file_download_error_403));
            } else {
                throw new DownloadException(result);
            }
        }

        if (statusCode >= 400) {
            String result = EntityUtils.toString(response.getEntity());
            if (TextUtils.isEmpty(result)) {
                throw new DownloadException("Download failed, status " + statusCode);
            } else {
                throw new DownloadException(result);
            }
        }

        // Negative when the server gives no length, which disables the storage and size checks.
        totalSize = response.getEntity().getContentLength();
        MXLog.v(TAG, "totalSize: " + totalSize);

        if (file.exists() && totalSize == file.length()) {
            MXLog.v(TAG, "Output file already exists. Skipping download.");
            return totalSize;
        }

        // Resume: a 400-byte temp file adds "bytes=400-", and the request is sent again on a fresh
        // client, replacing response.
        if (tempFile.exists()) {
            httpGet.addHeader("Range", "bytes=" + tempFile.length() + "-");
            previousFileSize = tempFile.length();

            client.close();
            client = AndroidHttpClient.newInstance(userAgent, mContext);
            HttpLog.logHttpCRequest(TAG, httpGet, client.getParams());
            response = client.execute(httpGet);
            LogHelper.traceHttp(TAG, httpGet, client.getParams(), response, null, -1.0);

            MXLog.v(TAG, "File is not complete, download now.");
            MXLog.v(TAG, "File length:" + tempFile.length() + " totalSize:" + totalSize);
        }

        long storage = StorageUtils.getAvailableStorage();
        MXLog.i(null, "storage:" + storage + " totalSize:" + totalSize);
        // Example: totalSize 1000 and a 400-byte temp file need 600 free bytes; a negative
        // totalSize never throws here.
        if ((totalSize - tempFile.length()) > storage) {
            throw new DownloadException("SD card no memory.");
        }

        // Each write through this file publishes progress.
        outputStream = new ProgressReportingRandomAccessFile(tempFile, "rw");

        MXLog.i(TAG, "[publishProgress] totalSize:" + totalSize);
        // The two-value form is sent before any byte counts arrive. totalSize itself is set above.
        publishProgress(0, (int) totalSize);

        // Appends to the temp file and returns the bytes copied this session, or -1 when there is
        // no content stream.
        int length = copy(response.getEntity().getContent(), outputStream);
        long downloadLength = length;
        // Throws only when the task was cancelled and the counts differ; an uncancelled short read
        // still returns its length.
        if ((previousFileSize + downloadLength) != totalSize && totalSize != -1 && isCancelled()) {
            throw new IOException("Download incomplete: " + length + " != " + totalSize);
        }

        MXLog.i(TAG, "===download===" + tempFile.getAbsolutePath() + "=======Download completed successfully.=====tempFile.length=====" + tempFile.length());
        // The session count, excluding previousFileSize; onPostExecute only checks it against -1.
        return downloadLength;
    }

    /**
     * Seeks to the current end so resumed bytes are appended, and stops on EOF or cancellation;
     * network loss and a stalled speed throw.
     */
    private int copy(InputStream input, RandomAccessFile output) throws IOException, NetworkErrorException {
        if (input == null || output == null) {
            return -1;
        }

        int count = 0;
        int n = 0;
        byte[] sBuffer = new byte[BUFFER_SIZE];

        BufferedInputStream bufferedInput = new BufferedInputStream(input, BUFFER_SIZE);
        // Holds the time the speed was first seen at zero, or -1; networkSpeed is written by
        // onProgressUpdate on the UI thread.
        long timeOut = -1;
        MXLog.v(TAG, "length" + output.length());
        try {
            output.seek(output.length());

            while (!isCancelled() && (n = bufferedInput.read(sBuffer, 0, sBuffer.length)) != -1) {
                MXLog.v(TAG, "write length " + n);
                output.write(sBuffer, 0, n);
                count += n;
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    throw new NetworkErrorException("Network blocked.");
                }

                // Time out only while the measured speed stays at zero
                if (networkSpeed != 0) {
                    timeOut = -1;
                } else {
                    if (timeOut > 0) {
                        if (System.currentTimeMillis() - timeOut > TIME_OUT) {
                            throw new ConnectTimeoutException("connection time out.");
                        }
                    } else {
                        timeOut = System.currentTimeMillis();
                    }
                }
            }
        } finally {
            // Closing here on every exit releases the connection; nulling client keeps
            // doInBackground from closing it again.
            client.close();
            client = null;
            output.close();
            bufferedInput.close();
            input.close();
        }
        return count;
    }

    /**
     * Counts the bytes written this session and publishes the running total after every write.
     */
    private final class ProgressReportingRandomAccessFile extends RandomAccessFile {
        private int progress = 0;

        public ProgressReportingRandomAccessFile(File file, String mode) throws FileNotFoundException {
            super(file, mode);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            progress += byteCount;
            // The single-value form is what onProgressUpdate uses for byte counts.
            publishProgress(progress);
        }
    }
}
