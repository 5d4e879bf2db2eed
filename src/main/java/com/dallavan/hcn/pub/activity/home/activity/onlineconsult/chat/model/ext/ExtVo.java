package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ExtVo extends BaseVo {


    /**
     * "displayStyle": 1;1普通文本 2医助文本 3自定义(有跳转链接) 4结束语
     * "source": "",
     * "details": "",
     * "consultId": "",//	string	是	问诊主键
     * "consultType": ""//	string	是	1图文 2电话
     */

    public String consultId;
    public String consultType;//1图文 2电话
    public int displayStyle;//1普通文本 2医助文本 3自定义 4结束语
    public String source;
    public String details;
    public int contentType;//内容类型: 页面内容显示实体: 1文字2进度3评价单4结束语5语音6图片7处方8病历
    public String[] unVisibleUserName;
    public List<String> visibleUserName;
    //群组id
    public String groupId;
    //出具病历电子病例的消息接口
    public String fromUserInfo;//原消息发送者
    public String toUserInfo;//现消息发送者  ---- 目前当前消息发送者即是现消息发送者 即userName
    //跳转链接
    public String jumpUrl;

    public ExtUserInfoVo userInfo;

    /**
     * The four predicates test displayStyle values 1 to 4. Any other value, including the default
     * 0, makes all of them false.
     */
    public boolean isCommonMsg() {
        return displayStyle == 1;
    }

    public boolean isSystemMsg() {
        return displayStyle == 2;
    }

    public boolean isDefineMsg() {
        return displayStyle == 3;
    }

    public boolean isEndMsg() {

        return displayStyle == 4;
    }

    /**
     * Returns false for a null or empty list. Otherwise it uses List.contains, which compares with
     * equals, so a null userName matches only a null entry.
     */
    public boolean containsVisibleUser(String userName) {

        if (visibleUserName == null) {
            return false;
        }

        if (visibleUserName.size() == 0) {
            return false;
        }

        return visibleUserName.contains(userName);
    }
}
