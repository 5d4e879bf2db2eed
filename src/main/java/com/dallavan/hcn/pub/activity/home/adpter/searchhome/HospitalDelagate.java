/*
 * Builds one search-result card for hospital groups. It shows the group name and count, then up to
 * two hospital rows with the name (keyword highlighted), the level text and the distance, plus a
 * "more" link. A tap on a row first records the hospital in the local visit history through
 * LocalDataUtil and then opens HospitalMainActivity. The "more" link opens HomeSearchMoreActivity
 * with the keyword from setKey and the group's type.
 */
package com.dallavan.hcn.pub.activity.home.adpter.searchhome;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchMoreActivity;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.SearchSpanUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class HospitalDelagate implements ItemViewDelegate<HomeSearchVo> {

    /**
     * Keyword used for highlighting hospital names and sent as "content". The "more" listener
     * reads it when tapped.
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
        // Only hospital groups use this card.
        return item.isHospital();
    }

    @Override
    public void convert(final ViewHolder holder, final HomeSearchVo homeSearchVo, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tv_total = holder.getView(R.id.tv_total);
        LinearLineWrapLayout layApp = holder.getView(R.id.layApp);
        TextView tv_more = holder.getView(R.id.tv_more);
        tvName.setText(StringUtil.notNull(homeSearchVo.getName(), "无"));
        tv_total.setText(StringUtil.notNull("共" + homeSearchVo.getTotal() + "条记录", "无"));   //记录条数

        // Removes the rows left from a previous bind, because holders are reused.
        layApp.removeAllViews();
        // When data is null or empty, "more" is hidden.
        if (homeSearchVo.getData() != null && homeSearchVo.getData().size() > 0) {
            // With 1 or 2 items every hospital fits in the card and "more" stays hidden. With 3 or
            // more it is shown.
            if (homeSearchVo.getData().size() >= 3) {
                tv_more.setVisibility(View.VISIBLE);
            } else {
                tv_more.setVisibility(View.GONE);
            }

            // count caps the rows at two. With 3 items, the third is reachable only through
            // "more".
            int count = 0;
            for (int j = 0; j < homeSearchVo.getData().size(); j++) {
                count = count + 1;
                View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_hospital_layout_child, null);
                TextView tv_hos_name = view.findViewById(R.id.tv_hos_name);
                TextView tv_type = view.findViewById(R.id.tv_type);
                TextView tv_distance = view.findViewById(R.id.tv_distance);
                ConstraintLayout linear = view.findViewById(R.id.mainView);

                final SearchItemVo searchItemVo = homeSearchVo.getData().get(j);

                int textColor = ContextCompat.getColor(holder.getContext(), R.color.red_text);
                tv_hos_name.setText(SearchSpanUtil.getSS(searchItemVo.getHospitalName(),key, textColor));     //添加关键词的颜色为红色。
                tv_type.setText(StringUtil.notNull(searchItemVo.getLevelText(), "无"));   //医院等级
                // The distance string is shown exactly as the server item provides it, or 无 when
                // empty.
                tv_distance.setText(StringUtil.notNull(searchItemVo.getDistance(), "无"));    //距离

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The visit is saved with only the hospital's id and full name, under a
                        // fixed history key. This happens before the hospital screen starts.
                        PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
                        pmSelectHospitalVo.orgId = searchItemVo.getHospitalId();
                        pmSelectHospitalVo.fullName = searchItemVo.getHospitalName();
                        LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, "com.dallavan.mhealthp.visit.hos.his_key");

                        // HospitalMainActivity receives the hospital's id and full name under the
                        // "vo" extra.
                        HotHospitalVo hosVo = new HotHospitalVo();
                        hosVo.orgId = searchItemVo.getHospitalId();
                        hosVo.fullName = searchItemVo.getHospitalName();
                        Intent intent = new Intent(holder.getContext(), HospitalMainActivity.class);
                        intent.putExtra("vo", hosVo);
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

        // The group type and keyword are read at tap time, not at bind time.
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
