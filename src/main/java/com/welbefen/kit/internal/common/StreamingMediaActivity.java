/*
 * Plays a video whose URL arrives in the launching intent, streaming it through a local caching
 * proxy from MXKit instead of directly from the remote address. An optional thumbnail and a
 * progress bar cover the player until it reports it is prepared, and tapping the thumbnail toggles
 * the playback controller. The static starter writes the two intent extras that initView later
 * reads. initView registers the activity as a cache listener for the URL and onDestroy unregisters
 * it, so those two calls must stay paired. Cache progress only reaches onCacheAvailable, which
 * logs it.
 */
package com.welbefen.kit.internal.common;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welbefen.kit.MXKit;
import com.welbefen.kit.R;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.core.imageloader.ImageLoader;
import com.welbefen.kit.internal.videocache.CacheListener;
import com.welbefen.kit.internal.videocache.HttpProxyCacheServer;
import com.welbefen.kit.ui.widget.skin.MXThemeTextCompoundDrawableTextView;
import com.welbefen.kit.ui.widget.streamingMedia.LYunVideoController;
import com.welbefen.kit.ui.widget.streamingMedia.LYunVideoView;

import java.io.File;

public class StreamingMediaActivity extends BaseActivity implements CacheListener {
    public static final String INTENT_KEY_THUMB_URL = "streamingMediaThumbUrl";
    public static final String INTENT_KEY_URL = "streamingMediaUrl";

    /**
     * Either argument may be null: a null or empty thumbUrl simply hides the thumbnail view in
     * initView.
     */
    public static void startStreamingMediaActivity(Context context, String url, String thumbUrl) {
        Intent intent = new Intent(context, StreamingMediaActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        intent.putExtra(INTENT_KEY_THUMB_URL, thumbUrl);
        context.startActivity(intent);
    }

    private ImageButton backButton = null;
    private LYunVideoView mVideoView;
    /**
     * Created in initView after the thumbnail click listener is attached, which is why that
     * listener checks it for null.
     */
    private LYunVideoController mLYunVideoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streaming_media);
        // Must follow setContentView, because initView looks up every view in that layout.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initView, so the proxy holds no reference to this
        // activity after it is destroyed.
        HttpProxyCacheServer proxy = MXKit.getInstance().getProxy(this);
        proxy.unregisterCacheListener(this);
    }

    private void initView() {
        mVideoView = (LYunVideoView) findViewById(R.id.main_video_view);

        backButton = (ImageButton) findViewById(R.id.title_left_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        final ImageView imageView = (ImageView) findViewById(R.id.thumb);

        // Tapping the thumbnail shows the controller if it is hidden and hides it if it is shown.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLYunVideoController != null) {
                    if (mLYunVideoController.isShowing()) {
                        mLYunVideoController.hide();
                    } else {
                        mLYunVideoController.show();
                    }
                }
            }
        });

        MXThemeTextCompoundDrawableTextView titleName = (MXThemeTextCompoundDrawableTextView) findViewById(R.id.title_name);
        titleName.setText(R.string.mx_conversation_record_preview_title);

        final String url = getIntent().getStringExtra(INTENT_KEY_URL);
        String thumbUrl = getIntent().getStringExtra(INTENT_KEY_THUMB_URL);

        // TextUtils.isEmpty is true for both null and "", so a missing extra and an empty one are
        // handled the same.
        if (TextUtils.isEmpty(thumbUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            // RGB_565 decodes at 2 bytes per pixel instead of 4, RESOURCE keeps the decoded,
            // transformed image in the disk cache, and the memory cache stays enabled.
            RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(false);
            ImageLoader.getInstance().displayImage(thumbUrl, imageView, requestOptions);
        }

        HttpProxyCacheServer proxy = MXKit.getInstance().getProxy(this);
        // Registration uses the original remote url, not the proxy url built on the next line.
        proxy.registerCacheListener(this, url);
        String proxyUrl = proxy.getProxyUrl(url);
        // The player is given the local proxy URL, so data is fetched and cached by the proxy
        // rather than read straight from the remote server.
        mVideoView.setVideoURI(Uri.parse(proxyUrl));
        mLYunVideoController = new LYunVideoController(this,false);
        mVideoView.setMediaController(mLYunVideoController);
        mVideoView.start();

        // Until this fires, the spinner and the thumbnail stay visible over the video. Once the
        // player is prepared both are removed.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.i("StreamingMedia", "onPrepared");
                mProgressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCacheAvailable(File file, String s, int percents) {
        Log.d("StreamingMedia", String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percents, file, s));
    }
}
