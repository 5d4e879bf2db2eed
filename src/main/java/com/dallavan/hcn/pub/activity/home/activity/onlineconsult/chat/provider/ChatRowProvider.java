/*
 * Maps each chat message to a row type number and a presenter for the EaseUI chat list.
 * getCustomChatRowType and getCustomChatRow run the same decision chain: plain text (with or
 * without the big-expression flag), then the ext payload read by ExtMsgUtil (common, system,
 * custom by contentType, end), then voice and image. A type number and its presenter must
 * therefore always change together. The activity, user name and order info given to the
 * constructor are handed on to the presenters that need them.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.provider;

import android.util.Log;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtDetailVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.BigExpressionChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.BingLiChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.ChuFangChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.EndChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.EvaluateChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.ImageChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.RecordChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.TextChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.TipsChatRowPresenter;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter.VoiceChatRowPresenter;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class ChatRowProvider implements EaseCustomChatRowProvider {
    /**
     * Passed through setLoadingActivity to the presenters built for custom contentType 3, 4 and 5.
     */
    private       XBaseActivity mActivity;
    /**
     * Shared with the custom-message presenters; the evaluation branch also falls back to its
     * consultId.
     */
    private       OrderInfoVo   mOrderInfoVo;
    /**
     * Given to the text, tips and evaluation presenters.
     */
    private final String        mUserName;

    public ChatRowProvider(XBaseActivity activity, String userName, OrderInfoVo orderInfoVo) {
        mActivity = activity;
        mUserName = userName;
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    public int getCustomChatRowTypeCount() {
        // Twenty slots. The numbers returned below are 0, 1, 3, 5–7, 10 and 12–20, and direction
        // splits text, big expression, voice and image into a sent/received pair each.
        return 10 * 2;
    }

    /**
     * 根据消息类型、扩展信息和方向返回行类型
     */
    @Override
    public int getCustomChatRowType(EMMessage message) {
        //文本
        if (message.getType() == EMMessage.Type.TXT) {
            // A null result sends the message down the plain-text path, which checks only the
            // big-expression flag.
            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            //普通文本消息
            if (extVo == null) {
                return returnTextChatType(message);
            }
            if (extVo.isCommonMsg()) {
                // Common messages reuse the plain-text numbers 13/14, matching the
                // TextChatRowPresenter they get below.
                return message.direct() == EMMessage.Direct.RECEIVE ? 14 : 13;
            }
            //系统消息
            if (extVo.isSystemMsg()) {
                return 3;
            }
            //自定义消息
            if (extVo.isDefineMsg()) {
                // A contentType outside 1–5 falls out of the switch and on to the end check. A TXT
                // message matching nothing ends at return 0, and getCustomChatRow then returns
                // null for it, e.g. a custom message with contentType 6.
                switch (extVo.contentType) {
                    case 1:
                        return 10;
                    case 2:
                        return 12;
                    case 3:
                        return 1;//处方
                    case 4://评价
                        return 5;
                    case 5://评价
                        return 6;
                }
            }
            //结束消息
            if (extVo.isEndMsg()) {
                return 7;
            }

        }
        if (message.getType() == EMMessage.Type.VOICE) {
            // A received voice message gets 18 and a sent one 17; images follow the same pattern
            // with 20 and 19.
            return message.direct() == EMMessage.Direct.RECEIVE ? 18 : 17;
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            return message.direct() == EMMessage.Direct.RECEIVE ? 20 : 19;
        }

        // Fallback for any message type, or ext combination, not matched above.
        return 0;
    }

    /**
     * 参见getCustomChatRowType()
     */
    @Override
    public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        // Uses the same branch order as getCustomChatRowType, so each presenter lines up with the
        // type number reported for the same message.
        if (message.getType() == EMMessage.Type.TXT) {
            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            // Logs the body and the ext payload as JSON for every text row built.
            Log.e("messages==", message.getBody() + "_________" + JSON.toJSONString(extVo));
            if (extVo == null) {
                return returenTextChatRowPresenter(message);
            }
            if (extVo.isCommonMsg()) {
                return new TextChatRowPresenter(mUserName);
            }
            //系统消息
            if (extVo.isSystemMsg()) {
                return new TipsChatRowPresenter(mUserName);
            }
            //自定义消息
            if (extVo.isDefineMsg()) {
                switch (extVo.contentType) {
                    case 1:
                        return new BingLiChatRowPresenter(mOrderInfoVo);
                    case 2:
                        return new RecordChatRowPresenter(mOrderInfoVo);
                    // This branch and the evaluation one give the presenter mActivity as its
                    // loading activity.
                    case 3: {
                        ChuFangChatRowPresenter presenter = new ChuFangChatRowPresenter(mOrderInfoVo);
                        presenter.setLoadingActivity(mActivity);
                        return presenter;
                    }
                    case 4://评价
                    case 5://评价
                    {
                        ExtDetailVo detailVo = JSON.parseObject(extVo.details, ExtDetailVo.class);
                        // The details string is parsed again as a generic JSON object just to read
                        // consultId.
                        String consultId = JSONObject.parseObject(extVo.details).getString("consultId");
                        EvaluateChatRowPresenter presenter = new EvaluateChatRowPresenter(mUserName, extVo.contentType);
                        // A non-empty consultId from the message details wins; otherwise the
                        // order's consultId is used.
                        if (!StringUtil.isEmpty(consultId)) {
                            presenter.setEvaluateId(consultId);
                        } else {
                            presenter.setEvaluateId(mOrderInfoVo.consultId);
                        }
                        presenter.setOrder(mOrderInfoVo);
                        presenter.setLoadingActivity(mActivity);
                        return presenter;
                    }
                }
            }
            //结束消息
            if (extVo.isEndMsg()) {
                return new EndChatRowPresenter();
            }

        }
        if (message.getType() == EMMessage.Type.VOICE) {
            return new VoiceChatRowPresenter();
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            return new ImageChatRowPresenter();
        }
        // Null for exactly the cases that got type 0 above.
        return null;
    }

    /**
     * 普通文本消息
     */
    private int returnTextChatType(EMMessage message) {
        // The big-expression flag is a boolean message attribute defaulting to false. Ordinary
        // text gets 13 (sent) or 14 (received), and big expressions get 15 or 16.
        if (message.getBooleanAttribute("em_is_big_expression", false)) {
            return message.direct() == EMMessage.Direct.RECEIVE ? 16 : 15;
        } else {
            return message.direct() == EMMessage.Direct.RECEIVE ? 14 : 13;
        }
    }

    /**
     * 普通文本消息处理
     */
    private EaseChatRowPresenter returenTextChatRowPresenter(EMMessage message) {
        // Same flag test as returnTextChatType, so 15/16 always pair with
        // BigExpressionChatRowPresenter.
        if (message.getBooleanAttribute("em_is_big_expression", false)) {
            return new BigExpressionChatRowPresenter();
        } else {
            return new TextChatRowPresenter(mUserName);
        }
    }

}
