/*
 * Draws one doctor section of the online-consult home search results. It is chosen when the
 * section is flagged as an administration doctor or an appointment-department doctor. convert
 * fills the header with the section name and record total, puts at most two doctor rows into the
 * wrap layout, and wires the "more" link. A row click builds a ConsultHotDoctorVo and opens the
 * doctor detail screen. A "more" click opens the full search list with the current key and the
 * section type. The key comes from setKey and is read both when styling names and when "more" is
 * clicked.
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
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

/**
 * 在线咨询 首页搜索
 * 医生
 * */
public class AdministrationDocDelagate implements ItemViewDelegate<HomeSearchVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Search text set by SearchHomeAdapter.setKey; it stays null until that is called, and it is
     * read again at each bind and each "more" click.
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
        // Either flag selects this delegate, so a section is drawn as doctors for both
        // administration-doctor and appointment-department-doctor results.
        return item.isAdministrationDoc()||item.isApointDepartDoc() ;
    }

    @Override
    public void convert(ViewHolder holder, final HomeSearchVo homeSearchVo, int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tv_total = (TextView) holder.getView(R.id.tv_total);
        LinearLineWrapLayout layApp = (LinearLineWrapLayout) holder.getView(R.id.layApp);
        TextView tv_more = (TextView) holder.getView(R.id.tv_more);

        tvName.setText(StringUtil.notNull(homeSearchVo.getName(), "无"));
        tv_total.setText(StringUtil.notNull("共" + homeSearchVo.getTotal() + "条记录", "无"));
        // With no entries, old child rows are cleared and the "more" link is hidden.
        if (homeSearchVo.getData() == null || homeSearchVo.getData().size() <= 0) {
            layApp.removeAllViews();
            tv_more.setVisibility(View.GONE);
        } else {
            // Only two rows are ever shown, so the link appears from three entries upward: five
            // entries give two rows plus "more", and two entries give two rows and no link.
            if (homeSearchVo.getData().size() >= 3) {
                tv_more.setVisibility(View.VISIBLE);
            } else {
                tv_more.setVisibility(View.GONE);
            }
            // i walks the list and count counts the inflated rows; count reaching 2 ends the loop
            // early.
            int i = 0;
            int count = 0;
            layApp.removeAllViews();
            // show at most two entries
            for (; i < homeSearchVo.getData().size(); i++) {
                count++;
                // Inflated with no parent, so the child root's layout_ attributes do not become
                // layout params; addView later gives it the layout's default params.
                View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_doc_layout_child, null);
                TextView tv_doc_name = (TextView) view.findViewById(R.id.tv_doc_name);
                TextView tv_doc_level = (TextView) view.findViewById(R.id.tv_doc_level);
                TextView tv_hos_name = (TextView) view.findViewById(R.id.tv_hos_name);
                TextView tv_depart = (TextView) view.findViewById(R.id.tv_depart);

                // The same colour value is fetched on each pass; it is passed to
                // SearchSpanUtil.getSS together with the key.
                int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);

                // Each entry in getData() is read as SearchItemVo, so any other type fails here.
                final SearchItemVo searchItemVo = homeSearchVo.getData().get(i);
                tv_doc_name.setText(StringUtil.notNull(searchItemVo.getDoctorName(), "无"));
                tv_doc_level.setText(StringUtil.notNull(searchItemVo.getTitleText(), "无"));
                // Hospital and department names go through SearchSpanUtil.getSS with the key and
                // colour, while the doctor name and title are set as plain text.
                tv_hos_name.setText(SearchSpanUtil.getSS(searchItemVo.getHospitalName(), key, color));
                tv_depart.setText(SearchSpanUtil.getSS(searchItemVo.getDepartmentName(), key, color));
                // The listener captures this pass's final searchItemVo, so each row opens its own
                // doctor and not the last one in the loop.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives only three ids, doctor, hospital as org and
                        // department, under the "item" extra; no other field of the search result
                        // is carried.
                        ConsultHotDoctorVo vo = new ConsultHotDoctorVo();
                        vo.setDoctorId(searchItemVo.getDoctorId());
                        vo.setOrgId(searchItemVo.getHospitalId());
                        vo.setDeptId(searchItemVo.getDepartmentId());
                        Intent intent = new Intent(holder.getContext(), OnLineDocDetailActivity.class);
                        intent.putExtra("item", vo);
                        holder.getContext().startActivity(intent);
                    }
                });
                layApp.addView(view);
                // The break after the second row caps the section at two rows whatever the list
                // size.
                if (count == 2)
                    break;
            }
        }
        // Set on every bind, even while hidden; key and section type are read at click time, so a
        // later setKey changes what this link sends.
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
