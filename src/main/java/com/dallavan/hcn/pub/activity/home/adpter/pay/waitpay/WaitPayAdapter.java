/*
 * Shows pending medical bills, one row per visit, each with a checkbox icon and a nested list of
 * merged charge groups drawn by WaitPayGroupAdapter. A row's isCheck flag marks it as selected,
 * and the three helpers at the end read and write that flag across all rows: one builds the chosen
 * list, one selects or clears all rows, and one sums the chosen totals. The isWhetherpay flag sets
 * the row's colors and reminder text, and it also limits which rows select-all may change. Tapping
 * a nested group flips that group's own isCheck, which the group row reads as its expanded state.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MedicalInformationBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MergingItemsBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WaitPayAdapter extends CommonAdapter<MedicalInformationBeanVo> {
    LayoutInflater mLayoutInflater;
    private List<ServiceVo> serviceVoList;


    public WaitPayAdapter() {
        // Starts with a null list; rows appear once data is supplied through the base class.
        super(R.layout.item_wait_pay_main, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final MedicalInformationBeanVo item, final int position) {
        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.recyclerView);
        LinearLayout mainView = (LinearLayout) viewHolder.getView(R.id.mainView);
        TextView tv_remaind = (TextView) viewHolder.getView(R.id.tv_remaind);
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tv_date = (TextView) viewHolder.getView(R.id.tv_date);
        TextView tv_money = (TextView) viewHolder.getView(R.id.tv_money);
        ImageView iv_check = (ImageView) viewHolder.getView(R.id.iv_check);

        tv_name.setText(StringUtil.notNull(item.getDepartmentName() + " " + item.getDoctorName()));
        tv_date.setText(StringUtil.notNull(item.getMedicalDate()));
        tv_money.setText(StringUtil.notNull("\u00A5" + NumUtil.numberFormatString(item.getTotalCost())));
        // Rows with isWhetherpay true hide the reminder and show the name and money in dark text.
        // Other rows show the reminder and gray all three texts.
        if (item.isWhetherpay()) {
            tv_remaind.setVisibility(View.GONE);
            tv_name.setTextColor(viewHolder.getContext().getResources().getColor(R.color.black_text_3));
            tv_date.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
            tv_money.setTextColor(viewHolder.getContext().getResources().getColor(R.color.black_text_3));
        } else {
            tv_remaind.setVisibility(View.VISIBLE);
            tv_name.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
            tv_date.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
            tv_money.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
        }

        // A checked row shows btn_checked_n and an unchecked row shows btn_checked_p. The icon
        // only mirrors isCheck; this method never changes the flag itself.
        iv_check.setImageResource(item.isCheck ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);


        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards taps on mainView with this row's item and its position in both position
                // arguments.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });

        // A new group adapter is built on every bind. The expand state therefore lives only in
        // each MergingItemsBeanVo's isCheck flag, not in the adapter, and it survives rebinding.
        final WaitPayGroupAdapter mWaitPayGroupAdapter = new WaitPayGroupAdapter();
        mWaitPayGroupAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                // Flips the group's isCheck, which WaitPayGroupAdapter.convert reads to pick the
                // arrow icon and to show or hide the detail list. Then it passes the tapped
                // group's position to update.
                MergingItemsBeanVo mMergingItemsBeanVo = (MergingItemsBeanVo) o;
                mMergingItemsBeanVo.isCheck = !mMergingItemsBeanVo.isCheck;
                mWaitPayGroupAdapter.update(position);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        // Sets up the nested list with a white background and dp0 for all three dimensions before
        // the adapter and its data are attached.
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerView, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mWaitPayGroupAdapter);
        mWaitPayGroupAdapter.setDatas(item.getMergingItems());
    }


    /**
     * Returns null when there are no rows at all, but an empty list when rows exist and none is
     * checked, so callers must handle both results.
     */
    public ArrayList<MedicalInformationBeanVo> getSelectedDatas() {
        List<MedicalInformationBeanVo> datas = getDatas();
        if (datas != null && !datas.isEmpty()) {
            ArrayList<MedicalInformationBeanVo> temp = new ArrayList<>();
            for (MedicalInformationBeanVo vo : datas) {
                if (vo.isCheck)
                    temp.add(vo);
            }
            return temp;
        }
        return null;
    }


    /**
     * Only rows with isWhetherpay true take the new value; other rows keep whatever isCheck they
     * already had. notifyDataSetChanged runs even when the list is null, so every checkbox icon is
     * redrawn.
     */
    public void setSelected(boolean selected) {
        List<MedicalInformationBeanVo> datas = getDatas();
        if (datas != null) {
            for (MedicalInformationBeanVo voo : datas) {
                if (voo.isWhetherpay()) {
                    voo.isCheck = selected;
                }
            }
        }
        notifyDataSetChanged();
    }


    public double getSelectedPrice() {
        // Summing in BigDecimal keeps decimal totals exact. BigDecimal.valueOf uses each double's
        // shortest decimal string, so checked rows of 0.1 and 0.2 give 0.3, whereas adding the
        // doubles directly gives 0.30000000000000004.
        BigDecimal total = BigDecimal.valueOf(0);
        List<MedicalInformationBeanVo> datas = getDatas();
        if (datas != null) {
            for (MedicalInformationBeanVo voo : datas) {
                if (voo.isCheck) {
                    total = total.add(BigDecimal.valueOf(voo.getTotalCost()));
                }
            }
        }

        // Converts back to double only once, at the end. With no rows, or with nothing checked,
        // the result is 0.0.
        return total.doubleValue();

    }


}
