/*
 * Plays one short bundled sound chosen by a numeric type code. Each call builds a fresh
 * MediaPlayer, so separate calls each get their own player, and the completion listener releases
 * that player when playback ends.
 */
package com.welbefen.alvolin.management.dialog;

import android.content.Context;
import android.media.MediaPlayer;

import com.alvolin.mx.jbws.R;

public class PollingAlarm {

    /**
     * 播放提示音
     *
     * @param type 1:开始巡检  2:准备巡检  3:巡检成功  5:新任务提示  其他:巡检结束
     */
    public static void startAlarm(Context context, int type){

        // polling_end is the default, so any type other than 1, 2, 3 or 5 falls through to it; for
        // example, type 4 or 0 plays polling_end.
        int rawID = R.raw.polling_end;

        if (type == 1) {
            rawID = R.raw.polling_start;
        }else if (type == 2) {
            rawID = R.raw.polling_prepare;
        }else if (type == 3) {
            rawID = R.raw.polling_success;
        }else if (type == 5){
            rawID = R.raw.ringnew;
        }
        MediaPlayer mp = MediaPlayer.create(context,rawID);

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = MediaPlayer.create(context, rawID);
            }
            mp.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }


        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }
}
