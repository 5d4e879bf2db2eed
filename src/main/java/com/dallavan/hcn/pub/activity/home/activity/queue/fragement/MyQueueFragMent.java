/*
 * Shows the family queue entries for the hospital chosen in the host QueueMainActivity as one
 * unpaged list, fetched by GetDataTask through HttpApi2 and shown through a HeaderAndFooterWrapper
 * around MyQueueAdpter. Unlike the paged hospital list, onActivityCreated calls startHint itself,
 * so loading starts as soon as the host activity is created if a hospital is selected there. The
 * refresh bar, onRefresh and a ClinicPayChangeOrgEvent each fetch the whole list again and replace
 * the rows. A footer label is added after the first non-empty result, and empty or failed results
 * switch to the empty view or the error view.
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
import com.dallavan.hcn.pub.activity.home.adpter.quene.MyQueueAdpter;
import com.dallavan.hcn.pub.activity.home.model.newqueue.MyQueueMainVo;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyQueueFragMent extends BaseRecyclerViewFragment {

    private RelativeLayout rl_refresh;
    private TextView tv_refresh_time;
    private RecyclerView recyclerview;

    private MyQueueAdpter mMyQueueAdpter;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;

    /**
     * Hospital sent with the request. It may be null, in which case the request goes out without a
     * hospital code.
     */
    private PMSelectHospitalVo orgVo;
    private GetDataTask mGetDataTask;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // startHint runs after initView has built the adapter, because isEmpty and GetDataTask
        // rely on it.
        setListener();
        startHint();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void setListener() {
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_myqueue;
    }

    @Override
    protected void initView(View mainView) {
        tv_refresh_time = (TextView) mainView.findViewById(R.id.tv_refresh_time);
        rl_refresh = (RelativeLayout) mainView.findViewById(R.id.rl_refresh);
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        initPtrFrameLayout(mainView);
        mMyQueueAdpter = new MyQueueAdpter();
        RecyclerViewUtil.initLinearV(baseContext,recyclerview,R.color.divider2bg,R.dimen.dp15,R.dimen.dp0,R.dimen.dp0);

        // A header and footer wrapper is used instead of a load-more wrapper, because the whole
        // list comes back in one reply.
        headerAndFooterWrapper = new HeaderAndFooterWrapper(mMyQueueAdpter);
        recyclerview.setAdapter(headerAndFooterWrapper);

        tv_refresh_time.setText(DateUtil.getDateTime("HH:mm:ss", System.currentTimeMillis()));
        setOnClick();
    }


    private void setOnClick() {
        EffectUtil.addClickEffect(rl_refresh);
        rl_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_refresh_time.setText(DateUtil.getDateTime("HH:mm:ss", System.currentTimeMillis()));
                // Calls taskGetData directly rather than onRefresh; since the request carries no
                // page number, the result is the same.
                taskGetData();
            }
        });

    }


    @Override
    public void startHint() {
        // Returns early if rows are already loaded or the fragment is not a receiver. An empty
        // loaded list is fetched again.
        if(isLoaded&&!isEmpty()||!isReceiver)
            return;

        // Replaces orgVo with the host activity's current selection. The host must be a
        // QueueMainActivity or the cast fails.
        orgVo = ((QueueMainActivity)getActivity()).pmSelectHospitalVo;
        if(orgVo!=null){
            taskGetData();
        }

        isLoaded = true;
    }

    private void taskGetData(){
        // The previous task is handed to AsyncTaskUtil.cancelTask before a new one starts, so
        // repeated refresh taps do not leave earlier requests to deliver their results.
        AsyncTaskUtil.cancelTask(mGetDataTask);
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    public void endHint() {

    }

    /**
     * Single-line centred footer label 50dp high, with 15dp margins above and below.
     */
    private View buildFootView(){
        TextView textView = new TextView(baseContext);
        LinearLineWrapLayout.LayoutParams lp = new LinearLineWrapLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dip_50));
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp15), 0, getResources().getDimensionPixelSize(R.dimen.dp15));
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetDataTask);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<MyQueueMainVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((QueueMainActivity)getActivity()).showLoadingDialog();
        }


        @Override
        protected ResultModel<ArrayList<MyQueueMainVo>> doInBackground(String... params) {
            ArrayList<Object> mListData = new ArrayList<>();
            Map<String, String> mHashMap = new HashMap<>();
            // With no hospital selected, hospitalCode is left out of the map and the map is sent
            // empty.
            if(orgVo!=null)
                mHashMap.put("hospitalCode", orgVo.orgId);
            mListData.add(mHashMap);
            // parserArray fills result.list with MyQueueMainVo entries rather than a single data
            // object.
            return HttpApi2.parserArray(MyQueueMainVo.class, "*.jsonRequest", " hcn.hospitalFamilyQueueService", "queryHospitalFamilyQueueList", mListData);

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MyQueueMainVo>> result) {
            super.onPostExecute(result);
            ((QueueMainActivity)getActivity()).closeLoadingDialog();
            refreshComplete();
            // A null result counts as a failed request and also shows a toast. A status other than
            // 1 only shows the error view.
            if (result != null) {
                if (result.statue == 1) {
                    if (result != null && result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        // Each successful reply replaces all rows, because the list is not paged.
                        mMyQueueAdpter.setDatas(result.list);
                        // The footer is added only when none exists, so repeated refreshes do not
                        // stack duplicate footers.
                        if(headerAndFooterWrapper.getFootersCount()==0)
                            headerAndFooterWrapper.addFootView(buildFootView());
                        // The wrapper is the adapter attached to the RecyclerView, so the change
                        // is announced on it.
                        headerAndFooterWrapper.notifyDataSetChanged();
                    } else {
                        // An empty list shows the empty view but leaves the adapter's old rows in
                        // place, and the footer added earlier stays.
                        showEmptyView(createView());
                    }
                } else
                    showErrorView();
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Empty-state view whose button opens NewPMSelectHospitalActivity for a result with request
     * code 1.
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
        // pageNo is reset for the base class, although this request sends no page number.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // A missing adapter counts as empty, so startHint will still try to load.
        return mMyQueueAdpter ==null||mMyQueueAdpter.isEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event){
        // The new hospital is always stored. The list is cleared and fetched again only after the
        // first load.
        orgVo = event.getOrgVo();
        if(isLoaded) {
           mMyQueueAdpter.clear();
            onRefresh();
        }
    }
}
