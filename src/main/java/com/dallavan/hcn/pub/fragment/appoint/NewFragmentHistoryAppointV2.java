/*
 * Shows one page of the user's appointment history as a pull-to-refresh list whose query type
 * comes from the "type" argument. GetDataTask sends that type, the user's mpiId, the page number
 * and the page size to a remote service. On page 1 its result replaces the adapter's rows; on
 * later pages it appends them. Empty or failed responses show an empty view whose text depends on
 * the type. Each row shows the submit time, hospital, doctor or department, registrant and a
 * status label chosen from the record's flags, and a tap opens the detail screen. LoadData is the
 * reload entry point, which does nothing while the page is hidden and has not yet loaded once.
 */
package com.dallavan.hcn.pub.fragment.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFragmentHistoryAppointV2 extends MyBaseRecycleFragment {
    /**
     * Query type string, "01" to "05" when created by NewFragmentHosHistory; it is sent as
     * queryType and also picks the empty-list message.
     */
    String type;
    /**
     * One-based page index; onPostExecute treats page 1 as a fresh load that clears the adapter
     * before adding rows.
     */
    int pageNo = 1;
    int pageSize = 20;
    /**
     * The most recent request, kept so LoadData can cancel it before starting another.
     */
    GetDataTask task;

    public String getType() {
        return type;
    }

    @Override
    protected void initUI() {
        // Requires arguments to have been set; without them getArguments() returns null and this
        // line throws.
        type = getArguments().getString("type");
        GONE($(R.id.title_bar_layout));
        // Only pulling from the top is enabled, which reaches LoadData through
        // onPullDownToRefresh.
        getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<AppointHistoryVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.layout_appoint_history_item_new;
            }

            @Override
            public void bindView(View view, int position, AppointHistoryVo item) {
                // regDt arrives to the second and is shown to the minute, so "yyyy-MM-dd HH:mm:ss"
                // becomes "yyyy-MM-dd HH:mm".
                setText(view, R.id.tv_createdatefmt, "提交时间：" + DateUtil.formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                setText(view, R.id.tv_hospname, item.organizationName);
                String dept = item.deptRegName;
                ((TextView) ViewHolder.get(view, R.id.tv_docname)).getPaint().setFakeBoldText(true);
                // With a doctor, the department line gets the title prefix, for example "主任医师
                // 内科". Without one, the department takes the name slot and tv_deptname is cleared.
                if (!StringUtil.isEmpty(item.doctorName)){
                    setText(view, R.id.tv_docname, item.doctorName);
                    if (!TextUtils.isEmpty(item.doctorLevel)){
                        String level = ModelCache.getInstance().getDoctorTitleStr(item.doctorLevel);
                        dept = level + "  " + dept;
                    }
                    setText(view, R.id.tv_deptname, dept);
                }else {
                    setText(view, R.id.tv_docname, dept);
                    setText(view, R.id.tv_deptname, "");
                }
                ImageView iv_appoint_org = (ImageView) ViewHolder.get(view, R.id.iv_appoint_org);
                ImageView iv_appoint_regtime = (ImageView) ViewHolder.get(view, R.id.iv_appoint_regtime);
                // Both icons are re-enabled first because row views are reused; the status
                // branches below disable them again for expired, cancelled, failed and similar
                // states.
                iv_appoint_org.setEnabled(true);
                iv_appoint_regtime.setEnabled(true);
                // Stays empty when the record has neither identity data nor card data. When both
                // exist, the card branch runs second and its text wins.
                String regName = "";
                if (!StringUtil.isEmpty(item.identityType)) {
                    // The identity number goes through CommonUtil.getCardStrToHide, while the card
                    // number below goes through CommonUtil.getCardStr.
                    regName = item.regName + "(" + ModelCache.getInstance().getMyCardTypeStr1(item.identityType) + "-" + CommonUtil.getCardStrToHide(item.identityNo) + ")";
                }
                if (!StringUtil.isEmpty(item.cardNo) && !StringUtil.isEmpty(item.cardType)) {
                    regName = item.regName + "(" + ModelCache.getInstance().getCardTypeStr(item.cardType) + "-" + CommonUtil.getCardStr(item.cardNo) + ")";
                }
                setText(view, R.id.tv_regname, regName);
                // The period is built from startDt's date plus the start and end clock times, for
                // example "yyyy-MM-dd 08:00 - 08:30".
                String date = DateUtil.formatDateStr(item.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                String startDt = DateUtil.formatDateStr(item.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endDt = DateUtil.formatDateStr(item.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                setText(view, R.id.tv_timeperiod, date + " " + startDt + " - " + endDt);
                // The evaluation icon is hidden on every bind and shown again only for an
                // evaluated clinic visit, so a reused row cannot keep it.
                NewFragmentHistoryAppointV2.this.GONE(ViewHolder.get(view, R.id.iv_evaluate));
                TextView tv_regpwd = (TextView) ViewHolder.get(view, R.id.tv_regpwd);
                // Precedence is clinicFlag "1", then failFlag "1", then the status codes. expire
                // is consulted only for statuses "2", "8" and "7", and a status not listed here
                // leaves tv_regpwd untouched by this method.
                if ("1".equals(item.clinicFlag)) {
                    if (item.evaluationFlag) {
                        NewFragmentHistoryAppointV2.this.VISIBLE(ViewHolder.get(view, R.id.iv_evaluate));
                        setTextView(tv_regpwd, "已评价", R.color.orange_text);
                    } else {
                        setTextView(tv_regpwd, "已就诊", R.color.orange_text);
                    }
                } else if ("1".equals(item.failFlag)) {
                    setTextView(tv_regpwd, "预约未就诊", R.color.orange_text);
                    iv_appoint_org.setEnabled(false);
                    iv_appoint_regtime.setEnabled(false);
                } else if ("2".equals(item.status)) { //预约成功
                    if (!item.expire) {
                        setTextView(tv_regpwd, "预约成功", R.color.orange_text);
                    } else {
                        setTextView(tv_regpwd, "已过期", R.color.orange_text);
                        iv_appoint_org.setEnabled(false);
                        iv_appoint_regtime.setEnabled(false);
                    }
                } else if ("8".equals(item.status)) { //已支付
                    if (!item.expire) {
                        setTextView(tv_regpwd, "已支付", R.color.orange_text);
                    } else {
                        setTextView(tv_regpwd, "已过期", R.color.orange_text);
                        iv_appoint_org.setEnabled(false);
                        iv_appoint_regtime.setEnabled(false);
                    }
                } else if ("3".equals(item.status)) {
                    setTextView(tv_regpwd, "预约失败", R.color.orange_text);
                } else if ("5".equals(item.status)) {
                    setTextView(tv_regpwd, "已取消", R.color.orange_text);
                    iv_appoint_org.setEnabled(false);
                    iv_appoint_regtime.setEnabled(false);
                } else if ("7".equals(item.status)) { //待支付
                    if (!item.expire) {

                        setTextView(tv_regpwd, "待支付", R.color.orange_text);
                    } else {
                        setTextView(tv_regpwd, "已过期", R.color.orange_text);
                        iv_appoint_org.setEnabled(false);
                        iv_appoint_regtime.setEnabled(false);
                    }
                } else if ("10".equals(item.status)) {
                    setTextView(tv_regpwd, "挂号异常", R.color.orange_text);
                    iv_appoint_org.setEnabled(false);
                    iv_appoint_regtime.setEnabled(false);
                } else if ("11".equals(item.status)) {
                    setTextView(tv_regpwd, "已停诊", R.color.orange_text);
                    iv_appoint_org.setEnabled(false);
                    iv_appoint_regtime.setEnabled(false);
                } else if ("12".equals(item.status)) {
                    setTextView(tv_regpwd, "缴费超时", R.color.orange_text);
                    iv_appoint_org.setEnabled(false);
                    iv_appoint_regtime.setEnabled(false);
                } else if ("13".equals(item.status)) {
                    setTextView(tv_regpwd, "医院挂号处理中", R.color.orange_text);
                    iv_appoint_org.setEnabled(false);
                    iv_appoint_regtime.setEnabled(false);
                }
                // The item passed here is the object onListItemPartClick casts back to
                // AppointHistoryVo.
                setOnClick(ViewHolder.get(view, R.id.content), item, position);
            }

            // Sets the status text and resolves its colour from the given colour resource id
            // through the context's resources.
            private void setTextView(TextView textView, String explain, int resourceId) {
                textView.setText(explain);//状态
                textView.setTextColor(mContext.getResources().getColor(resourceId));
            }
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onListItemPartClick(View view, Object obj, int state) {
        // The detail screen receives only the record id, under the extra key "id".
        Intent intent = new Intent(mContext, NewAppointDetailActivity.class);
        intent.putExtra("id", ((AppointHistoryVo) obj).id);
        mContext.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        LoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances to the next page; because pageNo is then above 1, onPostExecute appends the new
        // rows instead of replacing them.
        pageNo++;
        task = new GetDataTask();
        task.execute();
    }

    public void LoadData() {
        // hasFirstLoad becomes true after the first response, so until then a hidden page skips
        // loading. After that, reloads run even while the page is hidden, which lets the parent
        // reload all its pages at once.
        if (!getUserVisibleHint() && !hasFirstLoad) {
            return;
        }
        // Cancelling the running request first keeps a slower, older response from landing after
        // the new one.
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    /**
     * For example, type "02" replaces the caller's message with "暂无待支付记录"; an unlisted type leaves
     * the caller's message as passed.
     */
    @Override
    public View showEmptyView(String mErrorToast) {
        // type may be missing from the arguments; fall back to the given message
        switch (type == null ? "" : type) {
            case "01":
                mErrorToast = "暂无预约记录";
                break;
            case "02":
                mErrorToast = "暂无待支付记录";
                break;
            case "03":
                mErrorToast = "暂无待就诊记录";
                break;
            case "04":
                mErrorToast = "暂无待评价记录";
                break;
            case "05":
                mErrorToast = "暂无已完结记录";
                break;
        }
        return super.showEmptyView(mErrorToast);
    }

    private ArrayList<AppointHistoryVo> sort(ArrayList<AppointHistoryVo> list) {
        Collections.sort(list, new Comparator<AppointHistoryVo>() {
            @Override
            public int compare(AppointHistoryVo lhs, AppointHistoryVo rhs) {
                if (lhs.workDate.equals("") || rhs.workDate.equals("")) {
                    return 0;
                }
                long lhsDate = DateUtil.getDateTime(lhs.regDt);
                long rhsDate = DateUtil.getDateTime(rhs.regDt);
                if (lhsDate > rhsDate) {
                    return -1;
                } else if (lhsDate < rhsDate) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return list;
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view is shown on the UI thread before the request runs in the
            // background.
            showLoadView();
        }

        @Override
        protected ResultModel<ArrayList<AppointHistoryVo>> doInBackground(Void... params) {
            // The service takes its parameters as a one-element list holding a single map.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("mpiId", AppApplication.userInfoVo.mpiId);
            // The tenant id is fixed rather than taken from the user.
            map.put("tenantId", "hcn.hlbe");
            map.put("queryType", type);
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            list.add(map);
            ResultModel<ArrayList<AppointHistoryVo>> result = HttpApi2.parserArray(AppointHistoryVo.class, "*.jsonRequest",
                    "pcn.odsRegprepareService", "queryHistoryRegprepare", list);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> result) {
            super.onPostExecute(result);
            // A null result shows "请求失败", and a status other than 1 shows a generic message.
            // Status 1 with no rows clears the list only on page 1, so an empty page 2 keeps the
            // rows already shown. For example, page 1 with 3 rows clears the adapter and then adds
            // those 3.
            if (result != null) {
                if (result.statue == 1) {
                    if (result != null && result.list != null && result.list.size() > 0) {
                        if (pageNo == 1) {
                            getAdapter().clear();
                            getAdapter().addItems(result.list);
                        } else {
                            getAdapter().addItems(result.list);
                        }
                    } else {
                        if (pageNo == 1) {
                            getAdapter().clear();
                        }
                        getRecyclerView().setEmptyView(showEmptyView("暂无记录"));
                    }
                } else {
                    getRecyclerView().setEmptyView(showEmptyView("暂无您所需的信息"));
                }
            } else {
                getRecyclerView().setEmptyView(showEmptyView("请求失败"));
            }
            // The refresh animation is ended and hasFirstLoad is set after every outcome,
            // including failures.
            getRecyclerView().onRefreshComplete();
            hasFirstLoad = true;
        }
    }
}
