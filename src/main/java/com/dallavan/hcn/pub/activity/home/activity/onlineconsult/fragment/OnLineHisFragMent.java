/*
 * Shows a paged list of consultation records for one status, in a pull-to-refresh recycler view
 * with a load-more footer. The status comes from the "type" argument. startHint, onRefresh, the
 * footer's load-more and retry callbacks, and a NullEvent from EventBus all call taskGetData,
 * which runs a GetDataTask with the inherited pageNo. Page 1 replaces the list and later pages are
 * appended. Tapping a record opens a detail screen for some statuses and otherwise hands an order
 * built from the record to ChatHelper; onDestroy cancels the last task, stops adapter timers and
 * unregisters from EventBus.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineHistoryAdapter;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnLineHisFragMent extends BaseRecyclerViewFragment {

    /**
     * Sent as consultStatus with every request; set from the arguments here and rewritten by
     * GetDataTask's constructor with the value given to taskGetData, which is always this same
     * field.
     */
    int type = 0;
    private LoadMoreWrapper mLoadMoreWrapper;
    ChatHelper mChatHelper;
    private OnlineHistoryAdapter mOnlineHistoryAdapter;
    private RecyclerView recyclerview;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null or this throws; type is read before startHint because
        // the first request sends it.
        type = getArguments().getInt("type", 0);
        startHint();
        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps a second onActivityCreated call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.base_ultra_recyclerview;
    }

    @Override
    protected void initView(View mainView) {
        DallavanActionBar mActionbar = (DallavanActionBar) mainView.findViewById(R.id.actionbar);
        mActionbar.setVisibility(View.GONE);
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        initPtrFrameLayout(mainView);
        mOnlineHistoryAdapter = new OnlineHistoryAdapter(baseContext, R.layout.onlien_layout_consult_item);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg,
                R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        // mChatHelper is still null here unless setHelper ran first; the click listener creates
        // one on demand instead.
        mOnlineHistoryAdapter.setHelper(mChatHelper);
        mOnlineHistoryAdapter.setType(type);
        mOnlineHistoryAdapter.setOnItemClickListener(mOnlineHistoryAdapterListener);

        loadView = new LoadMoreView(getActivity());
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retry leaves pageNo unchanged, so the page that failed is requested again.
                taskGetData(type);
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mOnlineHistoryAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is advanced before the request so the task asks for the next page, e.g. 2
                // becomes 3; nothing is requested while the footer reports it cannot load.
                if (loadView.canLoad()) {
                    pageNo += 1;
                    taskGetData(type);
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    MultiItemTypeAdapter.OnItemClickListener mOnlineHistoryAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<ConsultDetailVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultDetailVo> datas, int position) {

            ConsultDetailVo item = datas.get(position);
            // Statuses 10, 14 and 21 open a detail screen chosen by consultType; every other
            // status goes to chat.
            if (item.getConsultStatus() == 10 || item.getConsultStatus() == 14 || item.getConsultStatus() == 21) {
                Intent intent;
                // consultType is dereferenced directly, so it must be non-null for these statuses.
                if (item.getConsultType().equals("returnVisit")) {
                    intent = new Intent(baseContext, ReVisitMedicineConsultDetailActivity.class);
                    intent.putExtra("consultDetial", item);
                    startActivity(intent);
                } else {
                    intent = new Intent(baseContext, OnLineConsultDetailActivity.class);
                    intent.putExtra("consultDetial", item);
                    startActivity(intent);
                }

            } else {
                if (mChatHelper == null) {
                    // The holder's context must be an XBaseActivity or this cast throws; the
                    // helper is created once and reused on later taps.
                    mChatHelper = new ChatHelper((XBaseActivity) holder.getContext());
                }
                handleUriToChat(item);
            }
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ConsultDetailVo item, int position, int tPos) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultDetailVo> datas, int position) {
            return false;
        }
    };

    private void handleUriToChat(ConsultDetailVo item) {
        OrderInfoVo mOrderInfo = new OrderInfoVo();
        mOrderInfo.consultId = item.getConsultId();
        // An empty consultId stops here with a toast, before the helper is touched.
        if (TextUtils.isEmpty(item.getConsultId())) {
            ToastUtil.showShort("consultId为空");
            return;
        }
        mOrderInfo.status = "" + item.getConsultStatus();
        mOrderInfo.doctorId = item.getDoctorId();
        mOrderInfo.doctorCode = item.getLocalDoctorId();
        mOrderInfo.doctorName = item.getDoctorName();
        mOrderInfo.consultType = item.getConsultType();
        mOrderInfo.evaluateId = item.getEvaluationId();
        mOrderInfo.consultId = item.getConsultId();
        // returnVisit and cloudClinic both set isFzpy, only cloudClinic also sets isCloud, and any
        // other type leaves both at their defaults.
        if (!TextUtils.isEmpty(mOrderInfo.consultType) && mOrderInfo.consultType.equals("returnVisit")) {
            mOrderInfo.isFzpy = true;
        } else if (!TextUtils.isEmpty(mOrderInfo.consultType) && mOrderInfo.consultType.equals("cloudClinic")) {
            mOrderInfo.isFzpy = true;
            mOrderInfo.isCloud = true;
        }
        // The consult id and order are set before checkLocalIMUserInfo so that call works with
        // this record.
        mChatHelper.setConsultId(item.getConsultId());
        mChatHelper.setOrderInfoVo(mOrderInfo);
        mChatHelper.checkLocalIMUserInfo();
    }

    @Override
    public void startHint() {
        // Skips when a load was already started and the list has items, or when isReceiver is
        // false; isLoaded becomes true as soon as a request starts, whatever its result.
        if (isLoaded && !isEmpty()) {
            return;
        }
        if (!isReceiver) {
            return;
        }
        taskGetData(type);
        isLoaded = true;
    }

    @Override
    public void endHint() {
    }

    private GetDataTask task;

    private void taskGetData(int mType) {
        // Only the latest task is kept in the field, and that is the one onDestroy cancels.
        task = new GetDataTask(mType);
        task.execute();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the result replace the list rather than append to it.
        pageNo = 1;
        taskGetData(type);
    }

    @Override
    public boolean isEmpty() {
        // A null adapter, before initView, counts as empty so startHint does not skip the load.
        return mOnlineHistoryAdapter == null || mOnlineHistoryAdapter.isEmpty();
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<ConsultDetailVo>>> {
        public GetDataTask(int num) {
            // The constructor writes the fragment's type field, which doInBackground then sends.
            type = num;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((OnLineHistoryTabActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultDetailVo>> doInBackground(String... params) {
            // The request body is a one-element list holding the parameter map, passed with the
            // service and method names to HttpApi2.parserArray, which parses the reply into
            // ConsultDetailVo items.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap();
            map.put("userId", LocalDataUtil.getInstance().getLoginUserVo().userId);
            map.put("consultStatus", type);
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            list.add(map);
            return HttpApi2.parserArray(ConsultDetailVo.class,
                    "*.jsonRequest", "pcn.consult", "queryConsultRecordList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultDetailVo>> result) {
            super.onPostExecute(result);
            // With the fragment detached there is no activity, so every UI update, including
            // closing the loading dialog, is skipped.
            if (getActivity() == null) {
                return;
            }
            ((OnLineHistoryTabActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                // Only statue 1 is handled as success; any other value shows the error view and
                // leaves the list as it was.
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        // a short page means there is nothing more to load
                        loadView.setState(result.list.size() < pageSize ? 3 : 1);
                        // With pageNo 1, e.g. after a refresh, the adapter's data is replaced;
                        // with pageNo 3 the new items are appended after pages 1 and 2.
                        if (pageNo == 1) {
                            mOnlineHistoryAdapter.setDatas(result.list);
                        } else {
                            mOnlineHistoryAdapter.addDatas(result.list);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        loadView.setState(3);
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty first page clears stale items before showing the empty view.
                        mOnlineHistoryAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView();
                    }
                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                // A null result, unlike a failed status, also shows a toast.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The adapter gets the helper only in initView, so a helper set later reaches item clicks but
     * not the adapter.
     */
    public void setHelper(ChatHelper helper) {
        this.mChatHelper = helper;
    }

    private LoadMoreView loadView;

    /**
     * Runs on the main thread because it changes the adapter; it needs initView to have run, then
     * clears the list and reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NullEvent event) {
        mOnlineHistoryAdapter.clear();
        mLoadMoreWrapper.notifyDataSetChanged();
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's timers are stopped only when initView created it; the null check covers a
        // fragment destroyed before that.
        AsyncTaskUtil.cancelTask(task);
        if (mOnlineHistoryAdapter != null) {
            mOnlineHistoryAdapter.cancelAllTimers();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
