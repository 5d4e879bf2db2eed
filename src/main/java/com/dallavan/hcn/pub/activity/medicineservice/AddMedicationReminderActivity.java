/*
 * Edits and saves one medication reminder. The drug comes in the intent's "item"; the person, time
 * and days are prefilled from it and edited on screen. A save posts them as one map to the
 * medDrugAppService saveMedDrugUsing call, and only a successful reply closes the screen.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A medication reminder of the family medicine box ("item": a medicine picked from the drug
 * library, or a saved medication with its useId): who takes it, at what time ("HH:mm") and for how
 * many days. Saving posts MedicineRemindEvent, on which the medicine box reloads its list.
 */
public class AddMedicationReminderActivity extends BaseActivity {
    /**
     * Must arrive in the intent under "item"; without it, reading the drug name below throws
     * before anything is shown.
     */
    private MedicineRemindListVo item;
    private EditText etPerson, etTime, etDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medication_reminder);
        addActionBar("用药提醒");
        item = (MedicineRemindListVo) getIntent().getSerializableExtra("item");
        ((TextView) findViewById(R.id.tvName)).setText(item.drugName);
        etPerson = (EditText) findViewById(R.id.etPerson);
        etTime = (EditText) findViewById(R.id.etTime);
        etDays = (EditText) findViewById(R.id.etDays);
        // A medicine picked in the library search carries only drugCode and drugName, so for a new
        // reminder these three fields start empty.
        etPerson.setText(item.personName);
        etTime.setText(item.remindTime);
        etDays.setText(item.days);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the time is checked. It must be two-digit hours 00 to 23 and two-digit
                // minutes 00 to 59, so "08:00" and "23:59" pass while "8:00" and "24:00" are
                // refused with a toast.
                if (!etTime.getText().toString().trim().matches("([01]\\d|2[0-3]):[0-5]\\d")) {
                    showToast("请输入提醒时间，如08:00");
                    return;
                }
                new SaveTask().execute();
            }
        });
    }

    private class SaveTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            Map<String, Object> map = new HashMap<>();
            // Taken straight from the item; for a medicine picked from the library it was never
            // set, so its default value is sent.
            map.put("useId", item.useId);
            map.put("userId", application.loginUserVo.userId);
            map.put("drugCode", item.drugCode);
            map.put("drugName", item.drugName);
            map.put("personName", etPerson.getText().toString().trim());
            map.put("remindTime", etTime.getText().toString().trim());
            map.put("days", etDays.getText().toString().trim());
            // The service takes its arguments as a list, so the single map is wrapped as its one
            // element.
            List<Object> list = new ArrayList<>();
            list.add(map);
            return HttpApi2.parserData(String.class, "*.jsonRequest", "pcn.medDrugAppService", "saveMedDrugUsing", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            // A statue of 1 is the only success case; any other value, or a null result, keeps the
            // screen open.
            if (result != null && result.statue == 1) {
                EventBus.getDefault().post(new MedicineRemindEvent());
                finish();
            } else {
                // A null result means the request gave nothing back; otherwise the server's own
                // message is shown.
                showToast(result == null ? "请求失败" : result.message);
            }
        }
    }
}
