package alvolin.it.com.baselib.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * <r>系统工具</r><br>
 */
public class SystemUtils {

    /**
     * true takes the audio focus (other players pause), false gives it back. Returns whether the
     * request was granted.
     */
    public static boolean muteAudioFocus(Context context, boolean mute) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mute) {
            return am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return am.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
