/*
 * Lists hospital departments, each with a nested block of queue rows. For each department, convert
 * sets the department name and clears the wrap layout. It then inflates one item_all_hos_child
 * view per queue and fills in the queue name, the doctor-type label, and the remaining, current
 * and waiting numbers. A divider is shown under every queue row except the last.
 */
package com.dallavan.hcn.pub.activity.home.adpter.quene;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newqueue.AllHosDataBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newqueue.ListQueuesBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

/**
 * 功能：所有医院排队
 */
public class AllHosAdpter extends CommonAdapter<AllHosDataBeanVo> {

    public AllHosAdpter(int layoutId, List<AllHosDataBeanVo> datas) {
        super(layoutId, datas);
    }

    /**
     * Starts with the item_all_hos_main row layout and a null data list.
     */
    public AllHosAdpter() {
        super(R.layout.item_all_hos_main, null);
    }

    @Override
    protected void convert(final ViewHolder holder, final AllHosDataBeanVo item, int position) {
        TextView tv_depart_name = (TextView) holder.getView(R.id.tv_depart_name);
        LinearLineWrapLayout layApp = (LinearLineWrapLayout) holder.getView(R.id.layApp);

        tv_depart_name.setText(StringUtil.notNull(item.getDepartmentName()));

        // The holder is recycled, so its queue rows are rebuilt on every bind; clearing first
        // keeps queues from a previously bound department out of this one.
        layApp.removeAllViews();
        // A null or empty queue list adds no child rows, but the department name above is still
        // set.
        if (item.getListQueues() != null && item.getListQueues().size() > 0) {

            // num always equals i + 1, so it only matches the list size on the final pass. With
            // three queues it reaches 3 on the third row only.
            int num = 0;
            for (int i = 0; i < item.getListQueues().size(); i++) {
                num++;
                final ListQueuesBean familyQueueBean = item.getListQueues().get(i);
                // Inflated with no parent, so the parameters on the child layout's root are not
                // applied, and the wrap layout gives the view its own defaults when it is added.
                LinearLayout view = (LinearLayout) View.inflate(holder.getContext(), R.layout.item_all_hos_child, null);

                TextView tv_depart = (TextView) view.findViewById(R.id.tv_depart);
                TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                TextView tv_sy_num = (TextView) view.findViewById(R.id.tv_sy_num);
                TextView tv_current_num = (TextView) view.findViewById(R.id.tv_current_num);
                TextView tv_wait_num = (TextView) view.findViewById(R.id.tv_wait_num);
                View divider = view.findViewById(R.id.divider);

                tv_depart.setText(StringUtil.notNull(familyQueueBean.getQueueName()));
                // Only doctor type "1" shows the 专家 label. Any other type hides it with GONE. A
                // null type hides it too.
                if ("1".equals(familyQueueBean.getDoctorType())) {
                    tv_type.setText("专家");
                } else {
                    tv_type.setVisibility(View.GONE);
                }

                // Appending "" turns the number into text before it goes to notNull with "0" as
                // the second argument.
                tv_sy_num.setText(StringUtil.notNull(familyQueueBean.getRemainingNumber() + "", "0"));
                tv_current_num.setText(StringUtil.notNullOrZero(familyQueueBean.getCurrentNumber() + ""));
                tv_wait_num.setText(StringUtil.notNull(familyQueueBean.getWaitingNumber() + "", "0"));

                if (num == item.getListQueues().size()) {
                    // INVISIBLE hides the last divider but keeps its space, so the final row stays
                    // the same height as the others.
                    divider.setVisibility(View.INVISIBLE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                // Rows are added in list order, so the queues appear top to bottom as the server
                // list orders them.
                layApp.addView(view);
            }
        }

    }

}
