/*
 * Collects a new family member's details, checks them and posts them to the server. findView wires
 * two controls: the relation row, which opens DicActivity and gets its answer back in
 * onActivityResult, and the save button. The save button runs check and starts SaveTask only when
 * check returns null. SaveTask builds the person map from the fields as they stand when it runs,
 * and it derives sex and birthday from the ID number. On success it broadcasts and finishes.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.UpdateUserInfoVo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds a family member: name, mainland identity card (sex and birthday read off it), phone and the
 * relation (picked in DicActivity), saved through hcn.person saveFamilyMember as NewFamilyInfoActivity
 * saves one ([person, relation, sms code, whether the code is checked]). On success it tells the
 * screens listening for com.dallavan.mhealthp.my.family.add (the signing's residents) and closes; the
 * family list reads the family again when it comes back.
 */
public class MyFamilyAddActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the relation picker's answer.
     */
    private static final int REQUEST_RELATION = 1;

    private EditText et_name, et_idcard, et_phone;
    private TextView tv_relation;
    /**
     * Null until a relation is picked; check refuses to save while it stays null, and SaveTask
     * sends its index.
     */
    private ChoiceItem relation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_add);
        findView();
    }

    @Override
    public void findView() {
        addActionBar("添加家人");
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_relation = (TextView) findViewById(R.id.tv_relation);
        tv_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "关系选择");
                // The relation choices come from ModelCache, and the current choice goes along
                // under result, which is null before the first pick.
                intent.putExtra("data", ModelCache.getInstance().getFamilyRelationList());
                intent.putExtra("result", relation);
                startActivityForResult(intent, REQUEST_RELATION);
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = check();
                if (message != null) {
                    Toast.makeText(baseContext, message, Toast.LENGTH_SHORT).show();
                } else {
                    new SaveTask().execute();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the picker, or getting no data back, leaves the previous choice and its
        // text unchanged.
        if (requestCode == REQUEST_RELATION && resultCode == RESULT_OK && data != null) {
            relation = (ChoiceItem) data.getSerializableExtra("result");
            tv_relation.setText(relation.itemName);
        }
    }

    /** The first thing missing or wrong, null when the member can be saved. */
    private String check() {
        // Checks run in screen order and stop at the first failure, so each tap on save shows at
        // most one message.
        if (StringUtil.isEmpty(et_name.getText().toString().trim())) return "请填写姓名";
        // An ID number counts as valid when IDCard can derive a sex from it; an empty result is
        // treated as a wrong number.
        if (StringUtil.isEmpty(IDCard.getSex(et_idcard.getText().toString().trim()))) return "请填写正确的身份证号";
        if (!StringUtil.isMobilPhoneNumber(et_phone.getText().toString().trim())) return "请输入正确的手机号码";
        if (relation == null) return "请选择家庭关系";
        return null;
    }

    private class SaveTask extends AsyncTask<Void, Void, ResultModel<UpdateUserInfoVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UpdateUserInfoVo> doInBackground(Void... params) {
            String idNo = et_idcard.getText().toString().trim();
            HashMap<String, Object> person = new HashMap<>();
            person.put("personName", et_name.getText().toString().trim());
            // Only a sex of 男 read off the ID number gives 1; anything else gives 2.
            person.put("sex", "男".equals(IDCard.getSex(idNo)) ? "1" : "2");
            person.put("dob", IDCard.getBirthDay(idNo));
            person.put("phoneNo", et_phone.getText().toString().trim());
            HashMap<String, String> certificate = new HashMap<>();
            certificate.put("certificateNo", idNo);
            // The certificate is nested inside the person map under certificate, with fixed type
            // and source codes.
            certificate.put("certificateType", "01");
            certificate.put("source", "01");
            person.put("certificate", certificate);
            // The call takes its arguments by position: the person map, the relation index, then
            // an empty string and 0, so their order must be kept.
            ArrayList<Object> list = new ArrayList<>();
            list.add(person);
            list.add(relation.index);
            list.add("");
            list.add(0);
            return HttpApi2.parserData(UpdateUserInfoVo.class, "*.jsonRequest", "hcn.person", "saveFamilyMember", list);
        }

        @Override
        protected void onPostExecute(ResultModel<UpdateUserInfoVo> result) {
            closeLoadingDialog();
            if (result != null && result.statue == 1) {
                Toast.makeText(baseContext, "添加成功", Toast.LENGTH_SHORT).show();
                // The broadcast carries no extras, so receivers learn only that a member was
                // added.
                sendBroadcast(new Intent("com.dallavan.mhealthp.my.family.add"));
                // The screen finishes only on success; after a failure the typed data stays on
                // screen and the user can try again.
                finish();
            } else if (result != null) {
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "添加失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
