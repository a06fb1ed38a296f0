package com.welbefen.kit.internal.im.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welbefen.kit.internal.common.ImageDetailsActivity;
import com.welbefen.kit.internal.common.bean.ImageUrl;
import com.welbefen.kit.internal.common.util.MXUrlUtils;

import java.util.ArrayList;

/**
 * Opens one chat image full size in ImageDetailsActivity.
 */
public class BigPictureShowUtils {

    /**
     * thumbnail is shown while url loads; original marks url as the original file. bundle is
     * handed on as the viewer's INTENT_KEY_BUNDLE (message, collecting, extra operations).
     */
    public static void showImageDetail(Activity activity, String thumbnail, String url, boolean original, Bundle bundle) {
        ImageUrl imageUrl = new ImageUrl();
        imageUrl.setThumbnailUrl(MXUrlUtils.inspectUrl(thumbnail));
        imageUrl.setNormalUrl(MXUrlUtils.inspectUrl(url));
        imageUrl.setOrignalUrl(MXUrlUtils.inspectUrl(url));
        imageUrl.setOriginal_image(original);
        ArrayList<ImageUrl> imageUrls = new ArrayList<ImageUrl>();
        imageUrls.add(imageUrl);
        Intent intent = new Intent(activity, ImageDetailsActivity.class);
        intent.putExtra(ImageDetailsActivity.IMAGE_URLS, imageUrls);
        intent.putExtra(ImageDetailsActivity.IMAGE_POSITION, 0);
        intent.putExtra(ImageDetailsActivity.INTENT_KEY_BUNDLE, bundle);
        activity.startActivity(intent);
    }
}
