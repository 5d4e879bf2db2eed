/*
 * Shows the doctors of one hospital and lets the user narrow the list by department and by title
 * through two drop-down popups. onCreate reads the intent extras, binds the views, sets up
 * pull-to-refresh and the list, then starts GetDocDataTask. Each filter choice stores its value in
 * mHosDepartVo or level and calls onRefresh, which starts a new GetDocDataTask that reads those
 * fields. The department popup is built only after GetDepartDataTask returns a non-empty list,
 * while the title popup is built at once from ModelCache. Tapping a doctor runs
 * GetServicePropertyDataTask, which opens DoctorActivity1 when the reply succeeds with data.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.DocIntroduceVo;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @goal 医生介绍
 *
 */
public class DoctorIntroduceActivity extends BaseRecyclerViewActivity {
    private RecyclerView recyclerview;
    /**
     * Dimming overlay shown at alpha 0.5 while either filter popup is open; each popup's dismiss
     * listener hides it again.
     */
    private View layoutView;
    private MyDocAdapter adapter;
    private LinearLayout doc_filter_container;
    private PopupWindow departPopView;
    /**
     * Current department filter; null means no department, sent as an empty deptId. Queries and
     * handData read only its deptId, and a popup choice creates it when needed and overwrites that
     * id.
     */
    private HosDepartVo mHosDepartVo;//科室
    /**
     * Holds only the latest doctor-list task, replaced on every refresh, so onDestroy cancels that
     * one.
     */
    private GetDocDataTask mGetDocDataTask;
    private GetDepartDataTask mGetDepartDataTask;

    /**
     * Hospital taken from the "vo" extra; its orgId goes into all three requests and its fullName
     * onto every doctor row.
     */
    private HotHospitalVo hotHospitalVo;
    private TextView tv_depart_name;
    private TextView tv_job_name;
    private ImageView iv_depart;
    private ImageView iv_job;
    /**
     * Title filter sent as doctorGrade; empty until a title is picked, then the picked
     * ChoiceItem's index.
     */
    String level="";//职称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_introduce);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // initData must come before findView so the department label can show the department
        // passed in, and initRcyclerView must create the adapter before the first GetDocDataTask
        // reaches onPostExecute and fills it.
        initData();
        findView();
        initPtrFrameLayout();
        initRcyclerView();
        setClick();
        mGetDocDataTask = new GetDocDataTask();
        mGetDocDataTask.execute();
    }

    private void setClick() {
        tv_depart_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap fetches the department list again; the popup itself is opened in
                // GetDepartDataTask.onPostExecute, not here.
                mGetDepartDataTask = new GetDepartDataTask();
                mGetDepartDataTask.execute();
            }
        });
        tv_job_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title popup is rebuilt on every tap from the cached title list, with no
                // request; the arrow and overlay set below are reset by that popup's dismiss
                // listener.
                PopupWindow levelPopView=createLevelPopWindow(ModelCache.getInstance().getDoctorTitleList());
                levelPopView.showAsDropDown(doc_filter_container);
                iv_job.setImageResource(R.drawable.arrow_common_close);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initData() {
        // Both extras are Serializable; when "item" is absent mHosDepartVo stays null and the
        // first query has no department filter.
        hotHospitalVo=(HotHospitalVo)getIntent().getSerializableExtra("vo");
        mHosDepartVo=(HosDepartVo)getIntent().getSerializableExtra("item");
    }

    @Override
    public void onRefresh() {
        // Used by pull-to-refresh and by both popups after a choice; a new task is made each time
        // because an AsyncTask instance can be executed only once.
        mGetDocDataTask = new GetDocDataTask();
        mGetDocDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // Also reports empty before initRcyclerView has created the adapter.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        actionBar.setTitle("医生介绍");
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
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Search opens HosDepartDocSearchActivity for the same hospital; the current
                // department and title filters are not passed on.
                Intent intent = new Intent(baseContext, HosDepartDocSearchActivity.class);
                intent.putExtra("vo",hotHospitalVo);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_search;
            }
        });

        tv_depart_name=findViewById(R.id.tv_depart_name);
        tv_job_name=findViewById(R.id.tv_job_name);
        iv_depart=findViewById(R.id.iv_depart);
        iv_job=findViewById(R.id.iv_job);
        layoutView=findViewById(R.id.layoutView);
        doc_filter_container= findViewById(R.id.doc_filter_container);
        // Shows the department passed in; otherwise the label keeps its layout text until a
        // department is picked.
        if(mHosDepartVo!=null){
            tv_depart_name.setText(mHosDepartVo.getName());
        }
    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        adapter = new MyDocAdapter(baseActivity, R.layout.layout_doctor_item);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                DocIntroduceVo item = (DocIntroduceVo) datas.get(position);
                // A tap does not open the doctor page directly; it first requests the hospital's
                // service record, and navigation happens in that task's onPostExecute.
                GetServicePropertyDataTask mGetServicePropertyDataTask=new GetServicePropertyDataTask(item);
                mGetServicePropertyDataTask.execute();
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);
    }

    /**
     * Flags, in place, each entry whose deptId equals the current filter's so MyDepartAdapter
     * draws it highlighted. Example: with filter id "12" and entries "10" and "12", only the
     * second gets isCheck true. With no filter the list is returned untouched.
     */
    private ArrayList<HosDepartVo> handData(ArrayList<HosDepartVo> list) {
        if(mHosDepartVo==null){
            return list;
        }
        for (HosDepartVo item:list){
            if(item.getDeptId().equals(mHosDepartVo.getDeptId())){
                item.isCheck=true;
            }
        }
        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the two stored tasks so their onPostExecute does not touch views of a finished
        // activity.
        AsyncTaskUtil.cancelTask(mGetDocDataTask);
        AsyncTaskUtil.cancelTask(mGetDepartDataTask);
    }

    public PopupWindow createDepartPopWindow(ArrayList<HosDepartVo> list) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.activity_doc_pop_depart_item, null);
        RecyclerView depart_recyclerView=view.findViewById(R.id.depart_recyclerView);
        // Focusable, full-width popup; outside touches are enabled and a transparent background is
        // set so touching outside can close it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        RecyclerViewUtil.initLinearV(baseContext, depart_recyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp_0, R.dimen.dp0);
        MyDepartAdapter mMyDepartAdapter=new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);
        mMyDepartAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Single selection: every flag is cleared before the tapped entry is set, so only
                // one department is highlighted.
                for (HosDepartVo vo:((ArrayList<HosDepartVo>) datas)){
                    vo.isCheck=false;
                }
                HosDepartVo item=(HosDepartVo)datas.get(position);
                item.isCheck=true;
                // The filter is updated and the list refreshed only while the popup is still
                // showing, so a tap that arrives after dismissal changes nothing.
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                    tv_depart_name.setText(item.getName());
                    // Created lazily when no department came with the intent; only deptId is set,
                    // and the label takes its text straight from the tapped item.
                    if(mHosDepartVo==null){
                        mHosDepartVo=new HosDepartVo();
                    }
                    mHosDepartVo.setDeptId(item.getDeptId());
                    onRefresh();
                }
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        mMyDepartAdapter.setDatas(list);
        depart_recyclerView.setAdapter(mMyDepartAdapter);
        // Runs for every dismissal, whether by a choice or an outside touch, restoring the open
        // arrow and hiding the overlay.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_depart.setImageResource(R.drawable.arrow_common_open);
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }

    /**
     * Reuses the department popup's layout and RecyclerView id, filled with title choices instead.
     */
    public PopupWindow createLevelPopWindow(ArrayList<ChoiceItem> list) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.activity_doc_pop_depart_item, null);
        RecyclerView level_recyclerView=view.findViewById(R.id.depart_recyclerView);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        RecyclerViewUtil.initLinearV(baseContext, level_recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        MyLevelAdapter mMyLevelAdapter=new MyLevelAdapter(baseActivity, R.layout.item_hos_depart);
        mMyLevelAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Single selection, as in the department popup: clear all isChoice flags, then set
                // the tapped one.
                for (ChoiceItem vo:((ArrayList<ChoiceItem>) datas)){
                    vo.isChoice=false;
                }
                ChoiceItem item=(ChoiceItem)datas.get(position);
                item.isChoice=true;
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                    tv_job_name.setText(item.itemName);
                    // The title's index, not its display name, becomes the doctorGrade sent by the
                    // next query.
                    level=item.index;
                    onRefresh();
                }
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        mMyLevelAdapter.setDatas(list);
        level_recyclerView.setAdapter(mMyLevelAdapter);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_job.setImageResource(R.drawable.arrow_common_open);
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow;
    }


    class MyDocAdapter extends CommonAdapter<DocIntroduceVo> {
        public MyDocAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, final DocIntroduceVo item, int position) {
            // Binds one doctor row from a DocIntroduceVo, passing each text through
            // StringUtil.notNull before display.
            RoundImageView header = (RoundImageView) holder.getView(R.id.header);
            TextView name = (TextView) holder.getView(R.id.name);
            TextView professionaltitle = (TextView) holder.getView(R.id.professionaltitle);
            TextView tv_hos_name = (TextView) holder.getView(R.id.tv_hos_name);
            TextView tv_depart_name = (TextView) holder.getView(R.id.tv_depart_name);
            TextView expert = (TextView) holder.getView(R.id.expert);

            name.setText(StringUtil.notNull(item.getName()));

            professionaltitle.setText(StringUtil.notNull(item.getLevelText()));
            // Uses INVISIBLE rather than GONE so a doctor without a title keeps the same row
            // layout as the others.
            if(StringUtil.isEmpty(item.getLevelText())){
                professionaltitle.setVisibility(View.INVISIBLE);
            }else {
                professionaltitle.setVisibility(View.VISIBLE);
            }
            // The hospital name is the same on every row, since the whole list belongs to one
            // hospital.
            tv_hos_name.setText(StringUtil.notNull(hotHospitalVo.fullName));
            tv_depart_name.setText(StringUtil.notNull(item.getDeptName()));
            expert.setText("简介"+StringUtil.notNull(item.getSpeciality()));
            // The avatar address is a fixed upload path followed by the doctor's avatar file id;
            // the drawable passed is the default doctor image.
            BitmapUtil.showNetWorkImage( holder.getContext(), header, "https://hospital-portal.example/hcn-web/upload/"+item.getAvatarFileId(), R.drawable.avatar_none_doctor);
        }
    }


    class MyDepartAdapter extends CommonAdapter<HosDepartVo> {
        public MyDepartAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, final HosDepartVo item, int position) {
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            ImageView iv_right= (ImageView) holder.getView(R.id.iv_right);
            // Selected department text uses the action bar colour, others the normal text colour;
            // the right arrow is hidden in every row.
            if (item.isCheck){
                tvName.setTextColor(getResources().getColor(R.color.actionbar_bg));
            }else {
                tvName.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tvName.setText(StringUtil.notNull(item.getName()));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }
    class MyLevelAdapter extends CommonAdapter<ChoiceItem> {
        public MyLevelAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, final ChoiceItem item, int position) {
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            ImageView iv_right= (ImageView) holder.getView(R.id.iv_right);
            // Same rendering as MyDepartAdapter, but reads the ChoiceItem's isChoice flag and
            // itemName.
            if (item.isChoice){
                tvName.setTextColor(getResources().getColor(R.color.actionbar_bg));
            }else {
                tvName.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tvName.setText(StringUtil.notNull(item.itemName));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取科室列表
     */
    private class GetDepartDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosDepartVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute closes it, whatever the result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HosDepartVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            // Positional parameters for queryAllDeptListByOrgId: the hospital's orgId followed by
            // an empty string.
            param.add(hotHospitalVo.orgId);
            param.add("");
            return HttpApi2.parserArray(HosDepartVo.class, "*.jsonRequest", "hcn.department", "queryAllDeptListByOrgId", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosDepartVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // The popup opens only for status 1 with at least one department; any other result
            // just closes the dialog with no message.
            if (result != null&&result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    departPopView=createDepartPopWindow(handData(result.list));
                    departPopView.showAsDropDown(doc_filter_container);
                    iv_depart.setImageResource(R.drawable.arrow_common_close);
                    layoutView.setAlpha(0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 获取医生列表
     */
    private class GetDocDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DocIntroduceVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DocIntroduceVo>> doInBackground(Void... params) {
            // Positional parameters for queryDoctorList in the order noted on each line; empty
            // values are sent when no name or department is set, and level is sent as it stands.
            List<Object> param = new ArrayList<>();
            param.add("");//doctorName
            param.add(mHosDepartVo==null?"":mHosDepartVo.getDeptId());//deptId
            param.add(level);//doctorGrade
            param.add(hotHospitalVo.orgId);//orgId
            return HttpApi2.parserArray(DocIntroduceVo.class, "*.jsonRequest", "hcn.orgDoctorsService", "queryDoctorList", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DocIntroduceVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // Status 1 with rows replaces the list, status 1 without rows clears it and shows
                // the empty view, and any other status shows the error view; refreshComplete ends
                // the pull-to-refresh in all three.
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.list != null&&result.list.size() > 0) {
                        restoreView();
                        adapter.setDatas(result.list);
                    } else {
                        adapter.clear();
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }
    private class GetServicePropertyDataTask extends AsyncTask<Void, Void, ResultModel<PMSelectHospitalVo>> {
        /**
         * The tapped doctor, kept so onPostExecute can build the DoctorActivity1 extras after the
         * request.
         */
        DocIntroduceVo mDocIntroduceVo;


        public GetServicePropertyDataTask(DocIntroduceVo item) {
            this.mDocIntroduceVo = item;
        }

        @Override
        protected void onPreExecute() {
            // Unlike the other two tasks, no loading dialog is shown for this request.
            super.onPreExecute();
        }
        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(Void... params) {
            List<Object> arrayValue = new ArrayList<>();
            // Three positional values as commented per line; only the orgId changes with the
            // hospital.
            arrayValue.add("hcn.hlbe");//customerId
            arrayValue.add("0101");//servicecode
            arrayValue.add(hotHospitalVo.orgId);//orgid
            return HttpApi2.parserData(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgByOrgId", arrayValue);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> result) {
            super.onPostExecute(result);
            // Navigation happens only for status 1 with data; status 1 without data shows the
            // server message, and any other result shows the server message or a default failure
            // text.
            if (result != null  && result.statue == 1) {
                if (result.data != null) {
                    Intent intent = new Intent(DoctorIntroduceActivity.this, DoctorActivity1.class);
                    // Describes the doctor for DoctorActivity1; doctorId fills both doctorId and
                    // localDoctorId, and the hospital record is sent alongside under
                    // "PMSelectHospitalVo".
                    DeptModelVo vo = new DeptModelVo();
                    vo.orgId = hotHospitalVo.orgId;
                    vo.regDeptId = mDocIntroduceVo.getRegDeptId();
                    vo.doctorId = mDocIntroduceVo.getDoctorId();
                    vo.localDoctorId = mDocIntroduceVo.getDoctorId();
                    intent.putExtra("data", vo);
                    intent.putExtra("PMSelectHospitalVo", result.data);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(result.message);
                }
            } else {
                ToastUtil.showShort(null != result && !StringUtil.isEmpty(result.message) ? result.message : "获取医院信息失败");
            }
        }
    }

}
