package com.welbefen.kit.utils;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Reads a QR code out of a picture or a camera preview frame with ZXing.
 */
public class ZXUtil {

    /** The code's text, or null when the picture holds none. */
    public static String identifyQRCodeImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return identify(new RGBLuminanceSource(width, height, pixels));
    }

    /** The code's text in a camera preview frame (YUV, luminance first), or null when it holds none. */
    public static String identifyQRCodeFrame(byte[] frame, int width, int height) {
        return identify(new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false));
    }

    private static String identify(LuminanceSource source) {
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
