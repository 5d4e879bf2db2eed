/*
 * Binds service packages to list rows, showing each package's name, a flag, a description, a price
 * and an optional delete icon. The isDel value given to the constructor decides two things at
 * once: whether the delete icon is shown, and whether discountPrice or price is displayed. A tap
 * on the delete icon is passed to the registered listener as the row position, and the caller can
 * then call removeItem with that position. After setType(1), at most four rows are reported.
 */
package com.dallavan.hcn.pub.adapter.sign;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.base.CommonAdapter;
import com.dallavan.hcn.pub.adapter.base.ViewHolder;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;

public class SignServicePackageAdapter extends CommonAdapter<ServicePackageBean> {

    public SignServicePackageAdapter(Context context, int layoutId, boolean isDel) {
        super(context, layoutId);
        this.isDel = isDel;
    }

    private boolean isDel;
    private int currenType;

    public void setType(int type) {
        currenType = type;
    }

    @Override
    public int getCount() {
        // Type 1 caps the row count at four: with 6 packages getCount returns 4, and with 3
        // packages it returns 3.
        if (currenType == 1) {
            return getmList().size() < 4 ? super.getCount() : 4;
        } else {
            return super.getCount();
        }
    }

    @Override
    protected void convert(ViewHolder viewHolder, final ServicePackageBean servicePackageBean, final int position) {
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        ImageView iv_del = viewHolder.getView(R.id.iv_del);
        TextView flag = viewHolder.getView(R.id.flag);
        if (servicePackageBean.getSpServiceId() != 0) {
            // A nonzero service id gets a spanned label: the pack name, or the service name when
            // the pack name is empty, passed through getTextLimit with 8, followed by "  X" and
            // the times value, both colored gray_99.
            tv_name.setText(new SpanUtils().append(StringUtil.getTextLimit(StringUtil.isEmpty(servicePackageBean.getSpPackName()) ? servicePackageBean.getSpServiceName() : servicePackageBean.getSpPackName(), 8)).append("  X").setForegroundColor(viewHolder.getConvertView().getResources().getColor(R.color.gray_99))
                    .append("" + servicePackageBean.getTimes()).setForegroundColor(viewHolder.getConvertView().getResources().getColor(R.color.gray_99)).create());
        } else {
            tv_name.setText(StringUtil.isEmpty(servicePackageBean.getSpPackName()) ? servicePackageBean.getSpServiceName() : servicePackageBean.getSpPackName());
        }
        if (servicePackageBean.getSpServiceId() != 0) {
            flag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the flag keeps its space and the row layout does not
            // shift.
            flag.setVisibility(View.INVISIBLE);
        }
        if (isDel) {
            iv_del.setVisibility(View.VISIBLE);
        } else {
            iv_del.setVisibility(View.GONE);
        }
        // The listener is set on every bind, so a recycled row reports its current position. Taps
        // are ignored while no listener is registered.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickDelItemListener != null) {
                    onClickDelItemListener.onClickDel(position);
                }
            }
        });

        viewHolder.setText(R.id.tvDesc, servicePackageBean.getPackDesc());
        TextView tv_price = viewHolder.getView(R.id.tv_price);
        if (isDel) {
            tv_price.setText("¥" + NumUtil.numberFormatString(servicePackageBean.discountPrice));
        } else {
            tv_price.setText("¥" + NumUtil.numberFormatString(servicePackageBean.price));
        }
    }

    public void setOnClickDelItemListener(OnClickDelItemListener onClickDelItemListener) {
        this.onClickDelItemListener = onClickDelItemListener;
    }

    private OnClickDelItemListener onClickDelItemListener;

    public interface OnClickDelItemListener {
        void onClickDel(int position);
    }

    /** Removes the package at this position. */
    public void removeItem(int position) {
        // The position must be a valid index into the backing list. Later items shift down by one
        // before the list redraws.
        getmList().remove(position);
        notifyDataSetChanged();
    }
}
