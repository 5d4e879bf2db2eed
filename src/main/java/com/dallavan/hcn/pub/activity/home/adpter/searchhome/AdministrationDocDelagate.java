/*
 * Builds one search-result card for doctor groups. The card has a header with the group name and
 * record count, up to two doctor rows inflated into layApp, and a "more" link. Each row opens
 * DoctorActivity1 for that doctor. The "more" link opens HomeSearchMoreActivity with the current
 * keyword and the group's type. The keyword comes from setKey, which SearchHomeAdapter calls; it
 * is read both when rows are bound for highlighting and again when "more" is tapped.
 */
package com.dallavan.hcn.pub.activity.home.adpter.searchhome;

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
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchMoreActivity;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class AdministrationDocDelagate implements ItemViewDelegate<HomeSearchVo> {

    /**
     * Search keyword used to highlight matches and sent as the "content" extra. The "more"
     * listener reads this field at tap time, so it sees the latest value set, not the value at
     * bind time.
     */
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_hospital_layout;
    }

    @Override
    public boolean isForViewType(HomeSearchVo item, int position) {
        // Two kinds of group share this card: administrative doctor groups and appointment
        // department doctor groups.
        return item.isAdministrationDoc() || item.isApointDepartDoc();
    }

    @Override
    public void convert(final ViewHolder holder, final HomeSearchVo homeSearchVo, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tv_total = holder.getView(R.id.tv_total);
        LinearLineWrapLayout layApp = holder.getView(R.id.layApp);
        TextView tv_more = holder.getView(R.id.tv_more);
        tvName.setText(StringUtil.notNull(homeSearchVo.getName(), "无"));
        // The total is concatenated into the label, so a total of 5 reads 共5条记录.
        tv_total.setText(StringUtil.notNull("共" + homeSearchVo.getTotal() + "条记录", "无"));     //搜索到几条记录

        // ViewHolders are recycled, so the rows from a previous bind must be cleared; without
        // this, rows from earlier groups would pile up in the card.
        layApp.removeAllViews();
        // When data is null or empty, "more" is hidden.
        if (homeSearchVo.getData() != null && homeSearchVo.getData().size() > 0) {
            //每个搜藏里面有多个Item
            if (homeSearchVo.getData().size() >= 3) {
                // "More" appears only when there are more items than the two rows shown. With 2
                // items it stays hidden; with 3 or more it is visible.
                tv_more.setVisibility(View.VISIBLE);
            } else {
                tv_more.setVisibility(View.GONE);
            }

            // count ends the loop after the second row. With 5 items, only indices 0 and 1 are
            // shown.
            int count = 0;
            for (int j = 0; j < homeSearchVo.getData().size(); j++) {
                count = count + 1;
                // The row is inflated without a parent; it gets its layout params when it is added
                // to layApp below.
                View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_doc_layout_child, null);
                TextView tv_doc_name = view.findViewById(R.id.tv_doc_name);
                TextView tv_doc_level = view.findViewById(R.id.tv_doc_level);
                TextView tv_hos_name = view.findViewById(R.id.tv_hos_name);
                TextView tv_depart = view.findViewById(R.id.tv_depart);

                int textColor = ContextCompat.getColor(holder.getContext(), R.color.red_text);
                final SearchItemVo searchItemVo = homeSearchVo.getData().get(j);
                tv_doc_name.setText(StringUtil.notNull(searchItemVo.getDoctorName(), "无"));
                tv_doc_level.setText(StringUtil.notNull(searchItemVo.getTitleText(), "无"));

                // The hospital and department names are passed with the keyword and the red color
                // to SearchSpanUtil.getSS, so keyword matches show in red. The doctor name and
                // title are shown as plain text, with 无 when empty.
                tv_hos_name.setText(SearchSpanUtil.getSS(searchItemVo.getHospitalName(), key, textColor));
                tv_depart.setText(SearchSpanUtil.getSS(searchItemVo.getDepartmentName(), key, textColor));
                //设值，点击跳转到相对应的界面
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // searchItemVo is captured per row, so each row opens its own doctor. The
                        // hospital name goes into both orgName and hospitalName of the DeptModelVo
                        // sent as "data".
                        Intent intent = new Intent(holder.getContext(), DoctorActivity1.class);
                        DeptModelVo mDeptModelVo = new DeptModelVo();
                        mDeptModelVo.name = searchItemVo.getDoctorName();
                        mDeptModelVo.orgName = searchItemVo.getHospitalName();
                        mDeptModelVo.regDeptName = searchItemVo.getDepartmentName();
                        mDeptModelVo.regDeptId = searchItemVo.getRegDeptId();
                        mDeptModelVo.doctorId = searchItemVo.getDoctorId();
                        mDeptModelVo.orgId = searchItemVo.getHospitalId();
                        mDeptModelVo.hospitalName=searchItemVo.getHospitalName();
                        intent.putExtra("data", mDeptModelVo);
                        holder.getContext().startActivity(intent);
                    }
                });
                layApp.addView(view);
                if (count == 2) {
                    break;
                }
            }
        } else {
            tv_more.setVisibility(View.GONE);
        }

        // The listener is set even when the link is hidden. The group type is taken from the item
        // bound to this holder at the time of the tap.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.getContext(), HomeSearchMoreActivity.class);
                intent.putExtra("content", key);
                intent.putExtra("queryType", homeSearchVo.getType());
                holder.getContext().startActivity(intent);
            }
        });
    }
}
