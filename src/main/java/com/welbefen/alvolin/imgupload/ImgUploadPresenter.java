/*
 * Sends image files as a multipart POST to a fixed upload endpoint and routes the parsed reply
 * back to the view. The constructor registers itself with the view. upload checks the network,
 * then shows a loading view when the view is a BaseActivity. It builds request params from type,
 * judgeLV and orgCode, and the callback hides the loading view before reporting the result.
 */
package com.welbefen.alvolin.imgupload;

import alvolin.it.com.baselib.base.dm.ui.activity.BaseActivity;
import alvolin.it.com.baselib.https.callback.AppCompatListCallBack;
import alvolin.it.com.baselib.https.data.DataResponse;
import alvolin.it.com.baselib.https.repository.AppCompatRepository;
import alvolin.it.com.baselib.util.JsonUtils;
import alvolin.it.com.baselib.util.Network;
import alvolin.it.com.baselib.util.ToastUtils;

import java.io.File;
import java.util.List;

public class ImgUploadPresenter implements  ImgUploadConstract.Presenter {

    private ImgUploadConstract.View mView;


    public ImgUploadPresenter(ImgUploadConstract.View view) {
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void upload(String type, List<File> files, String orgCode, String judgeLV) {

        if (!Network.isNetworkAvailable()) {
            ToastUtils.custom("当前网络不可用，请检查您的网络");
            // With no network nothing is sent, no loading view appears, and the view gets neither
            // callback.
            return;
        }
        if (mView instanceof BaseActivity) {
            ((BaseActivity) mView).showLoadingView();
        }

        // The two parallel arrays pair up by index: keys[i] names values[i], and orgCode is handed
        // to the param builder separately.
        String[] keys = new String[2];
        String[] values = new String[2];
        keys[0] = "type";
        values[0] = type;

        keys[1] = "judgeLV";
        values[1] = judgeLV;


        String url = "https://upload.example:8185/GridGuardServer/img/upload";
        AppCompatRepository.postFile().url(url).params(JsonUtils.createRequestParams(keys, values, orgCode)).file("files", files).build().execute(new AppCompatListCallBack<ImgUploadBean>() {
            @Override
            public void onListComplete(List<ImgUploadBean> list, DataResponse response) {
                if (mView instanceof BaseActivity) {
                    ((BaseActivity) mView).dismissLoadingView();
                }
                // Only the literal code "0" counts as success. Any other code, including null, is
                // passed to uploadError as the error text.
                if ("0".equals(response.code)) {
                    mView.uploadSuccess(list);
                } else {
                    mView.uploadError(response.code);
                }
            }
        });
    }
}
