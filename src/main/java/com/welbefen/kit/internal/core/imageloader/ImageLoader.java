/*
 * Wraps Glide so each load goes through checkModel rather than the raw URL: a URL on the
 * configured server host gets a bearer-token Authorization header when a user token is stored. The
 * display methods build a Glide request bound to the ImageView and apply the optional
 * RequestOptions. Through apply they also attach an optional listener. preloadImage fills Glide's
 * caches and reports to a PreloadCallback. The option constants are shared by callers, which is
 * why the animated variant clones before changing them.
 */
package com.welbefen.kit.internal.core.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.welbefen.kit.ContextProvider;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.internal.common.bean.UserToken;
import com.welbefen.kit.internal.common.preference.cipher.MXPreferenceEngine;
import com.welbefen.kit.internal.core.imageloader.listener.ImageLoadingListener;

/**
 * The kit's image loader over Glide. Images of the kit's server are fetched with the user's
 * token (checkModel); a listener hears when the image is in the view or has failed.
 */
public class ImageLoader {

    /**
     * Sets nothing, so a load with it uses Glide's defaults.
     */
    public static final RequestOptions DEFAULT_OPTIONS = new RequestOptions();

    /**
     * RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4, at the cost of alpha. centerCrop
     * fills the view and cuts the overflow.
     */
    public static final RequestOptions ARTICLE_BIG_OPTIONS = new RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .centerCrop();

    public static final RequestOptions ARTICLE_SMALL_OPTIONS = new RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .centerCrop();

    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** What Glide loads for the URL: a URL of the kit's server carries the user's token. */
    public static Object checkModel(String url) {
        // Empty strings and anything not starting with http, such as local paths, go to Glide
        // unchanged.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        String serverHost = MXKit.getInstance().getKitConfiguration().getServerHost();
        Context context = ContextProvider.getContext();
        // A URL on another host is loaded without credentials. So is any URL when there is no
        // context or no configured host.
        if (context == null || serverHost == null || !url.startsWith(serverHost)) {
            return url;
        }
        UserToken token = MXPreferenceEngine.getInstance(context).getUserToken();
        if (token == null || TextUtils.isEmpty(token.getAccess_token())) {
            return url;
        }
        // GlideUrl's cache key is the URL string alone, so cached copies are shared whatever token
        // fetched them.
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Authorization", "Bearer " + token.getAccess_token())
                .build());
    }

    public void displayImage(int resId, ImageView imageView) {
        // Glide.with(imageView) ties the request to the lifecycle of the view's host, so it stops
        // when that host is destroyed.
        Glide.with(imageView).load(resId).into(imageView);
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null, null);
    }

    public void displayImage(String url, ImageView imageView, RequestOptions options) {
        displayImage(url, imageView, options, null);
    }

    public void displayImage(String url, ImageView imageView, RequestOptions options,
            ImageLoadingListener listener) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(checkModel(url));
        apply(request, options, imageView, listener).into(imageView);
    }

    /**
     * Shows the image at path, with the thumbnail while it loads. animated false shows only the
     * first frame of an animated image; null or true plays it.
     */
    public void displayImage(String thumbnail, String path, ImageView imageView, RequestOptions options,
            Boolean animated) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(checkModel(path));
        if (!TextUtils.isEmpty(thumbnail)) {
            // The thumbnail loads alongside the main image and shows only until the main image
            // arrives. It also passes through checkModel.
            request = request.thumbnail(Glide.with(imageView).load(checkModel(thumbnail)));
        }
        if (animated != null && !animated) {
            // Cloning keeps dontAnimate off the caller's RequestOptions, which may be a shared
            // constant such as ARTICLE_BIG_OPTIONS. Null options start fresh.
            options = (options == null ? new RequestOptions() : options.clone()).dontAnimate();
        }
        apply(request, options, imageView, null).into(imageView);
    }

    /** Loads the image into Glide's caches without showing it. */
    public void preloadImage(Context context, final String url, final PreloadCallback callback) {
        // The callback is keyed by the original url string, not the GlideUrl checkModel may
        // return. callback must not be null.
        Glide.with(context).load(checkModel(url)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                    boolean isFirstResource) {
                callback.onError(url, e);
                // Returning false in both methods leaves Glide's normal handling in place.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                callback.onSuccess(url, resource);
                return false;
            }
        }).preload();
    }

    /**
     * Null options leave the request as it is, and a null listener attaches no RequestListener.
     */
    private static RequestBuilder<Drawable> apply(RequestBuilder<Drawable> request, RequestOptions options,
            final ImageView imageView, final ImageLoadingListener listener) {
        if (options != null) {
            request = request.apply(options);
        }
        if (listener == null) {
            return request;
        }
        return request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                    boolean isFirstResource) {
                listener.onLoadFailed(imageView);
                // False lets Glide still show any error placeholder set in the options.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                imageView.setImageDrawable(resource);
                listener.onLoadCompleted(imageView, resource);
                // True tells Glide the target was handled, so Glide does not set the drawable
                // itself. That is why setImageDrawable runs before the listener hears of it.
                return true;
            }
        });
    }

    /** The outcome of preloadImage; key is the URL. */
    public interface PreloadCallback {

        void onError(Object key, Throwable error);

        void onSuccess(Object key, Drawable result);
    }
}
