// Stand-in for easeui's image row: shows the message's local image file when there is one.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

public class EaseChatRowImage extends EaseChatRowText {
    protected ImageView imageView;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
                ? R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onSetUpView() {
        if (imageView == null || !(message.getBody() instanceof EMImageMessageBody)) {
            return;
        }
        String path = ((EMImageMessageBody) message.getBody()).getLocalUrl();
        // Decodes the full local file on the calling thread, unlike easeui, whose image row shows
        // the message's thumbnail.
        imageView.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }
}
