package com.dallavan.hcn.pub.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.guide.GuideActivity;
import com.dallavan.hcn.pub.activity.home.msg.BusinessMsgListFragment;
import com.dallavan.hcn.pub.activity.home.event.Event;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.fragment.ModuleFragment;
import com.dallavan.hcn.pub.fragment.MyFragment;
import com.dallavan.hcn.pub.fragment.ServiceFragment;
import com.dallavan.hcn.pub.model.home.ModuleVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.IsVisitor;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.hyphenate.chat.EMClient;
import com.ralvomex.xlibs.core.cache.SessionData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen and the app's launcher: the service, module, message and "my" tabs. Until the guide has
 * been gone through once ("first" unset) it opens the guide (flag 1) in its place.
 */
public class MainTabActivity extends XBaseActivity {
    /** Which module a module screen was opened from (1 check-up booking, 2-4 inpatient services, 0 others); set by the openers. */
    public static int source;

    private static final int TAB_MSG = 2;
    private static final int TAB_MY = 3;
    private static final int REQUEST_LOGIN = 1;

    private final Fragment[] fragments = new Fragment[4];
    private TextView[] tabs;
    private int current = -1;
    /** The tab that waits for the sign-in screen's result. */
    private int asked;

    /** Sign-in and sign-out elsewhere: the tabs take up the user anew; sign-out leaves the message and "my" tabs. */
    private final BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) ((BaseFragment) fragment).handleUserData();
                else ((BaseRecyclerViewFragment) fragment).onRefresh();
            }
            if ("com.dallavan.hcn.pub.logout.action".equals(intent.getAction()) && current >= TAB_MSG) {
                select(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TPreferences.getInstance().getStringData("first") == null) {
            Intent guide = new Intent(this, GuideActivity.class);
            guide.putExtra("flag", 1);
            startActivity(guide);
            finish();
            return;
        }
        setContentView(R.layout.activity_main_tab);
        findView();
        IntentFilter filter = new IntentFilter("com.dallavan.hcn.pub.login.action");
        filter.addAction("com.dallavan.hcn.pub.logout.action");
        registerReceiver(userReceiver, filter);
        EventBus.getDefault().register(this);
        // The user's place, kept as the locating screens keep it, for the modules that read it
        // before any of those screens ran (检查预约's sign-in measures from it).
        PositionUtil position = new PositionUtil(this);
        position.setCallback(new PositionUtil.positionCallback() {
            @Override
            public void getLatitudeAndLLongitude(double latitude, double longitude) {
                SessionData.setObject(baseContext, "SP_LATITUDE", latitude + "");
                SessionData.setObject(baseContext, "SP_LONGITUDE", longitude + "");
            }

            @Override
            public void getPoi(List<Poi> poiList) {
            }
        });
        position.getPosition();
    }

    /** The record-copy module's session was refused (BlfyHelper's "LoginOut"): signs out as closing the account does. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOut(Event event) {
        if (!"LoginOut".equals(event.action)) return;
        EMClient.getInstance().logout(false, null);
        sendBroadcast(new Intent("com.dallavan.hcn.pub.logout.action"));
        ((AppApplication) getApplication()).clearInfo();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void findView() {
        fragments[0] = new ServiceFragment();
        fragments[1] = ModuleFragment.newInstance(modules());
        fragments[TAB_MSG] = new BusinessMsgListFragment();
        fragments[TAB_MY] = new MyFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) fragments[i] = restored;
            fragments[i].setUserVisibleHint(false);
            if (restored == null) transaction.add(R.id.main_container, fragments[i], "tab" + i).hide(fragments[i]);
        }
        transaction.commitNow();
        tabs = new TextView[]{$(R.id.tab_service), $(R.id.tab_module), $(R.id.tab_msg), $(R.id.tab_my)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTab(index);
                }
            });
        }
        select(0);
    }

    /** The message and "my" tabs want a signed-in user; the sign-in screen's result comes back to that tab. */
    private void onTab(int index) {
        if (index >= TAB_MSG && AppApplication.loginUserVo == null) {
            asked = index;
            fragments[index].startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
            return;
        }
        select(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff) == REQUEST_LOGIN && resultCode == LoginActivity.RESULT_LOGIN_OK) {
            select(asked);
        }
    }

    private void select(int index) {
        if (index == current) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) transaction.show(fragments[i]);
            else transaction.hide(fragments[i]);
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? getResources().getColor(R.color.actionbar_bg) : Color.GRAY);
        }
        transaction.commitNowAllowingStateLoss(); // also while stopped under other screens (a sign-out's select(0))
        if (current >= 0) fragments[current].setUserVisibleHint(false);
        current = index;
        fragments[index].setUserVisibleHint(true);
    }

    /** The module tab's entries, each opened by ModuleFragment under its name. */
    private static ArrayList<ModuleVo> modules() {
        String[] names = {"电子健康卡", "便捷寻医", "检查预约", "住院服务", "健康档案", "体检预约", "疫情防控", "智能导诊",
                "签到取号", "排队叫号", "门诊缴费", "报告查询", "费用查询", "药事服务", "出院结算", "在线问诊"};
        int[] icons = {R.drawable.icon_index_dzjkk, R.drawable.icon_yyzy_yndh, R.drawable.icon_index_jcyy,
                R.drawable.icon_zyfw_zyyy, R.drawable.icon_news_pjjl, R.drawable.icon_news_jkjc, R.drawable.icon_news_xtxx,
                R.drawable.icon_yyzy_jzzn, R.drawable.icon_index_qdqh, R.drawable.icon_index_pdjh, R.drawable.icon_index_zjzf,
                R.drawable.icon_index_bgcx, R.drawable.icon_zyfw_fycx, R.drawable.icon_news_medicine, R.drawable.icon_zyff_cydy,
                R.drawable.index_icon_hlwyy2};
        ArrayList<ModuleVo> modules = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            ModuleVo module = new ModuleVo();
            module.menuName = names[i];
            module.menuIconId = icons[i];
            modules.add(module);
        }
        return modules;
    }

    /** Asks the user to complete their info before a service that needs it. */
    public void showPerfectInfoDialog() {
        showDialog("提示", "请先完善证件信息", "取消", "完善信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(baseContext, NewMyInfoActivity.class));
            }
        });
    }

    /** The same question, asked for the tapped view. */
    public void showPerfectInfoDialog(View view) {
        showPerfectInfoDialog();
    }

    /**
     * A list to choose from under a title; each row carries its position as its tag and goes to
     * the listener when tapped.
     */
    public void showListDialog(String title, List<String> items, final View.OnClickListener listener) {
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp15);
        for (int i = 0; i < items.size(); i++) {
            TextView row = new TextView(this);
            row.setText(items.get(i));
            row.setPadding(padding, padding, padding, padding);
            row.setTag(i);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onClick(v);
                }
            });
            list.addView(row);
        }
        dialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle(title).setView(list).create();
        dialog.show();
    }

    /** Tells the user that a permission they refused is needed for what they tried, and where to grant it. */
    public void showPermissionRequest(String what) {
        Map<String, String> texts = new HashMap<>();
        texts.put(R.id.tv_title + ":tv_title", "温馨提示");
        texts.put(R.id.tv_content + ":tv_content", "\"" + getAppName() + "\"" + what + "需要相关权限，请在\"设置>应用>权限\"中开启。");
        texts.put(R.id.tv_cancel + ":tv_cancel", "取消");
        texts.put(R.id.tv_confirm + ":tv_confirm", "确定");
        isVisitor = IsVisitor.getIsVisitroInstance();
        isVisitor.initDialog(this, R.layout.layout_goto_login_dialog, texts, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVisitor.dimissDialog();
            }
        });
        isVisitor.showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabs != null) unregisterReceiver(userReceiver);
        EventBus.getDefault().unregister(this);
    }
}
