package com.welbefen.alvolin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import alvolin.it.com.baselib.util.IntentUtils;
import alvolin.it.com.baselib.util.ParamUtils;
import alvolin.it.com.baselib.util.ToastUtils;
import alvolin.it.com.baselib.util.permissions.PermissionsManager;
import alvolin.it.com.baselib.util.permissions.PermissionsResultAction;

import com.welbefen.alvolin.jcameview.CameHomeActivity;
import com.welbefen.alvolin.jcameview.JCameraView;

import java.util.List;

/**
 * A web module page's camera and dial calls (AndroidInterfaceWeb), answered as the key-personnel
 * screen answers them: the camera screen (request 823) or the dialler, each after its permissions.
 */
class WebPageActions implements AndroidInterfaceWeb.WebJsInterfaceCallback {

    private final Activity activity;

    WebPageActions(Activity activity) {
        this.activity = activity;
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
                JCameraView.bitmapList.clear();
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
