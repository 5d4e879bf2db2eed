/*
 * A lazily created singleton that loads two raw sound resources into one SoundPool and plays them
 * by Type constant. It keeps only the application context, so it holds no activity.
 */
package com.selverio.midefen.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ralvomex.jkjc.R;

import java.util.Map;
import java.util.TreeMap;

public class MusicPlayer {
    private  Map<Integer, Integer> sSpMap;
    private static MusicPlayer sInstance;
    private SoundPool mSp;
    private Context mContext;

    private MusicPlayer(Context context) {
        mContext = context.getApplicationContext();
        sSpMap = new TreeMap<>();
        mSp= new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        sSpMap.put(Type.MUSIC_CLICK, mSp.load(mContext, R.raw.jkjc_connection, 1));
        sSpMap.put(Type.MUSIC_FOCUSED, mSp.load(mContext, R.raw.jkjc_dataresult, 1));
    }

    /**
     * Not synchronized; the first caller's context is the only one ever used.
     */
    public static MusicPlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MusicPlayer(context);
        }
        return sInstance;
    }

    public void play(int type) {
        // Types with no loaded sound are ignored; otherwise the sample plays once at full volume
        // on both channels at normal rate.
        if (sSpMap.get(type) == null) {
            return;
        }
        mSp.play(sSpMap.get(type), 1, 1, 0, 0, 1);
    }

    static class Type {
        public static final int MUSIC_CLICK = 1;
        public static final int MUSIC_FOCUSED = 2;
    }
}
