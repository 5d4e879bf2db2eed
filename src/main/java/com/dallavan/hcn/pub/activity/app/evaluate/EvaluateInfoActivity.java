/*
 * Takes the text of an evaluation and saves it in the background. The "appoint" extra decides the
 * mode: when it is present the visit gets a first evaluation, and otherwise the header and the
 * evaluated doctor come from the "vo" extra as a follow-up. That one choice drives the title, the
 * three header texts and the request fields. A tap on submit checks for text first. SubmitTask
 * then shows the loading dialog, sends one saveEvaluation call and, on status 1, closes the screen
 * with RESULT_OK.
 */
package com.dallavan.hcn.pub.activity.app.evaluate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Evaluating a visit: a first evaluation of the appointment in the "appoint" extra, or a follow-up
 * to the evaluation in the "vo" extra. The text is saved as an evaluation of the doctor; the
 * screen then closes with RESULT_OK.
 */
public class EvaluateInfoActivity extends BaseActivity {
    private AppointHistoryVo appoint;
    private EvaluateListVo vo;
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_info);
        appoint = (AppointHistoryVo) getIntent().getSerializableExtra("appoint");
        vo = (EvaluateListVo) getIntent().getSerializableExtra("vo");
        // When both extras are present, "appoint" wins for the title, header and record, while
        // evaluationId is still taken from vo.
        addActionBar(appoint != null ? "评价" : "追加评价");
        et_content = (EditText) findViewById(R.id.et_content);
        setText(R.id.tv_doctor_name, appoint != null ? appoint.doctorName : vo.doctName);
        setText(R.id.tv_org_name, appoint != null ? appoint.organizationName : vo.orgName);
        setText(R.id.tv_date, appoint != null ? appoint.startDt : vo.regDt);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and gets the
                // toast instead of a request.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入评价内容");
                    return;
                }
                new SubmitTask().execute(content);
            }
        });
    }

    private class SubmitTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // The record names the evaluated doctor, and objectType "2" is sent in both modes.
            HashMap<String, Object> record = new HashMap<>();
            record.put("businessId", appoint != null ? appoint.id : vo.businessId);
            record.put("objectType", "2");
            record.put("content", params[0]);
            // Only a first evaluation carries orgId and objectId. A follow-up sends the doctor's
            // name alone, with businessId taken from vo.
            if (appoint != null) {
                record.put("orgId", appoint.orgId);
                record.put("objectId", appoint.doctorId);
                record.put("objectName", appoint.doctorName);
            } else {
                record.put("objectName", vo.doctName);
            }
            HashMap<String, Object> map = new HashMap<>();
            // accasion is "1" for a first evaluation and "2" for a follow-up.
            map.put("accasion", appoint != null ? "1" : "2");
            map.put("evaluationRecord", record);
            // This tests vo rather than appoint, so evaluationId goes along whenever a "vo" extra
            // exists.
            if (vo != null) {
                map.put("evaluationId", vo.id);
            }
            // The service takes its arguments as a list, here holding the single map.
            List<Object> list = new ArrayList<>();
            list.add(map);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "pcn.baseEvaluationRecordService", "saveEvaluation", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            // On any other status the screen stays open with the typed text kept, so the user can
            // submit again.
            if (result.statue == 1) {
                showToast("提交成功");
                setResult(RESULT_OK);
                finish();
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
