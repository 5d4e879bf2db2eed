/*
 * Shows one page-by-page list of drug orders for a single status, taken from the fragment's "type"
 * argument, and lets the user act on each order. GetDataTask asks the drug order service for page
 * pageNo. Page 1 replaces the adapter rows and later pages append to them. The load-more footer
 * raises pageNo, while pull-to-refresh, a NullEvent and any successful confirm or delete reset it
 * to 1. Row buttons branch on the order's status string to open payment, detail or express
 * screens, or to run the confirm-receipt or delete task. onDestroy cancels the last list task and
 * the adapter timers, then unregisters from EventBus.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicinePrescriptionPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.ExpressResultDialog;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitExpressDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderTabActivity;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.ReVisitMedicineOrderAdapter;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * pageNo, pageSize, isLoaded, isReceiver and viewHelper are inherited from
 * BaseRecyclerViewFragment, as are the refresh, empty and error view helpers.
 */
public class ReVisitMedicineOrderFragment extends BaseRecyclerViewFragment {
    /**
     * Wraps the order adapter and adds the load-more footer; it is the adapter set on the
     * RecyclerView, so data changes are notified through it.
     */
    private LoadMoreWrapper mLoadMoreWrapper;

    private ReVisitMedicineOrderAdapter mReVisitMedicineOrderAdapter;
    private RecyclerView recyclerview;
    private LoadMoreView loadView;

    /**
     * Holds only the most recently started list request, so onDestroy can cancel only that one;
     * confirm and delete tasks are never stored.
     */
    private GetDataTask task;

    /**
     * Status filter sent to the server as "status"; it is also overwritten by each GetDataTask
     * constructor with the value passed in.
     */
    String type;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires an arguments bundle; a null bundle would throw here before anything loads.
        type = getArguments().getString("type");
        // The first load is attempted before the EventBus registration below.
        startHint();
        // EventBus throws if the same subscriber registers twice, so the check keeps a second
        // onActivityCreated from failing.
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
        DallavanActionBar actionBar = (DallavanActionBar) mainView.findViewById(R.id.actionbar);
        actionBar.setVisibility(View.GONE);
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        initPtrFrameLayout(mainView);
        mReVisitMedicineOrderAdapter = new ReVisitMedicineOrderAdapter
                (baseContext, R.layout.revisit_item_medicine_order);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.transparent, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        // The adapter gets the same status as the request, set before any rows arrive.
        mReVisitMedicineOrderAdapter.setType(type);
        mReVisitMedicineOrderAdapter.setOnItemClickListener(mOnlineHistoryAdapterListener);
        loadView = new LoadMoreView(getActivity());
        // Retrying after a footer error reuses the current pageNo, so the failed page is requested
        // again rather than the next one.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData(type);
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mReVisitMedicineOrderAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is raised before the request, so the response is treated as a later page
                // and appended.
                if (loadView.canLoad()) {
                    ++pageNo;
                    taskGetData(type);
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    @Override
    public void startHint() {
        if (!isLoaded || isEmpty()) {//如果没有加载过
            if (!isReceiver) return;//如果加载没有准备好
            taskGetData(type);
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    /**
     * Each call starts a new task and replaces the stored reference.
     */
    private void taskGetData(String mType) {
        task = new GetDataTask(mType);
        task.execute();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response replace the rows instead of appending.
        pageNo = 1;
        taskGetData(type);
    }

    @Override
    public boolean isEmpty() {
        // A null adapter counts as empty, so startHint will still try to load.
        return mReVisitMedicineOrderAdapter == null || mReVisitMedicineOrderAdapter.isEmpty();
    }

    public void setHelper(ChatHelper chatHelper) {
        mChatHelper = chatHelper;
    }

    ChatHelper mChatHelper;// fixme 暂时用不到

    /**
     * Ignores its execute parameters and reads pageNo, pageSize and type from the fragment when
     * doInBackground runs.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<MedicineOrderVo>>> {
        public GetDataTask(String num) {
            // Writes the fragment's type field, which doInBackground then sends as the status.
            type = num;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReVisitMedicineOrderTabActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineOrderVo>> doInBackground(String... params) {
            // The request body is a list holding one map; page number and size are sent as
            // strings.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("consultId", "");
            map.put("status", type);
            map.put("pageNo", pageNo + "");
            map.put("pageSize", pageSize + "");

            list.add(map);
            // Parses the reply as an array of MedicineOrderVo into result.list; a null return is
            // handled as a failed request.
            return HttpApi2.parserArray(MedicineOrderVo.class, "*.jsonRequest", "pcn.drugOrderService",
                    "queryDrugOrderList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineOrderVo>> result) {
            super.onPostExecute(result);
            ((ReVisitMedicineOrderTabActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                // A statue of 1 means success; any other value shows the error view without a
                // toast.
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        // If pageSize is 10, a page of 7 rows sets state 3, the same state an
                        // empty later page sets, while a full page of 10 sets state 1.
                        loadView.setState(result.list.size() < pageSize ? 3 : 1);
                        if (pageNo == 1) {
                            mReVisitMedicineOrderAdapter.setDatas(result.list);
                        } else {
                            mReVisitMedicineOrderAdapter.addDatas(result.list);
                        }
                        // Notifying the wrapper rather than the inner adapter keeps the footer
                        // position in step with the rows.
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        // An empty later page keeps the loaded rows and marks the end of the list.
                        loadView.setState(3);
                    } else {
                        // An empty or null first page clears every row and shows the empty view.
                        mReVisitMedicineOrderAdapter.clear();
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
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the main thread; the rows are cleared and shown as cleared before onRefresh requests
     * page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NullEvent event) {
        mReVisitMedicineOrderAdapter.clear();
        mLoadMoreWrapper.notifyDataSetChanged();
        onRefresh();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending list request and the adapter's timers before the view goes away.
        AsyncTaskUtil.cancelTask(task);
        if (mReVisitMedicineOrderAdapter != null) {
            mReVisitMedicineOrderAdapter.cancelAllTimers();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Tapping a row opens the order detail screen with the order passed as the "item" extra.
     */
    MultiItemTypeAdapter.OnItemClickListener mOnlineHistoryAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineOrderVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineOrderVo> datas, int position) {
            MedicineOrderVo item = datas.get(position);
            Intent intent = new Intent(holder.getContext(), ReVisitMedicineOrderDetailActivity.class);
            intent.putExtra("item", item);
            holder.getContext().startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineOrderVo> datas, int position) {
            return false;

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, final MedicineOrderVo item, int position, int tPos) {
            switch (view.getId()) {

                // Status "1" asks to confirm receipt, "2" opens the express detail, and every
                // other status asks to confirm deletion.
                case R.id.tv_delet:
                    if (item.getOrderStatus().equals("1")) {
                        ExpressResultDialog.showRadioDialog(baseContext,
                                "请收到货后，再确认收货!否则您可能钱货两空喔~",
                                "", "未收到货", "已收到货", new ExpressResultDialog.DialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        // Only the confirm button starts the task; cancel does
                                        // nothing and the dialog result is not stored.
                                        GetConfirmGoodTask mGetConfirmGoodTask = new GetConfirmGoodTask(item);
                                        mGetConfirmGoodTask.execute();
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                    } else if (item.getOrderStatus().equals("2")) {
                        Intent intent = new Intent(holder.getContext(), ReVisitExpressDetailActivity.class);
                        intent.putExtra("item", item);
                        holder.getContext().startActivity(intent);
                    } else {
                        ExpressResultDialog.showRadioDialog(baseContext,
                                "确认删除该订单?",
                                "", "取消", "确认", new ExpressResultDialog.DialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        GetDeletTask mGetDeletTask = new GetDeletTask(item);
                                        mGetDeletTask.execute();

                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });

                    }
                    break;
                // Status "0" opens payment with "arouter" set to "2", "1" opens the detail, "2"
                // asks to confirm receipt, "5" opens the express detail, and any other status asks
                // to delete.
                case R.id.tv_pay:
                    if (item.getOrderStatus().equals("0")) {//去支付
                        Intent intent = new Intent(holder.getContext(), ReVisitMedicinePrescriptionPayActivity.class);
                        intent.putExtra("arouter", "2");
                        intent.putExtra("mMedicineOrderVo", item);
                        holder.getContext().startActivity(intent);
                    } else if (item.getOrderStatus().equals("1")) {
                        Intent intent = new Intent(holder.getContext(), ReVisitMedicineOrderDetailActivity.class);
                        intent.putExtra("item", item);
                        holder.getContext().startActivity(intent);
                    } else if (item.getOrderStatus().equals("2")) {
                        ExpressResultDialog.showRadioDialog(baseContext,
                                "请收到货后，再确认收货!否则您可能钱货两空喔~",
                                "", "未收到货", "已收到货", new ExpressResultDialog.DialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        GetConfirmGoodTask mGetConfirmGoodTask = new GetConfirmGoodTask(item);
                                        mGetConfirmGoodTask.execute();
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                    } else if (item.getOrderStatus().equals("5")) {
                        Intent intent = new Intent(holder.getContext(), ReVisitExpressDetailActivity.class);
                        intent.putExtra("item", item);
                        holder.getContext().startActivity(intent);
                    } else {
                        ExpressResultDialog.showRadioDialog(baseContext,
                                "确认删除该订单?",
                                "", "取消", "确认", new ExpressResultDialog.DialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        GetDeletTask mGetDeletTask = new GetDeletTask(item);
                                        mGetDeletTask.execute();

                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });

                    }
                    break;
            }
        }
    };

    /**
     * Sends applyOrder for one order and, on success, reloads the list from page 1 so the order
     * shows its new status.
     */
    private class GetConfirmGoodTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        MedicineOrderVo item;

        public GetConfirmGoodTask(MedicineOrderVo item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReVisitMedicineOrderTabActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("expressId", item.getExpressId());
            // The request list carries the bare order id, unlike the delete request, which sends a
            // map keyed "orderId".
            list.add(item.getOrderId());
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "pcn.drugOrderService",
                    "applyOrder", list);
        }

        @Override
        protected void onPostExecute(final ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // A detached fragment has no activity, so the reply is dropped without touching
            // dialogs or the list.
            if (getActivity() == null) {
                return;
            }
            ((ReVisitMedicineOrderTabActivity) getActivity()).closeLoadingDialog();
            // A null result toasts a request failure. A non-1 statue toasts the server's
            // message.
            if (result != null) {
                if (result.statue == 1) {
                    onRefresh();
                } else {
                    ToastUtil.showLength(result.message);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends deleteDrugOrder for one order; on success the list reloads from page 1 so the deleted
     * row disappears.
     */
    private class GetDeletTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        MedicineOrderVo item;

        public GetDeletTask(MedicineOrderVo item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReVisitMedicineOrderTabActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // The map key "orderId" is the only field sent.
            map.put("orderId", item.getOrderId());
            list.add(map);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "pcn.drugOrderService",
                    "deleteDrugOrder", list);
        }

        @Override
        protected void onPostExecute(final ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            ((ReVisitMedicineOrderTabActivity) getActivity()).closeLoadingDialog();
            // A null result closes the loading dialog and shows no message, while a non-1 statue
            // toasts the server message.
            if (result != null) {
                if (result.statue == 1) {
                    onRefresh();

                } else {
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }

}
