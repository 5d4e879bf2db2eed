package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * An ImageView that loads its picture from a URL, plain, in a circle or with rounded corners,
 * showing a placeholder while it loads or when it fails.
 */
public class NetImageView extends ImageView {

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void load(String url) {
        Glide.with(getContext()).load(url).into(this);
    }

    public void loadWithCircle(String url, int placeholder) {
        Glide.with(getContext()).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(this);
    }

    /** radius is in dp. */
    public void loadWithRounded(String url, int placeholder, int radius) {
        int px = Math.max(1, (int) (radius * getResources().getDisplayMetrics().density + 0.5f));
        Glide.with(getContext()).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(px)).placeholder(placeholder).error(placeholder))
                .into(this);
    }
}
