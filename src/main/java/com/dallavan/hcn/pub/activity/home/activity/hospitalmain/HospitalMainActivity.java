/*
 * Shows one hospital's home page, built from the hospital object passed in the launching intent
 * under "vo". onCreate binds the views and then starts three background requests through HttpApi2.
 * The detail request fills the header and the four fixed entry tiles, the opened-service request
 * fills up to four service tiles, and the collect lookup sets the favourite icon. The isCollected
 * flag is shared: the lookup sets it, the collect button reads it to choose the create or remove
 * call, and a successful call flips it. An app bar offset listener switches the toolbar between
 * transparent and primary colour as the header collapses, and onDestroy cancels all four tasks.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HospitalMapActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.map.CollectVo;
import com.dallavan.hcn.pub.model.app.map.HosServiceVo;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CreateViewUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.ExpandTextView;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 医院主页
 */
public class HospitalMainActivity extends XBaseActivity {
    private GetHosDetailTask mGetHosDetailTask;//获取医院详情
    private GetServiceTask mGetServiceTask;//获取医院服务列表

    private ImageView iv_bg;
    private ImageView iv_back;
    private ImageView ivshare;
    private ExpandTextView ep_tv_hospital_introduce, ep_tv_traffic_route;
    private RelativeLayout rl_location, rl_share;
    private TextView tv_location, tv_hos_name, tv_hos_name_bottom, tv_serviceAll;
    private TextView tv_emergency_phone, tv_consult_phone, tv_hospital_fax, tv_hospital_url, tv_grade_name, tv_type_name;
    private LinearLineWrapLayout hosItemApp, hosOpenServiceApp;
    private TextView tv_collect;
    private View toolbar1;

    private GetCollectStateTask getCollectStateTask;
    private CollectTask collectTask;

    /**
     * Hospital passed in by the caller. Its orgId keys every request, and it is forwarded to each
     * child page after GetHosDetailTask copies navigatorField and fileId into it.
     */
    private HotHospitalVo hotHospitalVo;
    /**
     * True when the current user has this hospital in favourites. GetCollectStateTask sets it, and
     * CollectTask toggles it after a successful call.
     */
    public boolean isCollected = false;
    private CollectVo collectVo;
    /**
     * Unselected and selected favourite icons. Their bounds are set in onCreate because
     * setCompoundDrawables draws a drawable with the bounds it already has, which default to
     * empty.
     */
    private Drawable drawableL, drawableLed;
    /**
     * Full service list from a successful GetServiceTask that returned items. It is null until
     * then and is passed whole to AllServiceActivity.
     */
    private List<HosServiceVo> dataList;
    private HospitalDetailVo hospitalDetailVo;//医院详情

    private AppBarLayout mAppBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));//透明色
        // Must be read before the tasks start, because each doInBackground reads
        // hotHospitalVo.orgId.
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        drawableL = getResources().getDrawable(R.drawable.icon_mine_save1);
        drawableLed = getResources().getDrawable(R.drawable.icon_mine_save2);
        drawableL.setBounds(0, 0, drawableL.getMinimumWidth(), drawableL.getMinimumHeight());
        drawableLed.setBounds(0, 0, drawableLed.getMinimumWidth(), drawableLed.getMinimumHeight());
        // initView has to run first. findView attaches a listener to iv_back, and setClick
        // attaches listeners to tv_collect, rl_share and tv_serviceAll, and initView is what looks
        // up all of these.
        initView();
        findView();
        setClick();
        // The tasks start only after every view is bound, because their onPostExecute methods
        // write to those views.
        mGetHosDetailTask = new GetHosDetailTask();
        mGetHosDetailTask.execute();

        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();

        mGetServiceTask = new GetServiceTask();
        mGetServiceTask.execute();

        // Placeholder icon shown until GetCollectStateTask replaces it with drawableL or
        // drawableLed.
        tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.news_collect), null, null, null);
    }

    private void setClick() {
        //收藏
        EffectUtil.addClickEffect(tv_collect);
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a favourite asks for confirmation first, while adding runs at once.
                // CollectTask itself reads isCollected to choose between the remove call and the
                // create call.
                if (isCollected) {
                    showDialog("提示", "您确定要取消收藏该医院吗?", "取消收藏", "关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            collectTask = new CollectTask();
                            collectTask.execute();
                        }
                    }, null);
                } else {
                    collectTask = new CollectTask();
                    collectTask.execute();
                }
            }
        });

        //分享
        EffectUtil.addClickEffect(rl_share);
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSharePlatform();
            }
        });
        //全部
        EffectUtil.addClickEffect(tv_serviceAll);
        tv_serviceAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dataList stays null if the service request failed or returned no items, so in
                // that case AllServiceActivity receives a null "list" extra.
                Intent intent = new Intent(baseContext, AllServiceActivity.class);
                intent.putExtra("list", (Serializable) dataList);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        });
    }

    //创建医院App
    private void createViewAppItem() {
        // Each tile takes a quarter of the screen width; for example, a 1080-pixel-wide screen
        // gives 270-pixel tiles.
        final int layWidth = AppApplication.getWidthPixels() / 4;
        //1 科室介绍
        hosItemApp.addView(CreateViewUtil.createAppView(HospitalMainActivity.this, "科室介绍", R.drawable.icon_yyzy_ksjs, layWidth, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, HosDepartActivity.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        }));
        //2 专家介绍
        hosItemApp.addView(CreateViewUtil.createAppView(HospitalMainActivity.this, "专家介绍", R.drawable.icon_yyzy_zjjs, layWidth, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, DoctorIntroduceActivity.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        }));
        //3 就诊指南
        hosItemApp.addView(CreateViewUtil.createAppView(HospitalMainActivity.this, "就诊指南", R.drawable.icon_yyzy_jzzn, layWidth, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ClinicGuideAcitivty.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        }));
        //4 院内导航
        hosItemApp.addView(CreateViewUtil.createAppView(HospitalMainActivity.this, "院内导航", R.drawable.icon_yyzy_yndh, layWidth, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, HospitalNavigationActivity.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        }));
    }


    @Override
    public void findView() {
        // iv_back is looked up in initView, so this method depends on initView having run.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        tv_grade_name = (TextView) findViewById(R.id.tv_grade_name);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        toolbar1 = findViewById(R.id.toolbar1);
        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_hos_name_bottom = (TextView) findViewById(R.id.tv_hos_name_bottom);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and becomes more negative as
                // it collapses, down to minus getTotalScrollRange.
                if (verticalOffset == 0) {
                    toolbar1.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tv_hos_name.setVisibility(View.GONE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {//完全折叠
                    toolbar1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    StatusBarUtil.setStatusBarColor(HospitalMainActivity.this, getResources().getColor(R.color.colorPrimary));
                    tv_hos_name.setVisibility(View.VISIBLE);
                } else {
                    // In the partly collapsed range, the first 255 pixels of collapse keep the
                    // toolbar transparent and anything beyond that turns it primary. For example,
                    // an offset of -100 gives alpha 155 and stays transparent, while -300 gives
                    // -45 and switches to primary. alpha serves only this sign test.
                    int alpha = 255 - Math.abs(verticalOffset);
                    if (alpha < 0) {
                        Log.e("alpha", alpha + "");
                        toolbar1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        tv_hos_name.setVisibility(View.VISIBLE);
                    } else {
                        StatusBarUtil.setStatusBarColor(HospitalMainActivity.this, getResources().getColor(R.color.transparent));
                        toolbar1.setBackgroundColor(getResources().getColor(R.color.transparent));
                        tv_hos_name.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initView() {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        hosItemApp = (LinearLineWrapLayout) findViewById(R.id.hosItemApp);
        hosOpenServiceApp = (LinearLineWrapLayout) findViewById(R.id.hosOpenServiceApp);
        tv_location = (TextView) findViewById(R.id.tv_location);
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        tv_emergency_phone = (TextView) findViewById(R.id.tv_emergency_phone);
        tv_consult_phone = (TextView) findViewById(R.id.tv_consult_phone);
        tv_hospital_fax = (TextView) findViewById(R.id.tv_hospital_fax);
        tv_hospital_url = (TextView) findViewById(R.id.tv_hospital_url);
        ep_tv_traffic_route = (ExpandTextView) findViewById(R.id.ep_tv_traffic_route);
        ep_tv_hospital_introduce = (ExpandTextView) findViewById(R.id.ep_tv_hospital_introduce);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        ivshare = (ImageView) findViewById(R.id.ivshare);
        tv_serviceAll = (TextView) findViewById(R.id.tv_serviceAll);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
    }

    /**
     * 设置头部视图
     */
    private void setHeadView(final HospitalDetailVo data) {
        // Each field passes through StringUtil.notNull before setText. The introduction and
        // traffic texts give "暂无" as their fallback.
        tv_hos_name.setText(StringUtil.notNull(data.fullName));
        tv_hos_name_bottom.setText(StringUtil.notNull(data.fullName));
        // The image address is a fixed base path with avatarField appended, and pic_default is the
        // placeholder.
        BitmapUtil.showNetWorkImage(this, iv_bg, "https://app.example/hcn-web/upload/" + data.avatarField, R.drawable.pic_default);
        tv_grade_name.setText(StringUtil.notNull(data.getHosLevelTxt(data.level)));
        tv_location.setText(StringUtil.notNull(data.address));
        tv_emergency_phone.setText(StringUtil.notNull(data.emergencyNo));
        tv_consult_phone.setText(StringUtil.notNull(data.consultNo));
        tv_hospital_fax.setText(StringUtil.notNull(data.fax));
        tv_hospital_url.setText(StringUtil.notNull(data.homepage));
        ep_tv_hospital_introduce.setText(StringUtil.notNull(data.description, "暂无"));
        ep_tv_traffic_route.setText(StringUtil.notNull(data.trafficDesc, "暂无"));
        // The map page receives the detail object itself rather than hotHospitalVo.
        rl_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, HospitalMapActivity.class);
                intent.putExtra("vo", data);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置开通的服务
     */
    private void setOpenServiceView(final List<HosServiceVo> list) {
        int layWidth = AppApplication.getWidthPixels() / 4;
        // More than four services shows the "all" link. For example, six services show four tiles
        // here, and AllServiceActivity lists all six.
        if (list.size() > 4) {
            tv_serviceAll.setVisibility(View.VISIBLE);
        } else {
            tv_serviceAll.setVisibility(View.GONE);
        }
        // size is min(list.size(), 4): three services give 3 tiles and ten give 4.
        for (int i = 0, size = list.size() <= 4 ? list.size() : 4; i < size; i++) {
            final HosServiceVo item = list.get(i);
            hosOpenServiceApp.addView(CreateViewUtil.createAppView(HospitalMainActivity.this, item.serviceName, item.drawableId(), layWidth, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each service picks its own target page from its code, and hotHospitalVo is
                    // passed along to it.
                    item.startActivityByCode(hotHospitalVo);
                }
            }));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // collectTask is created only once the collect button has been used.
        AsyncTaskUtil.cancelTask(mGetServiceTask);
        AsyncTaskUtil.cancelTask(mGetHosDetailTask);
        AsyncTaskUtil.cancelTask(getCollectStateTask);
        AsyncTaskUtil.cancelTask(collectTask);
    }

    /**
     * 获取已开通的服务
     */
    class GetServiceTask extends AsyncTask<Void, Void, ResultModel<List<HosServiceVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<List<HosServiceVo>> result) {
            super.onPostExecute(result);
            // This task shows no dialog of its own. It closes the loading dialog here, including
            // the one that GetHosDetailTask opens and closes only on its failure paths.
            closeLoadingDialog();
            if (result.statue == 1) {
                // A null or empty list leaves dataList and the service tiles unchanged. A status
                // other than 1 shows the server message through showToast instead.
                if (result.list != null && result.list.size() > 0) {
                    dataList = result.list;
                    setOpenServiceView(result.list);
                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<List<HosServiceVo>> doInBackground(Void... voids) {
            List<Object> MethodParams = new ArrayList<>();
            // The only parameter is the organisation id, sent to getOrgServiceList on the
            // hcn.serviceOpen service.
            MethodParams.add(hotHospitalVo.orgId);//机构id
            return HttpApi2.parserArray(HosServiceVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgServiceList", MethodParams);
        }
    }

    class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // The flag flips only on status 1 with non-null data, so a failed call leaves both
                // the icon and isCollected as they were.
                if (result.data != null) {
                    isCollected = !isCollected;
                    if (isCollected) {
                        tv_collect.setCompoundDrawables(drawableLed, null, null, null);
                        Toast.makeText(HospitalMainActivity.this.baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        tv_collect.setCompoundDrawables(drawableL, null, null, null);
                        Toast.makeText(HospitalMainActivity.this.baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }

                    // Only when the intent carries isFromCollect=true does a successful toggle
                    // broadcast action_collec_refresh, with key1 set to 1.
                    if (getIntent().getBooleanExtra("isFromCollect", false)) {
                        Intent intent = new Intent();
                        intent.setAction("action_collec_refresh");// 设置action，便于接收方过滤
                        intent.putExtra("key1", 1);// 可添加附加信息
                        sendBroadcast(intent);// 发送广播
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... params) {
            // The parameter order is user id, hospital orgId, the fixed item code "021", then an
            // empty name and URL. GetCollectStateTask sends the same first three values for its
            // lookup.
            List<Object> object = new ArrayList<>();
            object.add(AppApplication.loginUserVo.userId);//人员ID
            object.add(hotHospitalVo.orgId);//关联ID
            object.add("021");//关联项目编码
            object.add("");//关联项目名称
            object.add("");//关联项目URl
            // isCollected is read on the background thread and still holds its value from before
            // the toggle, because the flip happens later in onPostExecute.
            if (isCollected) {
                return HttpApi2.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "removePatientCollect", object);
            } else {
                return HttpApi2.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "createPatientCollect", object);
            }
        }
    }

    /**
     * 获取当前收藏的状态
     */
    class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                // Both outcomes have status 1. Non-null data means a favourite record exists, and
                // null data means none does.
                if (result.data != null) {
                    collectVo = result.data;
                    isCollected = true;
                    tv_collect.setCompoundDrawables(drawableLed, null, null, null);
                } else {
                    isCollected = false;
                    tv_collect.setCompoundDrawables(drawableL, null, null, null);
                }
            } else {
                result.showToast(baseContext);
                closeLoadingDialog();
            }
        }


        @Override
        protected ResultModel<CollectVo> doInBackground(Void... params) {
            List<Object> object = new ArrayList<>();
            object.add(AppApplication.loginUserVo.userId);//人员ID
            object.add(hotHospitalVo.orgId);//关联ID
            object.add("021");//关联项目编码
            return HttpApi2.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "getPatientCollectByObjectId", object);
        }
    }

    class GetHosDetailTask extends AsyncTask<Void, Void, ResultModel<HospitalDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<HospitalDetailVo> doInBackground(Void... voids) {
            List<Object> object = new ArrayList<>();
            object.add(hotHospitalVo.orgId);//机构id
            return HttpApi2.parserData(HospitalDetailVo.class, "*.jsonRequest", "hcn.easyDoctor", "getHospitalDetail", object);
        }

        @Override
        protected void onPostExecute(ResultModel<HospitalDetailVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                if (result.data != null) {
                    // navigatorField and fileId are copied onto hotHospitalVo before the tiles are
                    // built, so every child page opened from them receives these values.
                    hotHospitalVo.navigatorField = result.data.navigatorField;
                    hotHospitalVo.fileId = result.data.fileId;
                    hospitalDetailVo = result.data;
                    // The entry tiles exist only after a successful detail response. On null data
                    // or an error, the page shows no entry tiles.
                    createViewAppItem();
                    setHeadView(result.data);
                } else {
                    // Null data with status 1 counts as "no details" and shows a toast instead of
                    // filling the header.
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "暂无医院详情", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
                result.showToast(baseContext);
            }
        }
    }
}
