package com.welbefen.alvolin.jcameview;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {


    /**
     * 设置mute静音
     * @param context
     */
    public static void setAudioManage(Context context){

        // Mutes the system and music streams, then mutes the alarm, DTMF, notification and ring
        // streams.
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);

        mAudioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
        mAudioManager.setStreamMute(AudioManager.STREAM_DTMF, true);
        mAudioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
        mAudioManager.setStreamMute(AudioManager.STREAM_RING, true);
    }
}
