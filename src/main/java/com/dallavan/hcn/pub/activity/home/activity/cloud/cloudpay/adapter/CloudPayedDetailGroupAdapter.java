/*
 * Binds one collapsible fee group per CloudPayedDetailMianVo.PrescriptionBean, showing its fee
 * type name, type icon and an arrow, with a child container that is visible only while the bean's
 * isCheck is true. The child container is rebuilt on every bind. When isXYF() is true, it gets one
 * row per medicine; otherwise it gets a single view holding one tag per medicine in a FlowLayout,
 * built by getItem(). This adapter never changes isCheck itself: a click on the group header is
 * only passed to mOnItemClickListener, and the row changes only after it is bound again.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay.WaitPayItemNewAdapter;
import com.dallavan.hcn.pub.activity.home.model.cloud.CloudPayedDetailMianVo;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudDrugListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.List;

public class CloudPayedDetailGroupAdapter extends CommonAdapter<CloudPayedDetailMianVo.PrescriptionBean> {

    /**
     * Lets a caller choose the row layout and initial data. The no-argument constructor below
     * fixes the layout to cloud_item_pay_detail_group and starts with no data.
     */
    public CloudPayedDetailGroupAdapter(int layoutResId, List<CloudPayedDetailMianVo.PrescriptionBean> data) {
        super(layoutResId, data);
    }

    public CloudPayedDetailGroupAdapter() {
        super(R.layout.cloud_item_pay_detail_group, null);
    }

    @Override
    protected void convert(ViewHolder viewHolder, CloudPayedDetailMianVo.PrescriptionBean item,int position) {
        RecyclerView recyclerView_item = viewHolder.getView(R.id.recyclerView_item);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_price = viewHolder.getView(R.id.tv_price);
        ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
        ImageView iv_type = viewHolder.getView(R.id.iv_type);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);
        LinearLineWrapLayout layAppItem = viewHolder.getView(R.id.layAppItem);

        tv_name.setText(StringUtil.notNull(item.getFeeTypeName()));
        iv_type.setBackgroundResource(item.getDrawable());
        WaitPayItemNewAdapter adapter = new WaitPayItemNewAdapter();
        // One flag drives both the arrow drawable and whether the child container is shown, so the
        // two always agree after a bind.
        iv_arrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        layAppItem.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);
        // The children are rebuilt even while the group is collapsed (GONE), so expanding only
        // needs a rebind, not new data. Clearing first stops recycled holders from keeping the
        // previous bean's rows.
        layAppItem.removeAllViews();
        if (item.getMedicineList() != null && item.getMedicineList().size() > 0) {
            // Each medicine becomes its own row showing name, specification and price, with "无"
            // passed as the fallback when a value is missing.
            if (item.isXYF()) {
                for (int i = 0; i < item.getMedicineList().size(); i++) {
                    CloudDrugListBean vo = item.getMedicineList().get(i);
                    View view = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.item_wait_pay_child_xyf, null);
                    TextView tvName = view.findViewById(R.id.tv_name);
                    TextView tv_use = view.findViewById(R.id.tv_use);
                    TextView tv_money = view.findViewById(R.id.tv_money);
                    TextView tv_type = view.findViewById(R.id.tv_type);
                    // Every row in this branch gets the same fixed type label, whatever the
                    // medicine.
                    tv_type.setText("甲");
                    tvName.setText(StringUtil.notNull(vo.getDrugName(), "无"));
                    tv_use.setText(StringUtil.notNull(vo.getSpecification(), "无"));
                    tv_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(vo.getPrice()), "无"));
                    layAppItem.addView(view);
                }
            } else {//中药收费信息
                // Only one view is inflated for the whole list. Each medicine becomes a tag inside
                // its FlowLayout, and the money and count text views keep whatever the layout
                // sets.
                View view = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.cloud_item_wait_pay_item_zy, null);
                FlowLayout fl_medicine_des = view.findViewById(R.id.fl_medicine_des);
                TextView tv_drug_money = view.findViewById(R.id.tv_drug_money);
                TextView tv_expire_content = view.findViewById(R.id.tv_expire_content);
                TextView tv_cfj = view.findViewById(R.id.tv_cfj);
                TextView tv_count = view.findViewById(R.id.tv_count);

                for (int i = 0; i < item.getMedicineList().size(); i++) {
                    CloudDrugListBean vo = item.getMedicineList().get(i);
                    fl_medicine_des.addView(getItem(fl_medicine_des, vo));
                }
                // The expiry text and the prescription link are hidden in this detail view, even
                // though they come from the shared wait-pay layout.
                tv_expire_content.setVisibility(View.GONE);
                tv_cfj.setVisibility(View.GONE);
                layAppItem.addView(view);
            }
        }
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnItemClickListener must be set before the header is tapped, because it is
                // called here without a null check.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
    /**
     * Builds one tag for the FlowLayout: the drug name in black_text_3, two spaces, then quantity
     * and dose unit in gray_99, followed by two more spaces that separate it from the next tag.
     */
    public View getItem(FlowLayout fl_medicine_des, CloudDrugListBean vo) {
        // Inflating with the parent and attachToRoot false gives the tag the FlowLayout's layout
        // params, while the caller adds it with addView itself.
        TagView tagView = (TagView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_zy_medicine_text, fl_medicine_des, false);
        TextView tv = (TextView) tagView.getTagView();
        tv.setText(new SpanUtils()
                .append(vo.getDrugName())
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.black_text_3))
                .append("  ")
                .append(vo.getQuantity() + vo.getDoseUnit())
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
                .append("  ")
                .create());
        return tagView;
    }
}
