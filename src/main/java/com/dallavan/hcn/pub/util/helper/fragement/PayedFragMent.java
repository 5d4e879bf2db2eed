/*
 * Loads payment records for the selected family member and organization, lists their invoices, and
 * shows a barcode of the patient code. The host HLWPmPayMainActivity supplies the hospital and
 * family in startHint, and EventBus events can replace them later. Each load runs a GetDataTask
 * that sends the current type, ids and card data in the background. On the UI thread it fills
 * PayedAdapter from the first returned record, or shows an empty or error view. The fragment
 * registers on the bus when its activity is created, and onDestroy unregisters it and cancels the
 * last task.
 */
package com.dallavan.hcn.pub.util.helper.fragement;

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
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PayFeeDetailActivity;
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
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.FastBlur;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.helper.HLWPmPayMainActivity;
import com.dallavan.hcn.pub.view.MutilRadioGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayedFragMent extends BaseRecyclerViewFragment {
    private FamilyVo family;
    private LinearLayout ll_parent;
    private ImageView iv_barcodes;
    private TextView tv_barcodes;
    private MutilRadioGroup rgTimes;
    private RecyclerView recyclerview;
    private RadioButton rbPayToday, rbWaitPay, rbAll;
    private PayedMianVo mPayedMianVo;
    private PayedAdapter mPayedAdapter;
    private GetDataTask task;
    private CardCodePreViewDialog dialogPreview;
    private PMSelectHospitalVo orgVo;

    /**
     * Sent as executionType. The radio group, startHint and onRefresh all share it, so a refresh
     * keeps the chosen filter; 1 matches rbPayToday, which initView highlights first.
     */
    int type = 1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
        rbWaitPay = (RadioButton) mainView.findViewById(R.id.rbWaitPay);
        rbAll = (RadioButton) mainView.findViewById(R.id.rbAll);
        initPtrFrameLayout(mainView);
        setEnable(false);
        mPayedAdapter = new PayedAdapter();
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
                // Mapping is rbPayToday to 1, rbAll to 2 and rbWaitPay to 3; each case stores the
                // value, reloads with it and colours only the checked button with actionbar_bg.
                switch (checkedId) {
                    case R.id.rbWaitPay:
                        type = 3;
                        setTimeHis(3);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbAll:
                        type = 2;
                        setTimeHis(2);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbPayToday:
                        type = 1;
                        setTimeHis(1);
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                }
            }
        });
    }

    private void setTimeHis(int type) {
        // No request is made until a family is known, because the request body reads the member's
        // id, name and certificate.
        if (family == null) return;
        task = new GetDataTask(type);
        task.execute();
    }

    private void findView() {
    }

    @Override
    public void startHint() {
        // Guards the single initial load; later loads come from the radio group, pull-to-refresh
        // or the bus events.
        if (isLoaded) return;
        orgVo = ((HLWPmPayMainActivity) getActivity()).pmSelectHospitalVo;
        family = ((HLWPmPayMainActivity) getActivity()).family;
        // Returns before isLoaded is set, so a later startHint tries again once the activity has
        // both values.
        if (orgVo == null || family == null) return;
        task = new GetDataTask(type);
        task.execute();
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    /**
     * The type is captured when the task is built, so changing the field afterwards does not alter
     * a request in flight; family and orgVo are read when the task runs.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<PayedMianVo>>> {
        int type;

        public GetDataTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((HLWPmPayMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PayedMianVo>> doInBackground(String... params) {
            // The request arguments are a one-element list holding this parameter map.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            if (family != null) map.put("mpiId", family.mpiId);
            if (orgVo != null) map.put("orgId", orgVo.orgId);
            // Sent as a string; for example type 3 becomes "3".
            map.put("executionType", type + "");
            map.put("outpatientType", "101");
            Map<String, String> cardsMap = new HashMap<>();
            ArrayList<Object> cardslist = new ArrayList<>();
            // The cards list holds exactly one map, built from the member's name and certificate
            // number and type; unlike mpiId these are read without a null check.
            cardsMap.put("domain", family.personName);
            cardsMap.put("cardNo", family.certificate.certificateNo);
            cardsMap.put("cardType", family.certificate.certificateType);
            cardslist.add(cardsMap);
            map.put("cards", cardslist);
            list.add(map);
            return HttpApi2.parserArray(PayedMianVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPayedRecords", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayedMianVo>> result) {
            super.onPostExecute(result);
            // A detached fragment has no activity, and the cast below would fail, so UI work stops
            // here.
            if (getActivity() == null) return;
            ((HLWPmPayMainActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                // Only statue 1 counts as success, and only the first record of the list is shown
                // and kept for the detail screen.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        mPayedMianVo = result.list.get(0);
                        viewHelper.restore();
                        setBarcodes(mPayedMianVo.getPatientCode(), family);
                        mPayedAdapter.setDatas(mPayedMianVo.getInvoiceList());
                    } else {
                        // Clears rows from an earlier member, organization or filter so they do
                        // not stay behind the empty view.
                        mPayedAdapter.clear();
                        showEmptyView(createView());
                    }
                } else {
                    showErrorView();
                }
            } else {
                // A null result gets both the error view and a short toast.
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inflated afresh for each empty result; the button's click handler does nothing.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
        Button buttonEmpty = (Button) view.findViewById(R.id.buttonEmpty);
        buttonEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        // Unlike setTimeHis this does not check family, and it reuses the stored type so the
        // selected filter survives a refresh.
        task = new GetDataTask(type);
        task.execute();
    }

    MultiItemTypeAdapter.OnItemClickListener mPayedAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<PayedInvoiceListBeanVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<PayedInvoiceListBeanVo> datas, int position) {
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, PayedInvoiceListBeanVo payedInvoiceListBeanVo, int position, int tPos) {
            // Only clicks on itemView open the details, which receive the tapped invoice, the
            // organization, the family and the whole record it came from.
            if (view.getId() == R.id.itemView) {
                Intent intent = new Intent(baseContext, PayFeeDetailActivity.class);
                intent.putExtra("Key1", payedInvoiceListBeanVo);
                intent.putExtra("hos", orgVo);
                intent.putExtra("family", family);
                intent.putExtra("Key2", mPayedMianVo);
                startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<PayedInvoiceListBeanVo> datas, int position) {
            return false;
        }
    };

    @Override
    public boolean isEmpty() {
        // Counts as empty before initView has created the adapter.
        return mPayedAdapter == null || mPayedAdapter.isEmpty();
    }

    private void setBarcodes(String patientCode, final FamilyVo family) {
        // The barcode is drawn only for a non-empty code, but the preview click listener is set
        // either way.
        if (!StringUtil.isEmpty(patientCode)) {
            /** 为了获取到imageview的宽和高，设置一个runnable */
            iv_barcodes.post(new Runnable() {
                @Override
                public void run() {
                    iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(getContext(), patientCode, iv_barcodes.getWidth(), iv_barcodes.getHeight(), true));
                }
            });
        }
        iv_barcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second preview from opening over one already showing.
                if (dialogPreview != null && dialogPreview.isShowing()) return;

                //屏幕截图缓存bitmap
                ll_parent.setDrawingCacheEnabled(true);
                Bitmap drawingCache = ll_parent.getDrawingCache();
                // Shrinking each side to a tenth, for example 1080x1920 to 108x192, makes the
                // radius-8 blur cheap; the blurred snapshot becomes the dialog background.
                drawingCache = Bitmap.createScaledBitmap(drawingCache, drawingCache.getWidth() / 10,
                        drawingCache.getHeight() / 10, false);
                drawingCache = FastBlur.doBlur(drawingCache, 8, true);

                // Age is the calendar year minus the first four characters of dob, for example
                // 2020 minus 1990 gives "30"; an empty dob gives "0".
                Calendar calendar = Calendar.getInstance();
                dialogPreview = new CardCodePreViewDialog(getContext(), patientCode,
                        GenerateBarcodes.creatBarcode(getContext(), patientCode, 1000, 400, false), null, drawingCache, family.personName,
                        family.getSexValue(), StringUtil.isEmpty(family.dob) ? "0" : ((calendar.get(Calendar.YEAR) - Integer.parseInt(family.dob.substring(0, 4))) + ""));
                dialogPreview.show();
                // Turned off again after the capture so the screen snapshot cache is not kept.
                ll_parent.setDrawingCacheEnabled(false);
            }
        });
    }


    /**
     * Runs on the main thread because it touches the adapter. Before the first load the
     * organization is only stored, and startHint then replaces it with the activity's value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent orgVo) {
        this.orgVo = orgVo.getOrgVo();
        if (isLoaded) {
            mPayedAdapter.clear();
            onRefresh();
        }
    }

    /**
     * Any FamilyVo posted on the default bus reaches this method; as with the organization, it
     * reloads only after the first load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo family) {
        this.family = family;
        if (isLoaded) {
            mPayedAdapter.clear();
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently started task is cancelled, since each load overwrites this field.
        AsyncTaskUtil.cancelTask(task);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
