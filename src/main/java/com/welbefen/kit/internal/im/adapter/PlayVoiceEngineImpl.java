/*
 * Runs voice playback for the chat list with one MediaPlayer at a time. playVoice releases any
 * current player, reads the message at the given adapter position and starts a new player on its
 * download URL. The adapter must be set before playVoice is called, while the handler is optional.
 * When a clip ends, the player is released and the adapter is told through onPlayingCompletion and
 * notifyDataSetChanged, posted to the handler when one is set.
 */
package com.welbefen.kit.internal.im.adapter;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.welbefen.kit.MXKit;
import com.welbefen.kit.internal.common.bean.UserAccount;
import com.welbefen.kit.internal.common.bean.im.ConversationMessage;
import com.welbefen.kit.internal.common.cache.MXCacheManager;
import com.welbefen.kit.internal.common.manager.AudioMediaManager;
import com.welbefen.kit.internal.common.util.MXUrlUtils;
import com.welbefen.kit.ui.chat.PlayVoiceEngine;
import com.welbefen.kit.ui.chat.internal.ChatController;
import com.welbefen.kit.utils.logutils.MXLog;

/**
 * Plays a voice message of the list with a MediaPlayer (a local "file://" copy or the server
 * file), through the earpiece when the user closed the speaker, else the loudspeaker. Playing a new
 * received voice message goes on with the next new one when it ends.
 */
class PlayVoiceEngineImpl implements PlayVoiceEngine {

    private ConversationMessageAdapter adapter;
    private Handler handler;
    private MediaPlayer player;
    /**
     * Stays -1 until the first voice starts. It is not reset on stop, so it keeps the last
     * position played.
     */
    private int playingPosition = -1;
    private int playingMessageId;

    void setAdapter(ConversationMessageAdapter adapter) {
        this.adapter = adapter;
    }

    /** The chat screen's handler; the end of a voice is handled on its thread. */
    void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean isPlaying() {
        return player != null;
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        if (!isPlaying) {
            stop();
        }
    }

    @Override
    public boolean isNeedLoop() {
        return AudioMediaManager.getInstance().isBackgroundPlayFlag();
    }

    @Override
    public int getPlayingVoicePosition() {
        return playingPosition;
    }

    @Override
    public void playVoice(int position) {
        // Releasing first keeps at most one player alive, so starting a second voice cuts the
        // first one off.
        stop();
        ConversationMessage message = (ConversationMessage) adapter.getItem(position);
        String url = message.getDownload_url();
        if (url == null) {
            return;
        }
        // Records whether this is a new voice message, and isNeedLoop reads the flag back.
        AudioMediaManager.getInstance().setBackgroundPlayFlag(message.isNewVoiceMessage());
        playingPosition = position;
        player = new MediaPlayer();
        UserAccount user = MXCacheManager.getInstance().getCurrentUser();
        player.setAudioStreamType(ChatController.getInstance().isSpeakerClosed(MXKit.getInstance().getApplicationContext(),
                user == null ? null : user.getLogin_name()) ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(url.startsWith("file://") ? url.substring("file://".length()) : MXUrlUtils.inspectUrl(url));
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Runnable next = new Runnable() {
                        @Override
                        public void run() {
                            stop();
                            adapter.onPlayingCompletion();
                            adapter.notifyDataSetChanged();
                        }
                    };
                    if (handler != null) {
                        handler.post(next);
                    } else {
                        next.run();
                    }
                }
            });
            // prepare() is synchronous, so a server file is buffered on the calling thread before
            // start(). Any exception in this block logs and releases the player.
            player.prepare();
            player.start();
        } catch (Exception e) {
            MXLog.e("PlayVoiceEngine", "cannot play voice " + playingMessageId + ": " + e);
            stop();
        }
    }

    @Override
    public void setPlayingVoiceMessageId(int messageId) {
        this.playingMessageId = messageId;
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
