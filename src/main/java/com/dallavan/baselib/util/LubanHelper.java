package com.dallavan.baselib.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import top.zibin.luban.Luban;

/**
 * Compresses pictures with Luban off the main thread into the catch folder. Each compressed
 * picture takes its original's place in the list given to setPicList; the listener gets the new
 * paths and how many failed (a failed picture keeps its path).
 */
public class LubanHelper {
    private final Context mContext;
    private List<String> mPicList = new ArrayList<>();
    private int mMaxSize;
    private String mCatchPath;
    private OnCompressFinishListener mListener;

    public interface OnCompressFinishListener {
        void onCompressFinish(List<String> newPicList, int failNumber);
    }

    public LubanHelper(Context context) {
        mContext = context;
    }

    public LubanHelper setPicList(List<String> picList) {
        mPicList = picList;
        return this;
    }

    /** Largest size wanted, in KB; a compressed picture is compressed again while it is larger. */
    public LubanHelper setMaxSize(int maxSize) {
        mMaxSize = maxSize;
        return this;
    }

    public LubanHelper setCatchPath(String catchPath) {
        mCatchPath = catchPath;
        return this;
    }

    public LubanHelper setOnCompressFinishListener(OnCompressFinishListener listener) {
        mListener = listener;
        return this;
    }

    public void compressPic() {
        Observable.fromCallable(() -> {
            List<String> done = new ArrayList<>();
            for (String path : mPicList) {
                try {
                    done.add(compress(new File(path)).getAbsolutePath());
                } catch (Exception e) {
                    done.add(null);
                }
            }
            return done;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(done -> {
            List<String> newPicList = new ArrayList<>();
            int failNumber = 0;
            for (int i = 0; i < done.size(); i++) {
                if (done.get(i) == null) {
                    failNumber++;
                } else {
                    newPicList.add(done.get(i));
                    mPicList.set(i, done.get(i));
                }
            }
            if (mListener != null) {
                mListener.onCompressFinish(newPicList, failNumber);
            }
        });
    }

    private File compress(File source) throws Exception {
        File result = Luban.with(mContext).load(source).get().get(0);
        for (int i = 0; i < 3 && mMaxSize > 0 && result.length() > mMaxSize * 1024L; i++) {
            result = Luban.with(mContext).load(result).get().get(0);
        }
        if (mCatchPath == null) {
            return result;
        }
        File target = new File(mCatchPath, result.getName());
        return result.renameTo(target) ? target : result;
    }
}
