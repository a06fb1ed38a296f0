package com.welbefen.alvolin.jcameview;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {


    /**
     * 设置mute静音
     * @param context
     */
    public static void setAudioManage(Context context){

        // Mutes the system and music streams, then sets the alarm, DTMF, notification and ring
        // streams to index 50.
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);

        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, 50, 50);
        mAudioManager.setStreamVolume(AudioManager.STREAM_DTMF, 50, 50);
        mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 50, 50);
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 50, 50);
    }
}
