/*
 * Binds each MessageVo to one row of item_msg_business, showing its business name, the newest
 * notification's content and send time, and an unread-count badge. Both tappable areas share one
 * listener that forwards to the base adapter's mOnItemClickListener, which tells them apart by the
 * view it is passed.
 */
package com.dallavan.hcn.pub.activity.home.msg.adapter;

import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.message.MessageVo;

/**
 * 业务消息: one row per notification type with its name, newest notification and unread count;
 * taps on the row (content_view) and on its delete button (right_view) go to the item-view
 * listener.
 */
public class MsgBusinessAdapter extends CommonAdapter<MessageVo> {

    public MsgBusinessAdapter() {
        super(R.layout.item_msg_business);
    }

    @Override
    protected void convert(final ViewHolder holder, final MessageVo item, final int position) {
        // Skipped when notificationType is null, so items without a type are bound with the fields
        // they arrived with.
        if (item.notificationType != null) {
            item.setMessageNotificationnType();
        }
        ((TextView) holder.getView(R.id.tv_name)).setText(item.businessName);
        ((TextView) holder.getView(R.id.tv_content)).setText(item.lastNotification == null ? "" : item.lastNotification.content);
        ((TextView) holder.getView(R.id.tv_time)).setText(item.lastNotification == null ? "" : item.lastNotification.sendTime);
        TextView count = holder.getView(R.id.tv_count);
        // The badge text is set on every bind, but the badge is shown only for counts above 0; a
        // count of 0 or below hides it.
        count.setText(String.valueOf(item.count));
        count.setVisibility(item.count > 0 ? View.VISIBLE : View.GONE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The bound position is passed twice, and it is the one captured at bind time,
                    // not a fresh adapter position.
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
                }
            }
        };
        holder.getView(R.id.content_view).setOnClickListener(listener);
        holder.getView(R.id.right_view).setOnClickListener(listener);
    }

    /** Redraws one row (its count changed). */
    public void update(int position) {
        notifyItemChanged(position);
    }
}
