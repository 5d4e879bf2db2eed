// Stand-in for easeui's chat screen fragment, the base of the app's chat fragments. Arguments:
// "chatType" (EaseConstant.CHATTYPE_*, one-to-one by default) and "userId" (the other party or the
// group). It lists the conversation's messages (EaseChatMessageList, with the row provider that
// the fragment helper gives), loads older ones on pull, and sends what is typed as a text message;
// sent messages are kept in the conversation (see EMChatManager) and listed back.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

/**
 * Reads its arguments in onActivityCreated, then opens the conversation, lists it and wires
 * pull-to-load and sending; input here is one text field and a send button, unlike easeui's
 * fragment, which uses an input menu with voice, emoji and extension items.
 */
public class EaseChatFragment extends Fragment {
    /** What the app adds to the chat screen. */
    public interface EaseChatFragmentHelper {
        /** Called before each message goes out, to set its attributes. */
        void onSetMessageAttributes(EMMessage message);

        /** The app's own rows, or null. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected EMConversation conversation;
    protected EaseChatMessageList messageList;
    protected ListView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EditText inputView;
    protected View sendButton;
    protected final int pagesize = 20;
    protected boolean isloading;
    protected boolean haveMoreData = true;
    protected EaseChatFragmentHelper chatFragmentHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments() == null ? new Bundle() : getArguments();
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        initView();
        setUpView();
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper helper) {
        this.chatFragmentHelper = helper;
    }

    protected void initView() {
        View root = getView();
        messageList = (EaseChatMessageList) root.findViewById(R.id.message_list);
        listView = messageList.getListView();
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        inputView = (EditText) root.findViewById(R.id.et_sendmessage);
        sendButton = root.findViewById(R.id.btn_send);
    }

    protected void setUpView() {
        onConversationInit();
        onMessageListInit();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMoreLocalMessage();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getText().toString();
                inputView.setText("");
                sendTextMessage(text);
            }
        });
    }

    /** Opens the conversation and loads its newest page. */
    protected void onConversationInit() {
        conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
        List<EMMessage> msgs = conversation.getAllMessages();
        int count = msgs.size();
        if (count < conversation.getAllMsgCount() && count < pagesize) {
            conversation.loadMoreMsgFromDB(count > 0 ? msgs.get(0).getMsgId() : null, pagesize - count);
        }
    }

    protected void onMessageListInit() {
        messageList.init(toChatUsername, chatType,
                chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
    }

    /** Pull to refresh: loads a page of older stored messages. */
    protected void loadMoreLocalMessage() {
        // When the list is not at its top or there is nothing more to load, this stub only stops
        // the spinner below, unlike easeui, which also shows a toast saying there are no more
        // messages.
        if (listView.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
            List<EMMessage> all = conversation.getAllMessages();
            List<EMMessage> messages = conversation.loadMoreMsgFromDB(all.isEmpty() ? null : all.get(0).getMsgId(), pagesize);
            if (messages.size() > 0) {
                messageList.refreshSeekTo(messages.size() - 1);
            }
            haveMoreData = messages.size() == pagesize;
            isloading = false;
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    protected void sendTextMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }
}
