package com.dallavan.hcn.pub.activity.home.msg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.DownloadChatRecordHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.List;

/**
 * Base chat screen. It reads the group and user ids from the arguments and pulls server history
 * through DownloadChatRecordHelper once the local database has no older messages.
 */
public abstract class BaseChatFragment extends EaseChatFragment {
    private String mGroupId, mPatientImUserName, mUserId;
    private DownloadChatRecordHelper mDownloadChatRecordHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three ids stay null. A missing "chatGroup" leaves only mGroupId
        // null.
        Bundle args = getArguments();
        if (args != null) {
            ChatGroupVo chatGroupVo = getArguments().getParcelable("chatGroup");
            if (chatGroupVo != null) {
                mGroupId = chatGroupVo.groupId;
            }
            mPatientImUserName = args.getString("userId");
            mUserId = args.getString("loginUserId");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
    }

    @Override
    protected void onConversationInit() {
        // The patient IM user name is the conversation key, and the conversation is created if
        // absent. The first download passes an empty msgId and isRefresh=false.
        conversation = EMClient.getInstance().chatManager()
                .getConversation(mPatientImUserName, EaseCommonUtils.getConversationType(chatType), true);
        // 加载在线消息
        downloadMsgRecords("", false);
    }

    @Override
    protected void loadMoreLocalMessage() {
        // Older messages load only when the list is at the top, no load is running and more data
        // is expected. Otherwise the spinner is stopped.
        if (listView.getFirstVisiblePosition() != 0 || isloading || !haveMoreData) {
            Toast.makeText(getActivity(),getResources().getString(R.string.no_more_messages), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        List<EMMessage> messages;
        String msgId;
        try {
            // An empty in-memory list gives "" as the starting id.
            if (conversation.getAllMessages().size() == 0) {
                msgId = "";
            } else {
                EMMessage tempMsg = conversation.getAllMessages().get(0);
                msgId = tempMsg.getMsgId();
            }
            messages = conversation.loadMoreMsgFromDB(msgId, pagesize);
        } catch (Exception e1) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // A non-empty local page is shown in place. An empty one falls back to the server from the
        // same msgId as a refresh.
        if (messages.size() > 0) {
            messageList.refreshSeekTo(messages.size() - 1);
            isloading = false;
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // 本地消息没有了，加载服务器的历史消息
            downloadMsgRecords(msgId, true);
        }
    }

    /**
     * The helper and its listeners are built once and reused. isRefresh comes back in each
     * callback to tell pull-to-refresh apart from the first load.
     */
    private void downloadMsgRecords(String msgId, boolean isRefresh) {
        if (mDownloadChatRecordHelper == null) {
            mDownloadChatRecordHelper
                    = new DownloadChatRecordHelper(getActivity())
                    .setOnDownloadSuccessListener(new DownloadChatRecordHelper.OnDownloadSuccessListener() {
                        @Override
                        public void downLoadSuccess(List<EMMessage> emMessages, boolean isRefresh) {
                            //从下载到的第一条消息起，从本地数据库加载一页消息
                            conversation.loadMoreMsgFromDB(emMessages.get(0).getMsgId(), pagesize);
                            //加载完后刷新列表
                            if (isRefresh) {
                                messageList.refreshSeekTo(emMessages.size() - 1);
                                // More data is assumed only when the server returned a full page.
                                // With pagesize 20, 20 results means keep going and 12 means stop.
                                haveMoreData = emMessages.size() == pagesize;
                                swipeRefreshLayout.setRefreshing(false);
                                isloading = false;
                            } else {
                                // On the first load, the in-memory page is topped up before
                                // scrolling to the newest message.
                                loadMsg();
                                messageList.refreshSelectLast();
                            }
                        }
                    })
                    .setOnDownloadEmptyListener(new DownloadChatRecordHelper.OnDownloadEmptyListener() {
                        @Override
                        public void downLoadEmpty(boolean isRefresh) {
                            if (isRefresh) {
                                haveMoreData = false;
                                swipeRefreshLayout.setRefreshing(false);
                                isloading = false;
                            } else {
                                loadMsg();
                                messageList.refreshSelectLast();
                            }
                        }
                    })
                    .setOnDownloadFailedListener(new DownloadChatRecordHelper.OnDownloadFailedListener() {
                        @Override
                        public void downLoadFailed(boolean isRefresh) {
                            if (isRefresh) {
                                // A failed download leaves haveMoreData unchanged, so pulling
                                // again retries.
                                swipeRefreshLayout.setRefreshing(false);
                                isloading = false;
                            } else {
                                loadMsg();
                                messageList.refreshSelectLast();
                            }
                        }
                    });
        }
        mDownloadChatRecordHelper.downloadChatRecords(msgId, mGroupId, mUserId, isRefresh);
    }

    //本地存的消息数量不够下载的消息，就从本地拿，补齐一页
    private void loadMsg() {
        // Loads older messages until memory holds a page, but never beyond what the conversation
        // holds. With pagesize 20, 8 in memory and 30 stored, it loads 12 older than the first
        // message.
        int msgCount = 0;//初始化计数器
        List<EMMessage> msgs = conversation.getAllMessages();
        if (msgs != null) {
            msgCount = msgs.size();
        } else {
            msgCount = 0;
        }
        if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
            // A null id is passed when nothing is in memory yet.
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pagesize - msgCount);
        }
    }
}
