/*
 * Home screen of the copy module. It picks a toolbar variant by project type, sizes the banner and
 * routes three entries to the notice, record and FAQ screens. For JKCS, a hospital bar lets the
 * user pick a hospital through a host listener. The picked code is stored in BlfyConfig, and the
 * apply and record entries require it. onDestroy notifies an optional host listener.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.listener.OnBlfyDestroyListener;
import com.dallavan.blfy.listener.OnSelectHospCallback;
import com.dallavan.blfy.listener.OnSelectHospListener;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;

@Route(path = "/blfy/BlfyHomeActivity")
public class BlfyHomeActivity extends BlfyBaseActivity {

    /**
     * Set only in the JKCS bar; stays null for other project types.
     */
    private TextView mHospTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_home);
        initView();
        setClick();
    }

    private void initView() {
        initBar();
        setBannerParams();
    }

    private void initBar() {
        if (isJkcsProject()) {
            initJkcsBar();
        } else {
            initHlwyyBar();
        }
    }

    private void initJkcsBar() {
        ViewStub jkcsViewStub = (ViewStub) findViewById(R.id.view_stub_jkcs);
        // The stub must be inflated before its views, such as hosp_name_tv, can be found.
        jkcsViewStub.inflate();
        mHospTv = (TextView) findViewById(R.id.hosp_name_tv);
        RxUtil.setOnClickListener(findViewById(R.id.back_iv), v -> {
            finish();
        });
        RxUtil.setOnClickListener(findViewById(R.id.hosp_layout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSelectHospListener onSelectHospListener = BlfyConfig.getInstance().getOnSelectHospListener();
                if (onSelectHospListener == null) {
                    // Tapping the bar throws if the host never registered a picker listener.
                    throw new RuntimeException("please Check whether BlfyConfig has setOnSelectHospListener");
                }
                onSelectHospListener.selectHosp(new OnSelectHospCallback() {
                    @Override
                    public void setHosp(String hospitalCode, String hospitalName) {
                        // Stored in the shared BlfyConfig singleton, whose hospital code later
                        // screens send with their requests.
                        BlfyConfig.getInstance().setHospitalCode(hospitalCode);
                        BlfyConfig.getInstance().setHospitalName(hospitalName);
                        mHospTv.setText(hospitalName);
                    }
                });
            }
        });
    }

    private void initHlwyyBar() {
        ViewStub hlwyyViewStub = (ViewStub) findViewById(R.id.view_stub_hlwyy);
        hlwyyViewStub.inflate();
        initToolbar("病历复印");
    }

    private void setBannerParams() {
        ImageView bannerIv = (ImageView) findViewById(R.id.banner_iv);
        int width = ScreenUtil.getScreenWidth();
        // Keeps the banner at a 750:854 ratio; a 1080 px wide screen gives 1080 * 854 / 750 = 1229
        // px after integer division.
        int height = width * 854 / 750;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        bannerIv.setLayoutParams(params);
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.duplicate_apply_layout), v -> {
            // Only JKCS needs a chosen hospital first; other project types open the notice
            // directly.
            if (isJkcsProject() && TextUtils.isEmpty(BlfyConfig.getInstance().getHospitalCode())) {
                ToastUtil.showShort("请先选择医院");
                return;
            }
            ActivityUtil.startActivity(mContext, BlfyNoticeActivity.class);
        });
        RxUtil.setOnClickListener(findViewById(R.id.my_apply_layout), v -> {
            if (isJkcsProject() && TextUtils.isEmpty(BlfyConfig.getInstance().getHospitalCode())) {
                ToastUtil.showShort("请先选择医院");
                return;
            }
            ActivityUtil.startActivity(mContext, ApplyRecordActivity.class);
        });
        RxUtil.setOnClickListener(findViewById(R.id.frequently_questions_layout), v -> {
            String commonQuestionPath = BlfyConfig.getInstance().getCommonQuestionPath();
            if (TextUtils.isEmpty(commonQuestionPath)) {
                // An empty FAQ path throws instead of opening a blank page.
                throw new RuntimeException("please Check whether BlfyConfig has set commonQuestionPath");
            }
            Bundle bundle = new Bundle();
            // BlfyWebActivity receives the path under "key1" and the title under "key2".
            bundle.putString("key1", commonQuestionPath);
            bundle.putString("key2", "常见问题");
            ActivityUtil.startActivity(mContext, BlfyWebActivity.class, bundle);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host callback runs each time this screen is destroyed, if one is registered.
        OnBlfyDestroyListener onBlfyDestroyListener = BlfyConfig.getInstance().getOnBlfyDestroyListener();
        if (onBlfyDestroyListener != null) {
            onBlfyDestroyListener.destroy();
        }
    }
}
