package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.fragment;

import com.dallavan.hcn.pub.activity.home.msg.BaseChatFragment;

/**
 * The chat of an online consultation (OnLineCosultChatDetailActivity): the consultation's group
 * conversation with the doctor, its history fetched from the server when none is stored here, as
 * BaseChatFragment keeps it.
 */
public class ConsultChatFragment extends BaseChatFragment {
}
