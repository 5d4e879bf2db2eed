/*
 * Shows each patient's queue entries as a header and a block of rows. The header holds the patient
 * name. Each item_myqueue_child row holds the department with the doctor in parentheses, the
 * department location, the patient's serial number, the number now being called and the count
 * ahead. Rows are rebuilt on every bind, and all rows but the last show a divider.
 */
package com.dallavan.hcn.pub.activity.home.adpter.quene;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newqueue.FamilyQueueBean;
import com.dallavan.hcn.pub.activity.home.model.newqueue.MyQueueMainVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

/**
 * 功能：我的排队
 */
public class MyQueueAdpter extends CommonAdapter<MyQueueMainVo> {

    public MyQueueAdpter(int layoutId, List<MyQueueMainVo> datas) {
        super(layoutId, datas);
    }

    public MyQueueAdpter() {
        // Starts with the item_myqueue_main row layout and a null data list.
        super(R.layout.item_myqueue_main, null);
    }

    @Override
    protected void convert(final ViewHolder holder, final MyQueueMainVo item, int position) {
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        LinearLineWrapLayout layApp = (LinearLineWrapLayout) holder.getView(R.id.layApp);

        // The 5 limit goes to getTextLimit on the name alone, before 就诊人 and the space are put in
        // front.
        tv_name.setText(StringUtil.notNull("就诊人 " + StringUtil.getTextLimit(item.getPatientName(), 5)));

        // The recycled layout would otherwise keep the rows of the patient that was bound to this
        // holder before.
        layApp.removeAllViews();
        if (item.getFamilyQueue() != null && item.getFamilyQueue().size() > 0) {

            // num is always i + 1, so it equals the list size only on the last row. With two
            // entries, only the second row hides its divider.
            int num = 0;
            for (int i = 0; i < item.getFamilyQueue().size(); i++) {
                num++;
                FamilyQueueBean familyQueueBean = item.getFamilyQueue().get(i);
                LinearLayout view = (LinearLayout) View.inflate(holder.getContext(), R.layout.item_myqueue_child, null);

                TextView tv_depart = (TextView) view.findViewById(R.id.tv_depart);
                TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
                TextView tv_my_num = (TextView) view.findViewById(R.id.tv_my_num);
                TextView tv_current_num = (TextView) view.findViewById(R.id.tv_current_num);
                TextView tv_wait_num = (TextView) view.findViewById(R.id.tv_wait_num);
                View divider = view.findViewById(R.id.divider);

                String doctorName = StringUtil.notNull(familyQueueBean.getDoctorName());
                // For a department A with doctor B, the text reads "科室  A(B)", with two spaces
                // after 科室.
                tv_depart.setText("科室  " + StringUtil.notNull(familyQueueBean.getDepartmentName()) + "(" + doctorName + ")");
                tv_address.setText(StringUtil.notNull(familyQueueBean.getDepartmentLocation()));
                // The serial number and the front count go to notNull with "0" as the second
                // argument, while the current number goes through notNullOrZero.
                tv_my_num.setText(StringUtil.notNull(familyQueueBean.getSerialNumber() + "", "0"));
                tv_current_num.setText(StringUtil.notNullOrZero(familyQueueBean.getCurrentNumber() + ""));
                tv_wait_num.setText(StringUtil.notNull(familyQueueBean.getFrontNumber() + "", "0"));

                if (num == item.getFamilyQueue().size()) {
                    // Hiding the divider with INVISIBLE rather than GONE keeps the last row's
                    // height equal to the others.
                    divider.setVisibility(View.INVISIBLE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                // Entries are added in list order, one view per FamilyQueueBean.
                layApp.addView(view);
            }
        }
    }
}
