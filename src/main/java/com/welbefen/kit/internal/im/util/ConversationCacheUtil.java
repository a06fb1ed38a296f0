package com.welbefen.kit.internal.im.util;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.welbefen.kit.api.bean.Emoji;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.util.FileUtils;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.internal.core.imageloader.listener.ImageLoadingListener;

/**
 * Shows the pictures of chat messages, preferring the copies kept on this device.
 */
public class ConversationCacheUtil {

    /**
     * Shows the emoji of an emoji message (body = Emoji JSON): the local file when it exists,
     * else the server's thumbnail or picture.
     */
    public static void showEmoji(ImageView imageView, ConversationMessage message,
                                 ImageLoadingListener listener) {
        Emoji emoji = null;
        try {
            emoji = JSON.parseObject(message.getBody_text(), Emoji.class);
        } catch (Exception e) {
            // not an emoji body: nothing to show
        }
        if (emoji == null) {
            return;
        }
        String url = emoji.getPath();
        if (url == null || !FileUtils.exists(url.replace("file://", ""))) {
            url = emoji.getThumbnail() != null ? emoji.getThumbnail() : emoji.getPath();
        }
        ImageLoader.getInstance().displayImage(MXUrlUtils.inspectUrl(url), imageView, ImageLoader.ARTICLE_SMALL_OPTIONS,
                listener);
    }

    /**
     * Shows the picture of an image message: its thumbnail (or, with thumbnail false, the
     * picture itself), the local copy when it exists.
     */
    public static void showImageMessageView(Context context, ConversationMessage message, ImageView imageView,
                                            boolean thumbnail, ImageLoadingListener listener) {
        String local = thumbnail ? message.getLocalThumbnail() : message.getLocalOriginal();
        String url = local != null && FileUtils.exists(local.replace("file://", "")) ? local
                : thumbnail ? message.getThumbnail_url() : message.getAdaptUrl();
        ImageLoader.getInstance().displayImage(MXUrlUtils.inspectUrl(url), imageView,
                thumbnail ? ImageLoader.ARTICLE_SMALL_OPTIONS : ImageLoader.ARTICLE_BIG_OPTIONS, listener);
    }
}
