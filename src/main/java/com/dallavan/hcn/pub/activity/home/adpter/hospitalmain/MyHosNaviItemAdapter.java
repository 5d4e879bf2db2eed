/*
 * Binds one floor row: the floor name plus one text label for each department in that floor's
 * deptList, added in list order to a wrapping layout. Tapping a department writes the floor's
 * fileId into the hospital object and opens HospitalFoorActivity with that hospital under "vo" and
 * the department under "item". The hospital comes from setHospital, which the parent
 * MyHosNaviAdapter calls on each nested adapter before attaching it.
 */
package com.dallavan.hcn.pub.activity.home.adpter.hospitalmain;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalFoorActivity;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosNavigationVo;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HospitalNaviInfo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class MyHosNaviItemAdapter extends CommonAdapter<HospitalNaviInfo.FloorListBean> {
    public MyHosNaviItemAdapter() {
        super(R.layout.item_hos_navigation_chid, null);
    }

    HotHospitalVo hotHospitalVo;

    @Override
    protected void convert(ViewHolder holder, HospitalNaviInfo.FloorListBean item, int position) {
        TextView tv_item_name = holder.getView(R.id.tv_item_name);
        LinearLineWrapLayout hosInfo_layApp = holder.getView(R.id.hosInfo_layApp);
        tv_item_name.setText(StringUtil.notNull(item.getFloorName()));
        // A null or empty department list leaves the layout with no labels, showing only the floor
        // name.
        if (item.getDeptList() != null && item.getDeptList().size() > 0) {
            for (int i = 0; i < item.getDeptList().size(); i++) {
                HosNavigationVo vo = item.getDeptList().get(i);
                TextView textView = new TextView(holder.getContext());
                textView.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                textView.setTextSize(14);
                textView.setText(vo.getDeptName());
                // Each label is a quarter of the screen width, for example 270 px on a 1080 px
                // wide screen, and as tall as its text.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Padding is in pixels, while setTextSize(14) above is in scaled pixels.
                textView.setPadding(0, 5, 0, 5);
                textView.setLayoutParams(lp);
                hosInfo_layApp.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(holder.getContext(), HospitalFoorActivity.class);
                        // The fileId is written into the hospital object at tap time, and labels
                        // on every floor refer to that one object, so it carries the floor of
                        // whichever department was tapped last.
                        hotHospitalVo.fileId = item.getFileId();
                        intent.putExtra("vo", hotHospitalVo);
                        intent.putExtra("item", vo);
                        holder.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    public void setHospital(HotHospitalVo hotHospitalVo) {
        this.hotHospitalVo = hotHospitalVo;
    }
}
