/*
 * Lays out every row with one caller-given layout through a single delegate that accepts every
 * item. A row is a header or a medication depending on isDate, and each bind switches the header
 * text and the content block between visible and gone to match. Both taps on a medication share
 * one listener.
 */
package com.dallavan.hcn.pub.activity.medicineservice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;

import java.util.List;

/**
 * The family medicine list: a month header ("yyyy.MM", an item whose isDate is set) or one
 * medication (drug, person, time); tapping a medication or its delete button reaches the
 * listener's onItemViewClick with the view that was tapped.
 */
public class FamilyMedicineAdapter extends MultiItemTypeAdapter<MedicineRemindListVo> {

    public FamilyMedicineAdapter(Context context, final int layoutId, List<MedicineRemindListVo> datas) {
        super(datas);
        addItemViewDelegate(new ItemViewDelegate<MedicineRemindListVo>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(MedicineRemindListVo item, int position) {
                // Accepts every item, so headers and medications share the layout and differ only
                // in which views are shown.
                return true;
            }

            @Override
            public void convert(final ViewHolder holder, final MedicineRemindListVo item, final int position) {
                // Any non-null isDate makes a header, even an empty string; null means a
                // medication row.
                boolean header = item.isDate != null;
                TextView tvDate = holder.getView(R.id.tvDate);
                // Both visibilities are set on every bind because holders are reused; leaving one
                // unset would let a recycled row keep views from its previous kind.
                tvDate.setVisibility(header ? View.VISIBLE : View.GONE);
                tvDate.setText(item.isDate);
                View content = holder.getView(R.id.content_view);
                content.setVisibility(header ? View.GONE : View.VISIBLE);
                if (header) return;
                ((TextView) holder.getView(R.id.tvName)).setText(item.drugName);
                ((TextView) holder.getView(R.id.tvPerson)).setText(item.personName);
                ((TextView) holder.getView(R.id.tvTime)).setText(item.remindTime);
                View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // Passes the holder's current adapter position and the position
                            // captured at bind time; the two differ once rows are inserted or
                            // removed without a rebind.
                            mOnItemClickListener.onItemViewClick(v, holder, item, holder.getAdapterPosition(), position);
                        }
                    }
                };
                content.setOnClickListener(click);
                holder.getView(R.id.ivDel).setOnClickListener(click);
            }
        });
    }
}
