// Stand-in for easeui's chat row, the base of the app's message rows. The constructor inflates the
// row (onInflateView) and finds its views: the common ones by easeui's ids (timestamp, iv_userhead,
// bubble, tv_userid, progress_bar, msg_status; any may be absent), then the row's own
// (onFindViewById). setUpView binds a message: the time, the sender's name, a bubble click for the
// presenter, then onSetUpView; updateView shows the send status (onViewUpdate).
package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

import java.util.Date;

public abstract class EaseChatRow extends LinearLayout {
    /** What a row tells its presenter. */
    public interface EaseChatRowActionCallback {
        void onBubbleClick(EMMessage message);
    }

    protected final LayoutInflater inflater;
    protected final Context context;
    protected final Activity activity;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected ProgressBar progressBar;
    protected ImageView statusView;

    protected EaseChatRowActionCallback itemActionCallback;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        initView();
    }

    private void initView() {
        onInflateView();
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        usernickView = (TextView) findViewById(R.id.tv_userid);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        onFindViewById();
    }

    public void setUpView(EMMessage message, int position, EaseChatRowActionCallback callback) {
        this.message = message;
        this.position = position;
        this.itemActionCallback = callback;
        if (timeStampView != null) {
            EMMessage previous = position > 0 && adapter != null ? (EMMessage) adapter.getItem(position - 1) : null;
            // The time shows on the first row and where more than a minute passed since the last.
            if (previous == null || message.getMsgTime() - previous.getMsgTime() > 60_000) {
                timeStampView.setText(DateFormat.format("yyyy-MM-dd HH:mm", new Date(message.getMsgTime())));
                timeStampView.setVisibility(View.VISIBLE);
            } else {
                timeStampView.setVisibility(View.GONE);
            }
        }
        if (usernickView != null) {
            usernickView.setText(message.getFrom());
        }
        View clickable = bubbleLayout != null ? bubbleLayout : this;
        clickable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionCallback != null) {
                    itemActionCallback.onBubbleClick(EaseChatRow.this.message);
                }
            }
        });
        onSetUpView();
    }

    public void updateView(EMMessage msg) {
        onViewUpdate(msg);
    }

    public EMMessage getMessage() {
        return message;
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onViewUpdate(EMMessage msg);

    protected abstract void onSetUpView();
}
