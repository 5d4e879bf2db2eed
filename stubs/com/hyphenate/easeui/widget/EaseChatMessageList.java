// Stand-in for easeui's message list: a ListView inside a SwipeRefreshLayout (pull for older
// messages), listing a conversation's loaded messages.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * Passes its attributes only to RelativeLayout, unlike easeui's list, which also reads its own
 * style attributes from them, such as whether rows show user nicknames and avatars.
 */
public class EaseChatMessageList extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ListView listView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private EaseMessageAdapter messageAdapter;

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        listView = (ListView) findViewById(R.id.list);
    }

    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider provider) {
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
        messageAdapter = new EaseMessageAdapter(getContext(), conversation);
        messageAdapter.setCustomChatRowProvider(provider);
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    public void refresh() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.refresh();
                }
            }
        });
    }

    /** Refreshes and scrolls to the newest message. */
    public void refreshSelectLast() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.refresh();
                    if (messageAdapter.getCount() > 0) {
                        listView.setSelection(messageAdapter.getCount() - 1);
                    }
                }
            }
        });
    }

    /** Refreshes and scrolls to position (after older messages were put in front). */
    public void refreshSeekTo(final int position) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.refresh();
                    listView.setSelection(position);
                }
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public EaseMessageAdapter getAdapter() {
        return messageAdapter;
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }
}
