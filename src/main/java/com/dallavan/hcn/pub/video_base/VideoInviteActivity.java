/*
 * Shows an incoming video consultation invite built from a MeetingVo passed in the Intent, ringing
 * and vibrating while waiting for an answer. After onCreate, three things race: a 30-second RxJava
 * countdown, a QueryReplyStatusTask re-polled every 2 seconds, and the accept and refuse buttons.
 * Each outcome sets one of mIsCountDownEnd, mIsReplied or mIsCanceled, which stops further
 * polling. Accept sends status 1 and refuse or timeout sends 8 through GetUpdateMeetingStatusTask.
 * A successful accept either joins directly through TencentVideoService or starts SDK
 * initialization, whose listeners close the screen. Every other outcome calls closeActivity.
 */
package com.dallavan.hcn.pub.video_base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundLinearLayout;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.MeetingReplyVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.video_base.helper.RingtoneHelper;
import com.dallavan.hcn.pub.video_base.helper.VibratorHelper;
import com.dallavan.hcn.pub.video_base.listener.OnSdkInitSuccessListener;
import com.dallavan.hcn.pub.video_base.model.MeetingVo;
import com.dallavan.hcn.pub.video_base.service.TencentVideoService;
import com.dallavan.hcn.pub.video_base.util.BaseVariable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class VideoInviteActivity extends XBaseActivity {
    private RoundLinearLayout mDialogLayout;
    private TextView mMsgTv;
    private MeetingVo mMeetingVo;
    private VibratorHelper mVibratorHelper;
    private RingtoneHelper mRingtoneHelper;
    /**
     * Schedules the 2-second re-poll; onDestroy removes all its callbacks so no poll runs after
     * the screen is gone.
     */
    Handler mHandler = new Handler();
    String meetingVoJsonStr;
    /**
     * Terminal flags: once mIsCountDownEnd, mIsReplied or mIsCanceled is true,
     * QueryReplyStatusTask drops its result and stops re-polling.
     */
    private boolean mIsCountDownEnd;
    /**
     * Disposing the countdown before it completes keeps the timeout from also sending status 8.
     */
    private Disposable mDisposable;
    private boolean mIsReplied;
    private NetworkTask mUpdateMeetingStatusTask;
    private GetUpdateMeetingStatusTask mGetUpdateMeetingStatusTask;
    private boolean mIsCanceled;
    /**
     * Both its init-success and init-failed listeners close this screen.
     */
    private TencentVideoService mVideoService;

    @Override
    public void findView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read as a Parcelable MeetingVo despite its key name. Without it the screen
        // closes before any layout is set, and the remaining onCreate steps are skipped.
        mMeetingVo = getIntent().getParcelableExtra("meetingVoJsonStr");
        if (mMeetingVo == null) {
            closeActivity();
            return;
        }
        setContentView(R.layout.cloud_activity_video_invite);
        setStatusBarColor();
        initVideoService();
        playRingAndVibrate();
        // Must run before queryReplyStatus and startCountDown, because their callbacks use
        // mDialogLayout and mMsgTv.
        showVideoInviteDialog();
        queryReplyStatus();
        startCountDown();
    }

    private void initVideoService() {
        mVideoService = new TencentVideoService(baseContext);
        mVideoService.setOnSdkInitSuccessListener(new OnSdkInitSuccessListener() {
            @Override
            public void initSuccess() {
                closeActivity();
            }
        });
        mVideoService.setOnSdkInitFailedListener(() -> {
            closeActivity();
            ToastUtil.showShort("sdk初始化失败");
        });
    }

    /**
     * 查询是否有人回复了，如果回复离开则通知界面更新，事实上，医生取消了，患者接听了，也显示对方已经离开了
     */
    private void queryReplyStatus() {
        // A new task is created per call because an AsyncTask instance can run only once; its
        // onPostExecute calls back here to keep polling.
        QueryReplyStatusTask replyVideoConsultNoticeTask
                = new QueryReplyStatusTask(mMeetingVo.consultId);
        replyVideoConsultNoticeTask.execute();
    }

    private void startCountDown() {
        mIsCountDownEnd = false;
        // interval(1, 1, SECONDS).take(30) ticks once a second and completes after the 30th tick,
        // about 30 seconds after subscribing. Only onComplete acts, treating no answer as a
        // refusal.
        Observable
                .interval(1, 1, TimeUnit.SECONDS)
                .take(30)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that accept, refuse, a server-side reply or onDestroy can cancel
                        // the timeout before it fires.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The status-8 task closes the activity in its onPostExecute, whether the
                        // update succeeds or fails.
                        updateMeetingStatus(8);
                        mIsCountDownEnd = true;
                        if (mDialogLayout != null) {
                            mDialogLayout.setVisibility(View.GONE);
                        }
                        stopRingAndVibrate();
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void showVideoInviteDialog() {
        mDialogLayout = (RoundLinearLayout) findViewById(R.id.dialog_layout);
        mMsgTv = (TextView) findViewById(R.id.msg_tv);
        ImageView docHeaderIv = (ImageView) findViewById(R.id.doc_header_iv);
        TextView docTv = (TextView) findViewById(R.id.doc_name_tv);
        TextView patientTv = (TextView) findViewById(R.id.patient_name_tv);
        docTv.setText(mMeetingVo.docName + "医生");
        patientTv.setText("邀请您进行视频就诊...");
        Glide
                .with(baseContext)
                .load(mMeetingVo.docHeaderUrl)
                .apply(
                        new RequestOptions()
                                .signature(new ObjectKey(UUID.randomUUID().toString()))
                                .circleCrop()
                                .placeholder(R.drawable.chat_doc_default_avatar)
                                .error(R.drawable.pic_default)
                )
                .into(docHeaderIv);
        // Accept reports status 1 and sets mIsReplied so pending poll results are dropped.
        // Disposing the countdown keeps it from sending status 8 afterwards.
        RxUtil.setOnClickListener(findViewById(R.id.accept_tv), v -> {
            stopRingAndVibrate();
            showLoading("连接中...");
            updateMeetingStatus(1);
            mIsReplied = true;
            if (mDisposable != null) {
                mDisposable.dispose();
            }
        });
        // Refuse sets mIsCanceled rather than mIsReplied. Closing is left to the status task's
        // result.
        RxUtil.setOnClickListener(findViewById(R.id.refuse_tv), v -> {
            stopRingAndVibrate();
            showLoading("加载中...");
            stopRingAndVibrate();
            updateMeetingStatus(8);
            mIsCanceled = true;
            if (mDisposable != null) {
                mDisposable.dispose();
            }
        });
    }

    /**
     * @param connectStatus <p>1 就诊用户回复-接听</p>
     *                      <p>8 就诊用户回复-拒绝</p>
     */
    private void updateMeetingStatus(int connectStatus) {
        mGetUpdateMeetingStatusTask = new GetUpdateMeetingStatusTask(connectStatus);
        mGetUpdateMeetingStatusTask.execute();
    }

    /**
     * Reached only after the server accepted status 1.
     */
    private void judgeNeedToLogin() {
        //初始化成功获取到地址，视频通话
        if (mVideoService.isInitialized()) {
            joinMeeting();
        } else {
            //重新获取并进行初始化
            initVideoSDK();
        }
    }

    private void joinMeeting() {
        mVideoService.joinMeeting(mMeetingVo);
        // The invite closes right after the meeting is handed to the service.
        closeActivity();
    }

    private void initVideoSDK() {
        mVideoService.getSDKInfoAndInit(mMeetingVo);
    }


    /**
     * Hides the invite dialog and reuses mMsgTv as a progress message; relies on
     * showVideoInviteDialog having set both views.
     */
    private void showLoading(String msg) {
        mDialogLayout.setVisibility(View.GONE);
        mMsgTv.setText(msg);
    }

    /**
     * 结束当前页面
     */
    protected void closeActivity() {
        // If the main tab screen has not been shown, it is started first with NEW_TASK and
        // CLEAR_TOP, so finishing this screen leaves that screen in place.
        if (!BaseVariable.mIsMainTabActivityShowed) {
            Intent intent = new Intent(baseContext, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    private void playRingAndVibrate() {
        mVibratorHelper = new VibratorHelper(baseContext);
        mRingtoneHelper = new RingtoneHelper(baseContext);
        mVibratorHelper.startVibrate();
        mRingtoneHelper.playRing();
    }

    private void stopRingAndVibrate() {
        if (mVibratorHelper != null) {
            mVibratorHelper.stopVibrate();
        }
        if (mRingtoneHelper != null) {
            mRingtoneHelper.stopRing();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here without reaching super, so it neither dismisses nor finishes
            // the invite.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources make every finish, including those from closeActivity, happen
        // without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void setStatusBarColor() {
        // Applies only above Lollipop, that is API 22 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //需要的话设置透明状态吧
            getWindow().setStatusBarColor(ContextCompat.getColor(baseContext, R.color.overlay));
            //亮色时的设置
            StatusBarUtil.StatusBarDarkMode(getWindow());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending status task, blocks any late poll result through mIsCanceled, and
        // stops the countdown and queued re-polls. It also silences the alerts and cancels the
        // service's network work.
        AsyncTaskUtil.cancelTask(mGetUpdateMeetingStatusTask);
        mIsCanceled = true;
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mHandler.removeCallbacksAndMessages(null);
        stopRingAndVibrate();
        if (mVideoService != null) {
            mVideoService.cancelNetworkTask();
        }
    }

    /**
     * 查询是否有人回复了，这里我们规定的是只要回复结果不是5，即对方离开了
     */
    private class QueryReplyStatusTask
            extends AsyncTask<Void, Void, ResultModel<MeetingReplyVo>> {

        String consultId;

        public QueryReplyStatusTask(String consultId) {
            this.consultId = consultId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<MeetingReplyVo> doInBackground(Void... params) {
            // The request body is a one-element list holding the parameter map. userId is left out
            // when nobody is logged in, and businessType is fixed at 1.
            List<Object> list = new ArrayList<>();
            Map<String, Object> parames = new HashMap<>();
            LoginUserVo loginUserVo = AppApplication.loginUserVo;
            if (loginUserVo != null) {
                parames.put("userId", loginUserVo.userId);
            }
            parames.put("businessId", consultId);
            parames.put("meetingId", mMeetingVo.meetingId);
            parames.put("businessType", 1);
            list.add(parames);

            return HttpApi2.parserData(
                    MeetingReplyVo.class,
                    "*.jsonRequest",
                    "pcn.videoMeetingService",
                    "queryInformation",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<MeetingReplyVo> result) {
            super.onPostExecute(result);
            // Results that arrive after the timeout, a reply or a cancel are dropped without re-polling.
            if (mIsCountDownEnd || mIsCanceled || mIsReplied) {
                return;
            }
            // statue 1 marks a successful call. Following the class comment, any connectStatus
            // other than 5 counts as the other side having left, so the invite is torn down and
            // closed.
            if (result != null
                    && result.statue == 1) {
                if (result.data != null) {
                    MeetingReplyVo replyVo = result.data;
                    if (replyVo.getConnectStatus() != 5) {
                        stopRingAndVibrate();
                        mDialogLayout.setVisibility(View.GONE);
                        mIsCanceled = true;
                        if (mDisposable != null) {
                            mDisposable.dispose();
                        }
                        closeActivity();
                    }
                } else {
                    ToastUtil.showShort("查询会议状态失败");
                }
            } else if (result != null) {
                result.showToast(baseContext);
            }
            // Re-polls in 2 seconds while no flag is set, so failed queries and empty data are
            // retried. After the branch above sets mIsCanceled, polling stops.
            if (!mIsCountDownEnd && !mIsReplied && !mIsCanceled) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryReplyStatus();
                    }
                }, 2000);
            }
        }
    }

    private class GetUpdateMeetingStatusTask
            extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        /**
         * <p>1 就诊用户回复-接听</p>
         * <p>8 就诊用户回复-拒绝</p>
         **/
        int connectStatus;

        public GetUpdateMeetingStatusTask(int connectStatus) {
            this.connectStatus = connectStatus;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> hashMap = new HashMap<>();
            // Uses the meeting's uid, unlike the reply query, which sends the logged-in user's id.
            hashMap.put("userId", mMeetingVo.uid);
            hashMap.put("connectStatus", connectStatus);
            hashMap.put("meetingId", mMeetingVo.meetingId);
            list.add(hashMap);
            return HttpApi2.parserData(
                    NullModel.class,
                    "*.jsonRequest",
                    "pcn.videoMeetingService",
                    "updateConnectStatus",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // On success only an accept goes on toward joining, while a refusal or timeout, both
            // status 8, closes. Any failure shows the server message and closes whatever the
            // status was.
            if (result.statue == 1) {
                if (connectStatus == 1) {
                    judgeNeedToLogin();
                } else {
                    closeActivity();
                }
            } else {
                String msg = result.message;
                ToastUtil.showLong(msg);
                closeActivity();
            }
        }
    }
}
