/*
 * Searches the drug library by typed text and lists the matching names. Each search calls
 * medDrugAppService queryDrugLibrary with the trimmed text and replaces both the kept drugs and
 * the shown names, so each list position maps straight to a drug. Taps are ignored unless the
 * "remark" extra is true.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The drug library's search: the medicines whose name holds the words typed; with "remark" set
 * (opened from the family medicine box) a tapped medicine opens AddMedicationReminderActivity for it.
 */
public class YpkSearchMoreMedicineAcitivty extends BaseActivity {
    private EditText etSearch;
    /**
     * Runs parallel to the adapter's strings: index i here is the drug whose name is shown in row
     * i, and the tap handler relies on this.
     */
    private final List<MedicineRemindListVo> drugs = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ypk_search_more_medicine);
        addActionBar("药品库");
        etSearch = (EditText) findViewById(R.id.et_search);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!getIntent().getBooleanExtra("remark", false)) return;
                // A fresh item with only code and name, so AddMedicationReminderActivity opens
                // with empty person, time and days and with useId unset.
                MedicineRemindListVo drug = new MedicineRemindListVo();
                drug.drugCode = drugs.get(position).drugCode;
                drug.drugName = drugs.get(position).drugName;
                startActivity(new Intent(baseContext, AddMedicationReminderActivity.class).putExtra("item", drug));
                // Closing the search means Back from the reminder screen skips it and returns to
                // the screen before.
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before sending; an empty box still sends an empty string,
                // since nothing here refuses it.
                new SearchTask().execute(etSearch.getText().toString().trim());
            }
        });
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi2.parserArray(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryDrugLibrary", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            closeLoadingDialog();
            // On failure the previous results stay on screen untouched and only a toast is shown.
            if (result == null || result.statue != 1) {
                showToast(result == null ? "请求失败" : result.message);
                return;
            }
            // Both lists are cleared and refilled together, in the same order, which keeps them
            // aligned for the tap handler.
            drugs.clear();
            adapter.clear();
            if (result.list != null) {
                drugs.addAll(result.list);
                for (MedicineRemindListVo drug : result.list) adapter.add(drug.drugName);
            }
            // Also reached when the reply's list is null, so no matches and no list show the same
            // toast.
            if (drugs.isEmpty()) showToast("没有找到相关药品");
        }
    }
}
