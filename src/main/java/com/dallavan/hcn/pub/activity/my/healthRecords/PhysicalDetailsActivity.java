package com.dallavan.hcn.pub.activity.my.healthRecords;

import android.os.Bundle;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.healthRecords.PhysicalDetailsAdapter;
import com.dallavan.hcn.pub.model.my.healthRecords.PhyDeptDetailsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A checkup's departments (PhysicalDetailsAdapter), each unfolding its projects' results when its
 * row is tapped (setDetailsShow). No file names where a checkup's departments come from, and no
 * screen of the build opens this one (HealthRecordAdapter, which does, is not built), so the list
 * stays as handed to the adapter.
 */
public class PhysicalDetailsActivity extends BaseActivity {
    private final List<PhyDeptDetailsVo> list = new ArrayList<>();
    private PhysicalDetailsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_details);
        adapter = new PhysicalDetailsAdapter(this, list);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
    }

    /** Unfolds (show) or folds the results of the department at position. */
    public void setDetailsShow(int position, boolean show) {
        list.get(position).is_show = show;
        adapter.notifyDataSetChanged();
    }
}
