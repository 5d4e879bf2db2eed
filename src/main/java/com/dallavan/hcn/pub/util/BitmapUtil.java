package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures from the network: into a view (with a placeholder until and unless it arrives) or as a
 * bitmap. With the "upload.url" setting, a picture's scheme and host are replaced by it (runs and
 * tests point it at this machine); without it, each picture comes from the address its caller names.
 */
public class BitmapUtil {

    public static String address(String url) {
        String base = System.getProperty("upload.url");
        if (base == null || url == null) return url;
        int scheme = url.indexOf("://");
        if (scheme < 0) return url;
        int slash = url.indexOf('/', scheme + 3);
        return (base.endsWith("/") ? base : base + "/") + (slash < 0 ? "" : url.substring(slash + 1));
    }

    public static void showNetWorkImage(Context context, ImageView imageView, String url, int placeholderRes) {
        imageView.setImageResource(placeholderRes);
        Glide.with(context).load(address(url))
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(new ImageTarget(imageView));
    }

    /** Glide keeps its request under its own tag id here, so views that the screens tag themselves load too. */
    private static class ImageTarget extends CustomViewTarget<ImageView, Drawable> {
        ImageTarget(ImageView view) {
            super(view);
        }

        @Override
        protected void onResourceLoading(Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            view.setImageDrawable(resource);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            view.setImageDrawable(errorDrawable);
        }

        @Override
        protected void onResourceCleared(Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }
    }

    /** Downloads and decodes a picture; null when it can't be had. Call it off the main thread. */
    public static Bitmap getRemoteBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
