/*
 * Draws one department section of the online-consult home search results. It is chosen when the
 * section is flagged as an administration department or an appointment department. convert writes
 * the section name and record total, adds at most two department rows to the wrap layout, and
 * wires the "more" link. A row click passes the department's standard id and name to the
 * department consult screen. A "more" click opens the full search list with the current key and
 * the section type.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchhome;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultSearchMoreActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDepartConsultActivity;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

/**
 * 在线咨询 首页搜索
 * 科室
 * */
public class DepartDelagate implements ItemViewDelegate<HomeSearchVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Search text from SearchHomeAdapter.setKey; it is null until set, and it is used both for the
     * department name and the "more" extra.
     */
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_hospital_layout;
    }

    @Override
    public boolean isForViewType(HomeSearchVo item, int position) {
        // Both department flags map here, so administration and appointment department results
        // share this one row layout.
        return item.isAdminDepart() || item.isApointDepart();
    }

    @Override
    public void convert(ViewHolder holder, final HomeSearchVo homeSearchVo, int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tv_total = (TextView) holder.getView(R.id.tv_total);
        LinearLineWrapLayout layApp = (LinearLineWrapLayout) holder.getView(R.id.layApp);
        TextView tv_more = (TextView) holder.getView(R.id.tv_more);

        tvName.setText(StringUtil.notNull(homeSearchVo.getName(),"无"));
        tv_total.setText(StringUtil.notNull("共" + homeSearchVo.getTotal() + "条记录","无"));
        // With no entries, old child rows are cleared and "more" is hidden.
        if (homeSearchVo.getData() == null || homeSearchVo.getData().size() <= 0) {
            layApp.removeAllViews();
            tv_more.setVisibility(View.GONE);
        } else {
            // Since the loop stops at two rows, "more" appears only for three or more entries:
            // three entries give two rows plus the link, and one entry gives one row alone.
            if (homeSearchVo.getData().size() >= 3) {
                tv_more.setVisibility(View.VISIBLE);
            } else {
                tv_more.setVisibility(View.GONE);
            }
            // i indexes the list while count tracks the rows added; the break on count 2 caps the
            // output.
            int i = 0;
            int count = 0;
            layApp.removeAllViews();
            // show at most two entries
            for (; i < homeSearchVo.getData().size(); i++) {
                count++;
                // Inflated with no parent, so the root's layout_ attributes are dropped and
                // addView supplies default params.
                View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_depart_layout_child_consult, null);
                TextView tv_depart = (TextView) view.findViewById(R.id.tv_depart);

                int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);

                // Entries are read as SearchItemVo, and any other type fails here.
                final SearchItemVo searchItemVo = homeSearchVo.getData().get(i);
                // Only the department name is shown, passed through SearchSpanUtil.getSS with the
                // key and the red_text colour.
                tv_depart.setText(SearchSpanUtil.getSS(searchItemVo.getDepartmentName(), key, color));
                // The captured final searchItemVo ties each row's click to its own department.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The consult screen gets a ConsultDepartDepartVo built from just the
                        // standard department id and the department name, under the "item" extra.
                        ConsultDepartDepartVo vo = new ConsultDepartDepartVo();
                        vo.setStandardDeptId(searchItemVo.getStandardDeptId());
                        vo.setConsultDeptName(searchItemVo.getDepartmentName());

                        Intent intent = new Intent(holder.getContext(), OnLineDepartConsultActivity.class);
                        intent.putExtra("item", vo);
                        holder.getContext().startActivity(intent);
                    }
                });
                layApp.addView(view);
                // Stopping after the second added row keeps the section at two rows even when more
                // entries arrive.
                if (count == 2)
                    break;
            }
        }
        // Bound even when hidden; key and section type are read when clicked, not when bound.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.getContext(), OnLineConsultSearchMoreActivity.class);
                intent.putExtra("content", key);
                intent.putExtra("queryType", homeSearchVo.getType());
                holder.getContext().startActivity(intent);
            }
        });
    }

}
