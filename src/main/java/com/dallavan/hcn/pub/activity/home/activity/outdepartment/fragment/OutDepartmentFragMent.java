/*
 * Lists a family member's cost records for one year and one cost type, with totals in a header,
 * and opens a detail screen when a record is tapped. The type and year come from the fragment
 * arguments, and the family comes from the hosting OutFeeMainActivity. The first load runs once
 * through startHint, guarded by isLoaded. Later loads come from refresh or from EventBus events: a
 * posted String changes the year and a posted FamilyVo changes the member, and each clears the
 * list and refetches. The host must implement ChangeYear, because the year button hands picking
 * over to it. Type 2 opens the outpatient detail screen and any other type opens the
 * hospitalization one.
 */
package com.dallavan.hcn.pub.activity.home.activity.outdepartment.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.newreport.ReportMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.HospitalizationCostDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.OutFeeMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.OutpatientCostDetailActivity;
import com.dallavan.hcn.pub.activity.home.adpter.outdepartment.OutHospitalAdapter;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.CostListBean;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.OutHospitalMainVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OutDepartmentFragMent extends BaseRecyclerViewFragment {
    /**
     * Sent as executionType in the request, and also decides which detail activity a tapped record
     * opens.
     */
    private int type;
    private String currentYear;
    private FamilyVo family;
    private TextView tv_total;
    private TextView tv_pay_fee;
    private TextView tv_refund_fee;
    private RecyclerView recyclerview;
    private LoadMoreView loadView;
    private LoadMoreWrapper mLoadMoreWrapper;
    private OutHospitalAdapter mOutHospitalAdapter;
    private TextView change_year;

    private PMSelectHospitalVo orgVo;
    private GetDataTask task;
    private GetFamilyDataTask mGetFamilyDataTask;

    /**
     * Set in onAttach from the host context; the year button calls it.
     */
    ChangeYear mChangeYear;

    public interface ChangeYear {
        void changeYearOnClick();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement ChangeYear.
        mChangeYear = (ChangeYear) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, type stays 0 and currentYear stays null, and both are sent to the
        // server as they are.
        if (null != bundle) {
            type = getArguments().getInt("type");
            currentYear = getArguments().getString("year");
        }

        // The initial load runs before EventBus registration, so year or family events posted
        // before this point are not received here.
        startHint();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_out_hospital_fee;
    }


    @Override
    protected void initView(View mainView) {
        tv_total = mainView.findViewById(R.id.tv_total);
        tv_pay_fee = mainView.findViewById(R.id.tv_pay_fee);
        tv_refund_fee = mainView.findViewById(R.id.tv_refund_fee);
        change_year = mainView.findViewById(R.id.change_year);//切换年限
        recyclerview = mainView.findViewById(R.id.recyclerview);
        initPtrFrameLayout(mainView);

        mOutHospitalAdapter = new OutHospitalAdapter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg,
                R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        mOutHospitalAdapter.setOnItemClickListener(mOutHospitalAdapterListener);
        recyclerview.setAdapter(mOutHospitalAdapter);
        // The new year is chosen by the host, and the choice comes back through onChangeYear as a
        // String event.
        change_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeYear.changeYearOnClick();
            }
        });
    }


    @Override
    public void startHint() {
        // isLoaded makes this a one-shot load; every later fetch goes through onRefresh or the
        // event handlers.
        if (isLoaded) {
            return;
        }
        // If the host has no family yet, no request is made, but isLoaded is still set, so data
        // arrives only after an onChangeFamily event.
        family = ((OutFeeMainActivity) getActivity()).family;
        if (null != family) {
            taskGetData();
        }
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }


    private void taskGetData() {
        // With no family, this only stops the refresh indicator, so a refresh before a member is
        // chosen does nothing else.
        if (null == family) {
            refreshComplete();
            return;
        }
        task = new GetDataTask();
        task.execute();
    }

    /**
     * Builds an empty-state view whose button fetches the family member list so a member can be
     * picked from a bottom dialog.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.inflate_report_empty_view, null);
        Button buttonEmpty = (Button) view.findViewById(R.id.buttonEmpty);
        buttonEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取家庭成员列表
                mGetFamilyDataTask = new GetFamilyDataTask();
                mGetFamilyDataTask.execute();
            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        return mOutHospitalAdapter == null || mOutHospitalAdapter.isEmpty();
    }

    /**
     * The totals are parsed with Double.valueOf, formatted by NumUtil and prefixed with the yuan
     * sign, the same way as in the detail activity.
     */
    private void setHeadView(OutHospitalMainVo item) {
        tv_total.setText("¥" + NumUtil.numberFormatString(Double.valueOf(item.getCostAmount())));
        tv_pay_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(item.getSelfPayAmount())));
        tv_refund_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(item.getReimburseAmount())));

    }

    /**
     * Calls the same getBedFee service as the detail activity with the same three keys, but parses
     * the reply as an OutHospitalMainVo holding a cost list and totals.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OutHospitalMainVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((OutFeeMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHospitalMainVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // taskGetData has already rejected a null family, so family is set here.
            map.put("mpiid", family.mpiId);
            map.put("executionType", "" + type);
            map.put("time", currentYear);
            list.add(map);
            return HttpApi2.parserData(OutHospitalMainVo.class, "*.jsonRequest", "hcn.feeInquiry", "getBedFee", list);
        }

        @Override
        protected void onPostExecute(ResultModel<OutHospitalMainVo> result) {
            super.onPostExecute(result);
            ((OutFeeMainActivity) getActivity()).closeLoadingDialog();
            // A null result shows the error view and a toast, and a status other than 1 shows only
            // the error view; refreshComplete runs in every branch.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    // An empty cost list shows the empty view and clears the header totals from
                    // the previous load.
                    if (result.data != null && result.data.getCostList() != null && result.data.getCostList().size() > 0) {
                        // Restores the normal content view before the header and list are
                        // refilled.
                        viewHelper.restore();
                        setHeadView(result.data);
                        mOutHospitalAdapter.setDatas(result.data.getCostList());
                    } else {
                        tv_total.setText("");
                        tv_pay_fee.setText("");
                        tv_refund_fee.setText("");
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
     * Only onItemViewClick acts; item and long clicks do nothing, and long clicks are not
     * consumed.
     */
    MultiItemTypeAdapter.OnItemClickListener mOutHospitalAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<CostListBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CostListBean> datas, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<CostListBean> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, CostListBean item, int position, int tPos) {
            // Type 2 opens the outpatient detail with type 3, the year and the family only. Any
            // other type opens the hospitalization detail with type 4 and also passes the tapped
            // record as the "data" extra.
            if (type == 2) {
                Intent mIntent = new Intent(baseActivity, OutpatientCostDetailActivity.class);
                mIntent.putExtra("type", 3);
                mIntent.putExtra("year", currentYear);
                mIntent.putExtra("family", family);
                startActivity(mIntent);
            } else {
                Intent mIntent = new Intent(baseActivity, HospitalizationCostDetailActivity.class);
                mIntent.putExtra("type", 4);
                mIntent.putExtra("year", currentYear);
                mIntent.putExtra("family", family);
                mIntent.putExtra("data", item);
                startActivity(mIntent);
            }
        }
    };

    /**
     * Fetches the family member list and, when it is non-empty, shows the bottom dialog for
     * choosing a member.
     */
    private class GetFamilyDataTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReportMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(
                Void... params) {
            List<Object> list = new ArrayList<Object>();
            // The service gets a single argument, the boolean true.
            list.add(true);
            return HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest",
                    "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            ((ReportMainActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // An empty or missing list returns silently, with no dialog and no message.
                    if (result.list != null && result.list.size() > 0) {
                        ShowFamilyBottomDialogx.showBottomDialogx((ReportMainActivity) getActivity(), result.list);
                    }
                } else {
                    // On a status other than 1, the result shows its own message as a toast.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Any String posted on the default EventBus is taken as the new year and handled on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeYear(String etYear) {
        currentYear = etYear;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // When the year matches the device's current calendar year, the button shows a fixed
        // this-year label instead of the number; otherwise it shows the year string as received.
        if (String.valueOf(year).equals(currentYear)) {
            change_year.setText("本年度");
        } else {
            change_year.setText(currentYear);
        }
        // Before the first load, only the year is stored and startHint will use it later. After
        // the first load, the list is cleared so old rows vanish while the new request runs.
        if(isLoaded){
            mOutHospitalAdapter.clear();
            onRefresh();
        }
    }


    /**
     * Any FamilyVo posted on the bus replaces the member, with the same clear-and-refetch rule as
     * for a year change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo v) {
        family = v;
        if(isLoaded){
            mOutHospitalAdapter.clear();
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both background tasks and unregisters from EventBus, so no further year or
        // family events reach the destroyed fragment.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
