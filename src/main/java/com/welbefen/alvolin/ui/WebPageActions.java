/*
 * Serves a web page's camera and dial requests on behalf of the hosting RootActivity. takePhoto
 * asks for the camera, location and audio permissions, then opens CameHomeActivity for request
 * 823. onActivityResult collects the returned photo paths, or a video path plus one frame saved as
 * a picture, and uploads them through ImgUploadPresenter. uploadSuccess passes the resulting URLs
 * to the page's getAndroidPhoto function. callPhone asks for CALL_PHONE and then opens the
 * dialler.
 */
package com.welbefen.alvolin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import alvolin.it.com.baselib.util.BitmapUtil;
import alvolin.it.com.baselib.util.IntentUtils;
import alvolin.it.com.baselib.util.ParamUtils;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.util.permissions.PermissionsManager;
import alvolin.it.com.baselib.util.permissions.PermissionsResultAction;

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

import java.util.ArrayList;
import java.util.List;

/**
 * A web module page's camera and dial calls (AndroidInterfaceWeb), answered as the key-personnel
 * screen answers them: the camera screen (request 823) or the dialler, each after its permissions.
 * The camera's photos or video are uploaded and their URLs handed to the page (getAndroidPhoto).
 */
class WebPageActions implements AndroidInterfaceWeb.WebJsInterfaceCallback, ImgUploadConstract.View {

    private final RootActivity activity;
    private final AgentWeb agentWeb;
    private ImgUploadConstract.Presenter presenter;

    /**
     * The host activity has to forward its own onActivityResult to this object, or the camera's
     * result is never handled.
     */
    WebPageActions(RootActivity activity, AgentWeb agentWeb) {
        this.activity = activity;
        this.agentWeb = agentWeb;
        // The presenter is not kept here; the presenter field is only filled through setPresenter,
        // and the upload in onActivityResult depends on that.
        new ImgUploadPresenter(this);
    }

    /** The camera's result: its img1..img3 (type 6) or its video_url with a frame as thumbnail (type 7). */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request started by takePhoto, 823, is handled; a cancelled or foreign
        // result is ignored.
        if (resultCode != Activity.RESULT_OK || requestCode != 823 || data == null) {
            return;
        }
        String videoUrl = data.getStringExtra("video_url");
        List<String> files = new ArrayList<>();
        // An empty video_url means photo mode, and every img extra that is empty is skipped. For
        // example, img1 "a.jpg", img2 "" and img3 "" give files = ["a.jpg"].
        if (videoUrl.equals("")) {
            for (String img : new String[]{data.getStringExtra("img1"), data.getStringExtra("img2"), data.getStringExtra("img3")}) {
                if (!img.equals("")) {
                    files.add(img);
                }
            }
        } else {
            // In video mode the list becomes [video path, saved frame], so the server gets the
            // clip and its thumbnail together. The retriever is released in finally even if
            // setDataSource throws.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(videoUrl);
                files.add(videoUrl);
                files.add(BitmapUtil.SavePhoto(mmr.getFrameAtTime(), 0));
            } finally {
                try {
                    mmr.release();
                } catch (Exception ignored) {
                }
            }
        }
        activity.showLoadingView();
        // Upload type "6" is used for photos. Type "7" is used for a video, together with the
        // extra argument "ver"; photos pass "" there.
        presenter.upload(videoUrl.equals("") ? "6" : "7", FileUploadUtils.uploadFile(files), UserPageConstant.getToken(), videoUrl.equals("") ? "" : "ver");
    }

    @Override
    public void uploadSuccess(List<ImgUploadBean> list) {
        activity.dismissLoadingView();
        // Missing second or third uploads become "". For example, a single photo gives img1 = its
        // URL, img2 = "", img3 = "" and video = "".
        String img1 = list.get(0).getUpload_url(), video = "";
        String img2 = list.size() > 1 ? list.get(1).getUpload_url() : "", img3 = list.size() > 2 ? list.get(2).getUpload_url() : "";
        // A non-empty thumbnail on the first item marks a video reply. Its upload URL becomes
        // video, and all three img slots show the thumbnail.
        if (list.get(0).getVideoThumbnail() != null && !list.get(0).getVideoThumbnail().equals("")) {
            video = img1;
            img1 = img2 = img3 = list.get(0).getVideoThumbnail();
        }
        agentWeb.getJsAccessEntrace().quickCallJs("getAndroidPhoto({\"img1\":\"" + img1 + "\",\"img2\":\"" + img2
                + "\",\"img3\":\"" + img3 + "\",\"video\":\"" + video + "\"})");
    }

    @Override
    public void uploadError(String str) {
        HttpErrorStr.onError(str, activity);
    }

    @Override
    public void setPresenter(ImgUploadConstract.Presenter p) {
        presenter = p;
    }

    @Override
    public void takePhoto() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO
        }, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                List<ParamUtils.NameValue> params = ParamUtils.build()
                        .put("from_tag", "5")
                        .put("progressId", "")
                        .create();
                // The static bitmap list is cleared so the camera screen does not start with
                // pictures left over from an earlier visit.
                JCameraView.bitmapList.clear();
                // Request code 823 is the value onActivityResult filters on.
                IntentUtils.startAtyForResult(activity, CameHomeActivity.class, 823, params);
            }

            @Override
            public void onDenied(String permission) {
                ToastUtils.custom("拒绝后,部分功能将不可用");
            }
        });
    }

    @Override
    public void callPhone(final String code) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{
                Manifest.permission.CALL_PHONE
        }, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialler with the number filled in; the user still has
                // to place the call.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + code));
                activity.startActivity(intent);
            }

            @Override
            public void onDenied(String permission) {
                ToastUtils.custom("拒绝后,否则部分功能将不可用");
            }
        });
    }
}
