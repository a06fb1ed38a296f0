package com.welbefen.kit.internal.qr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.api.internal.NativeOperation;
import com.welbefen.kit.api.internal.NativeOperationInvoker;
import com.welbefen.kit.plugin.web.MXWebActivity;
import com.welbefen.kit.utils.ZXUtil;

import java.io.File;

/**
 * The QR scanner opened by native://showScan: the camera's preview frames are read with ZXing
 * until one holds a QR code, whose text is handed on as for a QR code in a picture
 * (handleResult). Without a camera, or without leave to use it, the screen says that scanning is
 * unavailable.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showPreview();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPreview();
        } else {
            showUnavailable();
        }
    }

    private void showPreview() {
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    private void showUnavailable() {
        TextView text = new TextView(this);
        text.setText(R.string.mx_qr_scan_unavailable);
        setContentView(text);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            showUnavailable();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /** Each preview frame (NV21) is read until one holds a QR code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String result = ZXUtil.identifyQRCodeFrame(data, size.width, size.height);
        if (result != null) {
            releaseCamera();
            handleResult(this, result);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Hands on the text of a recognised QR code: a link of the kit's server opens in the browser,
     * another link or a path on the server in the web container, a native operation through its
     * invoker; any other text is shown (QRIdentifyResultActivity).
     */
    public static void handleResult(Activity activity, String result) {
        boolean isUrl = URLUtil.isValidUrl(result);
        if (isUrl) {
            if (result.startsWith(MXKit.getInstance().getKitConfiguration().getServerHost())) {
                Uri uri = Uri.parse(result);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("com.android.browser.application_id", activity.getPackageName());
                activity.startActivity(intent);
                activity.finish();
                return;
            } else {
                Intent intent = new Intent(activity, MXWebActivity.class);
                intent.putExtra("MXKIT_WEB_LAUNCH_URL", result);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
        } else {
            if (result.startsWith("native://")) {
                NativeOperation operation = new NativeOperation();
                operation.construct(result);
                if (NativeOperationInvoker.getInstance().handleNativeInvoke(activity, operation, null)) {
                    activity.finish();
                }
                return;
            }
            String tempResult = "";
            if (!isUrl) {
                if (result.startsWith(File.separator)) {
                    tempResult = MXKit.getInstance().getKitConfiguration().getServerHost() + result;
                } else {
                    tempResult = result;
                }
                isUrl = URLUtil.isValidUrl(tempResult);
            }
            if (isUrl) {
                Intent intent = new Intent(activity, MXWebActivity.class);
                intent.putExtra("MXKIT_WEB_LAUNCH_URL", tempResult);
                activity.startActivity(intent);
                activity.finish();
                return;
            } else {
                Intent intent = new Intent(activity, QRIdentifyResultActivity.class);
                intent.putExtra("qr_identify_result", true);
                intent.putExtra("result", result);
                activity.startActivity(intent);
            }
        }
    }
}
