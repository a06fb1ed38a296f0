/*
 * Plays a video in a VideoView with the platform's MediaController, from the URL in the extra
 * "video_donwload_url" after passing it through MXUrlUtils.inspectUrl.
 */
package com.welbefen.kit.internal.im;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welbefen.kit.R;
import com.welbefen.kit.internal.BaseActivity;
import com.welbefen.kit.internal.common.util.MXUrlUtils;

/**
 * Plays a chat video from its download URL ("video_donwload_url").
 */
public class ConversationMessageRecordPreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_activity_video_preview);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        String url = getIntent().getStringExtra("video_donwload_url");
        // Without a URL nothing is loaded or started. start() is called before preparation ends,
        // and VideoView begins playback once the stream is prepared.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(MXUrlUtils.inspectUrl(url)));
            videoView.start();
        }
    }
}
