/*
 * Lists the patient's registrations at one hospital as lines of text. onCreate sets RESULT_OK at
 * once, so any way of leaving the screen returns OK to the caller. One background request sends
 * the hospital's orgId from the "vo" extra and the signed-in user's mpiId to regRecordList. Each
 * record that comes back becomes one line with the department, doctor, start time and number
 * state.
 */
package com.dallavan.hcn.pub.activity.app.sign;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * After a sign-in code was scanned: today's registrations of the patient at the hospital of the
 * "vo" extra, each with whether its number was taken. Going back asks the sign-in list to reload.
 */
public class SignRegisterListActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_register_list);
        addActionBar("签到记录");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lv_listview)).setAdapter(adapter);
        // This is set before loading, so the caller gets OK even when the list fails to load.
        setResult(RESULT_OK);
        final SignOrderListVo vo = (SignOrderListVo) getIntent().getSerializableExtra("vo");
        new AsyncTask<Void, Void, ResultModel<List<SignOrderListVo>>>() {
            @Override
            protected ResultModel<List<SignOrderListVo>> doInBackground(Void... params) {
                List<Object> list = new ArrayList<>();
                // A missing vo or no signed-in user puts null in that place instead of stopping
                // the request.
                list.add(vo == null ? null : vo.orgId);
                list.add(AppApplication.userInfoVo == null ? null : AppApplication.userInfoVo.mpiId);
                return HttpApi2.parserArray(SignOrderListVo.class, "*.jsonRequest", "hcr.takeTicket", "regRecordList", list);
            }

            @Override
            protected void onPostExecute(ResultModel<List<SignOrderListVo>> result) {
                // A null result or any status other than 1 gives one toast and leaves the list
                // empty.
                if (result == null || result.statue != 1) {
                    Toast.makeText(baseContext, "获取签到记录失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A successful reply with no list leaves the list empty without a message.
                if (result.list == null) return;
                for (SignOrderListVo r : result.list) {
                    // orderStatus "1" shows 未取号, and any other value, null included, shows 已取号;
                    // the fields are joined with two spaces.
                    adapter.add(r.regDeptName + "  " + r.doctorName + "  " + r.startDt + "  "
                            + ("1".equals(r.orderStatus) ? "未取号" : "已取号"));
                }
            }
        }.execute();
    }
}
