package com.dalroro.healthy.view.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.healthy.net.BasicsHttpClient;

import java.lang.reflect.Constructor;

/**
 * Base of the monitoring module's fragments: the tag its activity keeps it under, view lookups,
 * and the module's clients answering on this fragment.
 */
public class BaseFragment extends Fragment {

    /** The tag the activity adds this fragment under; one fragment per class. */
    public String getTagKey() {
        return getClass().getName();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    /** A client of class clazz (with a (Context, DataLoadStateListener) constructor) answering onResult. */
    public <T extends BasicsHttpClient> T getData(final BaseActivity.OnResult onResult, int requestTag, Class<T> clazz) {
        ALDBaseHttpClient.DataLoadStateListener listener = new ALDBaseHttpClient.DataLoadStateListener() {
            @Override
            public boolean dataStartLoad(ALDBaseHttpClient client, HttpRequestPath requestPath) {
                return false;
            }

            @Override
            public void dataLoadDone(ALDBaseHttpClient client, HttpRequestPath requestPath, String code, ALDResult result) {
                if (onResult != null && isAdded()) {
                    onResult.onResult(client, requestPath, code, result, result.getErrorMsg());
                }
            }

            @Override
            public void requestNeedLogin(ALDBaseHttpClient client, HttpRequestPath requestPath, String code) {
            }
        };
        try {
            Constructor<T> con = clazz.getConstructor(Context.class, ALDBaseHttpClient.DataLoadStateListener.class);
            return con.newInstance(getActivity(), listener);
        } catch (Exception e) {
            LogCat.e("BaseFragment", "getData error", e);
        }
        return null;
    }
}
