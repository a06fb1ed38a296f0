/*
 * Hosts a full-screen web page in AgentWeb and connects it to the native camera, the dialer and
 * file upload. The page calls the "android" object. takePhoto asks for permissions and then opens
 * the capture screen for result 823. onActivityResult reads the captured photo or video paths into
 * the string fields, and uploadPhotoCommon sends them through mPresenter. uploadSuccess replaces
 * those fields with the returned urls and passes a JSON object to the page's getAndroidPhoto
 * function. The five string fields are shared by these steps, so a capture result has to come
 * before its upload callback.
 */
package com.welbefen.alvolin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import alvolin.it.com.baselib.util.BitmapUtil;
import alvolin.it.com.baselib.util.IntentUtils;
import alvolin.it.com.baselib.util.ParamUtils;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.util.permissions.PermissionsManager;
import alvolin.it.com.baselib.util.permissions.PermissionsResultAction;
import alvolin.it.com.baselib.view.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.just.agentweb.AgentWeb;
import com.welbefen.alvolin.constants.HttpErrorStr;
import com.welbefen.alvolin.constants.UserPageConstant;
import com.welbefen.alvolin.imgupload.FileUploadUtils;
import com.welbefen.alvolin.imgupload.ImgUploadBean;
import com.welbefen.alvolin.imgupload.ImgUploadConstract;
import com.welbefen.alvolin.imgupload.ImgUploadPresenter;
import com.welbefen.alvolin.jcameview.CameHomeActivity;
import com.welbefen.alvolin.jcameview.JCameraView;
import com.welbefen.client.RootActivity;
import com.welbefen.kit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 重点人员
 */
public class KeyPersonActivity extends RootActivity {

    /**
     * Assigned only in setPresenter below; upLoadFiles dereferences it, so the presenter wiring in
     * initView has to happen before any capture result arrives.
     */
    private ImgUploadConstract.Presenter mPresenter;
    @BindView(R.id.action_bar)
    ActionBarView actionBar;
    @BindView(com.alvolin.mx.jbws.R.id.ll_newsdetail)
    LinearLayout llNewsdetail;
    AgentWeb mAgentWeb;

    /**
     * Start as "" so the equals("") checks work before any capture. They hold local file paths
     * after a capture and uploaded urls after uploadSuccess.
     */
    private String imgUrl1 = "", imgUrl2 = "", imgUrl3 = "", videoUrl = "", thumbnail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Forwarded so the web view resumes with the screen; mAgentWeb is only built in
        // initContentView, so that has to have run first.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void initContentView() {
        setContentView(com.alvolin.mx.jbws.R.layout.activity_newsdetail);
        ButterKnife.bind(this);
        // Hidden so the web content alone fills the screen.
        actionBar.setVisibility(View.GONE);


        // The -1, -1 layout params mean MATCH_PARENT in both directions, so the web view fills
        // llNewsdetail.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(llNewsdetail, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go("https://gateway.example:8185/person/");

        // Exposed to page scripts as window.android; the takePhoto and callPhone callbacks below
        // are what AndroidInterfaceWeb calls back into.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterfaceWeb(mAgentWeb, this, new AndroidInterfaceWeb.WebJsInterfaceCallback() {
            @Override
            public void takePhoto() {
                // Camera, location and microphone rights are asked for in one request before the
                // capture screen opens.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(KeyPersonActivity.this, new String[]{
                        android.Manifest.permission.CAMERA, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO
                }, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // progressId is sent empty; 823 is the request code that onActivityResult
                        // checks for.
                        List<ParamUtils.NameValue> params = ParamUtils.build()
                                .put("from_tag", "5")
                                .put("progressId", "")
                                .create();
                        // bitmapList is a static list shared with the capture screen; clearing it
                        // keeps frames from an earlier capture out of this one.
                        JCameraView.bitmapList.clear();
                        //重点人员传5
                        IntentUtils.startAtyForResult(KeyPersonActivity.this, CameHomeActivity.class, 823, params);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtils.custom("拒绝后,部分功能将不可用");
                    }
                });
            }

            @Override
            public void callPhone(String code) {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(KeyPersonActivity.this, new String[]{
                        Manifest.permission.CALL_PHONE
                }, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent();
                        // ACTION_DIAL only opens the dialer with the number filled in, for example
                        // code "12345" gives "tel:12345"; the user still places the call.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + code));//拨号：调用系统的拨号服务实现电话拨打功能
                        startActivity(intent);

                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtils.custom("拒绝后,否则部分功能将不可用");
                    }
                });
            }
        }));
    }

    @Override
    protected void initAsync() {

    }

    @Override
    protected void onInitParams(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AgentWeb's web view is torn down after the base class has finished its own destroy work.
        mAgentWeb.getWebLifeCycle().onDestroy();
        unregisterReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When AgentWeb consumes the key, such as back while the page has history, the activity
        // never sees it; otherwise default handling applies.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void initView() {
        // The presenter object is not stored here; mPresenter is set only when setPresenter is
        // called on this view.
        new ImgUploadPresenter(new ImgUploadConstract.View() {
            @Override
            public void uploadSuccess(List<ImgUploadBean> imgUploadBeanList) {
                dismissLoadingView();
                // A non-empty thumbnail on the first entry marks a video upload. Only get(0) is
                // checked, so the list must hold at least one entry.
                if (imgUploadBeanList.get(0).getVideoThumbnail() != null && !imgUploadBeanList.get(0).getVideoThumbnail().equals("")) {
                    //视频类型
                    thumbnail = imgUploadBeanList.get(0).getVideoThumbnail();
                    thumbnail = imgUploadBeanList.get(0).getVideoThumbnail();
                    thumbnail = imgUploadBeanList.get(0).getVideoThumbnail();
                    videoUrl = imgUploadBeanList.get(0).getUpload_url();
                } else {
                    // Photo urls fill imgUrl1..3 in list order; for any size other than one to
                    // three the fields keep their earlier values.
                    if (imgUploadBeanList.size() == 1) {
                        imgUrl1 = imgUploadBeanList.get(0).getUpload_url();
                    }
                    if (imgUploadBeanList.size() == 2) {
                        imgUrl1 = imgUploadBeanList.get(0).getUpload_url();
                        imgUrl2 = imgUploadBeanList.get(1).getUpload_url();
                    }
                    if (imgUploadBeanList.size() == 3) {
                        imgUrl1 = imgUploadBeanList.get(0).getUpload_url();
                        imgUrl2 = imgUploadBeanList.get(1).getUpload_url();
                        imgUrl3 = imgUploadBeanList.get(2).getUpload_url();
                    }
                }

                String photoStr = "";
                // Example: with no video, img1 "a" and img2 "b", photoStr becomes
                // {"img1":"a","img2":"b","img3":"","video":""}; with a video the thumbnail fills
                // all three img slots.
                if (!videoUrl.equals("")) {
                    photoStr = "{\"img1\":\"" + thumbnail + "\",\"img2\":\"" + thumbnail + "\",\"img3\":\"" + thumbnail + "\",\"video\":\"" + videoUrl + "\"}";
                } else {
                    photoStr = "{\"img1\":\"" + imgUrl1 + "\",\"img2\":\"" + imgUrl2 + "\",\"img3\":\"" + imgUrl3 + "\",\"video\":" + "\"" + "\"}";
                }
                // The string is pasted in as a JavaScript object literal argument to the page's
                // getAndroidPhoto.
                mAgentWeb.getJsAccessEntrace().quickCallJs("getAndroidPhoto(" + photoStr + ")");

            }

            @Override
            public void uploadError(String str) {
                // Error text is handed to HttpErrorStr together with this activity for display.
                HttpErrorStr.onError(str, KeyPersonActivity.this);
            }

            @Override
            public void setPresenter(ImgUploadConstract.Presenter p) {
                mPresenter = p;
            }
        });
    }


    @JavascriptInterface
    public void camera() {
        // Repeats the takePhoto permission and launch sequence, but as a @JavascriptInterface
        // method on the activity itself.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(KeyPersonActivity.this, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO
        }, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                List<ParamUtils.NameValue> params = ParamUtils.build()
                        .put("from_tag", "5")
                        .put("progressId", "")
                        .create();
                JCameraView.bitmapList.clear();
                //重点人员传5
                IntentUtils.startAtyForResult(KeyPersonActivity.this, CameHomeActivity.class, 823, params);
            }

            @Override
            public void onDenied(String permission) {
                ToastUtils.custom("拒绝后,部分功能将不可用");
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request 823 that carries data is handled; a cancelled
        // capture leaves the fields as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == 823 && data != null) {
            imgUrl1 = data.getStringExtra("img1");
            imgUrl2 = data.getStringExtra("img2");
            imgUrl3 = data.getStringExtra("img3");
            videoUrl = data.getStringExtra("video_url");
            // An empty video path means photos were taken, which are uploaded with tag "6";
            // otherwise tag "7" uploads the video.
            if (videoUrl.equals("")) {
                uploadPhotoCommon("6");
            } else {
                uploadPhotoCommon("7");
            }
        }

    }


    private void upLoadFiles(String serialNumber, List<String> filePaths, String videoType) {
        // The paths are turned into upload parts by FileUploadUtils and sent with the user's token
        // and the video type.
        mPresenter.upload(serialNumber,
                FileUploadUtils.uploadFile(filePaths),
                UserPageConstant.getToken(),
                videoType);
    }

    private void uploadPhotoCommon(String from_tag) {
        showLoadingView();

        // Only non-empty paths are kept, in order: img1 "a.jpg", img2 "", img3 "c.jpg" gives
        // [a.jpg, c.jpg].
        if (from_tag.equals("6")) {
            List<String> imgUrls = new ArrayList();
            if (!imgUrl1.equals("")) {
                imgUrls.add(imgUrl1);
            }
            if (!imgUrl2.equals("")) {
                imgUrls.add(imgUrl2);
            }
            if (!imgUrl3.equals("")) {
                imgUrls.add(imgUrl3);
            }
            upLoadFiles(from_tag, imgUrls, "");
        } else if (from_tag.equals("7")) {
            // For video, one frame is read as a still image, saved through BitmapUtil.SavePhoto,
            // and uploaded as [video, thumbnail] with type "ver".
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoUrl);
            Bitmap bitmap = mmr.getFrameAtTime();//获得视频一帧的Bitmap对象
            // release sits in its own try so a failure there does not stop the thumbnail and
            // upload.
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            thumbnail = BitmapUtil.SavePhoto(bitmap, 0);
            List<String> imgList = new ArrayList<>();
            imgList.add(videoUrl);
            imgList.add(thumbnail);
            upLoadFiles(from_tag, imgList, "ver");
        } else {
            // onActivityResult only passes "6" or "7", so this branch is reached only through
            // another caller.
            ToastUtils.custom("视频地址错误");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go back to PermissionsManager, the object that made the requests above, so it
        // can answer their PermissionsResultAction callbacks.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
