package com.dallavan.hcn.pub.activity.home.msg;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.event.Event;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.msg.adapter.MsgBusinessAdapter;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.activity.message.MessageDetailJKHDActivity;
import com.dallavan.hcn.pub.activity.message.NewMessageDetailActivity;
import com.dallavan.hcn.pub.activity.webview.WebMessageFWJLActivity;
import com.dallavan.hcn.pub.activity.webview.WebMessageJKJCActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DeviceUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 业务消息
 */
public class BusinessMsgListFragment extends BaseRecyclerViewFragment {

    /**
     * Lists business notifications, one entry per type, with unread counts, and keeps the global
     * badge in step.
     */
    private SwipeMenuRecyclerView recyclerview;
    private MsgBusinessAdapter mMsgConsultAdapter;
    private GetDataTask getDataTask;
    private DeleteOneMessageTask deleteOneMessageTask;

    @Override
    public void onRefresh() {
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        return mMsgConsultAdapter == null || mMsgConsultAdapter.isEmpty();
    }

    /**
     * Loads only once per fragment instance. Later reloads come from pull-to-refresh or a delete.
     */
    @Override
    public void startHint() {
        if (isLoaded) {
            return;
        }
        taskGetData();
        isLoaded = true;
    }

    /**
     * A new task is built each time because an AsyncTask can only be executed once.
     */
    private void taskGetData() {
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void endHint() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startHint();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_new_business_msg;
    }

    @Override
    protected void initView(View mainView) {
        recyclerview = (SwipeMenuRecyclerView) mainView.findViewById(R.id.recyclerview);
        initPtrFrameLayout(mainView);
        setEnable(true);
        mMsgConsultAdapter = new MsgBusinessAdapter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview
                , R.color.divider2bg
                , R.dimen.dp0_6
                , R.dimen.dp0, R.dimen.dp0);
        mMsgConsultAdapter.setOnItemClickListener(mMsgConsultAdapterListener);
        recyclerview.setAdapter(mMsgConsultAdapter);
    }

    MultiItemTypeAdapter.OnItemClickListener mMsgConsultAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MessageVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MessageVo> datas, int position) {
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MessageVo item, int position, int tPos) {
            int id = view.getId();
            // The unread count is cleared and the badge total is recalculated before the detail
            // screen opens. notificationType must be non-null here.
            if (id == R.id.content_view) {
                item.count = 0;
                caculateMsgCount(mMsgConsultAdapter.getDatas());
                mMsgConsultAdapter.update(position);
                // Types "14" and "16" open a web page built with the device uuid and access token.
                // "15" and every other type open a native screen and get the whole item.
                if (item.notificationType.equals("14")) {
                    Intent intent = new Intent(baseActivity, WebMessageJKJCActivity.class);
                    intent.putExtra("url", "https://portal.example/pcn-core/h5/views/resident/residenthmonitor.html?devicetoken=" + DeviceUtil.getDeviceInfo(baseActivity).uuid + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&type=" + item.notificationType);
                    intent.putExtra("title", "健康监测");
                    startActivity(intent);
                } else if (item.notificationType.equals("16")) {
                    Intent intent = new Intent(baseActivity, WebMessageFWJLActivity.class);
                    intent.putExtra("url", "https://portal.example/pcn-core/h5/views/resident/servicehistory.html?devicetoken=" + DeviceUtil.getDeviceInfo(baseActivity).uuid + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&type=" + item.notificationType);
                    intent.putExtra("title", "服务记录");
                    startActivity(intent);

                } else if (item.notificationType.equals("15")) {
                    Intent intent = new Intent(baseActivity, MessageDetailJKHDActivity.class);
                    intent.putExtra("vo", item);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(baseActivity, NewMessageDetailActivity.class);
                    intent.putExtra("vo", item);
                    startActivity(intent);
                }
            } else if (id == R.id.right_view) {
                // The swipe-menu button asks before deleting.
                showIfDele(item);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MessageVo> datas, int position) {
            return false;
        }
    };

    /**
     * Confirming deletes every notification of the item's type, not just this entry, and then
     * reloads the list.
     */
    private void showIfDele(MessageVo messageVo) {
        Dialog builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_message_if_dele, null);
        // The dialog content spans the full screen width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        viewDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOneMessageTask = new DeleteOneMessageTask();
                deleteOneMessageTask.execute(messageVo.notificationType);
                builder.dismiss();
            }
        });
        TextView tv_title = (TextView) viewDialog.findViewById(R.id.tv_message_type);
        tv_title.setText("确定要删除所有" + messageVo.businessName + "相关消息提示吗？");
        builder.setContentView(viewDialog, lp);
    }


    //计算所有消息的总数
    private int caculateMsgCount(List<MessageVo> list) {
        // Sums all unread counts, stores the total and posts it under the same key. Counts 3, 0
        // and 2 give 5, and an empty list gives 0.
        int msgCount = 0;
        for (int i = 0; i < list.size(); i++) {
            msgCount = msgCount + list.get(i).count;
        }
        TPreferences.getInstance().setIntData("NewMsgNotifyEvent", msgCount);
        EventBus.getDefault().post(new Event("NewMsgNotifyEvent", msgCount));

        return msgCount;
    }

    //按最后一条消息的时间倒序排列
    private void sortTime(List<MessageVo> list) {
        // Pairwise swap sort, newest sendTime first. An entry whose lastNotification is null is
        // never compared, so it keeps its index.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (list.get(i).lastNotification == null || list.get(j).lastNotification == null) {
                    continue;
                }
                long timei = DateUtil.getTimeByString(list.get(i).lastNotification.sendTime);
                long timej = DateUtil.getTimeByString(list.get(j).lastNotification.sendTime);
                Date datei = new Date(timei);
                Date datej = new Date(timej);
                // A swap happens when i is earlier than j. With i at 09:00 and j at 10:00, j moves
                // ahead.
                if (datei.compareTo(datej) < 0) {
                    MessageVo messageVo = list.get(j);
                    list.set(j, list.get(i));
                    list.set(i, messageVo);
                }
            }
        }
    }

    //空消息
    private View createView() {
        return View.inflate(baseContext, R.layout.inflate_msg_empty_view, null);
    }

    class DeleteOneMessageTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();

        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {

            List<Object> list = new ArrayList<>();
            // The only argument sent is the notification type.
            list.add(params[0]);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcn.notification", "deleteAllNotifications", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> nullModelResultModel) {
            super.onPostExecute(nullModelResultModel);
            if (nullModelResultModel != null) {
                // A status of 1 means success. The list is then reloaded so counts and order come
                // from the server.
                if (nullModelResultModel.statue == 1) {
                    taskGetData();
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            baseActivity.showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MessageVo>> doInBackground(Void... params) {
            return HttpApi2.parserArray(MessageVo.class, "*.jsonRequest", "hcn.notification", "getAllNotificationCount", null);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageVo>> result) {
            super.onPostExecute(result);
            // The dialog and refresh indicator are closed before the result is checked, so they
            // end on every outcome.
            baseActivity.closeLoadingDialog();
            refreshComplete();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        sortTime(result.list);
                        caculateMsgCount(result.list);
                        if (mMsgConsultAdapter != null) {
                            restoreView();
                            mMsgConsultAdapter.setDatas(result.list);
                        }
                    } else {
                        mMsgConsultAdapter.clear();
                        // An empty result, an error status and a null result all post a badge of
                        // 0.
                        EventBus.getDefault().post(new Event("NewMsgNotifyEvent", 0));
                        showEmptyView(createView());
                    }
                } else {
                    EventBus.getDefault().post(new Event("NewMsgNotifyEvent", 0));
                    showErrorView();
                }
            } else {
                EventBus.getDefault().post(new Event("NewMsgNotifyEvent", 0));
                showErrorView();
            }

        }
    }
}
