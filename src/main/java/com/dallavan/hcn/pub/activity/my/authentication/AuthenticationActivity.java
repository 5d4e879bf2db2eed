/*
 * Shows the name and a masked certificate number of the "family" extra. Submitting runs
 * VerifyTask, which posts mpiId, name, certificate type and certificate number. Success shows a
 * toast, sends the info broadcast and finishes. Failure shows the server's message, or 提交失败 when
 * no result came back.
 */
package com.dallavan.hcn.pub.activity.my.authentication;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Real-name verification of one person ("family": name, mpiId, certificate). The callers also pass
 * "type" (true) or "authType" (0); both mean verification by certificate, the only kind here.
 * Submitting sends the person through hcn.realNameVerifyService realNameVerify; on success the
 * screen tells the "my" tab to read the user again (com.dallavan.hcn.pub.info.action) and closes.
 */
public class AuthenticationActivity extends BaseActivity {

    private FamilyVo family;
    private TextView tv_name, tv_idcard;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // May be null. The fields then stay blank and submitting does nothing.
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        findView();
    }

    @Override
    public void findView() {
        addActionBar("实名认证");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        if (family != null) {
            tv_name.setText(family.personName);
            if (family.certificate != null) {
                // Only the display is masked; VerifyTask sends the full certificateNo.
                tv_idcard.setText(CommonUtil.getCardStrToHide(family.certificate.certificateNo));
            }
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (family != null) {
                    new VerifyTask().execute();
                }
            }
        });
    }

    private class VerifyTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            // The arguments are positional: mpiId, personName, certificateType, certificateNo.
            List<Object> list = new ArrayList<>();
            list.add(family.mpiId);
            list.add(family.personName);
            // Without a certificate, both the type and the number are sent as empty strings.
            list.add(family.certificate == null ? "" : family.certificate.certificateType);
            list.add(family.certificate == null ? "" : family.certificate.certificateNo);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcn.realNameVerifyService", "realNameVerify", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            if (result != null && result.statue == 1) {
                Toast.makeText(baseContext, "已提交实名认证", Toast.LENGTH_SHORT).show();
                // Sent with sendBroadcast, system-wide rather than through LocalBroadcastManager,
                // so only receivers registered that way get it.
                sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
                finish();
            } else if (result != null) {
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
