/*
 * Asks hcn.department getRegDeptByStandardDept for the registering departments that match one
 * standard department in an area, and lists them. onCreate reads both extras, builds an empty
 * adapter and starts GetDataTask. That task shows the loading dialog, fetches in the background,
 * then fills the adapter or shows a message. A tap passes the row's DeptModelVo and the same area
 * to AppointChooseDoctorActivity. The running task is kept in a field so onDestroy can cancel it.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDeptInAreaAdater;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The hospitals of the area in the "area" extra that register patients for the standard department
 * in the "data" extra, one row per hospital department; a tap goes on to choosing its doctor.
 */
public class DeptInAreaActivity extends BaseActivity {
    private DeptModelVo dept;
    private BaseRegionVo area;
    private AppointDeptInAreaAdater adapter;
    private GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        // "data" is required, since its name titles the screen and its id drives the request;
        // "area" may be absent.
        dept = (DeptModelVo) getIntent().getSerializableExtra("data");
        area = (BaseRegionVo) getIntent().getSerializableExtra("area");
        addActionBar(dept.stardardDeptName);
        ListView listView = (ListView) findViewById(R.id.listView);
        // Starts with no rows; GetDataTask adds them once they arrive.
        adapter = new AppointDeptInAreaAdater(baseContext, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, AppointChooseDoctorActivity.class);
                intent.putExtra("data", adapter.getItem(position));
                // The area goes along unchanged, null included.
                intent.putExtra("area", area);
                startActivity(intent);
            }
        });
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // A missing area is sent as an empty region code instead of null.
            list.add(area == null ? "" : area.regionCode);
            list.add(dept.stardardDeptId);
            return HttpApi2.parserArray(DeptModelVo.class, "*.jsonRequest",
                    "hcn.department", "getRegDeptByStandardDept", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            closeLoadingDialog();
            // There are three outcomes. A failed call shows the result's message, and a null or
            // empty list shows that no department has a schedule. Only a non-empty list fills the
            // adapter.
            if (result.statue != 1) {
                result.showToast(baseContext);
            } else if (result.list == null || result.list.isEmpty()) {
                Toast.makeText(baseContext, "暂无排班科室", Toast.LENGTH_SHORT).show();
            } else {
                adapter.addData(result.list);
            }
        }
    }
}
