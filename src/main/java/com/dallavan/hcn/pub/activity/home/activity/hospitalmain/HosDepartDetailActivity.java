/*
 * Shows one department's description and links to its doctors. The department arrives under "item"
 * and the hospital under "vo", as HosDepartActivity puts them. GetDetailDataTask sends the
 * department's orgId and deptId to the "getDept" service and writes the returned description into
 * the content view. The doctor button forwards both records unchanged to DoctorIntroduceActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartDetaialVo;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class HosDepartDetailActivity extends XBaseActivity {
    private HosDepartVo mHosDepartVo;
    private TextView content;
    private GetDetailDataTask mGetDetailDataTask;
    private TextView tv_see_depart_doc;
    private HotHospitalVo hotHospitalVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_depart_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // doInBackground reads orgId and deptId from this record, so the intent has to carry it
        // under "item".
        mHosDepartVo = (HosDepartVo) getIntent().getSerializableExtra("item");
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        // findView must run before the task starts, because onPostExecute writes into the content
        // view that findView looks up.
        findView();
        mGetDetailDataTask = new GetDetailDataTask();
        mGetDetailDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("科室详情");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        content = (TextView) findViewById(R.id.content);
        tv_see_depart_doc=(TextView) findViewById(R.id.tv_see_depart_doc);
        tv_see_depart_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext,DoctorIntroduceActivity.class);
                // Forwards the department and hospital under the same keys this screen received
                // them.
                intent.putExtra("item",mHosDepartVo);
                intent.putExtra("vo", hotHospitalVo);
                HosDepartDetailActivity.this.startActivity(intent);
            }
        });
    }

    private class GetDetailDataTask extends AsyncTask<Void, Void, ResultModel<HosDepartDetaialVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<HosDepartDetaialVo> doInBackground(Void... mVoid) {
            List<Object> list = new ArrayList<>();
            // Both positional arguments come from the department record, not the hospital: first
            // orgId, then deptId.
            list.add(mHosDepartVo.getOrgId());
            list.add(mHosDepartVo.getDeptId());
            return HttpApi2.parserData(HosDepartDetaialVo.class, "*.jsonRequest", "hcn.department", "getDept", list);
        }

        @Override
        protected void onPostExecute(ResultModel<HosDepartDetaialVo> hosDepartDetaialVoResultModel) {
            super.onPostExecute(hosDepartDetaialVoResultModel);
            closeLoadingDialog();
            if (hosDepartDetaialVoResultModel != null) {
                // When statue is 1 but data is null, content keeps its layout text. Any other
                // statue shows the server message as a toast, and a null result only closes the
                // dialog.
                if (hosDepartDetaialVoResultModel.statue == 1) {
                    if (hosDepartDetaialVoResultModel.data != null) {
                        content.setText(StringUtil.notNull(hosDepartDetaialVoResultModel.data.getDescription()));
                    }
                } else {
                    ToastUtil.showLength(hosDepartDetaialVoResultModel.message);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancellation is requested for the single task started in onCreate.
        AsyncTaskUtil.cancelTask(mGetDetailDataTask);
    }
}
