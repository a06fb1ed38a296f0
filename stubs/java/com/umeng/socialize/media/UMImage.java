// Stand-in for the Umeng share SDK's UMImage, which no registry serves: a share thumbnail; the stand-in share sends text only, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}
