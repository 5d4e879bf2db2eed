/*
 * Hosts a ConsultChatFragment for one consultation chat. initData reads the doctor IM user name,
 * login user id, chat group and order info from the launching intent. findView then titles the
 * action bar with the order's doctor name. initView adds the fragment with these values as
 * arguments, unless the container already holds one. Permission results reach the activity and are
 * forwarded to the fragment.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.fragment.ConsultChatFragment;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

public class OnLineCosultChatDetailActivity extends XBaseActivity {


    String mDoctorImUserName;
    String mUserId;
    private ConsultChatFragment mConsultChatFragment;

    @Override
    public void findView() {
        findActionBar();
        // Needs mOrderInfoVo, which is why onCreate calls initData before findView.
        actionBar.setTitle(mOrderInfoVo.doctorName);
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    private ChatGroupVo mChatGroupVo;
    OrderInfoVo mOrderInfoVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_consult_activity_chat);

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // initData, findView and initView must run in this order, because the later two read the
        // fields initData sets.
        initData();
        findView();
        initView();
    }

    private void initData() {
        mDoctorImUserName = getIntent().getStringExtra("doctorImUserName");
        mUserId = getIntent().getStringExtra("loginUserId");
        // Parcelable extras; a missing "chatGroup" extra makes initView throw when it reads
        // groupId.
        mChatGroupVo = getIntent().getParcelableExtra("chatGroup");
        mOrderInfoVo = getIntent().getParcelableExtra("OrderInfoVo");
    }

    private void initView() {
        // When the activity is recreated, the fragment manager restores the fragment. Reusing it
        // avoids adding a second chat fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof ConsultChatFragment) {
            mConsultChatFragment = (ConsultChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("loginUserId", mUserId);
        bundle.putParcelable("orderInfoVo", mOrderInfoVo);
        bundle.putParcelable("chatGroup", mChatGroupVo);
        bundle.putString("groupId", mChatGroupVo.groupId);
        // The "userId" argument carries the doctor's IM user name.
        bundle.putString("userId", mDoctorImUserName);
        bundle.putString("loginUserId", mUserId);
        bundle.putInt("chatType",1);
        mConsultChatFragment = new ConsultChatFragment();
        mConsultChatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, mConsultChatFragment).commit();
    }

    /**
     * 权限结果回调处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the fragment receives the results of its own permission requests.
        // mConsultChatFragment is set in onCreate, before any result can arrive.
        mConsultChatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
