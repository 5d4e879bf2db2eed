/*
 * Searches the signed-in user's appointment history on the server and lists the matches. initData
 * puts a NewAppointHistoryAdapter over showDatas into the list and sends a tapped row's id to
 * NewAppointDetailActivity. search empties the adapter, cancels any running GetDataTask and, for a
 * non-empty key, starts a new one. That task's onPostExecute then adds the returned records to the
 * adapter, or shows the empty view or a toast. initAdapter builds a separate row binder that
 * formats times, the patient's card label and a status text for each record, and for several
 * statuses it disables the two icons.
 */
package com.dallavan.hcn.pub.activity.app.appoint.history;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.dallavan.hcn.pub.activity.base.BaseSearchActivity;
import com.dallavan.hcn.pub.adapter.appoint.NewAppointHistoryAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAppointHistoryActivity extends BaseSearchActivity {

    private NewAppointHistoryAdapter searchAdapter;
    private List<AppointHistoryVo> datas = new ArrayList<>();
    private List<AppointHistoryVo> showDatas = new ArrayList<>();
    private GetDataTask mGetDataTask;

    /**
     * Paging values sent with each query; they start at page 1 with 20 records per page.
     */
    int pageNo = 1;
    int pageSize = 20;

    @Override
    public void initData() {
        // getSerializableExtra returns null when the starting intent has no "list" extra, so datas
        // can be null here.
        datas = (List<AppointHistoryVo>) getIntent().getSerializableExtra("list");
        // The adapter is built over showDatas; clear empties both the list and the adapter
        // together.
        searchAdapter = new NewAppointHistoryAdapter(baseContext, showDatas);
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索历史预约");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击搜索出来的item跳转的历史预约详情
                Intent intent = new Intent(SearchAppointHistoryActivity.this, NewAppointDetailActivity.class);
                // The id is looked up through the adapter at the tapped position, so it follows
                // the adapter's current contents rather than showDatas.
                intent.putExtra("id", searchAdapter.getAppointHistory(position).id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void search() {
        // Old results are removed before any new query runs, so an empty key leaves the list
        // blank.
        searchAdapter.clear();
        if (mGetDataTask != null) {
            // cancel(false) lets a running request finish, but AsyncTask then calls onCancelled
            // instead of onPostExecute, so a stale response cannot add rows to the freshly cleared
            // adapter.
            mGetDataTask.cancel(false);
        }
        // For an empty key no request is sent; only the cleared list and the hidden keyboard
        // remain.
        if (!StringUtil.isEmpty(key)) {
            mGetDataTask = new GetDataTask();
            mGetDataTask.execute();
        }
        hidekybroad();
    }

    @Override
    public void clear() {
        // Both the backing list and the adapter are emptied so the next search starts from
        // nothing.
        showDatas.clear();
        searchAdapter.clear();
    }

    /**
     * Inflates the empty-result layout with no parent view and returns it.
     */
    private View createView() {
        View emptyView = View.inflate(baseContext, R.layout.inflate_seach_appoint_empty_view, null);
        Button buttonEmpty = (Button) emptyView.findViewById(R.id.buttonEmpty);
        return emptyView;
    }

    /**
     * Runs the history query off the main thread and applies the result on it; search keeps the
     * latest instance in mGetDataTask so it can cancel it before starting another.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<AppointHistoryVo>> doInBackground(Void... params) {
            // The service takes an array of arguments; here it holds a single map with the patient
            // id, tenant, query type, paging values and the search key.
            List<Object> inParamArray = new ArrayList<>();
            Map<String, Object> inParamMap1 = new HashMap<>();
            // AppApplication.userInfoVo must be set before a search runs, or reading mpiId throws
            // a NullPointerException.
            inParamMap1.put("mpiId", AppApplication.userInfoVo.mpiId);
            inParamMap1.put("tenantId", "hcn.hlbe");
            inParamMap1.put("queryType", "01");
            inParamMap1.put("pageNo", pageNo);
            inParamMap1.put("pageSize", pageSize);
            inParamMap1.put("keyWord", key);
            inParamArray.add(inParamMap1);

            // The result is a ResultModel carrying a list of AppointHistoryVo; onPostExecute
            // treats a null return as a failed request.
            return HttpApi2.parserArray(AppointHistoryVo.class,
                    "*.jsonRequest", "pcn.odsRegprepareService", "queryHistoryRegprepare", inParamArray);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> result) {
            super.onPostExecute(result);
            // A null result shows the request-failed toast; a statue of 1 leads to rows or the
            // empty view; any other statue shows a no-results toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result != null && result.list != null && result.list.size() > 0) {
                        // Records are appended, not replaced, which relies on search having
                        // cleared the adapter before starting this task.
                        searchAdapter.addData(result.list);
                    } else {
                        //空布局
                        listView.setEmptyView(empty);
                    }
                } else {
                    //没有搜索到内容
                    Toast.makeText(baseContext, "搜索不到相关记录2", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a generic row adapter for AppointHistoryVo; each bindView fills one row from one
     * record, and setTextView sets the status label together with its colour.
     */
    protected BaseAdapter initAdapter() {
        BaseAdapter mBaseAdapter = new BaseAdapter<AppointHistoryVo>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.layout_appoint_history_item_new;
            }

            @Override
            public void bindView(View view, int position, final AppointHistoryVo item) {

                // The submission time is parsed with the full seconds pattern and shown without
                // the seconds.
                setText(view, R.id.tv_createdatefmt, "提交时间：" + DateUtil
                        .formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));

                setText(view, R.id.tv_hospname, item.organizationName);

                // deptRegNameString starts as the department name and may gain a title prefix
                // below.
                String deptRegNameString = item.deptRegName;

                TextView docnameS = ViewHolder.get(view, R.id.tv_docname);
                // The doctor-name view is made bold on every bind, whichever text it ends up
                // holding.
                docnameS.getPaint().setFakeBoldText(true);
                //将医生姓名设置为粗体
                if (!StringUtil.isEmpty(item.doctorName)) {
                    //这里需要专家的姓名等
                    setText(view, R.id.tv_docname, item.doctorName);
                    if (!TextUtils.isEmpty(item.doctorLevel)) {
                        String doctorLevel = ModelCache.getInstance().getDoctorTitleStr(item.doctorLevel);
                        // The title text from ModelCache is joined to the department with two
                        // spaces, e.g. title T and department D give "T  D".
                        deptRegNameString = doctorLevel + "  " + deptRegNameString;
                        //设置专家职称和科室
                    }
                    setText(view, R.id.tv_deptname, deptRegNameString);
                } else {
                    // Without a doctor name, the department name takes the doctor-name slot and
                    // tv_deptname is emptied.
                    setText(view, R.id.tv_docname, deptRegNameString);
                    setText(view, R.id.tv_deptname, "");
                }
                //点击单位图标和加号图标
                ImageView iv_appoint_org = ViewHolder.get(view, R.id.iv_appoint_org);
                ImageView iv_appoint_regtime = ViewHolder.get(view, R.id.iv_appoint_regtime);
                // Both icons are re-enabled on each bind before the status checks, so a view
                // reused from a record that disabled them starts enabled again.
                iv_appoint_org.setEnabled(true);
                iv_appoint_regtime.setEnabled(true);
                // The patient label stays empty when the record has neither identity nor card
                // data.
                String regNamePlus = "";
                if (!StringUtil.isEmpty(item.identityType)) {
                    String myCardTypeStr1 = ModelCache.getInstance().getMyCardTypeStr1(item.identityType);
                    String identityNo_1 = CommonUtil.getCardStrToHide(item.identityNo);
                    // Built as name(type-number), e.g. regName A, type label B and formatted
                    // number C give "A(B-C)".
                    regNamePlus = item.regName + "(" + myCardTypeStr1 + "-" + identityNo_1 + ")";
                }
                // When both a card number and a card type exist, this label replaces the
                // identity-based one set above.
                if (!StringUtil.isEmpty(item.cardNo) && !StringUtil.isEmpty(item.cardType)) {
                    String cardTypeStr = ModelCache.getInstance().getCardTypeStr(item.cardType);
                    String cardNo = CommonUtil.getCardStr(item.cardNo);
                    regNamePlus = item.regName + "(" + cardTypeStr + "-" + cardNo + ")";
                }
                setText(view, R.id.tv_regname, regNamePlus);
                //预约时间
                String yearMounthDay = DateUtil.formatDateStr(item.startDt,
                        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                String startTime = DateUtil.formatDateStr(item.startDt,
                        "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endTime = DateUtil.formatDateStr(item.endDt,
                        "yyyy-MM-dd HH:mm:ss", "HH:mm");
                // Shows "<start date> <start HH:mm> - <end HH:mm>", so a start at 08:30 and an end
                // at 09:00 read "08:30 - 09:00" after the date; the end date itself is not shown.
                setText(view, R.id.tv_timeperiod, yearMounthDay + " " + startTime + " - " + endTime);

                //隐藏评价图标
                SearchAppointHistoryActivity.this.GONE(ViewHolder.get(view, R.id.iv_evaluate));
                // The evaluation icon was just hidden, and only the branch for a visited,
                // evaluated record shows it again.
                TextView status = ViewHolder.get(view, R.id.tv_regpwd);
                //就诊状态
                if ("1".equals(item.clinicFlag)) {
                    //已就诊
                    if (item.evaluationFlag) {
                        SearchAppointHistoryActivity.this.VISIBLE(ViewHolder.get(view, R.id.iv_evaluate));
                        setTextView(status, "已评价", R.color.orange_text);
                    } else {
                        setTextView(status, "已就诊", R.color.orange_text);
                    }
                } else {
                    //未就诊
                    if ("1".equals(item.failFlag)) {
                        // failFlag "1" is checked before status, so it takes precedence over any
                        // status value.
                        setTextView(status, "预约未就诊", R.color.orange_text);
                        iv_appoint_org.setEnabled(false);
                        iv_appoint_regtime.setEnabled(false);
                    } else {
                        // For statuses 2, 8 and 7 the text depends on item.expire: an expired
                        // record gets the same expired label, and both icons are disabled.
                        if ("2".equals(item.status)) {//valid
                            if (!item.expire) {
                                setTextView(status, "预约成功", R.color.orange_text);
                            } else {
                                setTextView(status, "已过期", R.color.orange_text);
                                iv_appoint_org.setEnabled(false);
                                iv_appoint_regtime.setEnabled(false);
                            }
                        } else if ("8".equals(item.status)) {
                            //已支付
                            if (!item.expire) {
                                setTextView(status, "已支付", R.color.orange_text);
                            } else {
                                setTextView(status, "已过期", R.color.orange_text);
                                iv_appoint_org.setEnabled(false);
                                iv_appoint_regtime.setEnabled(false);
                            }
                        } else if ("3".equals(item.status)) {
                            // Status 3 changes only the text; both icons stay enabled.
                            setTextView(status, "预约失败", R.color.orange_text);
                        } else if ("5".equals(item.status)) {
                            setTextView(status, "已取消", R.color.orange_text);
                            //失效状态，点击后不能跳转
                            iv_appoint_org.setEnabled(false);
                            iv_appoint_regtime.setEnabled(false);
                        } else if ("7".equals(item.status)) {
                            if (!item.expire) {
                                setTextView(status, "待支付", R.color.orange_text);
                            } else {
                                setTextView(status, "已过期", R.color.orange_text);
                                iv_appoint_org.setEnabled(false);
                                iv_appoint_regtime.setEnabled(false);
                            }

                        } else if ("10".equals(item.status)) {
                            setTextView(status, "挂号异常", R.color.orange_text);
                            //失效状态，点击后不能跳转
                            iv_appoint_org.setEnabled(false);
                            iv_appoint_regtime.setEnabled(false);
                        } else if ("11".equals(item.status)) {
                            setTextView(status, "已停诊", R.color.orange_text);
                            //失效状态，点击后不能跳转
                            iv_appoint_org.setEnabled(false);
                            iv_appoint_regtime.setEnabled(false);
                        } else if ("12".equals(item.status)) {
                            setTextView(status, "缴费超时", R.color.orange_text);
                            //失效状态，点击后不能跳转
                            iv_appoint_org.setEnabled(false);
                            iv_appoint_regtime.setEnabled(false);
                        } else if ("13".equals(item.status)) {
                            setTextView(status, "医院挂号处理中", R.color.orange_text);
                            //失效状态，点击后不能跳转
                            iv_appoint_org.setEnabled(false);
                            iv_appoint_regtime.setEnabled(false);
                        }
                    }
                }
                // The click target is the row's content view, with the record and its position
                // passed along.
                setOnClick(ViewHolder.get(view, R.id.content), item, position);
            }

            private void setTextView(TextView textView, String explain, int resourceId) {
                textView.setText(explain);
                // The colour is resolved from the resource id through the adapter's context.
                textView.setTextColor(mContext.getResources().getColor(resourceId));
            }
        };
        return mBaseAdapter;
    }

}
