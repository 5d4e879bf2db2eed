package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.fragment;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.provider.ChatRowProvider;
import com.dallavan.hcn.pub.activity.home.msg.BaseChatFragment;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * The chat of an online consultation (OnLineCosultChatDetailActivity): the consultation's group
 * conversation with the doctor, its history fetched from the server when none is stored here, as
 * BaseChatFragment keeps it. Its own messages (prescription, medical record, record, evaluation,
 * end, tips) get ChatRowProvider's rows, built with the activity, the user and the "orderInfoVo"
 * argument.
 */
public class ConsultChatFragment extends BaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    @Override
    protected void setUpView() {
        setChatFragmentHelper(this);
        super.setUpView();
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new ChatRowProvider((XBaseActivity) getActivity(), getArguments().getString("loginUserId"),
                getArguments().getParcelable("orderInfoVo"));
    }
}
