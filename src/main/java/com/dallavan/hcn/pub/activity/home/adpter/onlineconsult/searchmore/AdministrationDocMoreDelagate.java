/*
 * Binds one doctor row in the search-more list. convert fills the name, title, hospital and
 * department from a SearchItemVo, and a tap on the row opens the online consultation doctor page
 * for that doctor. isForViewType claims items flagged as administrative-search doctors or as
 * doctors of a specified department. The search key sits in a field set from outside and is read
 * on every bind, so it must be set before rows are bound, and a new key shows only after the rows
 * are bound again.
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
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;

/**
 * 行政搜索口的多医生适配器
 */
public class AdministrationDocMoreDelagate implements ItemViewDelegate<SearchItemVo> {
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
        return R.layout.item_doc_layout_child;
    }

    @Override
    public boolean isForViewType(SearchItemVo item, int position) {
        // 行政搜索医生或者指定科室的医生
        return item.isAdministrationDoc() || item.isApointDepartDoc();
    }

    @Override
    public void convert(final ViewHolder holder, final SearchItemVo item, int position) {
        TextView tv_doc_name = holder.getView(R.id.tv_doc_name);
        TextView tv_doc_level = holder.getView(R.id.tv_doc_level);
        TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
        TextView tv_depart = holder.getView(R.id.tv_depart);
        ConstraintLayout mainView = holder.getView(R.id.mainView);
        View iv = holder.getView(R.id.iv);
        // The colour is resolved per bind from the holder's context and passed with the key to
        // SearchSpanUtil.getSS for the hospital and department names. The doctor name and title
        // instead go through StringUtil.notNull with "无" as the fallback text.
        final int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
        tv_doc_name.setText(StringUtil.notNull(item.getDoctorName(), "无"));
        tv_doc_level.setText(StringUtil.notNull(item.getTitleText(), "无"));
        tv_hos_name.setText(SearchSpanUtil.getSS(item.getHospitalName(), key, color));
        tv_depart.setText(SearchSpanUtil.getSS(item.getDepartmentName(), key, color));
        // INVISIBLE rather than GONE keeps the view's space, so the row layout stays the same
        // while the icon is hidden.
        iv.setVisibility(View.INVISIBLE);
        // The listener is set anew on each bind, so a recycled row's listener always captures the
        // item now shown in it.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the doctor, hospital and department ids are copied into the new
                // ConsultHotDoctorVo, and the detail screen gets nothing else from this row under
                // the extra key "item".
                ConsultHotDoctorVo vo = new ConsultHotDoctorVo();
                vo.setDoctorId(item.getDoctorId());
                vo.setOrgId(item.getHospitalId());
                vo.setDeptId(item.getDepartmentId());
                // 跳转到在线咨询的指定医生
                Intent intent = new Intent(holder.getContext(), OnLineDocDetailActivity.class);
                intent.putExtra("item", vo);
                holder.getContext().startActivity(intent);
            }
        });
    }

}
