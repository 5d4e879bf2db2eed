/*
 * Shows the paid outpatient records for the family member and hospital that PmPayMainActivity
 * holds, filtered by three tabs that set an execution type. startHint does the first load once
 * both values exist; after that, tab switches, pull-to-refresh and EventBus events for a new
 * hospital or patient each start a GetDataTask. On success the first returned record fills the
 * invoice list and the patient-code barcode. Tapping the barcode opens a preview dialog over a
 * blurred snapshot of the layout, and tapping an invoice row opens PayFeeDetailActivity. The
 * fragment registers with EventBus in onActivityCreated and unregisters in onDestroy, where it
 * also cancels the pending task.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement;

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
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PayFeeDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay.PayedAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedInvoiceListBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedMianVo;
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

/**
 * 已缴费
 */

public class PayedFragMent extends BaseRecyclerViewFragment {
    private RecyclerView recyclerview;
    private RadioButton
            rbPayToday,
            rbWaitPay,
            rbAll;
    private MutilRadioGroup rgTimes;
    private PayedAdapter mPayedAdapter;
    private GetDataTask task;
    private PMSelectHospitalVo orgVo;
    private FamilyVo family;
    private PayedMianVo mPayedMianVo;
    private TextView tv_barcodes;
    private ImageView iv_barcodes;
    private LinearLayout ll_parent;
    private CardCodePreViewDialog dialogPreview;
    /**
     * Execution type sent to the server: 1 for rbPayToday, 3 for rbWaitPay and 2 for rbAll. The
     * default of 1 matches the tab highlighted in initView.
     */
    int type = 1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard matters because greenrobot EventBus throws if the same subscriber registers
        // twice, and onActivityCreated can run again for this instance.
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
        iv_barcodes = (ImageView) mainView.findViewById(R.id.iv_barcodes);
        rgTimes = (MutilRadioGroup) mainView.findViewById(R.id.rgTimes);
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        rbPayToday = (RadioButton) mainView.findViewById(R.id.rbPayToday);
        // Highlights the today tab up front, because type starts at 1 and no check event fires for
        // the initial state.
        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
        rbWaitPay = (RadioButton) mainView.findViewById(R.id.rbWaitPay);
        rbAll = (RadioButton) mainView.findViewById(R.id.rbAll);
        initPtrFrameLayout(mainView);
        setEnable(false);

        mPayedAdapter = new PayedAdapter();
        // mPayedAdapterListener is a field initializer, so it is already set when initView runs.
        mPayedAdapter.setOnItemClickListener(mPayedAdapterListener);

        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(mPayedAdapter);

        setClick();
        findView();
    }

    private void setClick() {
        rgTimes.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                // Each case stores type before loading, so onRefresh and the event handlers reload
                // the same tab later. Each case also paints the chosen button in the accent colour
                // and the other two in the plain text colour.
                switch (checkedId) {
                    case R.id.rbPayToday:
                        // 今日消费
                        type = 1;
                        setTimeHis(1);
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbWaitPay:
                        // The codes do not follow tab order; the middle tab sends 3, not 2.
                        type = 3;
                        setTimeHis(3);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbAll:
                        // 全部消费
                        type = 2;
                        setTimeHis(2);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                }
            }
        });
    }

    private void setTimeHis(int his) {
        // Each tab switch cancels the previous task and starts a new one, so the field holds the
        // only running task. Before the activity supplies a family, startHint loads the tab later.
        if (family == null) return;
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask(his);
        task.execute();
    }

    private void findView() {

    }

    @Override
    public void startHint() {
        // Only the first successful call loads data. Later reloads come from tab switches,
        // onRefresh or the change events.
        if (isLoaded) return;
        // The casts need the host to be PmPayMainActivity; any other host throws
        // ClassCastException here.
        orgVo = ((PmPayMainActivity) getActivity()).pmSelectHospitalVo;
        family = ((PmPayMainActivity) getActivity()).family;
        // Returning before isLoaded is set means the next startHint call tries again once the
        // activity has both values.
        if (orgVo == null || family == null) return;
        task = new GetDataTask(type);
        task.execute();
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    /**
     * Builds the empty-state view; its button asks the host activity to fetch the family list
     * again.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
        Button buttonEmpty = (Button) view.findViewById(R.id.buttonEmpty);
        buttonEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PmPayMainActivity) getActivity()).getFamilyTask();
            }
        });

        return view;
    }


    /**
     * The task keeps its own copy of type, taken when it is built, so a tab switch during a
     * request does not change what that request asks for.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<PayedMianVo>>> {
        int type;

        public GetDataTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PmPayMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PayedMianVo>> doInBackground(String... params) {
            // The request body is a one-element list holding the parameter map mapA.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> mapA = new HashMap<>();
            // A missing family or hospital leaves mpiId or orgId out of the map instead of sending
            // null.
            if (family != null) {
                mapA.put("mpiId", family.mpiId);
            }
            if (orgVo != null) {
                mapA.put("orgId", orgVo.orgId);
            }
            mapA.put("executionType", type + "");
            mapA.put("outpatientType", "101");

            // 就诊卡
            Map<String, String> map = new HashMap<>();
            // cards is a one-element list with a single map built from the person's name and
            // certificate number and type.
            ArrayList<Object> maplist = new ArrayList<>();
            map.put("domain", family.personName);
            map.put("cardNo", family.certificate.certificateNo);
            map.put("cardType", family.certificate.certificateType);
            maplist.add(map);
            mapA.put("cards", maplist);

            list.add(mapA);

            // Calls getPayedRecords on the hcn.diagnosisPayTrade service and parses the reply as
            // an array of PayedMianVo.
            return HttpApi2.parserArray(PayedMianVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade",
                    "getPayedRecords", list);
        }


        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayedMianVo>> result) {
            super.onPostExecute(result);
            ((PmPayMainActivity) getActivity()).closeLoadingDialog();
            // There are four outcomes: status 1 with data fills the list, status 1 with no data
            // shows the empty view, any other status shows the error view, and a null result shows
            // the error view plus a toast.
            if (result != null) {
                if (result.statue == 1) {
                    if ((result.list != null && result.list.size() > 0)) {
                        // Only the first record is used; it holds the patient code and the invoice
                        // list. It is kept in a field so a row click can pass it to the detail
                        // screen.
                        mPayedMianVo = result.list.get(0);
                        viewHelper.restore();
                        setBarcodes(mPayedMianVo.getPatientCode(), family);
                        mPayedAdapter.setDatas(mPayedMianVo.getInvoiceList());
                    } else {
                        // Clearing the adapter makes isEmpty report true while the empty view is
                        // shown.
                        mPayedAdapter.clear();
                        showEmptyView(createView());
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

    @Override
    public void onRefresh() {
        // Reloads with the current field type, so a refresh repeats the selected tab.
        task = new GetDataTask(type);
        task.execute();
    }

    @Override
    public boolean isEmpty() {
        // A null adapter, as before initView runs, counts as empty.
        return mPayedAdapter == null || mPayedAdapter.isEmpty();
    }

    private void setBarcodes(final String patientCode, final FamilyVo family) {
        if (!StringUtil.isEmpty(patientCode)) {
            // Posting to the view runs the drawing after layout, so the barcode is sized from the
            // measured width and height of the ImageView.
            iv_barcodes.post(new Runnable() {
                @Override
                public void run() {
                    iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(getContext(), patientCode,
                            iv_barcodes.getWidth(), iv_barcodes.getHeight(), true));
                }
            });
        } else {
            // With no patient code, clears the barcode left by an earlier load.
            iv_barcodes.setImageBitmap(null);
        }
        // The click listener is replaced on every load, so it uses the latest patient code and
        // family.
        iv_barcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second tap from stacking another dialog over the open one.
                if (dialogPreview != null && dialogPreview.isShowing()) {
                    return;
                }
                // Drawing cache is turned on only long enough to capture ll_parent, then turned
                // off after the dialog is shown.
                ll_parent.setDrawingCacheEnabled(true);
                Bitmap originBitmap = ll_parent.getDrawingCache();
                final int scaleRatio = 10;// 缩放比例
                final int blurRadius = 8;// 模糊程度
                // The snapshot is shrunk by scaleRatio before blurring. For example, a 1080×1920
                // capture becomes 108×192, which makes the radius-8 blur cheaper and wider once it
                // is stretched behind the dialog.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(originBitmap, originBitmap.getWidth() / scaleRatio, originBitmap.getHeight() / scaleRatio, false);
                Bitmap blurBitmap = FastBlur.doBlur(scaledBitmap, blurRadius, true);
                Calendar c = Calendar.getInstance();
                // The dialog gets its own 1000×400 barcode instead of the small one on screen. Age
                // is the current year minus the first four characters of dob, or "0" when dob is
                // empty.
                dialogPreview = new CardCodePreViewDialog(getContext(), patientCode,
                        GenerateBarcodes.creatBarcode(getContext(), patientCode, 1000, 400, false),
                        null,
                        blurBitmap,
                        family.personName,
                        family.getSexValue(),
                        (StringUtil.isEmpty(family.dob) ? String.valueOf(0) : (c.get(Calendar.YEAR) - Integer.parseInt(family.dob.substring(0, 4)))) + "");
                dialogPreview.show();
                ll_parent.setDrawingCacheEnabled(false);
            }
        });
    }

    /**
     * Only onItemViewClick does anything; plain clicks and long clicks are ignored, and the long
     * click returns false.
     */
    MultiItemTypeAdapter.OnItemClickListener mPayedAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<PayedInvoiceListBeanVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<PayedInvoiceListBeanVo> datas, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<PayedInvoiceListBeanVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, PayedInvoiceListBeanVo item, int position, int tPos) {
            switch (view.getId()) {
                case R.id.itemView:
                    // Passes the clicked invoice, the hospital, the family and the whole paid
                    // record to the detail screen.
                    Intent intent = new Intent(baseContext, PayFeeDetailActivity.class);
                    intent.putExtra("Key1", item);
                    intent.putExtra("hos", orgVo);
                    intent.putExtra("family", family);
                    intent.putExtra("Key2", mPayedMianVo);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Delivered on the main thread, so it can touch the adapter. The list is cleared and reloaded
     * only after the first load; before that, the new hospital is just stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent orgEvent) {
        orgVo = orgEvent.getOrgVo();
        if (isLoaded) {
            mPayedAdapter.clear();
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo mPatientVo = event.getPatientVo();
        // Builds a fresh FamilyVo from the patient with only the name, mpiId and certificate
        // fields, which are the values the request reads.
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
        // Cancelling here keeps a late request from reaching onPostExecute after the fragment is
        // destroyed.
        AsyncTaskUtil.cancelTask(task);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
