/*
 * Shows the user's family members in a list and returns the tapped one to the caller. findView
 * builds the list with an empty adapter, then GetFamilyTask fetches the members and appends them
 * to that adapter on the main thread. The item listener reads the same adapter by position.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointChangePatientAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the person a screen acts for: the user's family (hcn.person getFamilyMemberList) in
 * AppointChangePatientAdapter rows; the one tapped goes back as the result's "data" (RESULT_OK).
 */
public class AppointChangePatientActivity extends BaseActivity {
    private AppointChangePatientAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_change_patient);
        findView();
        // Started after findView so the adapter exists when onPostExecute adds to it.
        new GetFamilyTask().execute();
    }

    @Override
    public void findView() {
        addActionBar("选择就诊人");
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new AppointChangePatientAdapter(this, new ArrayList<FamilyVo>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the adapter's element for the tapped row; the caller reads it from the
                // "data" extra on RESULT_OK.
                setResult(RESULT_OK, new Intent().putExtra("data", adapter.getItem(position)));
                finish();
            }
        });
    }

    private class GetFamilyTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(true);
            return HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            // A null result is ignored silently and a failed one shows its own message. A success
            // appends the list, so an empty list leaves the screen blank.
            if (result != null && result.statue == 1) {
                adapter.addData(result.list);
            } else if (result != null) {
                result.showToast(baseContext);
            }
        }
    }
}
