/*
 * Shows the screen after a consultation payment succeeds and lets the user go on to the chat for
 * that consultation. onCreate reads the "arouter" and "consultDetial" extras, binds the views and
 * then starts a chain of permission checks: camera, then write, then record audio. Each check runs
 * from the grant callback of the one before it, and the last grant builds the ChatHelper. The "go
 * consult" button turns the ConsultDetailVo into an OrderInfoVo and hands it to ChatHelper. The
 * back action uses arouter to close earlier pages of the flow, so the user does not step back into
 * them.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.util.CheckPermissionHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

public class ReVisitPaySuccessActivity extends XBaseActivity {

    /**
     * Consultation passed in under the "consultDetial" key; the button's click reads it later to
     * build the chat order.
     */
    private ConsultDetailVo item;

    private TextView tv_go_consult;
    private ChatHelper mChatHelper;
    /**
     * Set to true before the permission chain starts; the write-permission callback goes on to the
     * record-audio check only while it is true.
     */
    private boolean mIsCheckChatPermission;
    /**
     * The three arouter codes say which page opened this screen, and so which earlier pages the
     * back action closes.
     */
    public static final String FZPY_AROUTER = "1";//复诊配药
    public static final String HIS_AROUTER = "2";//his
    public static final String DETAIL_AROUTER = "3";//详情
    private String arouter;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付成功");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The constant is the receiver of equals, so a missing (null) arouter matches no
                // branch and closes none of these pages. For example, "3" closes both the consult
                // detail page and the history tab.
                if (FZPY_AROUTER.equals(arouter)) {
                    ActivityManager.getInstance().finish(ReVisitMedicineApplyActivity.class);
                    ActivityManager.getInstance().finish(ReVisitMedicineListActivity.class);
                } else if (HIS_AROUTER.equals(arouter)) {
                    ActivityManager.getInstance().finish(OnLineHistoryTabActivity.class);
                } else if (DETAIL_AROUTER.equals(arouter)) {
                    ActivityManager.getInstance().finish(ReVisitMedicineConsultDetailActivity.class);
                    ActivityManager.getInstance().finish(OnLineHistoryTabActivity.class);
                }
                // Runs for every arouter value, so the pay page is never left under this screen.
                ActivityManager.getInstance().finish(OnLineConsultPayActivity.class);
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        tv_go_consult = (TextView) findViewById(R.id.tv_go_consult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.revisit_activity_pay_success);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        arouter = getIntent().getStringExtra("arouter");
        item = (ConsultDetailVo) getIntent().getSerializableExtra("consultDetial");
        findView();

        checkChatPermission();

        EffectUtil.addClickEffect(tv_go_consult);
        tv_go_consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUriToChat(item);
            }
        });
    }


    protected void checkChatPermission() {
        mIsCheckChatPermission = true;
        checkCameraPermissions();
    }

    private void checkCameraPermissions() {
        CheckPermissionHelper instance = CheckPermissionHelper.getInstance();
        // The listener is set on the shared singleton before the check starts. That way the grant
        // result calls back into this screen, and the next step in the chain can start.
        instance.setOnCameraPermissionGrantedListener(
                () -> checkWritePermissions()).checkCameraPermissions(this);

    }

    private void checkWritePermissions() {
        CheckPermissionHelper instance = CheckPermissionHelper.getInstance();
        instance.setOnWritePermissionGrantedListener(
                () -> {
                    if (mIsCheckChatPermission) {
                        checkRecordAudioPermission();
                    }
                }
        ).checkWritePermissions(this);

    }

    private void checkRecordAudioPermission() {
        CheckPermissionHelper instance = CheckPermissionHelper.getInstance();
        instance.setOnRecordAudioPermissionGrantedListener(
                () -> {
                    // ChatHelper is built once, here after all three permissions are granted.
                    if (mChatHelper == null) {
                        mChatHelper = new ChatHelper(this);
                    }
                }).checkRecordAudioPermissions(this);
    }

    private void handleUriToChat(ConsultDetailVo item) {
        OrderInfoVo mOrderInfo = new OrderInfoVo();
        mOrderInfo.consultId = item.getConsultId();
        // consultId is tested after it has been copied into the order. An empty id shows a toast
        // and returns before ChatHelper is touched.
        if (TextUtils.isEmpty(item.getConsultId())) {
            ToastUtil.showShort("consultId为空");
            return;
        }
        // Concatenating with "" turns the status into the String form the order holds.
        mOrderInfo.status = item.getConsultStatus() + "";
        mOrderInfo.doctorId = item.getDoctorId();
        mOrderInfo.doctorCode = item.getLocalDoctorId();
        mOrderInfo.doctorName = item.getDoctorName();
        mOrderInfo.consultType = item.getConsultType();
        mOrderInfo.evaluateId = item.getEvaluationId();
        mOrderInfo.consultId = item.getConsultId();

        // isFzpy is true only when consultType is exactly "returnVisit". For example, "video" or
        // an empty type gives false.
        if (!TextUtils.isEmpty(mOrderInfo.consultType) && mOrderInfo.consultType.equals("returnVisit")) {
            mOrderInfo.isFzpy = true;
        } else {
            mOrderInfo.isFzpy = false;
        }
        // Without all three permissions the grant callback above never built the helper.
        if (mChatHelper == null) {
            mChatHelper = new ChatHelper(this);
        }
        // The consult id and the order are set before checkLocalIMUserInfo is called, so the
        // helper holds this consultation's data when that call runs.
        mChatHelper.setConsultId(item.getConsultId());
        mChatHelper.setOrderInfoVo(mOrderInfo);
        mChatHelper.checkLocalIMUserInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission checks above go on once the user has answered.
        CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
