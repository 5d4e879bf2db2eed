/*
 * Lets the user choose how prescribed drugs are taken and creates a drug order from that choice.
 * onCreate reads the consultation, hides any take-way radio that the takeWay extra lacks, and
 * checks the first visible one. The address line shows only for delivery, and a picked address
 * arrives as an AddressChooseEvent on the default EventBus. Submitting runs CreateOrderTask, which
 * calls createDrugOrder through HttpApi2 off the main thread and, on success, opens the pay screen
 * with the returned order.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.AddressChooseEvent;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.api.HttpApi2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Prescription payment detail: the prescriptions in "item" become one drug order, taken by the
 * way chosen here ("1" delivery to an address picked on ReVisitAddressAdministrationActivity,
 * "2" pick-up at the hospital; "takeWay" lists the ways the hospital offers), which then opens
 * ReVisitMedicinePrescriptionPayActivity with "arouter" and "source" passed on.
 */
public class RevisitPrescriptionPayDtailActivity extends BaseActivity {
    /**
     * Comes from the "item" extra; its consultation, patient, organisation and prescription ids
     * fill the order request.
     */
    private ConsultDetailVo item;
    private String arouter;
    private String source;
    private RadioButton rb_express, rb_self;
    private TextView tv_address;
    /**
     * Stays null until an AddressChooseEvent arrives; it is only needed for delivery.
     */
    private AddressAdminVo address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_prescription_pay_detail);
        addActionBar("处方支付");
        item = (ConsultDetailVo) getIntent().getSerializableExtra("item");
        arouter = getIntent().getStringExtra("arouter");
        source = getIntent().getStringExtra("source");
        String takeWay = getIntent().getStringExtra("takeWay");
        rb_express = (RadioButton) findViewById(R.id.rb_express);
        rb_self = (RadioButton) findViewById(R.id.rb_self);
        tv_address = (TextView) findViewById(R.id.tv_address);
        // takeWay is tested with contains. For example, "2" hides delivery and keeps pick-up,
        // while a null takeWay keeps both radios.
        if (takeWay != null && !takeWay.contains(MedicineWay.EXPRESS)) rb_express.setVisibility(View.GONE);
        if (takeWay != null && !takeWay.contains(MedicineWay.SELF)) rb_self.setVisibility(View.GONE);
        (rb_express.getVisibility() == View.VISIBLE ? rb_express : rb_self).setChecked(true);
        // The listener is attached after the initial check, so it does not fire for it. The next
        // line sets the address visibility for that first state by hand.
        rb_express.setOnCheckedChangeListener((b, checked) -> tv_address.setVisibility(checked ? View.VISIBLE : View.GONE));
        tv_address.setVisibility(rb_express.isChecked() ? View.VISIBLE : View.GONE);
        // Opens the address list with flag true. The pick comes back as an AddressChooseEvent, not
        // as an activity result.
        tv_address.setOnClickListener(v -> startActivity(new Intent(baseContext, ReVisitAddressAdministrationActivity.class).putExtra("flag", true)));
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Delivery must have an address before the task starts, because doInBackground reads
            // address.getRecipientId().
            if (rb_express.isChecked() && address == null) {
                showToast("请选择收货地址");
                return;
            }
            new CreateOrderTask().execute();
        });
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressChosen(AddressChooseEvent event) {
        address = event.getAddressAdminVo();
        tv_address.setText(address.getConsigneeName() + "  " + address.getConsigneeTelephone() + "\n" + address.getAddressText());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Codes sent as the request's takeWay and also matched against the takeWay extra.
     */
    private interface MedicineWay {
        String EXPRESS = "1";
        String SELF = "2";
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the request. doInBackground reads
     * the radio state and address from the worker thread.
     */
    private class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<MedicineOrderVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineOrderVo> doInBackground(Void... params) {
            // The map is wrapped as the only element of a list, which is the argument list passed
            // to createDrugOrder.
            Map<String, Object> map = new HashMap<>();
            map.put("consultId", item.getConsultId());
            map.put("mpiId", item.getConsultMpiId());
            map.put("orgId", item.getOrgId());
            map.put("prescriptionIdList", item.getPrescriptionIdList());
            map.put("takeWay", rb_express.isChecked() ? MedicineWay.EXPRESS : MedicineWay.SELF);
            // recipientId is sent only with delivery.
            if (rb_express.isChecked()) map.put("recipientId", address.getRecipientId());
            List<Object> list = new ArrayList<>();
            list.add(map);
            return HttpApi2.parserData(MedicineOrderVo.class, "*.jsonRequest", "pcn.drugOrderService", "createDrugOrder", list);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineOrderVo> result) {
            closeLoadingDialog();
            // Success needs statue 1 and non-null data. Otherwise the server's message is shown,
            // or a fixed failure text when no result came back.
            if (result != null && result.statue == 1 && result.data != null) {
                Intent intent = new Intent(baseContext, ReVisitMedicinePrescriptionPayActivity.class);
                // The new order goes on together with arouter and source, both unchanged.
                intent.putExtra("mMedicineOrderVo", result.data);
                intent.putExtra("arouter", arouter);
                intent.putExtra("source", source);
                startActivity(intent);
            } else {
                showToast(result == null ? "请求失败" : result.message);
            }
        }
    }
}
