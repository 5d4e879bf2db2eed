/*
 * Shows a doctor's patient evaluations: a header of label chips with counts above a paged list of
 * individual reviews. The doctor arrives as the serialized "item" extra, and its doctorId is sent
 * with both requests. onCreate starts two independent tasks: one loads the label summary into
 * layAppItem, the other loads one page of reviews. Paging state (pageNo, pageSize) comes from the
 * base class and is shared by three callers: load-more increments pageNo, pull-to-refresh resets
 * it to 1, and each GetPatientEvaluateDataTask reads it when it runs. Page 1 replaces the
 * adapter's rows and later pages append, while the load-more footer's state decides whether
 * another page may be requested.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlinePatientEvaluateAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocEvaluateLabelVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultPatientEvaluateItemVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.opcommon.utils.ToastUtil;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 医生的患者评价列表
 */
public class OnLineMoreEvaluateActivity extends BaseRecyclerViewActivity {
    private LinearLineWrapLayout layAppItem; //标签item
    private RecyclerView recyclerview;
    /**
     * Footer of the list. Its state gates further page requests, and its error callback retries
     * the current page.
     */
    private LoadMoreView loadView;
    private OnlinePatientEvaluateAdapter mOnlinePatientEvaluateAdapter;
    /**
     * This wrapper, not the inner adapter, is set on the RecyclerView, so change notifications go
     * through it and the footer appears below the rows.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    private GetDocEvaluateLabelTask mGetDocEvaluateLabelTask;
    private GetPatientEvaluateDataTask mGetPatientEvaluateDataTask;//患者评价列表
    /**
     * Must be set before either task runs, because both call getDoctorId in the background.
     */
    private ConsultDocDetailVo mConsultDocDetailVo; //医生对象

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("患者评价");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        layAppItem = findViewById(R.id.layAppItem);
        recyclerview = findViewById(R.id.recyclerview);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_online_consult_more_evaluate);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        // Callers must supply a ConsultDocDetailVo under "item"; both tasks dereference it.
        mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("item");
        findView();
        initPtrFrameLayout();
        initRcyclerView();
        // The label and list requests run independently, each showing and closing the loading
        // dialog itself, so their completion order is not fixed.
        mGetDocEvaluateLabelTask = new GetDocEvaluateLabelTask();
        mGetDocEvaluateLabelTask.execute();
        // The first list request uses whatever pageNo currently holds.
        taskGetData();
    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp_15, R.dimen.dp0);
        mOnlinePatientEvaluateAdapter = new OnlinePatientEvaluateAdapter(baseActivity, R.layout.onlien_paitent_evaluate_item);
        loadView = new LoadMoreView(baseContext);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retrying re-sends the current pageNo, because nothing here changes it after an
                // error.
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper<>(mOnlinePatientEvaluateAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // pageNo is advanced only when the footer allows loading. Otherwise no request is
                // made and the page number stays put, so reaching the end does not skip pages.
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
        // All three callbacks do nothing, so review rows do not respond to taps or long presses.
        mOnlinePatientEvaluateAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ConsultPatientEvaluateItemVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder viewHolder, List<ConsultPatientEvaluateItemVo> datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder viewHolder, ConsultPatientEvaluateItemVo item, int position, int viewId) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder viewHolder, List<ConsultPatientEvaluateItemVo> datas, int position) {
                return false;
            }
        });

    }
    private void taskGetData(){
        // A new task is created for every call because an AsyncTask instance can be executed only
        // once.
        mGetPatientEvaluateDataTask = new GetPatientEvaluateDataTask();
        mGetPatientEvaluateDataTask.execute();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from the first page.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // Checks the inner adapter, so the load-more footer is never counted as content.
        return mOnlinePatientEvaluateAdapter == null || mOnlinePatientEvaluateAdapter.isEmpty();
    }

    //设置标签
    private void setHeadView(ArrayList<ConsultDocEvaluateLabelVo> list) {
        layAppItem.removeAllViews();
        // The screen minus one 15dp gap is split into thirds, and each chip is a third minus 15dp
        // with a 15dp left margin. For example, on a 1080px screen where dip2px(15) gives 45, each
        // third is (1080-45)/3 = 345, so a chip is 300px wide plus a 45px margin, and three of
        // them fill 1035px.
        int itemWidth = (AppApplication.getWidthPixels() - DensityUtil.dip2px(15)) / 3;
        for (ConsultDocEvaluateLabelVo item : list) {

            TextView textView = new TextView(baseContext);
            LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(itemWidth - DensityUtil.dip2px(15), -2);
            layoutParams.setMargins(DensityUtil.dip2px(15), DensityUtil.dip2px(5), DensityUtil.dip2px(0), DensityUtil.dip2px(5));
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(12f);
            // Each chip shows the label text followed by its count in parentheses, for example
            // "Kind(12)".
            textView.setText(item.getContent() + "(" + item.getCount() + ")");
            int pad = baseContext.getResources().getDimensionPixelSize(R.dimen.padding10);
            // Padding is half of padding10 on all four sides.
            textView.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
            textView.setGravity(Gravity.CENTER);
            Drawable drawable = new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#d7f0e3"))
                    .setStrokeColor(Color.parseColor("#d7f0e3"))
                    .setStrokeWidth(DensityUtil.dip2px(1))
                    .build();
            textView.setBackground(drawable);
            textView.setTextColor(getResources().getColor(R.color.black_text_3));

            layAppItem.addView(textView);
        }

    }

    //查询医生评价标签
    private class GetDocEvaluateLabelTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultDocEvaluateLabelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultDocEvaluateLabelVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The doctor id is the only positional argument of the label query.
            list.add(mConsultDocDetailVo.getDoctorId());
            return HttpApi2.parserArray(ConsultDocEvaluateLabelVo.class, "*.jsonRequest",
                    "pcn.doctorEvaluateService", "queryDoctorEvaluateLabelList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultDocEvaluateLabelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result is ignored without feedback; a status other than 1 shows the server
            // message as a short toast.
            if (result != null) {
                if (result.statue == 1) {
                    if(result.list != null && result.list.size() > 0){
                        setHeadView(result.list);
                    }else {
                        // An empty label list hides the header, and nothing in this class makes it
                        // visible again.
                        layAppItem.setVisibility(View.GONE);
                    }

                } else {
                    ToastUtil.showShort(result.message);
                }

            }

        }
    }

    //查询患者评价列表
    private class GetPatientEvaluateDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultPatientEvaluateItemVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultPatientEvaluateItemVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The paging parameters travel in one map that is the request's only argument. Because
            // pageNo is read here at execution time, an increment made just before taskGetData is
            // included.
            Map<String, Object> map = new HashMap<>();
            map.put("doctorId", mConsultDocDetailVo.getDoctorId());
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            list.add(map);
            return HttpApi2.parserArray(ConsultPatientEvaluateItemVo.class, "*.jsonRequest",
                    "pcn.doctorEvaluateService", "queryPatientEvaluateList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultPatientEvaluateItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // refreshComplete is called on both success and failure, so the
                    // pull-to-refresh indicator always stops.
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        restoreView();
                        // 1: more pages may follow, 3: no more data
                        loadView.setState(result.list.size() >= pageSize ? 1 : 3);
                        // Only page 1 replaces the rows, which is why onRefresh resets pageNo to 1
                        // before reloading.
                        if (pageNo == 1) {
                            mOnlinePatientEvaluateAdapter.setDatas(result.list);
                        } else {
                            mOnlinePatientEvaluateAdapter.addDatas(result.list);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (isFirstPage()) {
                        mOnlinePatientEvaluateAdapter.clear();
                        showEmptyView();
                    } else {
                        loadView.setState(3);
                    }
                } else {
                    // Any non-success status shows the error view whatever page was requested, and
                    // the footer state is left unchanged here.
                    showErrorView();
                    refreshComplete();
                }
            }

        }
    }


}
