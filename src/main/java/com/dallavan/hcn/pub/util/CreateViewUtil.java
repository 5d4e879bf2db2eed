/*
 * Builds one app-entry tile from a layout holding a label and an icon, sized for a line-wrapping
 * container, and optionally makes it clickable with a press-fade effect.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

/**
 * @描述:构造view 工具类
 */
public class CreateViewUtil {

    /**
     * 创建app入口视图
     */
    public static View createAppView(Context context,String name,@DrawableRes int resId,int laywidth,View.OnClickListener onClickListener){
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_app_new3, null);
        // Width comes from the caller and height wraps content; the params are of the
        // LinearLineWrapLayout type, so the tile is meant to be added to that container.
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams
                (laywidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(layoutParams);
        TextView tvName= (TextView) view.findViewById(R.id.indexText);
        ImageView ivImage= (ImageView) view.findViewById(R.id.index);
        tvName.setText(name);
        ivImage.setImageResource(resId);
        // With a null listener the tile gets neither the touch fade nor a click handler, so it
        // stays inert.
        if(onClickListener!=null) {
            EffectUtil.addClickEffect(view);
            view.setOnClickListener(onClickListener);
        }

        return view;
    }
}
