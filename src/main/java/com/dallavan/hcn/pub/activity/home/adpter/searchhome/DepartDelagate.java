/*
 * Builds one search-result card for department groups, in the same way as the doctor card: a
 * header with name and count, at most two department rows, and a "more" link to the full list. A
 * tap on a row is routed by the group's type. Type "02" opens the department screen with
 * department and hospital objects. Type "03" opens the in-hospital department screen, but only
 * when the row has a local department id. For any other type, a tap on a row does nothing.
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
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.app.map.DeptActivity;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchMoreActivity;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class DepartDelagate implements ItemViewDelegate<HomeSearchVo> {

    /**
     * Search keyword used for highlighting and as the "content" extra. The "more" listener reads
     * it at tap time.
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
        // Administrative departments and appointment departments both use this card.
        return item.isAdminDepart() || item.isApointDepart();
    }

    @Override
    public void convert(final ViewHolder holder, final HomeSearchVo homeSearchVo, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tv_total = holder.getView(R.id.tv_total);
        LinearLineWrapLayout layApp = holder.getView(R.id.layApp);
        TextView tv_more = holder.getView(R.id.tv_more);
        tvName.setText(StringUtil.notNull(homeSearchVo.getName(), "无"));
        tv_total.setText(StringUtil.notNull("共" + homeSearchVo.getTotal() + "条记录", "无"));   //搜索到几条记录
        // Clears the rows left from a previous bind of this recycled holder before new rows are
        // added.
        layApp.removeAllViews();
        // When data is null or empty, the card shows no rows and no "more" link.
        if (homeSearchVo.getData() != null && homeSearchVo.getData().size() > 0) {
            // The link shows only when at least 3 items exist, because the loop below adds no more
            // than 2 rows.
            if (homeSearchVo.getData().size() >= 3) {
                tv_more.setVisibility(View.VISIBLE);
            } else {
                tv_more.setVisibility(View.GONE);
            }

            // count stops the loop after two rows. With 4 items, rows for indices 0 and 1 are
            // built.
            int count = 0;
            for (int j = 0; j < homeSearchVo.getData().size(); j++) {
                count = count + 1;
                View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_depart_layout_child, null);
                TextView tv_hos_name = view.findViewById(R.id.tv_hos_name);
                TextView tv_dtype = view.findViewById(R.id.tv_dtype);
                TextView tv_depart = view.findViewById(R.id.tv_depart);
                int textColor = ContextCompat.getColor(holder.getContext(), R.color.red_text);
                //添加具体内容。
                final SearchItemVo searchItemVo = homeSearchVo.getData().get(j);
                tv_depart.setText(SearchSpanUtil.getSS(searchItemVo.getDepartmentName(), key, textColor));
                // The key department code text is shown as plain text, falling back to 无. The
                // department and hospital names are highlighted with the keyword.
                tv_dtype.setText(StringUtil.notNull(searchItemVo.getKeyDeptCodeText(), "无"));
                tv_hos_name.setText(SearchSpanUtil.getSS(searchItemVo.getHospitalName(), key, textColor));

                //点击事件，按类型跳转到对应界面.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // For type "02", DeptModelVo goes under "vo" with isSearch set to true. A
                        // HotHospitalVo with the hospital's id and full name goes under
                        // "hotHospitalVo".
                        if (homeSearchVo.getType().equals("02")) {
                            Intent intent = new Intent(holder.getContext(), DeptActivity.class);
                            DeptModelVo deptVo = new DeptModelVo();
                            deptVo.deptId = searchItemVo.getDepartmentId();
                            deptVo.name = searchItemVo.getDepartmentName();
                            deptVo.orgId = searchItemVo.getHospitalId();
                            deptVo.isSearch = true;
                            intent.putExtra("vo", deptVo);
                            HotHospitalVo hotHospitalVo = new HotHospitalVo();
                            hotHospitalVo.orgId = searchItemVo.getHospitalId();
                            hotHospitalVo.fullName = searchItemVo.getHospitalName();
                            intent.putExtra("hotHospitalVo", hotHospitalVo);
                            holder.getContext().startActivity(intent);
                        } else if (homeSearchVo.getType().equals("03")) {
                            // An empty local department id makes the tap a no-op for type "03"
                            // rows.
                            if (!StringUtil.isEmpty(searchItemVo.getLocalDeptId())) {
                                // The hospital's id, name, address, level, avatar field and local
                                // department id are copied for DeptInHosActivity1.
                                PMSelectHospitalVo vo = new PMSelectHospitalVo();
                                vo.orgId = searchItemVo.getHospitalId();
                                vo.fullName = searchItemVo.getHospitalName();
                                vo.address = searchItemVo.getAddress();
                                vo.level = searchItemVo.getLevel();
                                vo.avatarField = searchItemVo.avatarField;
                                vo.localDeptId = searchItemVo.getLocalDeptId();
                                Intent intent = new Intent(holder.getContext(), DeptInHosActivity1.class);
                                intent.putExtra("PMSelectHospitalVo", vo);
                                holder.getContext().startActivity(intent);
                            }
                        }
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

        // Opens the full result list for this group's type with the current keyword.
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
