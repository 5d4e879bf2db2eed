/*
 * Binds one department row of the search-more list for items flagged as administrative-search or
 * specified departments. The row shows only the department name, passed with the search key and
 * the red_text colour through SearchSpanUtil.getSS. A tap builds a ConsultDepartDepartVo from the
 * item's standard department id and name and opens the online department consultation page with it
 * as the "item" extra. The key field is read at bind time, so setKey has to run before binding for
 * it to show.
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
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDepartConsultActivity;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;

/**
 * 行政搜索科室或者指定科室的多科室视图
 */
public class DepartMoreDelagate implements ItemViewDelegate<SearchItemVo> {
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
        return R.layout.item_depart_layout_child_consult;
    }

    @Override
    public boolean isForViewType(SearchItemVo item, int position) {
        // 行政搜索科室或者指定科室
        return item.isAdminDepart() || item.isApointDepart();
    }

    @Override
    public void convert(final ViewHolder holder, final SearchItemVo item, int position) {
        TextView tv_depart = holder.getView(R.id.tv_depart);
        ConstraintLayout mainView = holder.getView(R.id.mainView);
        View iv = holder.getView(R.id.iv);
        final int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
        tv_depart.setText(SearchSpanUtil.getSS(item.getDepartmentName(), key, color));
        // INVISIBLE keeps the icon's space in the layout while hiding it.
        iv.setVisibility(View.INVISIBLE);
        // The listener is replaced on each bind so it follows the item now in the recycled row.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultDepartDepartVo vo = new ConsultDepartDepartVo();
                // The department page receives the standard department id, not the item's
                // department id; the display name goes in as the consult department name.
                vo.setStandardDeptId(item.getStandardDeptId());
                vo.setConsultDeptName(item.getDepartmentName());
                // 跳转到线上咨询科室主页
                Intent intent = new Intent(holder.getContext(), OnLineDepartConsultActivity.class);
                intent.putExtra("item", vo);
                holder.getContext().startActivity(intent);
            }
        });
    }
}
