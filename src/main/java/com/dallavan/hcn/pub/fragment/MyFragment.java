/*
 * Drives the account tab: a collapsing header with the user's name, avatar and real-name
 * verification badge, above a list of rows that open account screens. onActivityCreated binds the
 * views in findView, then setClick wires the header scroll and the top icons. onActivityResult
 * doubles as the refresh that rereads the user from AppApplication and LocalDataUtil, and
 * handleUserData calls it with dummy arguments. Most rows go through hasCompleteInfo first and
 * show the host's complete-info dialog when the user has no mpiId. Pull-to-refresh and a broadcast
 * receiver registered on the host activity both start GetAppInfoByDeviceTask, which fetches the
 * user from the server, stores it in LocalDataUtil and redraws the name and badge.
 */
package com.dallavan.hcn.pub.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.HealthIndicatorsActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignHistoryListActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.consultation.ConsultationTabAct;
import com.dallavan.hcn.pub.activity.home.HealthArchivesActivity;
import com.dallavan.hcn.pub.activity.my.HelpInstructionActivity;
import com.dallavan.hcn.pub.activity.my.MyTwoBarActivity;
import com.dallavan.hcn.pub.activity.my.SettingActivity;
import com.dallavan.hcn.pub.activity.my.TransactionRecordActivity;
import com.dallavan.hcn.pub.activity.my.address.AddressAdministrationActivity;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.activity.my.collectionmanage.CollectionManageActivityV2;
import com.dallavan.hcn.pub.activity.my.evaluate.EvaluateActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.activity.my.myservice.MyServiceListActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.DeviceVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rl_topView;
    private TextView tv_name, tv_name2, tvAuther;
    private TextView tv_info;

    private RoundImageView iv_avatar, iv_avatar2;
    private AppBarLayout mAppBarLayout;
    private View mToolbar1;
    private View mToolbar2;
    private ImageView ivSetting, ivSetting2,ivCode;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Latest user this screen drew, set from AppApplication.userInfoVo in onActivityResult or from
     * the server reply in GetAppInfoByDeviceTask; onClick reads AppApplication.userInfoVo directly
     * rather than this field.
     */
    UserInfoVo userInfoVo;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        userInfoVo = AppApplication.userInfoVo;
        if (userInfoVo != null) {
            // A user without personName, or no user at all, gets the prompt asking them to
            // complete their information in both the expanded and the collapsed name views.
            if (StringUtil.isEmpty(userInfoVo.personName)) {
                tv_name.setText("请先完善信息");
                tv_name2.setText("请先完善信息");
            } else {
                tv_name.setText(userInfoVo.personName);
                tv_name2.setText(userInfoVo.personName);
            }
        } else {
            tv_name.setText("请先完善信息");
            tv_name2.setText("请先完善信息");
        }

        // Both avatars load from the server's upload folder joined with the stored file name; with
        // no avatar, the literal text "null" is passed as the address and R.drawable.avatar_none
        // as the default image.
        if (AppApplication.userInfoVo != null && !AppApplication.userInfoVo.avatar.equals(""))
        {
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar, "https://weixin.hospital.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar, R.drawable.avatar_none);
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar2, "https://weixin.hospital.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar, R.drawable.avatar_none);
        }
        else
        {
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar, "null", R.drawable.avatar_none);
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar2, "null", R.drawable.avatar_none);
        }
        tvAuther.setVisibility(View.VISIBLE); // hidden below while signed out
        // Badge state comes from getCertified(): "1" is verified and not clickable, "0" prompts to
        // verify, "2" is awaiting review, "3" is failed. Only "0" and "3" add a right arrow and
        // route clicks to the tvAuther case in onClick. Any other non-empty value matches no
        // branch and leaves the badge as it was, but visible.
        if (LocalDataUtil.getInstance().getUserInfoVo() != null && !StringUtil.isEmpty(LocalDataUtil.getInstance().getUserInfoVo().getCertified())) {

            if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("1")) {
                tvAuther.setBackgroundResource(R.drawable.tab_mine_ysmrz);
                // Clears any arrow and click listener left by an earlier unverified or failed
                // state, since the same badge view is reused across refreshes.
                tvAuther.setCompoundDrawables(null, null, null, null);
                tvAuther.setOnClickListener(null);
                tvAuther.setText("已实名认证");
            } else if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("0")) {

                Drawable drawableR = getResources().getDrawable(R.drawable.arrow_right);
                // setCompoundDrawables draws each drawable at its own bounds, so the bounds must
                // be set to the minimum size first or the arrow has zero size and does not show.
                drawableR.setBounds(0, 0, drawableR.getMinimumWidth(), drawableR.getMinimumHeight());
                tvAuther.setCompoundDrawables(null, null, drawableR, null);

                tvAuther.setBackgroundResource(R.drawable.tab_mine_ysmrz);
                tvAuther.setText("去实名认证");
                tvAuther.setOnClickListener(this);
            } else if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("2")) {
                tvAuther.setBackgroundResource(R.drawable.tab_mine_rzsb);
                tvAuther.setText("待审核");
            } else if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("3")) {
                tvAuther.setBackgroundResource(R.drawable.tab_mine_rzsb);

                Drawable drawableR = getResources().getDrawable(R.drawable.arrow_right);
                drawableR.setBounds(0, 0, drawableR.getMinimumWidth(), drawableR.getMinimumHeight());
                tvAuther.setCompoundDrawables(null, null, drawableR, null);

                tvAuther.setText("认证失败");
                tvAuther.setOnClickListener(this);
            }
        } else {
            tvAuther.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes are not applied; the view
        // is kept in mainView because findView looks up every child from it.
        mainView = inflater.inflate(R.layout.fragment_my3, null);
        return mainView;
    }


    /**
     * Left empty: this screen does nothing for the BaseFragment hint callbacks.
     */
    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void handleUserData() {
        super.handleUserData();
        onActivityResult(0, 0, null); // a sign-in or sign-out anywhere: name, avatar and badge as after the 我的 tab's sign-in

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView must run before setClick and the avatar load below, since both use the views it
        // binds.
        findView();
        // Four actions are listened for on the host activity's context; the receiver stays
        // registered until onDestroy unregisters it from the same activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.header.get.action");
        filter.addAction("com.dallavan.hcn.pub.header.update.action");
        filter.addAction("com.dallavan.hcn.pub.info.action");
        filter.addAction("com.dallavan.mhealthp.my.family.auther");

        getActivity().registerReceiver(broadcastReceiver, filter);


        // Initial avatar load; unlike onActivityResult there is no else branch, so with no avatar
        // the views keep their current image.
        if (AppApplication.userInfoVo != null && !AppApplication.userInfoVo.avatar.equals("")) {
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar,"https://weixin.hospital.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar, R.drawable.avatar_none);
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar2, "https://weixin.hospital.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar, R.drawable.avatar_none);
        }


        setClick();
    }

    /**
     * Runs after findView, so the listener it gives tv_info replaces the one findView set, and a
     * tap on tv_info opens NewMyInfoActivity directly instead of going through onClick.
     */
    private void setClick() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses, reaching minus getTotalScrollRange() when fully collapsed.
                if (verticalOffset == 0) {
                    iv_avatar2.setVisibility(View.INVISIBLE);
                    tv_name2.setVisibility(View.INVISIBLE);
                    setToolbar1Alpha(255);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    iv_avatar2.setVisibility(View.VISIBLE);
                    tv_name2.setVisibility(View.VISIBLE);
                    setToolbar2Alpha(255);
                } else {
                    // Between the two ends the first toolbar's icons fade one alpha step per pixel
                    // scrolled: an offset of -100 gives alpha 155. Past 255 pixels the value turns
                    // negative and the collapsed avatar and name appear early; with a scroll range
                    // of 400, an offset of -300 gives -45, takes that branch and passes 300 on as
                    // the alpha.
                    int alpha = 255 - Math.abs(verticalOffset);

                    if (alpha < 0) {
                        Log.e("alpha", alpha + "");
                        iv_avatar2.setVisibility(View.VISIBLE);
                        tv_name2.setVisibility(View.VISIBLE);
                        setToolbar2Alpha(Math.abs(verticalOffset));
                    } else {
                        iv_avatar2.setVisibility(View.INVISIBLE);
                        tv_name2.setVisibility(View.INVISIBLE);
                        setToolbar1Alpha(alpha);
                    }
                }

            }
        });


        tv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewMyInfoActivity.class);
                startActivity(intent);
            }
        });
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyTwoBarActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Drawable.setAlpha takes 0 for transparent up to 255 for opaque; only the code and setting
     * icons are faded here.
     */
    public void setToolbar1Alpha(int alpha) {
        ivCode.getDrawable().setAlpha(alpha);
        ivSetting.getDrawable().setAlpha(alpha);
    }

    /**
     * Same icons as setToolbar1Alpha plus the collapsed avatar; the icons are shared by both
     * header states, so whichever of the two methods ran last decides their alpha.
     */
    public void setToolbar2Alpha(int alpha) {

        ivSetting.getDrawable().setAlpha(alpha);
        iv_avatar2.getDrawable().setAlpha(alpha);
        ivCode.getDrawable().setAlpha(alpha);
    }

    /**
     * Binds the header views and rows from mainView, so it needs onCreateView to have run first.
     */
    public void findView() {
        mAppBarLayout = (AppBarLayout) mainView.findViewById(R.id.appBarLayout);
        mToolbar1 = mainView.findViewById(R.id.toolbar1);
        mToolbar2 = mainView.findViewById(R.id.toolbar2);
        ivSetting = (ImageView) mainView.findViewById(R.id.ivSetting);
        ivCode = (ImageView) mainView.findViewById(R.id.ivCode);
        tv_name2 = (TextView) mainView.findViewById(R.id.tv_name2);
        tvAuther = (TextView) mainView.findViewById(R.id.tvAuther);
        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);


        // Each row id listed here has a matching case in onClick.
        $(R.id.rl_card_manage, this);
        $(R.id.rl_myFamily, this);
        $(R.id.rl_myOrders, this);
        $(R.id.rl_myFile, this);
        $(R.id.rl_myCollect, this);
        $(R.id.rl_tradeRecord, this);
        $(R.id.rl_appointHistory, this);
        $(R.id.rl_testRecord, this);
        $(R.id.rl_evaluationHistory, this);
        $(R.id.rl_signhistory, this);
        $(R.id.rl_consultation, this);
        $(R.id.rl_service_history, this);
        $(R.id.rl_healthy_indicators, this);
        $(R.id.rl_feedback, this);
        $(R.id.rl_set,this);
        $(R.id.rl_Address,this);

        iv_avatar = ((RoundImageView) $(R.id.iv_avatar, this));
        iv_avatar2 = ((RoundImageView) $(R.id.iv_avatar2, this));
        tv_name = ((TextView) $(R.id.tv_name));
        tv_info = (TextView) $(R.id.tv_info);

        // When the user has no mpiId this check also sets the host's mAutoOpenUserInfo flag, so
        // merely building this screen can set it.
        if (hasCompleteInfo()) {
            tv_name.setText(AppApplication.userInfoVo.personName);
            tv_name2.setText(AppApplication.userInfoVo.personName);
        } else {
            tv_name.setOnClickListener(this);
            tv_info.setOnClickListener(this);
            tv_name.setText("请先完善信息");
            tv_name2.setText("请先完善信息");
        }
        tv_name.setOnClickListener(this);
        tv_info.setOnClickListener(this);
        // Draws the badge from the user stored in LocalDataUtil, not from
        // AppApplication.userInfoVo.
        setAuthText();

        // Each pull creates a new task, because an AsyncTask instance can run only once; its
        // onPostExecute stops the spinner whether or not the fetch succeeded.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetAppInfoByDeviceTask mGetAppInfoByDeviceTask = new GetAppInfoByDeviceTask();
                mGetAppInfoByDeviceTask.execute();
            }
        });


    }

    /**
     * Same badge rules as the block in onActivityResult, except that it never sets the badge
     * visible again, so a badge hidden for a missing status stays hidden until onActivityResult
     * runs.
     */
    private void setAuthText() {
        if (LocalDataUtil.getInstance().getUserInfoVo() != null && !StringUtil.isEmpty(LocalDataUtil.getInstance().getUserInfoVo().getCertified())) {

            if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("1")) {
                tvAuther.setBackgroundResource(R.drawable.tab_mine_ysmrz);
                tvAuther.setCompoundDrawables(null, null, null, null);
                tvAuther.setOnClickListener(null);
                tvAuther.setText("已实名认证");
            } else if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("0")) {
                Drawable drawableR = getResources().getDrawable(R.drawable.arrow_right);
                drawableR.setBounds(0, 0, drawableR.getMinimumWidth(), drawableR.getMinimumHeight());
                tvAuther.setCompoundDrawables(null, null, drawableR, null);

                tvAuther.setText("去实名认证");
                tvAuther.setOnClickListener(this);
            } else if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("2")) {
                tvAuther.setBackgroundResource(R.drawable.tab_mine_rzsb);
                tvAuther.setText("待审核");
            } else if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("3")) {
                tvAuther.setBackgroundResource(R.drawable.tab_mine_rzsb);

                Drawable drawableR = getResources().getDrawable(R.drawable.arrow_right);
                drawableR.setBounds(0, 0, drawableR.getMinimumWidth(), drawableR.getMinimumHeight());
                tvAuther.setCompoundDrawables(null, null, drawableR, null);

                tvAuther.setText("认证失败");
                tvAuther.setOnClickListener(this);
            }
        } else {
            tvAuther.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Complete means a user is loaded and has a non-empty mpiId. A false result also sets
     * mAutoOpenUserInfo when the host is a BaseActivity, so every gated row in onClick and the
     * check in findView carry that side effect.
     */
    public boolean hasCompleteInfo() {
        if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
            return true;
        } else {
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).mAutoOpenUserInfo = true;
            }
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        // Gated rows follow one pattern: without complete info they cast the host to
        // MainTabActivity, which it must be, show its complete-info dialog and return. Rows that
        // log an analytics event before the gate count taps even when blocked; the others log only
        // after the gate passes.
        Intent intent = null;


        switch (v.getId()) {
            case R.id.info:
                intent = new Intent(getActivity(), NewMyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tvAuther:
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                // Passes the current user to the verification screen as a FamilyVo built from
                // name, mpiId and certificate, with the boolean extra "type" set to true.
                intent = new Intent(baseContext, AuthenticationActivity.class);
                FamilyVo family = new FamilyVo();
                family.personName = AppApplication.userInfoVo.personName;
                family.mpiId = AppApplication.userInfoVo.mpiId;
                family.certificate = AppApplication.userInfoVo.certificate;
                intent.putExtra("family", family);
                intent.putExtra("type", true);
                startActivity(intent);
                break;
            case R.id.rl_Address:
                intent = new Intent(getActivity(), AddressAdministrationActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_myFamily:
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                MobclickAgent.onEvent(mContext, "famDetail");
                intent = new Intent(mContext, MyFamilyActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_testRecord:
                if (hasCompleteInfo()) {
                    // The record lookup is keyed by the certificate number, so the user's
                    // certificate must be set once the mpiId check passes.
                    MedicalAppointmentAct.openMedicalAppointmentRecord(mContext, AppApplication.userInfoVo.certificate.certificateNo);

                } else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_myFile:
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                // A second, application-level completeness check follows the fragment's own;
                // failing it shows the same dialog.
                if (AppApplication.hasCompleteInfo()) {
                    // Camera permission is requested through the activity with code 1, so any
                    // answer goes to the activity's onRequestPermissionsResult rather than this
                    // fragment's; the request is asynchronous and the archive screen opens right
                    // away either way.
                    int permission = ContextCompat.checkSelfPermission(getActivity(),
                            "android.permission.CAMERA");
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
                    }


                    UserInfoVo userInfoVo = AppApplication.userInfoVo;

                    intent = new Intent(getActivity(), HealthArchivesActivity.class);

                    intent.putExtra("title", "我的档案");
                    if (userInfoVo != null) {
                        // The health-file page address carries the certificate number, certificate
                        // type and nationality as query parameters; without a user no address
                        // extra is sent, only the title.
                        String menuUrl = "https://weixin.hospital.example/hcn-health/#/app-healthyFiles-home?cardNo=" + userInfoVo.certificate.certificateNo + "&cardType=" + userInfoVo.certificate.certificateType + "&nationality=" + userInfoVo.nationality;
                        intent.putExtra("url", menuUrl);
                    }
                    startActivity(intent);
                } else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.rl_healthy_indicators:
                MobclickAgent.onEvent(mContext, "kMyHealthIndicatorsJMKey");
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                IntentHelper.openClass(getActivity(), HealthIndicatorsActivity.class);
                break;
            case R.id.rl_service_history:
                MobclickAgent.onEvent(mContext, "kMyServiceRecordJMKey");
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                // The service list receives the user's mpiId as its argument.
                IntentHelper.openClass(getActivity(), MyServiceListActivity.class,
                        AppApplication.userInfoVo.mpiId);
                break;
            case R.id.rl_tradeRecord:
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                MobclickAgent.onEvent(mContext, "payRecord");
                intent = new Intent(mContext,
                        TransactionRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_appointHistory:
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                MobclickAgent.onEvent(mContext, "regEvaluation");
                intent = new Intent(mContext,
                        AppointHistroyActivityV2.class);
                startActivity(intent);
                break;
            case R.id.rl_evaluationHistory:
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                MobclickAgent.onEvent(mContext,"evaluationRecord");
                IntentHelper.openClass(mContext, EvaluateActivity.class);
                break;
            // The feedback, settings and address rows open without the complete-info check.
            case R.id.rl_feedback:
                intent = new Intent(mContext, HelpInstructionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_set:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_myOrders:
                MobclickAgent.onEvent(mContext, "kMyOrderRecordJMKey");
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                AIJKMallconfig.openMallOrder(mContext);
                break;
            case R.id.rl_myCollect:
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                MobclickAgent.onEvent(mContext, "myCollection");

                intent = new Intent(mContext, CollectionManageActivityV2.class);
                startActivity(intent);
                break;
            case R.id.rl_signhistory:

                if (hasCompleteInfo()) {
                    intent = new Intent(mContext, NewSignHistoryListActivity.class);
                    startActivity(intent);
                } else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;
            case R.id.iv_avatar:

                // Camera permission is checked against this fragment's context and requested
                // through the fragment itself with code 7, so the answer arrives in this
                // fragment's onRequestPermissionsResult.
                int permission = ContextCompat.checkSelfPermission(mContext,
                        "android.permission.CAMERA");
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // the photo picker is opened from onRequestPermissionsResult once granted
                    String[] perStrings = {"android.permission.CAMERA"};
                    requestPermissions(perStrings, 7);
                } else {
                    PhotoPicker.chooseAlertDialog(getActivity());
                }

                break;

            case R.id.iv_qr_code:

                intent = new Intent(getActivity(), MyTwoBarActivity.class);
                startActivity(intent);

                break;
            //咨询记录
            case R.id.rl_consultation:
                MobclickAgent.onEvent(mContext, "kMyInteractionRecordJMKey");
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                intent = new Intent(mContext, ConsultationTabAct.class);
                startActivity(intent);
                break;
            case R.id.rl_card_manage:
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                intent = new Intent(mContext, MyCardsActivity.class);
                startActivity(intent);
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same name in onPause, so the analytics library can time
        // visits to this page.
        MobclickAgent.onPageStart("MyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment");
    }


    /**
     * Handles avatar updates by loading the new image file, and personal-info or
     * family-verification changes by fetching the user again from the server.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hcn.pub.header.update.action".equals(intent.getAction())) {
                // 更新头像
                File file = new File(intent.getStringExtra("Key1"));
                // Key1 carries a local file path; the image is resized to a 70 dp square in pixels
                // and loaded into the expanded avatar only, so the collapsed avatar keeps its old
                // image until onActivityResult runs.
                Picasso.with(getActivity()).load(file).resize(DensityUtil.dip2px(getActivity(), 70), DensityUtil.dip2px(getActivity(), 70)).into(iv_avatar);
            } else if ("com.dallavan.hcn.pub.info.action".equals(intent.getAction()) || "com.dallavan.mhealthp.my.family.auther".equals(intent.getAction())) {
                //  修改个人信息更新页面
                GetAppInfoByDeviceTask mGetAppInfoByDeviceTask = new GetAppInfoByDeviceTask();
                mGetAppInfoByDeviceTask.execute();

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a second onDestroy from unregistering again,
        // which the platform rejects with an exception.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 7, the avatar request from onClick, is handled here; an empty grantResults, as
        // when the request is interrupted, counts as denied.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                PhotoPicker.chooseAlertDialog(getActivity());
            } else {
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }


        // super is still called for every request code, including 7.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Inner, non-static task so onPostExecute can update this fragment's views and its userInfoVo
     * field.
     */
    public class GetAppInfoByDeviceTask extends AsyncTask<Void, Object, ResultModel<DeviceVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DeviceVo> doInBackground(Void... params) {
            // Runs off the main thread: calls the getAppInfoByDevice method of the hcn.device
            // service with no arguments and returns the parsed reply; onPostExecute treats a null
            // reply as failure.
            return HttpApi2.parserData(DeviceVo.class, "*.jsonRequest", "hcn.device", "getAppInfoByDevice", null);
        }

        @Override
        protected void onPostExecute(ResultModel<DeviceVo> resultModel) {
            // statue 1 marks success; any other value, or a null result, only stops the spinner.
            if (resultModel != null && resultModel.statue == 1) {

                // Replaces the screen's user with the server's; a null user leaves names, stored
                // user and badge untouched, but properties and cards below are still saved.
                userInfoVo = resultModel.data.user;

                if (userInfoVo != null) {
                    tv_name.setText(userInfoVo.personName);
                    tv_name2.setText(userInfoVo.personName);
                    // Stored before setAuthText, which reads it back from LocalDataUtil to draw
                    // the badge. Unlike onActivityResult, an empty personName is shown as is,
                    // without the prompt text.
                    LocalDataUtil.getInstance().setUserInfo(userInfoVo);
                    setAuthText();
                }
                PropertiesVo propertiesVo = resultModel.data.properties;
                // Properties are stored even when null, while cards are stored only when the list
                // is non-empty, so an empty list keeps the cards stored earlier.
                LocalDataUtil.getInstance().setProperties(propertiesVo);
                if (resultModel.data.cards != null && resultModel.data.cards.size() > 0) {
                    LocalDataUtil.getInstance().setCardVoList(resultModel.data.cards);
                }
            }

            // Reached on every path, so the pull-to-refresh spinner always stops; it also runs
            // when the task came from a broadcast and no refresh was showing.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
