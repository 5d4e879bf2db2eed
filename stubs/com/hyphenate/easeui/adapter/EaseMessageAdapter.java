// Stand-in for easeui's message adapter: one row per loaded message of the conversation, made by
// the app's row provider where it has a row for the message, else by easeui's own presenters.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatBigExpressionPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Has its own rows only for images, big-expression texts and plain texts, so voice, video,
 * location and file messages fall through to the text presenter here, unlike easeui's adapter,
 * which gives each of those kinds its own presenter and row types.
 */
public class EaseMessageAdapter extends BaseAdapter {
    private static final int TYPE_TXT_RECV = 0;
    private static final int TYPE_TXT_SENT = 1;
    private static final int TYPE_IMAGE_RECV = 2;
    private static final int TYPE_IMAGE_SENT = 3;
    private static final int TYPE_EXPRESSION_RECV = 4;
    private static final int TYPE_EXPRESSION_SENT = 5;
    private static final int OWN_TYPES = 6;

    private final Context context;
    private final EMConversation conversation;
    private EaseCustomChatRowProvider provider;
    private List<EMMessage> messages = new ArrayList<>();

    public EaseMessageAdapter(Context context, EMConversation conversation) {
        this.context = context;
        this.conversation = conversation;
    }

    public void setCustomChatRowProvider(EaseCustomChatRowProvider provider) {
        this.provider = provider;
    }

    /** Reads the conversation's loaded messages again. */
    public void refresh() {
        messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return OWN_TYPES + (provider == null ? 0 : Math.max(0, provider.getCustomChatRowTypeCount()));
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        if (provider != null) {
            int custom = provider.getCustomChatRowType(message);
            if (custom > 0) {
                return OWN_TYPES + custom - 1;
            }
        }
        boolean received = message.direct() == EMMessage.Direct.RECEIVE;
        if (message.getType() == EMMessage.Type.IMAGE) {
            return received ? TYPE_IMAGE_RECV : TYPE_IMAGE_SENT;
        }
        if (message.getType() == EMMessage.Type.TXT
                && message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)) {
            return received ? TYPE_EXPRESSION_RECV : TYPE_EXPRESSION_SENT;
        }
        return received ? TYPE_TXT_RECV : TYPE_TXT_SENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getItem(position);
        EaseChatRowPresenter presenter;
        if (convertView == null || !(convertView.getTag() instanceof EaseChatRowPresenter)) {
            presenter = createPresenter(message, position);
            convertView = presenter.createChatRow(context, message, position, this);
            convertView.setTag(presenter);
        } else {
            presenter = (EaseChatRowPresenter) convertView.getTag();
        }
        presenter.setup(message, position);
        return convertView;
    }

    private EaseChatRowPresenter createPresenter(EMMessage message, int position) {
        if (provider != null && provider.getCustomChatRowType(message) > 0) {
            EaseChatRowPresenter presenter = provider.getCustomChatRow(message, position, this);
            if (presenter != null) {
                return presenter;
            }
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            return new EaseChatImagePresenter();
        }
        if (message.getType() == EMMessage.Type.TXT
                && message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)) {
            return new EaseChatBigExpressionPresenter();
        }
        return new EaseChatTextPresenter();
    }
}
