package com.dallavan.hcn.pub.util.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Pictures of an HTML text (a notice or guide): each <img> gets an empty placeholder at once and
 * its picture, scaled to the text's width, once loaded; the text is then laid out again.
 */
public class URLImageGetter implements Html.ImageGetter {
    private final String content;
    private final Context context;
    private final TextView textView;
    private final DisplayImageOptions options;

    public URLImageGetter(String content, Context context, TextView textView, DisplayImageOptions options) {
        this.content = content;
        this.context = context;
        this.textView = textView;
        this.options = options;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable holder = new UrlDrawable();
        if (!ImageLoader.getInstance().isInited()) return holder;
        ImageLoader.getInstance().loadImage(source, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loaded) {
                if (loaded == null) return;
                int width = textView.getWidth() > 0 ? textView.getWidth() : loaded.getWidth();
                int height = loaded.getHeight() * width / Math.max(loaded.getWidth(), 1);
                holder.drawable = new BitmapDrawable(context.getResources(), loaded);
                holder.drawable.setBounds(0, 0, width, height);
                holder.setBounds(0, 0, width, height);
                textView.setText(textView.getText());
            }
        });
        return holder;
    }

    /** The placeholder that draws the picture once it is there. */
    static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) drawable.draw(canvas);
        }
    }
}
