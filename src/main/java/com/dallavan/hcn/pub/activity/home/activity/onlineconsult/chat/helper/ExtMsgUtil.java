package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtUserInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;

import java.util.Map;

/**
 * Reads the consultation's extension attributes of a chat message: the ExtVo fields
 * (displayStyle, contentType, details, ...) and the sender's "userInfo".
 */
public class ExtMsgUtil {

    /**
     * The message's ext as an ExtVo, or null for a plain message (no displayStyle attribute).
     */
    public static ExtVo getExtVo(EMMessage message) {
        Map<String, Object> ext = message.ext();
        if (ext == null || !ext.containsKey("displayStyle")) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : ext.entrySet()) {
            Object value = entry.getValue();
            json.put(entry.getKey(), value instanceof org.json.JSONObject ? JSON.parse(value.toString()) : value);
        }
        return json.toJavaObject(ExtVo.class);
    }

    /**
     * Shows the sender's nick name and head picture from the attribute {@code key}; without it the
     * row keeps what it shows.
     */
    public static void processChatMsgAttribute(String key, EMMessage message, ImageView headView, TextView nameView) {
        String json = message.getStringAttribute(key, null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        ExtUserInfoVo userInfoVo = JSON.parseObject(json, ExtUserInfoVo.class);
        if (userInfoVo == null) {
            return;
        }
        if (nameView != null && !TextUtils.isEmpty(userInfoVo.nickName)) {
            nameView.setText(userInfoVo.nickName);
        }
        if (headView != null && !TextUtils.isEmpty(userInfoVo.headerUrl)) {
            Glide.with(headView.getContext()).load(userInfoVo.headerUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.ease_default_avatar)).into(headView);
        }
    }
}
