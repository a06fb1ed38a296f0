/*
 * Sends attachment uploads and downloads to the file server and routes each reply back to the
 * view. Both requests stop with a toast if no network is available, then build their parameters
 * through JsonUtils. Each treats a response code of "0" as success and any other code, including a
 * null one, as an error passed to attachUploadError. Only the download toggles the loading view,
 * and only when the view is a BaseActivity.
 */
package com.welbefen.alvolin.workorder.present;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;
import alvolin.it.com.baselib.https.callback.AppCompatDataCallback;
import alvolin.it.com.baselib.https.callback.AppCompatListCallBack;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.JsonUtils;
import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;

import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.workorder.model.AttachUploadBean;

import java.io.File;
import java.util.List;

public class AttachUploadPresenter implements AttachUploadConstract.Presenter {
    /**
     * Assigned once in the constructor and read from the asynchronous callbacks whenever a reply
     * arrives.
     */
    private AttachUploadConstract.View mView;

    public AttachUploadPresenter(AttachUploadConstract.View view) {
        mView = view;
        // Hands this presenter back to the view, so the two are wired together as soon as the
        // presenter is constructed.
        mView.setPresenter(this);
    }

    @Override
    public void start() { }

    @Override
    public void attachUpload(List<File> fileList, String s) {
        if (!Network.isNetworkAvailable()) {
            ToastUtils.custom("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
            return;
        }
        String s2 = "https://api.example:8185/GridGuardServer/fileManage/upload";
        // No named parameters are given; s fills the third argument slot, and the files are sent
        // under the part name uploadfile.
        AppCompatRepository.postFile()
                .url(s2)
                .params(JsonUtils.createRequestParams(new String[]{}, new String[]{}, s))
                .file("uploadfile", fileList)
                .build().execute(new AppCompatDataCallback<AttachUploadBean>() {
            @Override
            public void onComplete(AttachUploadBean attachUploadBean, DataResponse response) {
                if ("0".equals(response.code)) {
                    mView.attachUploadSuccess(attachUploadBean);
                }else {
                    mView.attachUploadError(response.code);
                }
            }
        });


    }

    @Override
    public void attachDownLoad(String fileurl, String filename) {
        if (!Network.isNetworkAvailable()) {
            ToastUtils.custom("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
            return;
        }
        // Only activities get a spinner; other views still receive the callbacks but see no
        // loading indicator.
        if (mView instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mView;
            activity.showLoadingView();
        }
        String s = "https://api.example:8185/GridGuardServer/fileManage/download";
        AppCompatRepository.postFile()
                .url(s)
                .params(JsonUtils.createRequestParams(new String[]{"fileurl", "fileName"}, new String[]{fileurl, filename}, UserPageConstant.getToken()))
                .build().execute(new AppCompatListCallBack() {
            @Override
            public void onListComplete(List list, DataResponse response) {
                // Dismissed before the result is dispatched, on both the success and the error
                // path, so the view's handler runs with the spinner hidden.
                if (mView instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) mView;
                    activity.dismissLoadingView();
                }
                if ("0".equals(response.code)) {
                    mView.attachDownLoadSuccess();
                }else {
                    mView.attachUploadError(response.code);
                }
            }
        });


    }

}
