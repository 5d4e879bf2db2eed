// Stand-in for easeui's big-expression row: a text row whose bubble holds the expression image;
// there is no expression set here, so the image only carries the expression id.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;

public class EaseChatRowBigExpression extends EaseChatRowText {
    protected ImageView imageView;

    public EaseChatRowBigExpression(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
                ? R.layout.ease_row_received_bigexpression : R.layout.ease_row_sent_bigexpression, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    public void onSetUpView() {
        if (imageView != null) {
            imageView.setContentDescription(message.getStringAttribute(EaseConstant.MESSAGE_ATTR_EXPRESSION_ID, null));
        }
    }
}
