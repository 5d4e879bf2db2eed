package com.dallavan.hcn.pub.util;

import android.media.MediaPlayer;

import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.IOException;

/**
 * Plays one voice message at a time: the downloaded file (id.amr in the voice folder) when there is
 * one, else its address. Starting another ends the one playing; the listener hears the start and
 * the end.
 */
public class MessageVoiceUtils {
    private MediaPlayer player;
    private OnPlayStateListener playing;

    public interface OnPlayStateListener {
        void OnPlayStart();

        void OnPlayEnd();
    }

    public void playAudio(String id, String url, final OnPlayStateListener listener) {
        stopAudio();
        File file = new File(PathUtil.getInstance().getVoicePath(), id + ".amr");
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(file.exists() ? file.getAbsolutePath() : url);
        } catch (IOException | RuntimeException e) {
            mp.release();
            return;
        }
        player = mp;
        playing = listener;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                m.start();
                listener.OnPlayStart();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                stopAudio();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                stopAudio();
                return true;
            }
        });
        mp.prepareAsync();
    }

    /** Ends the voice playing, if any, and tells its listener. */
    private void stopAudio() {
        if (player != null) {
            player.release();
            player = null;
            OnPlayStateListener l = playing;
            playing = null;
            l.OnPlayEnd();
        }
    }
}
