/*
 * Lists the in-hospital records for one patient, passed in by the caller, and returns the record
 * the user taps as an activity result. Every row shows the same patient name beside that record's
 * department and its admission and discharge dates.
 */
package com.dallavan.blfy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.fragment.FillInfoFragment;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;

public class SelectZyjlActivity extends BlfyBaseActivity {

    /**
     * Extra key under which the chosen record is returned to the caller.
     */
    public static final String ZYJL = "zyjl";

    private ArrayList<BlfyInHospRecordVo> mList;
    String mPatientName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_select_zyjl);
        mPatientName = getIntent().getStringExtra("key1");
        mList = getIntent().getParcelableArrayListExtra("key2");
        initView();
    }

    private void initView() {
        initToolbar("住院记录选择");
        // A missing name, or a null or empty list, leaves only the toolbar on screen, and no
        // result is set.
        if (mPatientName == null || mList == null || mList.size() == 0) {
            return;
        }
        CommonAdapter<BlfyInHospRecordVo> adapter = new CommonAdapter<BlfyInHospRecordVo>(mContext, R.layout.blfy_item_in_hosp_record, mList) {
            @Override
            protected void convert(ViewHolder holder, BlfyInHospRecordVo vo, int position) {
                holder.setText(R.id.name_tv, mPatientName);
                holder.setText(R.id.dept_tv, vo.departmentName);
                holder.setText(R.id.in_hos_date_tv, vo.inDate);
                holder.setText(R.id.out_hos_date_tv, vo.outDate);
                RxUtil.setOnClickListener(holder.getConvertView(), v -> {
                    Intent intent = new Intent();
                    intent.putExtra(ZYJL, vo);
                    // The result code is the constant defined in FillInfoFragment, and the record
                    // travels under ZYJL. Finishing right away delivers both to the caller.
                    setResult(FillInfoFragment.ZYJL_RESULT_CODE, intent);
                    finish();
                });
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }
}
