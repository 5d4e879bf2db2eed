/*
 * Lists a patient's cloud-pay orders at a chosen hospital under one of three status tabs, and
 * shows a barcode of the visit number that opens a larger preview. The host CloudMainActivity
 * supplies the hospital and family member on the first startHint. After that, a tab switch, a pull
 * refresh, or an EventBus event for a new hospital or patient starts a GetDataTask. The task sends
 * mpiId, orgId and status to the findAlreadyCloudPayList service and, back on the main thread,
 * fills the adapter or shows an empty or error view. The last good response is kept for item taps
 * and the barcode, and onDestroy cancels the latest task and leaves the bus.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter.CloudPayedAdapter;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudPayedMianVo;
import com.dallavan.hcn.pub.activity.my.card.CardCodePreViewDialog;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.FastBlur;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.MutilRadioGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudPayedFragMent extends BaseRecyclerViewFragment {
    private MutilRadioGroup rgTimes;
    private CloudPayedAdapter mPayedAdapter;//已缴费适配器
    int type = 1;//查询时状态:1-今日已结算，2-全部,3-待缴费
    /**
     * Only the most recently started task is referenced, so it is the one handed to
     * AsyncTaskUtil.cancelTask in onDestroy.
     */
    private GetDataTask task;//网络请求
    private PMSelectHospitalVo orgVo;// app传来的医院信息
    private FamilyVo family;// app传来的家庭信息
    private RecyclerView recyclerview;
    private ImageView iv_barcodes;
    private RadioButton rbWaitPay, rbAll, rbPayToday;
    private TextView tv_barcodes;
    private CardCodePreViewDialog dialogPreview;
    /**
     * The last successful response, passed whole to the detail screen as Key2 and used for the
     * visit-number barcode.
     */
    private CloudPayedMianVo mPayedMianVo;
    /**
     * Root layout that is captured as a bitmap to build the blurred background of the barcode
     * preview.
     */
    private LinearLayout ll_parent;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded because EventBus throws if the same subscriber registers twice, which can happen
        // if the activity is recreated while the fragment stays.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_payed;
    }

    @Override
    protected void initView(View mainView) {
        ll_parent = (LinearLayout) mainView.findViewById(R.id.ll_parent);
        iv_barcodes = (ImageView) mainView.findViewById(R.id.iv_barcodes);//条形码
        rgTimes = (MutilRadioGroup) mainView.findViewById(R.id.rgTimes);//切换按钮布局
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);//缴费列表
        rbPayToday = (RadioButton) mainView.findViewById(R.id.rbPayToday);
        // The today tab starts highlighted to match the default type of 1; the tab listener keeps
        // this coloring in step afterwards.
        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
        rbWaitPay = (RadioButton) mainView.findViewById(R.id.rbWaitPay);
        rbAll = (RadioButton) mainView.findViewById(R.id.rbAll);
        initPtrFrameLayout(mainView);//下啦刷新
        setEnable(false);//将PtrFrameLayout拦截事件
        mPayedAdapter = new CloudPayedAdapter();//设置列表布局
        mPayedAdapter.setOnItemClickListener(mPayedAdapterListener);//设置列表item点击事件
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);//初始化列表相关
        recyclerview.setAdapter(mPayedAdapter);//适配器生成列表item
        setClick();
        findView();
    }

    private void setClick() {
        // Each tab stores its status in type, so later refreshes and event reloads reuse it,
        // starts a load, and gives only the checked button the actionbar color.
        rgTimes.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbPayToday:
                        type = 1;
                        setTimeHis(1);
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbAll:
                        type = 2;
                        setTimeHis(2);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbWaitPay:
                        type = 3;
                        setTimeHis(3);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                }
            }
        });
    }

    /**
     * 联网设置列表
     */
    private void setTimeHis(int i) {
        // A new task is built each time because an AsyncTask instance can be executed only once.
        task = new GetDataTask(i);
        task.execute();
    }

    private void findView() {
    }


    @Override
    public void startHint() {
        // The first load happens only once per fragment; later loads come from tab changes,
        // refreshes or events.
        if (isLoaded) {
            return;
        }
        // These casts assume the host is CloudMainActivity and would throw ClassCastException
        // under any other activity.
        orgVo = ((CloudMainActivity) getActivity()).pmSelectHospitalVo;//初始化医院信息
        family = ((CloudMainActivity) getActivity()).family;//初始化就诊人信息
        // If either value is missing no request is sent, but isLoaded is still set, so the list
        // stays blank until a tab, refresh or event triggers a load.
        if (orgVo != null && family != null) {//在有数据的情况下联网加载
            task = new GetDataTask(type);//type 代表: 1-今日已结算2-全部3-待缴费
            task.execute();
        }
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    /**
     * Builds a fresh empty-state view each time; its button asks the host activity to pick a
     * family member.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
        final Button buttonEmpty = (Button) view.findViewById(R.id.buttonEmpty);
        buttonEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CloudMainActivity) getActivity()).setFamilyClick();
            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        // Uses the stored type, so a refresh keeps the currently selected tab.
        task = new GetDataTask(type);
        task.execute();
    }

    @Override
    public boolean isEmpty() {
        // A null adapter, as before initView has run, counts as empty.
        return mPayedAdapter == null || mPayedAdapter.isEmpty();
    }

    /**
     * 已缴费列表，item点击事件
     */
    MultiItemTypeAdapter.OnItemClickListener mPayedAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<CloudPayedMianVo.PrescriptionInfoListBean>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CloudPayedMianVo.PrescriptionInfoListBean> datas, int position) {
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, CloudPayedMianVo.PrescriptionInfoListBean item, int position, int tPos) {
            switch (view.getId()) {
                case R.id.itemView: {//缴费项目
                    Intent itemPayed = new Intent(baseContext, CloudPayFeeDetailActivity.class);//跳转条目详情
                    // The detail screen receives the tapped order as Key1, the hospital, the
                    // family member and the full response as Key2.
                    itemPayed.putExtra("Key1", item);
                    itemPayed.putExtra("hos", orgVo);
                    itemPayed.putExtra("family", family);
                    itemPayed.putExtra("Key2", mPayedMianVo);
                    startActivity(itemPayed);
                }
                break;
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<CloudPayedMianVo.PrescriptionInfoListBean> datas, int position) {
            return false;
        }
    };

    /**
     * 联网数据
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<CloudPayedMianVo>> {
        /**
         * The status is fixed when the task is built, so switching tabs mid-request does not
         * change what this request asks for.
         */
        int type;

        public GetDataTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CloudMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<CloudPayedMianVo> doInBackground(String... params) {
            // The service takes its arguments as a list holding a single map.
            List<Object> objects = new ArrayList<Object>();
            Map<String, Object> params1 = new HashMap<String, Object>();
            if (family != null) {
                // Without a family member mpiId is left out entirely, whereas orgId falls back to
                // an empty string below.
                params1.put("mpiId", family.mpiId);
            }
            if (orgVo != null) {
                params1.put("orgId", orgVo.orgId);//仅需要医院id
            } else {
                params1.put("orgId", "");
            }
            // Status is sent as text, e.g. "3" when the pending tab is selected.
            params1.put("status", type + "");// 仅需要切换分类类型
            objects.add(params1);
            return HttpApi2.parserData(CloudPayedMianVo.class, "*.jsonRequest", "pcn.cloudPayService", "findAlreadyCloudPayList", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<CloudPayedMianVo> resultModel) {
            super.onPostExecute(resultModel);
            // If the fragment was detached while the request ran, it returns before closing the
            // dialog or touching any views.
            if (getActivity() == null) {
                return;
            }
            ((CloudMainActivity) getActivity()).closeLoadingDialog();
            if (resultModel != null) {
                // Only statue 1 counts as success; any other status shows the error view, and a
                // null model adds a toast as well.
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        mPayedMianVo = resultModel.data;
                        viewHelper.restore();
                        //生成条形码
                        setBarcodes(mPayedMianVo.getVisitNumber(), family);
                        // A non-empty order list replaces the adapter data; an empty or null list
                        // shows the empty view instead.
                        if (mPayedMianVo.getOrderList() != null && mPayedMianVo.getOrderList().size() > 0) {
                            mPayedAdapter.setDatas(mPayedMianVo.getOrderList());
                        } else {
                            showEmptyView(createView());//数据为空时提示
                        }
                    } else {
                        showEmptyView(createView());//数据为空时提示
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setBarcodes(final String patientCode, final FamilyVo family) {
        if (!StringUtil.isEmpty(patientCode)) {
            // Generation is posted so it runs on the view's message queue after layout, when
            // getWidth and getHeight are no longer zero.
            iv_barcodes.post(new Runnable() {
                @Override
                public void run() {
                    iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(getContext(), patientCode, iv_barcodes.getWidth(), iv_barcodes.getHeight(), true));
                }
            });
        } else {
            // An empty visit number clears the image, but the click listener below is still
            // attached.
            iv_barcodes.setImageDrawable(null);
        }

        iv_barcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the preview is already showing does nothing, so dialogs do not
                // stack.
                if (dialogPreview != null && dialogPreview.isShowing()) {
                    return;
                }
                // The capture is shrunk before blurring, e.g. a 1080 by 1920 layout becomes 108 by
                // 192, so the blur with radius 8 runs on far fewer pixels and looks softer once
                // stretched.
                int scaleRatio = 10;  // 图片缩小比例
                int blurRadius = 8;  // 图片模糊半径
                // The drawing cache is turned on only long enough to take this capture and is
                // turned off again after the dialog is shown.
                ll_parent.setDrawingCacheEnabled(true);
                Bitmap originBitmap = ll_parent.getDrawingCache();  // 获取原始图片
                // 边缩小图片，边模糊背景
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(originBitmap,
                        originBitmap.getWidth() / scaleRatio,
                        originBitmap.getHeight() / scaleRatio, false);
                Bitmap blurBp = FastBlur.doBlur(scaleBitmap, blurRadius, true);
                Calendar calendar = Calendar.getInstance();
                // Age comes from calendar years alone: the first four characters of dob are read
                // as the birth year and subtracted from the current year, ignoring month and day,
                // so a birth year 50 before the current one shows 50; an empty dob shows "0".
                dialogPreview = new CardCodePreViewDialog(getContext(), patientCode,
                        GenerateBarcodes.creatBarcode(getContext(), patientCode, 1000, 400, false),
                        null, blurBp, family.personName, family.getSexValue(),
                        StringUtil.isEmpty(family.dob) ? String.valueOf(0) : (calendar.get(Calendar.YEAR) - Integer.parseInt(family.dob.substring(0, 4)))+"");
                dialogPreview.show();
                ll_parent.setDrawingCacheEnabled(false);
            }
        });
    }

    /**
     * The hospital is always updated, but a reload with the current tab, after clearing the list,
     * happens only once the first load has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        orgVo = event.getOrgVo();
        if (isLoaded) {
            mPayedAdapter.clear();
            onRefresh();
        }
    }

    /**
     * Replaces the family member with a new FamilyVo holding only name, mpiId and certificate data
     * from the chosen patient, then reloads like onChangeOrg.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo mPatientVo = event.getPatientVo();
        family = new FamilyVo();
        family.personName = mPatientVo.getPersonName();
        family.mpiId = mPatientVo.getMpiId();
        family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
        family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
        if (isLoaded) {
            mPayedAdapter.clear();
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest request and unregisters so the bus no longer delivers events to a
        // destroyed fragment.
        AsyncTaskUtil.cancelTask(task);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
