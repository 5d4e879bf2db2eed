/*
 * Shows one family member and keeps the display current. onCreate fills the views at once from the
 * vo extra. onResume then runs GetMemberTask every time the screen shows; the task replaces vo
 * with the server's copy and redraws. The edit button hands the current vo to the info screen, so
 * the fetch on return picks up any edit.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One family member ("vo" from MyFamilyAdapter), read again through hcn.person getFamilyMember;
 * "edit" opens the member's information screen (NewFamilyInfoActivity, "vo").
 */
public class MyFamilyDetailActivity1 extends BaseActivity {

    /** The member's information screen, named so that this screen does not wait on it. */
    public static final String INFO_ACTIVITY = "com.dallavan.hcn.pub.activity.my.info.NewFamilyInfoActivity";

    /**
     * Replaced by each successful fetch, so the edit button passes the latest copy received.
     */
    private FamilyVo vo;
    private TextView tv_name, tv_relation, tv_idcard, tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_detail);
        vo = (FamilyVo) getIntent().getSerializableExtra("vo");
        findView();
        setView(vo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new GetMemberTask().execute();
    }

    @Override
    public void findView() {
        addActionBar("家人详情");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_relation = (TextView) findViewById(R.id.tv_relation);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClassName(baseContext, INFO_ACTIVITY).putExtra("vo", vo));
            }
        });
    }

    private void setView(FamilyVo item) {
        tv_name.setText(item.personName);
        // The relation code is turned into its display name through ModelCache.
        tv_relation.setText(ModelCache.getInstance().getRelationName(item.getRelation()));
        if (item.certificate != null) {
            // Only certificates of type 01 are masked with CommonUtil, and any other type shows
            // its number in full. With no certificate, the field keeps its previous text.
            tv_idcard.setText("01".equals(item.certificate.certificateType)
                    ? CommonUtil.getCardStrToHide(item.certificate.certificateNo) : item.certificate.certificateNo);
        }
        tv_phone.setText(item.phoneNo);
    }

    private class GetMemberTask extends AsyncTask<Void, Void, ResultModel<FamilyVo>> {
        /**
         * Shows no loading dialog; meanwhile the views already hold the data from the extra.
         */
        @Override
        protected ResultModel<FamilyVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(vo.mpiId);
            return HttpApi2.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMember", list);
        }

        @Override
        protected void onPostExecute(ResultModel<FamilyVo> result) {
            // A success without data leaves the shown member as it is, and a null result is
            // ignored without a message.
            if (result != null && result.statue == 1 && result.data != null) {
                vo = result.data;
                setView(vo);
            } else if (result != null) {
                result.showToast(baseContext);
            }
        }
    }
}
