/*
 * Lists examination reports in the same item_examine_main rows, filled from check name,
 * department, source and check time. A source of "1" shows 门诊, any other non-empty source shows
 * 住院, and an empty source clears the label. The check time is cut to its date. A tap on the row
 * passes the item and position to the base adapter's click listener.
 */
package com.dallavan.hcn.pub.activity.home.adpter.report;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportExamineDataBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

public class ExamineAdapter extends CommonAdapter<ReportExamineDataBeanVo> {
    LayoutInflater mLayoutInflater;
    private List<ServiceVo> serviceVoList;
    public ExamineAdapter() {
        // Uses the item_examine_main row layout and starts with a null data list.
        super(R.layout.item_examine_main, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final ReportExamineDataBeanVo item, final int position) {
        ConstraintLayout mainView = (ConstraintLayout) viewHolder.getView(R.id.mainView);
        TextView tv_examine_name = (TextView) viewHolder.getView(R.id.tv_examine_name);
        TextView tv_depart = (TextView) viewHolder.getView(R.id.tv_depart);
        TextView tv_type = (TextView) viewHolder.getView(R.id.tv_type);
        TextView tv_date = (TextView) viewHolder.getView(R.id.tv_date);

        tv_examine_name.setText(StringUtil.notNull(item.getCheckName()));
        tv_depart.setText(StringUtil.notNull(item.getDepartmentName()));
        // The emptiness check comes first so that equals is never called on a null source.
        if (!StringUtil.isEmpty(item.getSource())) {
            // Only "1" maps to 门诊; every other non-empty code maps to 住院.
            tv_type.setText(item.getSource().equals("1") ? "门诊" : "住院");
        } else {
            // Cleared explicitly, since a reused holder would otherwise still show the previous
            // row's label.
            tv_type.setText("");
        }
        // The check time is parsed as year to seconds and reformatted as year-month-day, so the
        // hours, minutes and seconds are not shown.
        tv_date.setText(StringUtil.notNull(DateUtil.formatDateStr(item.getCheckTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));

        // Set again on every bind so that the click reports this row's current item rather than
        // one from an earlier bind.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed twice, once for each position argument of
                // onItemViewClick.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
}
