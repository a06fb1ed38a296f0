package com.welbefen.kit.internal.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welbefen.kit.MXKit;

/**
 * Bitmap and image-cache helpers.
 */
public class ImageUtil {

    /**
     * The picture a view shows. For a ViewGroup the child at childIndex is used. An ImageView
     * holding a bitmap gives that bitmap; otherwise the view is drawn into a new one.
     */
    public static Bitmap getBitmapFromImageView(View view, int childIndex) {
        if (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(childIndex);
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String inspectUrl(String url) {
        return MXUrlUtils.inspectUrl(url);
    }

    /**
     * The bitmap scaled to width x height.
     */
    public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Drops cached pictures after an avatar changed, so the new one is fetched. The image cache
     * is keyed by request, not by URL, so the whole cache is cleared.
     */
    public static void clearImageLoaderCache(String url, int networkId) {
        final Glide glide = Glide.get(MXKit.getInstance().getApplicationContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                glide.clearMemory();
            }
        });
        if (Looper.myLooper() != Looper.getMainLooper()) {
            glide.clearDiskCache();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    glide.clearDiskCache();
                }
            }).start();
        }
    }
}
