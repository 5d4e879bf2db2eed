/*
 * Connects the logged-in app user to EMClient IM chat for a consultation, and optionally syncs
 * recent chat history. The chat path runs in a chain: fetch IM credentials (GetUserInfoTask),
 * fetch the group for consultId (GetIMGroupIdTask), log in if needed (loginIMChat), then open the
 * chat screen (jumpToChat). huanXinLogin is a separate path that logs out any existing session,
 * fetches and caches credentials, logs in, and downloads the last seven days of records.
 * mChatUserVo and mChatGroupVo are shared state filled in by the tasks. setConsultId and
 * setOrderInfoVo must be called before the chat path, because the group request and the chat
 * intent read those fields.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineCosultChatDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatUserVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatHelper {

    /**
     * Used for runOnUiThread hops, toasts and starting the chat screen, so the chain needs an
     * Activity.
     */
    private Activity mActivity;

    private OrderInfoVo mOrderInfoVo;

    private ChatUserVo mChatUserVo;

    private ChatGroupVo mChatGroupVo;

    /**
     * Sent as the only parameter of the getIMChatGroupId request.
     */
    private String consultId;

    private boolean mIsCloud;

    /**
     * Leaves mActivity null, so any path that reaches a callback, toast or jump needs the Activity
     * constructor instead.
     */
    public ChatHelper() {

    }

    public ChatHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void setOrderInfoVo(OrderInfoVo orderInfoVo) {
        this.mOrderInfoVo = orderInfoVo;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    /**
     * 检测本地是否有IM信息
     */
    public void checkLocalIMUserInfo(){
        // The cached credentials only choose the branch; both branches go on to fetch user info
        // from the server, and the cached branch skips the logout step.
        mChatUserVo = LocalDataUtil.getInstance().getDataFromLocal("ChatUserVo", ChatUserVo.class);
        if (mChatUserVo != null) {
            //获取GroupId并跳转至聊天界面
            getIMUserInfo();
        } else {
            // With no cached credentials, any existing IM session is cleared first, so the later
            // login uses freshly fetched credentials.
            judgeLoginStatus();
        }
    }

    /**
     * 判断IM登录状态
     */
    private void judgeLoginStatus(){
        // isLoggedInBefore reports a session kept from earlier; logout(false, ...) ends it before
        // the fetch.
        if(EMClient.getInstance().isLoggedInBefore()){
            //已经登录，注销后重新获取
            EMClient.getInstance().logout(false, new EMCallBack() {

                @Override
                public void onSuccess() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("TAG", "退出环信账号成功");
                            // EMClient callbacks are posted back to the UI thread before the
                            // AsyncTask is started.
                            getIMUserInfo();
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed logout is only logged, and the chain stops here without
                            // reaching the chat screen.
                            LogUtil.e("TAG", "退出环信账号失败");

                        }
                    });
                }
            });
        }else{
            //没有登录，直接获取
            getIMUserInfo();
        }
    }

    /**
     * 获取im用户数据
     */
    public void getIMUserInfo(){
        // Each call creates a new task, because an AsyncTask instance can be executed only once.
        GetUserInfoTask task = new GetUserInfoTask();
        task.execute();
    }

    /**
     * 获取会话ID
     */
    private void getIMGroupId(){
        GetIMGroupIdTask task = new GetIMGroupIdTask();
        task.execute();
    }

    /**
     * 登录环信服务器
     */
    private void loginIMChat(){
        // Logs in with the userName and password that GetUserInfoTask stored in mChatUserVo; this
        // runs only when no session exists.
        EMClient.getInstance().login(mChatUserVo.userName, mChatUserVo.password, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Conversations are loaded before the jump so the chat page sees local history. If
                // login fails, a message is shown.
                EMClient.getInstance().chatManager().loadAllConversations();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jumpToChat();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMessage(mActivity, "环信登录失败");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 跳转至聊天界面
     */
    private void jumpToChat(){
        // Both mChatGroupVo and mChatUserVo must already be set, because the doctor's IM name and
        // the login user name are read from them.
        Intent intent = new Intent();
        intent.setClass(mActivity, OnLineCosultChatDetailActivity.class);
        intent.putExtra("doctorImUserName", mChatGroupVo.doctorImUserName);
        intent.putExtra("loginUserId", mChatUserVo.userName);
        intent.putExtra("OrderInfoVo", mOrderInfoVo);
        intent.putExtra("chatGroup", mChatGroupVo);
        mActivity.startActivity(intent);
    }

    /**
     * 获取后台IM用户信息并登录
     */
    public void huanXinLogin(){
        // Same logout-first pattern as judgeLoginStatus, but it ends in a login and history
        // download rather than the chat screen.
        if(EMClient.getInstance().isLoggedInBefore()){
            //已经登录，注销后重新登录
            EMClient.getInstance().logout(false, new EMCallBack() {

                @Override
                public void onSuccess() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("TAG", "退出环信账号成功");
                            GetUserInfoAndLoginTask task = new GetUserInfoAndLoginTask();
                            task.execute();
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // As in judgeLoginStatus, a failed logout is only logged, and no login
                            // is attempted.
                            LogUtil.e("TAG", "退出环信账号失败");

                        }
                    });
                }
            });
        }else{
            GetUserInfoAndLoginTask task = new GetUserInfoAndLoginTask();
            task.execute();
        }
    }

    /**
     * 获取后台IM用户信息并登录
     */
    private class GetUserInfoAndLoginTask extends AsyncTask<Void, Void, ResultModel<ChatUserVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ChatUserVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The request parameter is the app login user's id, read from local storage on the
            // background thread.
            list.add(LocalDataUtil.getInstance().getLoginUserVo().userId);
            return HttpApi2.parserData(ChatUserVo.class,
                    "*.jsonRequest", "pcn.consultImEasemobService",
                    "getIMUserInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ChatUserVo> result) {
            super.onPostExecute(result);
            // Any result other than statue 1, including a null result, ends the task with no
            // message.
            if (result != null && result.statue == 1) {
                mChatUserVo = result.data;
                if (mChatUserVo != null) {
                    // Credentials are cached under "ChatUserVo", the key checkLocalIMUserInfo
                    // reads to pick its branch.
                    LocalDataUtil.getInstance().saveDatatoLocal("ChatUserVo", mChatUserVo);
                    // 进行IM登录
                    EMClient.getInstance().login(mChatUserVo.userName, mChatUserVo.password, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // Unlike the other callbacks in this class, this body is not posted to
                            // the UI thread.
                            EMClient.getInstance().chatManager().loadAllConversations();
                            //登录环信成功，开始下载聊天记录
                            //获取当天的时间
                            long todayDate = System.currentTimeMillis();
                            //获取最近一周的的时间
                            Calendar minCall = Calendar.getInstance();
                            minCall.setTime(new Date(todayDate));
                            //减一周时间
                            minCall.add(Calendar.DATE, -7);
                            //改成日期
                            Date beginDate = minCall.getTime();
                            DownloadChatRecordHelper mDownloadChatRecordHelper = new DownloadChatRecordHelper(mActivity);
                            // Passes now and the point seven days earlier as millisecond strings,
                            // plus the IM user name.
                            mDownloadChatRecordHelper.downloadAllChatRecords(String.valueOf(todayDate),
                                    String.valueOf(beginDate.getTime()), mChatUserVo.userName, false);
                        }

                        @Override
                        public void onError(int code, String message) {
                            // A failed login is only printed; the posted Runnable has an empty
                            // body, so nothing is shown to the user.
                            System.out.println("环信登录失败--------------->"+code+":"+message);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }
                    });
                } else {
                    ToastUtils.showMessage(mActivity, "未获取到获取IM信息");
                }
            }
        }
    }

    /**
     * 获取环信GroupIM信息
     */
    private class GetIMGroupIdTask extends AsyncTask<Void, Void, ResultModel<ChatGroupVo>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ChatGroupVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // consultId must be set before the task runs, or a null id is sent.
            list.add(consultId);

            return HttpApi2.parserData(ChatGroupVo.class,
                    "*.jsonRequest", "pcn.consultImEasemobService",
                    "getIMChatGroupId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ChatGroupVo> result) {
            super.onPostExecute(result);
            if (result != null && result.statue == 1) {
                mChatGroupVo = result.data;
                // A group with an empty groupId counts as a failure, the same as a failed request.
                if (mChatGroupVo != null && !TextUtils.isEmpty(mChatGroupVo.groupId)) {
                    //保存groupIM
                    LocalDataUtil.getInstance().setChatGroupVo(mChatGroupVo);
                    //跳转到聊天界面
                    if(EMClient.getInstance().isLoggedInBefore()){
                        jumpToChat();
                    }else{
                        loginIMChat();
                    }
                }else{
                    ToastUtils.showMessage(mActivity, "获取GroupIM信息失败");
                }
            } else {
                ToastUtils.showMessage(mActivity, "获取GroupIM信息失败");
            }
        }
    }

    /**
     * 获取IM用户数据
     */
    private class GetUserInfoTask extends AsyncTask<Void, Void, ResultModel<ChatUserVo>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ChatUserVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(LocalDataUtil.getInstance().getLoginUserVo().userId);
            return HttpApi2.parserData(ChatUserVo.class,
                    "*.jsonRequest", "pcn.consultImEasemobService",
                    "getIMUserInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ChatUserVo> result) {
            super.onPostExecute(result);
            // A failed request, or one with statue other than 1, stops the chain silently; only a
            // null data field shows a toast.
            if (result != null && result.statue == 1) {
                mChatUserVo = result.data;
                if (mChatUserVo != null) {
                    // The group lookup starts only after mChatUserVo is set, because jumpToChat
                    // and loginIMChat read it later.
                    LocalDataUtil.getInstance().setChatUserVo(mChatUserVo);
                    getIMGroupId();
                } else {
                    ToastUtils.showMessage(mActivity, "未获取到获取IM信息");
                }
            }
        }
    }
}
