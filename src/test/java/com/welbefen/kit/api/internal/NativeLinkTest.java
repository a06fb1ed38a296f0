/*
 * Opens shared links through WebHelper.openUrl and checks where the app URL leads. A user link
 * shows a dialog with a person taken from the cache, and a thread link opens the thread screen. A
 * dev link starts only the debug screen with its port, and a scan link starts the capture screen,
 * which decodes a QR code drawn into a preview frame and hands its text on. The dev and scan tests
 * use a bare Activity as host and need no login.
 */
package com.welbefen.kit.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welbefen.client.AppRunner;
import com.welbefen.client.ClientTabActivity;
import com.welbefen.client.LoginSteps;
import com.welbefen.kit.api.bean.ShareLink;
import com.welbefen.kit.internal.circle.MessageDetailActivity;
import com.welbefen.kit.internal.common.bean.cache.CachePerson;
import com.welbefen.kit.internal.common.cache.cipher.MXCacheEngine;
import com.welbefen.kit.internal.qr.CaptureActivity;
import com.welbefen.kit.internal.qr.QRIdentifyResultActivity;
import com.welbefen.kit.plugin.android.dev.debug.wifi.WifiDebugActivity;
import com.welbefen.kit.plugin.web.WebHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Shared app links opened as a chat link is: the native router shows a person from the person
 * cache ("native://showUser?param=<id>"), the work-circle thread the server holds
 * ("native://showThread?<id>"), the debug screen ("native://mxDevApp") or the QR scanner
 * ("native://showScan"), each instead of the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLinkTest {

    @Test
    public void userAndThreadLinksShowTheCachedPersonAndTheThread() throws Exception {
        LoginSteps.start();
        ClientTabActivity main = LoginSteps.login();
        // The person is saved straight into the cache so the user link can be resolved from it.
        CachePerson person = new CachePerson();
        person.setPersonID(4242);
        person.setName("王网格");
        person.setLogin_name("20042");
        person.setRole_code(2);
        MXCacheEngine.getInstance(main).saveCachePerson(person);

        ShareLink link = new ShareLink();
        link.setUrl("https://app.example:8185/people/4242");
        link.setAppUrl("native://showUser?param=4242");
        // The web URL is set as well, but the assertions show that the app URL decides what opens.
        WebHelper.openUrl(main, link, 1);
        // The looper runs for 100 ms so any posted display work is done before the dialog is read.
        AppRunner.idle(100);

        // The cast fails unless the latest dialog is an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        java.util.List<String> texts = AppRunner.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("王网格") && texts.contains("20042"));
        // The person appears in a dialog on the current screen and no activity is started.
        assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());

        link.setAppUrl("native://showThread?15");
        WebHelper.openUrl(main, link, 1);
        Activity thread = AppRunner.next();
        assertEquals(MessageDetailActivity.class, thread.getClass());
        java.util.List<String> shown = java.util.Arrays.asList("王强", "本周六上午开展背街小巷环境整治，请各网格员提前排查责任区。",
                "整治安排.txt", "现场.png");
        // List equality makes order and count matter, so any extra visible text fails; await
        // allows time for the thread to load.
        assertTrue(AppRunner.await(() -> AppRunner.visibleTexts(thread.getWindow().getDecorView()).equals(shown)));
    }

    @Test
    public void devLinkOpensOnlyTheDebugScreen() throws Exception {
        // A plain Activity is enough as host, because this link needs no login.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareLink link = new ShareLink();
        link.setUrl("https://app.example:8185/dev");
        link.setAppUrl("native://mxDevApp?ip=127.0.0.1&port=9000");
        WebHelper.openUrl(host, link, 1);

        Intent debug = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(WifiDebugActivity.class.getName(), debug.getComponent().getClassName());
        assertEquals("9000", debug.getStringExtra("port"));
        // A second null shows that only the debug screen was started.
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void scanLinkReadsAQrCodeFromACameraFrameAndHandsItsTextOn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareLink link = new ShareLink();
        link.setUrl("https://app.example:8185/scan");
        link.setAppUrl("native://showScan");
        WebHelper.openUrl(host, link, 1);
        Intent scan = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Camera permission and one camera entry let CaptureActivity open a camera under
        // Robolectric.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder's callbacks are invoked by hand, which starts the preview the activity
        // sets up on surface creation.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The preview is still the first child after surface creation.
        assertEquals(preview, ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0));

        // The camera (a device) hands over a preview frame that shows a QR code.
        Camera camera = Camera.open();
        // The frame uses the camera's preview size, so the decoder reads it with matching
        // dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        capture.onPreviewFrame(frame("patrol point A-17", size.width, size.height), camera);

        Intent result = Shadows.shadowOf(capture).getNextStartedActivity();
        assertEquals(QRIdentifyResultActivity.class.getName(), result.getComponent().getClassName());
        // The decoded text is passed under the extra "result".
        assertEquals("patrol point A-17", result.getStringExtra("result"));
    }

    /** An NV21 frame whose luminance shows the QR code of the text, dark on light, in its top left. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code fills a square of the shorter side; a 640x480 preview, for example, gets a
        // 480x480 code.
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter resolution
        // each, so width*height*3/2 bytes, for example 460800 for 640x480.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, which leaves a grey image; the luma plane is overwritten below.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // 16 and 235 are the black and white ends of the video luma range, and everything
                // outside the code square stays light.
                frame[y * width + x] = x < side && y < side && code.get(x, y) ? (byte) 16 : (byte) 235;
            }
        }
        return frame;
    }
}
