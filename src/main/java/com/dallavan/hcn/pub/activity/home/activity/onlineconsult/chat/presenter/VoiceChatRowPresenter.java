/*
 * Shows a voice message with the text row and plays it on a tap. One MediaPlayer is kept per
 * presenter; each tap releases the old one before playing the message's local file, so at most one
 * player is held at a time.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;

import java.io.IOException;

/**
 * Presenter for voice messages: the row shows the voice body; a tap plays its local file.
 */
public class VoiceChatRowPresenter extends EaseChatTextPresenter {
    /**
     * Null while nothing plays; released and replaced on each tap.
     */
    private MediaPlayer mPlayer;

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowText(cxt, message, position, adapter);
    }

    @Override
    public void onBubbleClick(EMMessage message) {
        if (!(message.getBody() instanceof EMVoiceMessageBody)) {
            return;
        }
        String path = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
        // The old player is released before the path check, so tapping a voice message that has no
        // local file still stops the current playback.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (path == null) {
            return;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            // If the file cannot be opened or prepared, the player is freed and cleared so the
            // next tap starts fresh.
            mPlayer.release();
            mPlayer = null;
        }
    }
}
