package com.dallavan.hcn.pub.view;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a description whose links (HTML anchors, {@code <a href="address">name</a>}) are taps handed
 * to click with the link's address; the rest of the text is shown as it is.
 */
public abstract class MyTextSpan {

    public MyTextSpan(TextView textView, String content) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(content));
        for (final URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            text.removeSpan(link);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    click(link.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** A tap on a link, with its address. */
    public abstract void click(String url);
}
