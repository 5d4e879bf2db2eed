/*
 * Shows one evaluation. The header comes straight from the "vo" extra, and only the written text
 * is fetched. GetDetailTask runs once from onCreate and sends vo.id to
 * queryEvaluationRecordDetail. It fills tv_content when the status is 1 and data came back;
 * otherwise the header stays as it is and the result reports the failure.
 */
package com.dallavan.hcn.pub.activity.app.evaluate;

import android.os.AsyncTask;
import android.os.Bundle;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultPatientEvaluateDetailVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;

import java.util.ArrayList;
import java.util.List;

/** A visit's evaluation (the "vo" extra): the doctor, hospital, visit time and what was written. */
public class EvaluateInfoDetailActivity extends BaseActivity {
    private EvaluateListVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_info_detail);
        addActionBar("查看评价");
        vo = (EvaluateListVo) getIntent().getSerializableExtra("vo");
        setText(R.id.tv_doctor_name, vo.doctName);
        setText(R.id.tv_org_name, vo.orgName);
        setText(R.id.tv_date, vo.regDt);
        // The header is set before the request starts, so it shows even when the fetch fails.
        new GetDetailTask().execute();
    }

    private class GetDetailTask extends AsyncTask<Void, Void, ResultModel<ConsultPatientEvaluateDetailVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultPatientEvaluateDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The evaluation's id is the only argument the service gets.
            list.add(vo.id);
            return HttpApi2.parserData(ConsultPatientEvaluateDetailVo.class, "*.jsonRequest",
                    "pcn.baseEvaluationRecordService", "queryEvaluationRecordDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultPatientEvaluateDetailVo> result) {
            closeLoadingDialog();
            // Status 1 with no data is treated the same as a failure.
            if (result.statue == 1 && result.data != null) {
                setText(R.id.tv_content, result.data.getContent());
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
