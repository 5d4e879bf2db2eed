/*
 * Loads the hospitals once on create, lists their full names, and returns the one tapped.
 * hospitals and the adapter are kept index-aligned: each successful load clears and refills both
 * in the same order, so a tap's position indexes hospitals directly.
 */
package com.dallavan.hcn.pub.activity.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the hospital a card belongs to: the tenant's hospitals that take cards (hcn.serviceOpen
 * queryOrgByServiceCode, service "0101", as the card screens ask for it). The one tapped goes out
 * as the "result" HosVo of a broadcast with the "action" the caller named, and the screen closes.
 */
public class HosByAreaActivity extends BaseActivity {
    /**
     * Kept in the same order as the adapter's names, which lets the click handler look a hospital
     * up by its position.
     */
    private final List<PMSelectHospitalVo> hospitals = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        findView();
        new GetHospitalsTask().execute();
    }

    @Override
    public void findView() {
        addActionBar("选择医院");
        ListView listView = (ListView) findViewById(R.id.listView);
        // Starts empty and is filled only by GetHospitalsTask.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PMSelectHospitalVo picked = hospitals.get(position);
                // Only orgId, fullName and level are copied into the HosVo that goes out.
                HosVo hos = new HosVo();
                hos.orgId = picked.orgId;
                hos.fullName = picked.fullName;
                hos.level = picked.level;
                // setPackage keeps the broadcast inside this app; the action is whatever the
                // caller passed as "action".
                sendBroadcast(new Intent(getIntent().getStringExtra("action")).setPackage(getPackageName()).putExtra("result", hos));
                finish();
            }
        });
    }

    private class GetHospitalsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PMSelectHospitalVo>>> {
        @Override
        protected ResultModel<ArrayList<PMSelectHospitalVo>> doInBackground(Void... params) {
            Map<String, Object> map = new HashMap<>();
            // The tenant and service code are fixed, and keyWord is sent empty.
            map.put("tenantId", "hcn.hlbe");
            map.put("serviceCode", "0101");
            map.put("keyWord", "");
            List<Object> list = new ArrayList<>();
            list.add(map);
            return HttpApi2.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PMSelectHospitalVo>> result) {
            // A failed load leaves both lists as they were; a null result shows nothing.
            if (result != null && result.statue == 1 && result.list != null) {
                hospitals.clear();
                hospitals.addAll(result.list);
                adapter.clear();
                for (PMSelectHospitalVo hos : result.list) adapter.add(hos.fullName);
            } else if (result != null) {
                result.showToast(baseContext);
            }
        }
    }
}
