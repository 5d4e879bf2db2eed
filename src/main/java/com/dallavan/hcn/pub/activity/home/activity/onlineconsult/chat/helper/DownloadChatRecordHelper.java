/*
 * Fetches chat history and imports it into the IM SDK's local store. Callers set the listeners
 * they want through the chained setters, then call downloadChatRecords for one page of a group or
 * downloadAllChatRecords for a time range; both build a parameter map and start a DownloadTask.
 * The task posts the map to getChatRecords in the background. On the main thread it then reports
 * failure or emptiness, or converts the records with toMessages, imports them and passes them to
 * the success listener. isRefresh is handed back unchanged so callers can tell a refresh from a
 * load of older messages.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.BaseVo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads chat history from the platform and stores it in the IM client's conversations, so
 * that a page can then be loaded from local storage. The listeners get the stored messages, or
 * hear that there were none or that the download failed.
 */
public class DownloadChatRecordHelper {

    /**
     * Each listener is optional; when one is null, that outcome is dropped silently.
     */
    public interface OnDownloadSuccessListener {
        void downLoadSuccess(List<EMMessage> emMessages, boolean isRefresh);
    }

    public interface OnDownloadEmptyListener {
        void downLoadEmpty(boolean isRefresh);
    }

    public interface OnDownloadFailedListener {
        void downLoadFailed(boolean isRefresh);
    }

    /** One message of the history as the platform lists it. */
    public static class ChatRecordVo extends BaseVo {
        public String msgId;
        public String from;
        public String to;
        public long msgTime;
        public String msg;
        public Map<String, Object> ext;
    }

    /**
     * Sent only by downloadChatRecords; the time-range call sends no page size.
     */
    private static final int PAGE_SIZE = 20;

    private final Activity mActivity;
    private OnDownloadSuccessListener mOnDownloadSuccessListener;
    private OnDownloadEmptyListener mOnDownloadEmptyListener;
    private OnDownloadFailedListener mOnDownloadFailedListener;

    public DownloadChatRecordHelper(Activity activity) {
        mActivity = activity;
    }

    public DownloadChatRecordHelper setOnDownloadSuccessListener(OnDownloadSuccessListener listener) {
        mOnDownloadSuccessListener = listener;
        return this;
    }

    public DownloadChatRecordHelper setOnDownloadEmptyListener(OnDownloadEmptyListener listener) {
        mOnDownloadEmptyListener = listener;
        return this;
    }

    public DownloadChatRecordHelper setOnDownloadFailedListener(OnDownloadFailedListener listener) {
        mOnDownloadFailedListener = listener;
        return this;
    }

    /** A page of the group's messages older than msgId ("" for the newest). */
    public void downloadChatRecords(String msgId, String groupId, String userId, boolean isRefresh) {
        Map<String, Object> map = new HashMap<>();
        map.put("msgId", msgId);
        map.put("groupId", groupId);
        map.put("userId", userId);
        map.put("pageSize", PAGE_SIZE);
        // Each call starts its own task; nothing here stops two calls from running at once, and
        // each reports on its own.
        new DownloadTask(map, isRefresh).execute();
    }

    /** Every message of the user between two times (epoch milliseconds). */
    public void downloadAllChatRecords(String endTime, String startTime, String userName, boolean isRefresh) {
        // The parameters come as endTime then startTime; callers must pass them in this order.
        Map<String, Object> map = new HashMap<>();
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("userName", userName);
        new DownloadTask(map, isRefresh).execute();
    }

    private List<EMMessage> toMessages(List<ChatRecordVo> records) {
        // The current IM user decides the direction: a record whose from equals it becomes a sent
        // message, and every other record a received one. With no user (null), all records are
        // received.
        String me = EMClient.getInstance().getCurrentUser();
        List<EMMessage> messages = new ArrayList<>();
        for (ChatRecordVo record : records) {
            boolean sent = me != null && me.equals(record.from);
            EMMessage message = sent ? EMMessage.createSendMessage(EMMessage.Type.TXT)
                    : EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.addBody(new EMTextMessageBody(record.msg));
            // Without a platform id, the message keeps the id the SDK generated for it.
            if (!TextUtils.isEmpty(record.msgId)) {
                message.setMsgId(record.msgId);
            }
            message.setFrom(record.from);
            message.setTo(record.to);
            message.setMsgTime(record.msgTime);
            // Imported history is marked as delivered and read.
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setUnread(false);
            if (record.ext != null) {
                // Integers and booleans keep their type; any other non-null value is stored as its
                // string, e.g. a Long 5 becomes "5"; null values are dropped.
                for (Map.Entry<String, Object> entry : record.ext.entrySet()) {
                    Object value = entry.getValue();
                    if (value instanceof Integer) {
                        message.setAttribute(entry.getKey(), (Integer) value);
                    } else if (value instanceof Boolean) {
                        message.setAttribute(entry.getKey(), (Boolean) value);
                    } else if (value != null) {
                        message.setAttribute(entry.getKey(), String.valueOf(value));
                    }
                }
            }
            messages.add(message);
        }
        return messages;
    }

    /**
     * One request; the map and isRefresh belong to the task, so tasks running at once share no
     * state.
     */
    private class DownloadTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ChatRecordVo>>> {
        private final Map<String, Object> mParams;
        private final boolean mIsRefresh;

        DownloadTask(Map<String, Object> params, boolean isRefresh) {
            mParams = params;
            mIsRefresh = isRefresh;
        }

        @Override
        protected ResultModel<ArrayList<ChatRecordVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            list.add(mParams);
            return HttpApi2.parserArray(ChatRecordVo.class, "*.jsonRequest", "pcn.consultImEasemobService",
                    "getChatRecords", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ChatRecordVo>> result) {
            // A null result counts as a failure, as does any statue other than 1.
            if (result == null || result.statue != 1) {
                if (mOnDownloadFailedListener != null) {
                    mOnDownloadFailedListener.downLoadFailed(mIsRefresh);
                }
                return;
            }
            if (result.list == null || result.list.isEmpty()) {
                if (mOnDownloadEmptyListener != null) {
                    mOnDownloadEmptyListener.downLoadEmpty(mIsRefresh);
                }
                return;
            }
            List<EMMessage> messages = toMessages(result.list);
            // The import comes before the listener call, so the listener can load the page from
            // the local conversation.
            EMClient.getInstance().chatManager().importMessages(messages);
            if (mOnDownloadSuccessListener != null) {
                mOnDownloadSuccessListener.downLoadSuccess(messages, mIsRefresh);
            }
        }
    }
}
