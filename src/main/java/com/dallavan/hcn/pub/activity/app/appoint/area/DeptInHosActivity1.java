/*
 * Lets the user pick a department at one hospital in two levels, then opens doctor selection for
 * the chosen sub-department. The hospital arrives as a serialized PMSelectHospitalVo extra.
 * onCreate reads it, builds the views, then starts GetDataTask, whose result goes to showView to
 * fill the left list with a pinned recent-appointments entry followed by the top-level
 * departments. Choosing a left entry fills the right list from local history, from cacheList, or
 * from GetSubDataTask, which shares currentDepName and cacheList with the click handler. Both
 * tasks show and close the loading dialog, and both are cancelled in onDestroy.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.widget.NetImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointChooseDocActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.SimpleToolbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 院内预约-科室选择
 *
 */
public class DeptInHosActivity1 extends BaseActivity {
    /**
     * Taken from mHospitalVo.orgId and stays null when the extra is missing; it is sent as the
     * hospital parameter of both requests and passed on to the doctor screen.
     */
    String hospitalid;
    ListView list_depts;
    ListView list_sub_depts;
    AppointDeptAdapter adapter;
    AppointDeptAdapter subAdapter;
    GetDataTask getDataTask;
    GetSubDataTask getSubDataTask;
    public List<DeptModelVo> dataList = new ArrayList<DeptModelVo>();
    public List<DeptModelVo> subdataList = new ArrayList<DeptModelVo>();
    /**
     * Sub-department lists keyed by the parent's localDeptId. It is filled only after a successful
     * GetSubDataTask, so a failed load is requested again on the next tap.
     */
    public Map<String, List<DeptModelVo>> cacheList = new HashMap<>();
    LayoutInflater mLayoutInflater;
    PMSelectHospitalVo mHospitalVo;
    private TextView tv_hos, tv_level, tv_address;
    private NetImageView iv_hos_icon;
    private SimpleToolbar simple_toolbar;


    String title = "选择科室";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_changdept1);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getIntentData must run before findView, which reads mHospitalVo to fill the header and
        // to wire the click handlers.
        getIntentData();
        findView();
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    private void getIntentData() {

        mHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");
        if (mHospitalVo != null) {
            hospitalid = mHospitalVo.orgId;
        }
    }

    @Override
    public void findView() {
        tv_hos = (TextView) findViewById(R.id.tv_hos);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_hos_icon = (NetImageView) findViewById(R.id.iv_hos_icon);

        if (mHospitalVo != null) {
            tv_hos.setText(mHospitalVo.fullName);
            tv_address.setText(mHospitalVo.address);
            tv_level.setText(ModelCache.getInstance().getHosLevelStr(mHospitalVo.level));
            iv_hos_icon.loadWithRounded("https://portal.example/hcn-web/upload/" + mHospitalVo.avatarField, R.drawable.default_bg, 2);
        }

        // Tapping the header opens the hospital's main page, passing only orgId and fullName in a
        // new HotHospitalVo.
        findViewById(R.id.confainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHospitalVo != null) {
                    Intent intent = new Intent(baseContext, HospitalMainActivity.class);
                    HotHospitalVo hotHospitalVo = new HotHospitalVo();
                    hotHospitalVo.orgId = mHospitalVo.orgId;
                    hotHospitalVo.fullName = mHospitalVo.fullName;
                    intent.putExtra("vo", hotHospitalVo);
                    startActivity(intent);
                }
            }
        });

        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle(StringUtil.getTextLimit(title, 12));
        simple_toolbar.setRightTitleDrawable(R.drawable.icon_common_search);

        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        simple_toolbar.setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 调转搜索页面
                 */
                Intent intent = new Intent();
                intent.setClass(baseContext, HomeSearchActivity.class);
                // The search is scoped to this hospital by orgId; queryType and the hint title are
                // passed through as given.
                intent.putExtra("queryType", "03,05");
                intent.putExtra("title", "请输入科室、医生搜索");
                intent.putExtra("orgId", mHospitalVo.orgId);
                startActivity(intent);
            }
        });


        list_depts = (ListView) findViewById(R.id.list_dept);

        list_sub_depts = (ListView) findViewById(R.id.list_subdept);
        // subAdapter wraps subdataList at construction; later changes to the right list go through
        // its clear and addData calls, not through reassigning subdataList.
        subAdapter = new AppointDeptAdapter(baseContext, subdataList, 3);
        list_sub_depts.setAdapter(subAdapter);
        list_sub_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                Intent intent = new Intent(baseContext, AppointChooseDocActivity.class);
                // The tapped DeptModelVo itself is passed, together with the hospital, so the next
                // screen receives both regDeptName and the hospital fields.
                intent.putExtra("data", subAdapter.getItem(arg2));
                intent.putExtra("title", subAdapter.getItem(arg2).regDeptName);
                intent.putExtra("hospitalid", hospitalid);
                intent.putExtra("PMSelectHospitalVo", mHospitalVo);

                startActivity(intent);


            }
        });
    }

    /**
     * Called with the top-level department list. The first call inserts the sentinel entry at
     * index 0 and builds the left adapter, and later calls append. It then preselects an entry:
     * the one matching mHospitalVo.localDeptId when that is set, otherwise the history entry when
     * history exists, otherwise index 1, the first real department.
     */
    public void showView(List<DeptModelVo> result) {
        dataList = result;
        if (adapter == null) {
            DeptModelVo vo = new DeptModelVo();
            // "zuijinyuyue" is a sentinel orgId, not a hospital; the click handler tests for it to
            // load local history instead of calling the server.
            vo.orgId = "zuijinyuyue";
            vo.name = "最近预约";
            result.add(0, vo);
            adapter = new AppointDeptAdapter(baseContext, result, 2);
            list_depts.setAdapter(adapter);
            list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // Re-tapping the selected entry returns early, so the right list is not
                    // reloaded.
                    if (adapter.getCurrIndex() == arg2) {
                        return;
                    }
                    subAdapter.clear();
                    adapter.changeState(arg2);


                    // Cancels any sub-department load still running, so a late result for the
                    // previous entry cannot append to the list just cleared.
                    AsyncTaskUtil
                            .cancelTask(getSubDataTask);
                    String orgId = adapter.getItem(arg2).orgId;
                    if ("zuijinyuyue".equals(orgId)) {
                        List<DeptModelVo> deptList = LocalDataUtil.getInstance().getHistiryDeptsByOrgId(baseContext, hospitalid);
                        subdataList = deptList;
                        setSubData(subdataList);
                    } else {
                        // The cache key is localDeptId, the same key GetSubDataTask stores under.
                        // A missing or empty entry falls through to a network load.
                        List<DeptModelVo> itemList = cacheList.get(adapter.getItem(arg2).localDeptId);
                        if (itemList != null && itemList.size() > 0) {
                            subdataList = itemList;
                            setSubData(subdataList);
                        } else {
                            // currentDepName is read by GetSubDataTask.onPostExecute to label the
                            // placeholder row when the server returns no sub-departments.
                            currentDepName = adapter.getItem(arg2).name;
                            getSubDataTask = new GetSubDataTask();
                            getSubDataTask.execute(adapter.getItem(arg2).localDeptId);
                        }
                    }


                }
            });
        } else {
            adapter.addData(result);
        }


        /* 跳转到详情过来时，选择科室 */
        String localDeptId = mHospitalVo.localDeptId;
        if (!TextUtils.isEmpty(localDeptId) && result != null && result.size() > 0) {
            // index starts at 0, so when no department matches localDeptId the sentinel entry is
            // selected and history is shown. Example: with result = [recent, A, B] and localDeptId
            // equal to B's, index becomes 2 and B's sub-departments are fetched.
            int index = 0;
            for (int i = 0; i < result.size(); i++) {
                DeptModelVo deptModelVo = result.get(i);
                if (localDeptId.equals(deptModelVo.localDeptId)) {
                    index = i;
                    break;
                }
            }
            adapter.changeState(index);
            if (index == 0) {
                subdataList = LocalDataUtil.getInstance().getHistiryDeptsByOrgId(baseContext, hospitalid);
                setSubData(subdataList);
            } else {
                currentDepName = result.get(index).name;
                getSubDataTask = new GetSubDataTask();
                getSubDataTask.execute(result.get(index).localDeptId);
            }
        } else {
            List<DeptModelVo> deptList = LocalDataUtil.getInstance().getHistiryDeptsByOrgId(baseContext, hospitalid);
            if (deptList != null && deptList.size() > 0) {
                subdataList = deptList;
                setSubData(subdataList);
                adapter.changeState(0);
            } else {
                // With no history, index 1 is the first server department, because index 0 holds
                // the sentinel inserted above.
                adapter.changeState(1);
                currentDepName = result.get(1).name;
                getSubDataTask = new GetSubDataTask();

                getSubDataTask.execute(result.get(1).localDeptId);
            }
        }
    }

    /**
     * Appends rather than replaces; the click handler clears subAdapter first, so the right list
     * shows only the new entries.
     */
    public void setSubData(List<DeptModelVo> sublist) {

        subAdapter.addData(sublist);
    }

    private class GetDataTask extends
            AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... arg0) {
            List<Object> list = new ArrayList<Object>();
            list.add(hospitalid);
            // Requests the top-level departments of hospitalid through getDeptListByhasCode of
            // service hcn.department; HttpApi2.parserArray returns them as a typed ResultModel.
            return HttpApi2.parserArray(DeptModelVo.class, "*.jsonRequest",
                    "hcn.department", "getDeptListByhasCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            // A null result shows a load-failed toast, a statue other than 1 shows the server's
            // message, and an empty list shows a no-scheduled-departments toast. The dialog is
            // closed in every branch.
            if (result != null) {

                if (result.statue == 1) {

                    if (result.list != null
                            && result.list.size() > 0) {
                        showView(result.list);

                    } else {
                        Toast.makeText(baseContext, "暂无排班科室", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    result.showToast(baseContext);

                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled so that neither keeps working for an activity that is gone.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(getSubDataTask);
    }
    private String currentDepName = "";
    private class GetSubDataTask extends
            AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        /**
         * Saved in doInBackground from the single execute argument, so that onPostExecute can use
         * it as the placeholder's regDeptId and as the cache key.
         */
        public String localDeptId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... arg0) {
            this.localDeptId = arg0[0];
            List<Object> list = new ArrayList<Object>();
            list.add(hospitalid);
            // Parameters go in the order hospital id, then department id, for getDeptRegByHasCode.
            list.add(arg0[0]);
            return HttpApi2.parserArray(DeptModelVo.class, "*.jsonRequest",
                    "hcn.department", "getDeptRegByHasCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {

                if (result.statue == 1) {

                    if (result.list != null
                            && result.list.size() > 0) {
                        subdataList = result.list;
                        setSubData(subdataList);

                    } else {
                        // An empty reply still yields one selectable row. It is a placeholder
                        // carrying the hospital, the parent's id as regDeptId and currentDepName
                        // as its name, so the parent department itself can be booked.
                        DeptModelVo deptModelVo = new DeptModelVo();
                        deptModelVo.orgId = hospitalid;
                        deptModelVo.regDeptId = localDeptId;
                        deptModelVo.regDeptName = currentDepName;
                        subdataList = new ArrayList<>();
                        subdataList.add(deptModelVo);
                        setSubData(subdataList);
                    }
                    // The placeholder list is cached too, so a later tap on the same parent skips
                    // the request.
                    cacheList.put(localDeptId,subdataList );

                } else {
                    result.showToast(baseContext);

                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and end calls use the same page name, so Umeng can pair them into one
        // page visit.
        MobclickAgent.onPageStart("DeptInHosActivity"); // 统计页面
        MobclickAgent.onResume(baseContext);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DeptInHosActivity");
        MobclickAgent.onPause(baseContext);
    }
}
