package com.dallavan.hcn.pub.activity.app.map;

import android.os.Bundle;

import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HosDepartDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;

/**
 * A department found by the home search: the hospital department page (HosDepartDetailActivity),
 * started with the department under "vo" and its hospital under "hotHospitalVo".
 */
public class DeptActivity extends HosDepartDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Object vo = getIntent().getSerializableExtra("vo");
        if (vo instanceof DeptModelVo) {
            DeptModelVo dept = (DeptModelVo) vo;
            HosDepartVo item = new HosDepartVo();
            item.setDeptId(dept.deptId);
            item.setName(dept.name);
            item.setOrgId(dept.orgId);
            HotHospitalVo hospital = (HotHospitalVo) getIntent().getSerializableExtra("hotHospitalVo");
            getIntent().putExtra("item", item).putExtra("vo", hospital);
        }
        super.onCreate(savedInstanceState);
    }
}
