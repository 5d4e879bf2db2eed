/*
 * Lists inspection reports in item_examine_main rows, showing the inspection name, department, a
 * visit-type label and the inspection date. A source of "1" shows 门诊, any other non-empty source
 * shows 住院, and an empty source blanks the label. Tapping a row hands the item and its position to
 * the base adapter's click listener.
 */
package com.dallavan.hcn.pub.activity.home.adpter.report;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportCheckDataBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

public class CheckAdapter extends CommonAdapter<ReportCheckDataBeanVo> {
    LayoutInflater mLayoutInflater;
    private List<ServiceVo> serviceVoList;
    public CheckAdapter() {
        // Uses the item_examine_main row layout with a null data list.
        super(R.layout.item_examine_main, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final ReportCheckDataBeanVo item, final int position) {
        ConstraintLayout mainView = (ConstraintLayout) viewHolder.getView(R.id.mainView);
        TextView tv_examine_name = (TextView) viewHolder.getView(R.id.tv_examine_name);
        TextView tv_depart = (TextView) viewHolder.getView(R.id.tv_depart);
        TextView tv_type = (TextView) viewHolder.getView(R.id.tv_type);
        TextView tv_date = (TextView) viewHolder.getView(R.id.tv_date);

        tv_examine_name.setText(StringUtil.notNull(item.getInspectName()));
        tv_depart.setText(StringUtil.notNull(item.getDepartmentName()));
        // Checking for empty first keeps equals from being called on a null source.
        if (!StringUtil.isEmpty(item.getSource())) {
            // Only the exact text "1" gives 门诊, so "2" or any other non-empty value shows 住院.
            tv_type.setText(item.getSource().equals("1") ? "门诊" : "住院");
        } else {
            // Set to "" explicitly because the holder is reused and would otherwise keep the label
            // of the row it showed before.
            tv_type.setText("");
        }
        // The inspection time is read with a year-to-seconds pattern and written back with only
        // year, month and day, so the time of day is dropped.
        tv_date.setText(StringUtil.notNull(DateUtil.formatDateStr(item.getInspectTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));

        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind, and the same position fills both position
                // arguments.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
}
