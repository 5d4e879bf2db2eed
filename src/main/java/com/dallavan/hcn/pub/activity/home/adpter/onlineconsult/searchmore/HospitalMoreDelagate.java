/*
 * Binds one hospital row of the search-more list for items where isHospital is true. The hospital
 * name goes through SearchSpanUtil.getSS with the search key, while level text and distance fall
 * back to "无". A tap opens the online department consultation page for that hospital with no
 * department chosen, passing the whole SearchItemVo as "hos" and a ConsultDepartDepartVo as
 * "item". The key comes from a field that setKey fills, which must happen before binding.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchmore;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDepartConsultActivity;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;

/**
 * 行政搜索医院的多医院视图
 */
public class HospitalMoreDelagate implements ItemViewDelegate<SearchItemVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;
    private String key;
    public void setKey(String key) {
        this.key = key;
    }
    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_hospital_layout_child;
    }

    @Override
    public boolean isForViewType(SearchItemVo item, int position) {
        // 行政搜索医院
        return item.isHospital();
    }

    @Override
    public void convert(final ViewHolder holder, final SearchItemVo item, int position) {
        TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
        TextView tv_type = holder.getView(R.id.tv_type);
        TextView tv_distance = holder.getView(R.id.tv_distance);
        View iv = holder.getView(R.id.iv);
        ConstraintLayout mainView = holder.getView(R.id.mainView);
        // The colour is looked up once per bind; the same colour and key are what getSS receives
        // for the hospital name.
        final int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
        tv_hos_name.setText(SearchSpanUtil.getSS(item.getHospitalName(), key, color));
        tv_type.setText(StringUtil.notNull(item.getLevelText(), "无"));
        // Distance is shown as the item gives it, with no unit or formatting added here.
        tv_distance.setText(StringUtil.notNull(item.getDistance(), "无"));
        iv.setVisibility(View.INVISIBLE);
        // The listener is bound again on every convert, so it sends the current item, not one from
        // a row this view held before.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultDepartDepartVo vo = new ConsultDepartDepartVo();
                // 标准科室id为空，即全部科室
                vo.setStandardDeptId("");
                vo.setConsultDeptName("全部科室");
                Intent intent = new Intent(holder.getContext(), OnLineDepartConsultActivity.class);
                // Unlike the doctor and department rows, the full search item travels here, so the
                // target page gets the hospital under "hos" and the all-departments choice under
                // "item".
                intent.putExtra("hos", item);
                intent.putExtra("item", vo);
                holder.getContext().startActivity(intent);
            }
        });
    }
}
