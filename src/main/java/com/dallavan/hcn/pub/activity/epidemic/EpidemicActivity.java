/*
 * Lets the user open one of six epidemic-related web pages through two bottom popups. findView
 * builds the action bar, the two tab labels and both popups. initData then sends the signed-in
 * user's name, phone and ID number to the server and stores each returned URL whose link name
 * matches one of six fixed labels. Each popup action reads its URL at click time. If the URL has
 * arrived, EpidemicWebActivity opens with that url and a title; if not, a toast is shown and the
 * request is sent again.
 */
package com.dallavan.hcn.pub.activity.epidemic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.yzhhttp.BaseObserver;
import com.dallavan.hcn.pub.yzhhttp.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class EpidemicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tapping tv_XGFY shows the xg popup, and tapping tv_SYFK shows the sy popup.
     */
    private TextView tv_XGFY;
    private TextView tv_SYFK;
    private EpidemicXGPopupWindow epidemicXGPopupWindow;
    private EpidemicSYPopupWindow epidemicSYPopupWindow;
    /**
     * The six link URLs are null until a successful response contains a matching outLinkName. The
     * xg fields feed EpidemicXGPopupWindow's actions and the sy fields feed
     * EpidemicSYPopupWindow's.
     */
    private String xgHealthCode;
    private String xgHealthInformation;
    private String xgAppleForCode;
    private String syHealthCode;
    private String syHealthInformation;
    private String syHealthReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epidemic);
        findView();
        initData();
    }

    private void initData() {
        // Precondition: AppApplication.userInfoVo, including its certificate, must already be
        // populated when this map is built.
        Map<String, String> map = new HashMap<>();
        map.put("name", AppApplication.userInfoVo.personName);
        map.put("phone", AppApplication.userInfoVo.phoneNo);
        map.put("idCard", AppApplication.userInfoVo.certificate.certificateNo);
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the handlers below can write activity fields directly.
        RetrofitFactory.getInstance().getEpidemicVo(map).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EpidemicVo>() {
                    @Override
                    protected void onHandleSuccess(EpidemicVo epidemicVo) {
                        // Each name is compared exactly, one field per label. An item matching no
                        // label is ignored, and if two items share a name the later one wins. A
                        // null list leaves every field as it was.
                        if (epidemicVo.getKEY() != null) {
                            for (int i = 0; i < epidemicVo.getKEY().size(); i++) {
                                if (epidemicVo.getKEY().get(i).getOutLinkName().equals("新冠肺炎防控健康码出示")) {
                                    xgHealthCode = epidemicVo.getKEY().get(i).getOutLinkUrl();
                                }
                                if (epidemicVo.getKEY().get(i).getOutLinkName().equals("新冠肺炎防控健康信息申报")) {
                                    xgHealthInformation = epidemicVo.getKEY().get(i).getOutLinkUrl();
                                }
                                if (epidemicVo.getKEY().get(i).getOutLinkName().equals("鼠疫防控健康码出示")) {
                                    syHealthCode = epidemicVo.getKEY().get(i).getOutLinkUrl();
                                }
                                if (epidemicVo.getKEY().get(i).getOutLinkName().equals("鼠疫防控健康信息申报")) {
                                    syHealthInformation = epidemicVo.getKEY().get(i).getOutLinkUrl();
                                }
                                if (epidemicVo.getKEY().get(i).getOutLinkName().equals("新冠肺炎防控健康码申领")) {
                                    xgAppleForCode = epidemicVo.getKEY().get(i).getOutLinkUrl();
                                }
                                if (epidemicVo.getKEY().get(i).getOutLinkName().equals("鼠疫防控疫情上报")) {
                                    syHealthReport = epidemicVo.getKEY().get(i).getOutLinkUrl();
                                }

                            }
                        }
                    }

                    // A failure changes nothing, so the fields keep their earlier values and the
                    // popup actions fall back to toast-and-retry.
                    @Override
                    protected void onHandleError(Throwable e, int errorCode) {

                    }
                });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("疫情防控");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        tv_XGFY = (TextView) findViewById(R.id.tv_XGFY);
        tv_SYFK = (TextView) findViewById(R.id.tv_SYFK);
        tv_XGFY.setOnClickListener(this);
        tv_SYFK.setOnClickListener(this);
        // Both popups are built once here and reused. Their callbacks read the URL fields when
        // clicked, so a response that arrives after creation is still picked up.
        epidemicXGPopupWindow = new EpidemicXGPopupWindow(mContext, new EpidemicXGPopupWindow.EpidemicPopupWindowCallBack() {
            // In this popup, appleForCode opens xgAppleForCode, report opens xgHealthCode and
            // showCord opens xgHealthInformation. While a URL is still null, each tap calls
            // initData again and sends a new request.
            @Override
            public void appleForCode() {
                Intent intent = new Intent(mContext, EpidemicWebActivity.class);
                if (xgAppleForCode != null) {
                    intent.putExtra("url", xgAppleForCode);
                    intent.putExtra("title", "健康码申领");
                    startActivity(intent);
                } else {
                    ToastUtil.showShort("数据加载中，请重试");
                    initData();
                }
            }

            @Override
            public void report() {
                Intent intent = new Intent(mContext, EpidemicWebActivity.class);
                if (xgHealthCode != null) {
                    intent.putExtra("url", xgHealthCode);
                    intent.putExtra("title", "新冠肺炎健康码出示");
                    startActivity(intent);
                } else {
                    ToastUtil.showShort("数据加载中，请重试");
                    initData();
                }
            }

            @Override
            public void showCord() {
                Intent intent = new Intent(mContext, EpidemicWebActivity.class);
                if (xgHealthInformation != null) {
                    intent.putExtra("url", xgHealthInformation);
                    intent.putExtra("title", "新冠肺炎健康信息申报");
                    startActivity(intent);
                } else {
                    ToastUtil.showShort("数据加载中，请重试");
                    initData();
                }
            }
        });
        epidemicSYPopupWindow = new EpidemicSYPopupWindow(mContext, new EpidemicSYPopupWindow.EpidemicPopupWindowCallBack() {
            // Here appleForCode maps to syHealthInformation, report to syHealthReport and showCord
            // to syHealthCode. These match the labels EpidemicSYPopupWindow puts on the buttons
            // that fire them.
            @Override
            public void appleForCode() {
                Intent intent = new Intent(mContext, EpidemicWebActivity.class);
                if (syHealthInformation != null) {
                    intent.putExtra("url", syHealthInformation);
                    intent.putExtra("title", "鼠疫防控健康信息上报");
                    startActivity(intent);
                } else {
                    ToastUtil.showShort("数据加载中，请重试");
                    initData();
                }
            }

            @Override
            public void report() {
                Intent intent = new Intent(mContext, EpidemicWebActivity.class);
                if (syHealthReport != null) {
                    intent.putExtra("url", syHealthReport);
                    intent.putExtra("title", "鼠疫防控疫情上报");
                    startActivity(intent);
                } else {
                    ToastUtil.showShort("数据加载中，请重试");
                    initData();
                }
            }

            @Override
            public void showCord() {
                Intent intent = new Intent(mContext, EpidemicWebActivity.class);
                if (syHealthCode != null) {
                    intent.putExtra("url", syHealthCode);
                    intent.putExtra("title", "鼠疫防控健康码出示");
                    startActivity(intent);
                } else {
                    ToastUtil.showShort("数据加载中，请重试");
                    initData();
                }
            }
        });
    }

    /**
     * Only the two tab labels use this listener. Any other id falls through the switch without
     * effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_XGFY:
                epidemicXGPopupWindow.showPopupWindow();
                break;
            case R.id.tv_SYFK:
                epidemicSYPopupWindow.showPopupWindow();
                break;
        }
    }
}
