/*
 * Binds one row of the outpatient cost list from a CostListBean: hospital, department, an invoice
 * badge, the amount, an optional business type and the cost date. A tap on the row is handed to
 * the base adapter's mOnItemClickListener with the row's item and position, so that listener must
 * be set before rows are clicked. The adapter starts with a null data list and the
 * item_out_hospital_main layout.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outdepartment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.CostListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

public class OutHospitalAdapter extends CommonAdapter<CostListBean> {

    LayoutInflater mLayoutInflater;
    private List<ServiceVo> serviceVoList;

    public OutHospitalAdapter() {
        super(R.layout.item_out_hospital_main, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final CostListBean item, final int position) {
        ConstraintLayout mainView = viewHolder.getView(R.id.mainView);
        TextView tv_hos_name = viewHolder.getView(R.id.tv_hos_name);
        TextView tv_invok = viewHolder.getView(R.id.tv_invok);
        TextView tv_type = viewHolder.getView(R.id.tv_type);
        TextView tv_fee = viewHolder.getView(R.id.tv_fee);
        TextView tv_date = viewHolder.getView(R.id.tv_date);
        TextView tv_invok_state = viewHolder.getView(R.id.tv_invok_state);

        // 组装数据
        // 1、医院名称
        tv_hos_name.setText(StringUtil.notNull(item.getHospitalName()));
        // 2、科室
        tv_invok.setText(StringUtil.notNull(item.getDepartmentName(), "无"));
        // 3、发票状态
        if ("1".equals(item.getInvoiceStatus())) {
            tv_invok_state.setVisibility(View.VISIBLE);
        } else {
            tv_invok_state.setVisibility(View.GONE);
        }
        // Rebuilt on each bind as a rounded badge with 16dp corners. Its fill and 1dp stroke use
        // the same colour, so the border does not show as a separate line.
        Drawable drawable = new DrawableCreator.Builder()
                .setCornersRadius(DensityUtil.dip2px(16))
                .setSolidColor(Color.parseColor("#fbc022"))
                .setStrokeColor(Color.parseColor("#fbc022"))
                .setStrokeWidth(DensityUtil.dip2px(1))
                .build();
        tv_invok_state.setBackground(drawable);

        // 4、费用
        tv_fee.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(Double.valueOf(item.getAmount()))));
        // 5、业务名称
        if (StringUtil.isEmpty(item.getVdType())) {
            tv_type.setVisibility(View.GONE);
        } else {
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText(StringUtil.notNull(item.getVdType()));
        }
        // 6、日期
        tv_date.setText(StringUtil.notNull(DateUtil.formatDateStr(item.getCostDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));

        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is passed twice, filling both position arguments of
                // onItemViewClick.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
}
