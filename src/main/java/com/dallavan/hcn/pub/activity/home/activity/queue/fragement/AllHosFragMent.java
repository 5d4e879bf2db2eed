/*
 * Shows a paged list of hospital queues for the hospital chosen in the host QueueMainActivity,
 * loaded in the background by GetDataTask through HttpApi2 and shown through a LoadMoreWrapper
 * around AllHosAdpter. startHint takes the hospital from the host activity and requests the first
 * page. Reaching the end of the list raises pageNo and fetches the next page, while the refresh
 * bar, onRefresh and a ClinicPayChangeOrgEvent start again from page 1. GetDataTask replaces the
 * rows for page 1 and appends them for later pages, switching to an empty view or error view when
 * nothing usable comes back. The fragment registers with EventBus in onActivityCreated and
 * unregisters in onDestroy, where it also cancels the pending task.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue.fragement;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.HeaderAndFooterWrapper;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueSearchActivity;
import com.dallavan.hcn.pub.activity.home.adpter.quene.AllHosAdpter;
import com.dallavan.hcn.pub.activity.home.model.newqueue.AllHosDataBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newqueue.AllHosMainVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllHosFragMent extends BaseRecyclerViewFragment {

    private RelativeLayout rl_refresh;
    private TextView tv_refresh_time,tv_seach;
    private RecyclerView recyclerview;

    private AllHosAdpter mAllHosAdpter;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;

    /**
     * Hospital whose queues are requested; every request needs it, because doInBackground reads
     * orgVo.orgId without a null check.
     */
    private PMSelectHospitalVo orgVo;
    private GetDataTask mGetDataTask;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated onActivityCreated from failing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_allhos;
    }

    @Override
    protected void initView(View mainView) {
        tv_refresh_time = (TextView) mainView.findViewById(R.id.tv_refresh_time);
        rl_refresh = (RelativeLayout) mainView.findViewById(R.id.rl_refresh);
        tv_seach = (TextView) mainView.findViewById(R.id.tv_seach);
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        initPtrFrameLayout(mainView);
        mAllHosAdpter = new AllHosAdpter();
        mAllHosAdpter.setOnItemClickListener(mAllHosAdpterListener);
        RecyclerViewUtil.initLinearV(baseContext,recyclerview, R.color.transparent1,R.dimen.dp15,R.dimen.dp0,R.dimen.dp0);
        loadView = new LoadMoreView(getActivity());
        // A retry from the load-more error state repeats the same pageNo, because pageNo is only
        // raised in onLoadMoreRequested.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });

        mLoadMoreWrapper = new LoadMoreWrapper<AllHosDataBeanVo>(mAllHosAdpter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // canLoad gates paging so that pageNo is raised and a request started only while
                // the load-more view allows it. For example, after page 1 has loaded, reaching the
                // end moves to pageNo 2 and its rows are appended.
                if(loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        // The wrapper is the adapter attached to the list, so data changes must be announced on
        // mLoadMoreWrapper rather than on mAllHosAdpter.
        recyclerview.setAdapter(mLoadMoreWrapper);

        tv_refresh_time.setText(DateUtil.getDateTime("HH:mm:ss", System.currentTimeMillis()));
        setOnClick();
    }

    /**
     * Builds a single-line, centred footer label 50dp high with a 10dp left and top margin.
     */
    private View buildFootView(){
        TextView textView = new TextView(baseContext);
        LinearLineWrapLayout.LayoutParams lp = new LinearLineWrapLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dip_50));
        lp.setMargins(getResources().getDimensionPixelSize(R.dimen.dp10), getResources().getDimensionPixelSize(R.dimen.dp10),
                0, 0);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setLines(1);
        textView.setText("全部加载");
        textView.setTextColor(ContextCompat.getColor(baseContext, R.color.actionbar_bg));
        EffectUtil.addClickEffect(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return textView;
    }

    private void setOnClick() {
        EffectUtil.addClickEffect(rl_refresh);
        rl_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timestamp is updated before the refresh starts, so it shows when the user
                // asked for the refresh, not when it finished.
                tv_refresh_time.setText(DateUtil.getDateTime("HH:mm:ss", System.currentTimeMillis()));
                onRefresh();
            }
        });
        tv_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext,QueueSearchActivity.class);
                // orgVo can still be null here if no hospital has been picked yet.
                intent.putExtra("org",orgVo);
                startActivity(intent);
            }
        });
    }


    @Override
    public void startHint() {
        // Parsed as (isLoaded && !isEmpty()) || !isReceiver. A fragment that has already loaded
        // rows, or one that is not a receiver, returns at once. A loaded but empty list is fetched
        // again.
        if(isLoaded&&!isEmpty()||!isReceiver)
            return;

        // Always takes the hospital from the host activity, replacing any value set earlier by
        // onChangeOrg. The host must be a QueueMainActivity or the cast fails.
        orgVo = ((QueueMainActivity)getActivity()).pmSelectHospitalVo;
        if(orgVo!=null) {
            taskGetData();
        }

        // Set even when no hospital was available, so a later ClinicPayChangeOrgEvent will clear
        // the list and refresh.
        isLoaded = true;
    }

    private void taskGetData(){
        // Without a hospital no request is made, and refreshComplete still ends any refresh in
        // progress.
        if(orgVo==null){
            refreshComplete();
            return;
        }
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    public void endHint() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a request still in flight so that its result is not delivered to a destroyed
        // fragment.
        AsyncTaskUtil.cancelTask(mGetDataTask);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<AllHosMainVo>> {

        /**
         * The loading dialog is shown before every page request and closed again in onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((QueueMainActivity)getActivity()).showLoadingDialog();
        }


        @Override
        protected ResultModel<AllHosMainVo> doInBackground(String... params) {
            // The service takes a single argument: a map holding the hospital code, an empty query
            // string, and pageSize and pageNo as decimal strings.
            ArrayList<Object> mListData = new ArrayList<>();
            Map<String, String> mHashMap = new HashMap<>();

            mHashMap.put("hospitalCode", orgVo.orgId);
            mHashMap.put("query", "");
            mHashMap.put("pageSize", "" + pageSize);
            mHashMap.put("pageNo", "" + pageNo);
            mListData.add(mHashMap);
            // parserData parses the reply into one AllHosMainVo, whose getData() holds the rows of
            // this page.
            return HttpApi2.parserData(AllHosMainVo.class, "*.jsonRequest", "hcn.hospitalQueueService", "queryHosptialQueueList", mListData);

        }

        @Override
        protected void onPostExecute(ResultModel<AllHosMainVo> result) {
            super.onPostExecute(result);
            // Returns when the fragment is no longer attached, before the activity cast and any
            // view updates.
            if (getActivity() == null)
                return;
            ((QueueMainActivity)getActivity()).closeLoadingDialog();
            // Called for every outcome, so the refresh indicator never stays on after a success,
            // an empty result or a failure.
            refreshComplete();
            if (result != null) {
                if (result.statue == 1) {
                    // Only a successful reply with at least one row counts as data. A null body or
                    // an empty list falls through to the empty handling below.
                    if (result != null && result.data != null&& result.data.getData() != null && result.data.getData().size() > 0) {
                        viewHelper.restore();
                        loadView.setState(1);
                        // pageNo 1 replaces the rows, which covers refreshes and hospital changes;
                        // any later page is appended to the rows already shown.
                        if (pageNo == 1)
                            mAllHosAdpter.setDatas(result.data.getData());
                        else
                            mAllHosAdpter.addDatas(result.data.getData());
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty first page clears the old rows and shows the empty view. An
                        // empty later page keeps the rows already shown and sets the load-more
                        // view to state 3 instead of 1.
                        if (pageNo == 1) {
                            mAllHosAdpter.clear();
                            showEmptyView(createView());
                        } else
                            loadView.setState(3);
                    }
                } else
                    showErrorView();
            } else {
                // A null result is treated as a failed request and also shows a toast. A
                // non-success status only shows the error view.
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * onItemLongClick returns false, so long presses are not consumed.
     */
    MultiItemTypeAdapter.OnItemClickListener mAllHosAdpterListener = new MultiItemTypeAdapter.OnItemClickListener<AllHosDataBeanVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, com.dallavan.hcn.pub.adapter
                .recyclerviewbaseadapter.ViewHolder holder, List<AllHosDataBeanVo> datas, int position) {
        }

        @Override
        public void onItemViewClick(View view, com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder
                holder, AllHosDataBeanVo item, int position, int tPos) {
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, com.dallavan.hcn.pub.adapter
                .recyclerviewbaseadapter.ViewHolder holder, List<AllHosDataBeanVo> datas, int position) {

            return false;
        }
    };

    /**
     * Empty-state view whose button opens NewPMSelectHospitalActivity for a result with request
     * code 1, so the user can choose another hospital.
     */
    private View createView() {
        View liftEmptyView = View.inflate(
                baseContext, R.layout.inflate_queue_empty_view, null);
        Button buttonEmpty = (Button) liftEmptyView
                .findViewById(R.id.buttonEmpty);
        buttonEmpty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentSel = new Intent(baseContext,
                        NewPMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0102");
                startActivityForResult(intentSel, 1);
            }
        });
        return liftEmptyView;
    }

    @Override
    public void onRefresh() {
        // Resets to the first page so that onPostExecute replaces the rows instead of appending
        // them.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // A missing adapter also counts as empty, so startHint called before initView does not
        // treat the list as loaded.
        return mAllHosAdpter ==null||mAllHosAdpter.isEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event){
        // Before the first load only the hospital is stored. After it, the old rows are cleared
        // and page 1 is fetched for the new hospital.
        orgVo = event.getOrgVo();
        if(isLoaded) {
            mAllHosAdpter.clear();
            onRefresh();
        }
    }
}
