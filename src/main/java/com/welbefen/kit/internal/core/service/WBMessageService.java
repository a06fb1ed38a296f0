/*
 * Runs file uploads for screens and loads a single thread's detail. uploadAttachments sends each
 * wrapper's file as its own request in list order on one worker thread, and hands every result to
 * the UploadUiCallback through deliver, which either calls it inline on that worker or posts it to
 * the main thread. getThread is a plain GET through ServiceRequests.
 */
package com.welbefen.kit.internal.core.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welbefen.kit.api.bean.MXError;
import com.welbefen.kit.helper.ThreadHelper;
import com.welbefen.kit.internal.common.bean.FilePO;
import com.welbefen.kit.internal.core.MXInterface;
import com.welbefen.kit.internal.core.MXMethod;
import com.welbefen.kit.internal.core.RequestParams;
import com.welbefen.kit.internal.core.http.MXHttpClient;
import com.welbefen.kit.internal.upload.HttpFileUploader;
import com.welbefen.kit.internal.upload.UploadFileWrapper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Work-circle messages: a thread by its id, and files uploaded from a screen (not tied to a chat
 * message).
 */
public class WBMessageService {

    /**
     * Uploads the files one after another on a worker thread. Each wrapper gets the server's
     * description of its stored file (getDownloadFile); onComplete lists the uploaded file names.
     * The first failure ends the batch with onFail. With callbackOnMain the callbacks run on the
     * main thread.
     */
    public void uploadAttachments(final Context context, final List<UploadFileWrapper> wrappers,
            final HttpFileUploader.UploadUiCallback callback, final boolean callbackOnMain) {
        // The method returns at once. The loop, and all its reads of the wrappers list, happen
        // later on the worker thread.
        ThreadHelper.runOnWorker(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> succFileNames = new ArrayList<String>();
                for (final UploadFileWrapper wrapper : wrappers) {
                    RequestParams params = new RequestParams();
                    params.setRequestType(MXMethod.POST);
                    params.setWbinterface(MXInterface.UPLOAD_FILE);
                    List<NameValuePair> values = new ArrayList<NameValuePair>();
                    // The sync_transform flag is read from each wrapper, so files in one batch can
                    // carry different values.
                    values.add(new BasicNameValuePair("sync_transform", String.valueOf(wrapper.isSync_transform())));
                    params.setParams(values);
                    // Exactly one file goes in each request, so a failed reply always belongs to
                    // the current wrapper.
                    params.setFiles(Collections.singletonList(wrapper.getUploadFile()));
                    Object result;
                    try {
                        // A thrown exception is turned into an MXError, so network faults and
                        // server errors both end in onFail.
                        result = new MXHttpClient().request(context, params);
                    } catch (Exception e) {
                        MXError error = new MXError();
                        error.setMessage(e.getMessage());
                        result = error;
                    }
                    if (result instanceof MXError) {
                        // A final copy is needed so the posted Runnable can capture the error.
                        final MXError error = (MXError) result;
                        deliver(callbackOnMain, new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(wrapper, error);
                            }
                        });
                        // The first failure ends the whole batch: later files are never sent and
                        // onComplete is not called. With three wrappers where the second fails,
                        // the callback gets onProgress for the first, then onFail for the second,
                        // and nothing more.
                        return;
                    }
                    wrapper.setDownloadFile(((JSONObject) result).toJavaObject(FilePO.class));
                    // No partial progress is reported; a wrapper jumps to 100 only after its
                    // upload has succeeded.
                    wrapper.setProgress(100);
                    succFileNames.add(wrapper.getUploadFile().getFileName());
                    deliver(callbackOnMain, new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(wrapper, 100, null);
                        }
                    });
                }
                // This line is reached only when every upload succeeded, so succFileNames holds
                // one name per wrapper, in list order.
                deliver(callbackOnMain, new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(succFileNames, wrappers);
                    }
                });
            }
        });
    }

    /** The thread's post; success receives a MessageItemPO. */
    public void getThread(int threadId, WBViewCallBack callBack) {
        // A null handler lets ServiceRequests pass the raw reply or error straight to callBack.
        ServiceRequests.send(MXMethod.GET, MXInterface.THREAD_DETAIL,
                String.format(MXInterface.THREAD_DETAIL.getFormatFace(), threadId), null, callBack, null);
    }

    private static void deliver(boolean onMain, Runnable runnable) {
        if (onMain) {
            // Posting keeps the callbacks in their queued order on the main thread, but the worker
            // does not wait for them. The next upload may start before the previous onProgress has
            // run.
            ThreadHelper.mainHandler().post(runnable);
        } else {
            runnable.run();
        }
    }
}
