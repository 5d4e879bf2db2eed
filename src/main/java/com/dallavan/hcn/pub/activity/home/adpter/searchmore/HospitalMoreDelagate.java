/*
 * Binds hospital search results. Items whose isHospital flag is set show the hospital name, level
 * text and distance text. A tap first records the hospital as visited through LocalDataUtil. It
 * then opens HospitalMainActivity with a HotHospitalVo that carries the same id and name. Only the
 * name uses the shared search key from setKey, along with the red colour.
 */
package com.dallavan.hcn.pub.activity.home.adpter.searchmore;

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
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.SearchSpanUtil;

public class HospitalMoreDelagate implements ItemViewDelegate<SearchItemVo> {


    private String key;
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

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
        // Only one flag qualifies here, while the doctor and department delegates each accept two.
        return item.isHospital();
    }

    @Override
    public void convert(final ViewHolder holder, final SearchItemVo item, int position) {
        TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
        TextView tv_type = holder.getView(R.id.tv_type);
        TextView tv_distance = holder.getView(R.id.tv_distance);

        View iv = holder.getView(R.id.iv);
        ConstraintLayout mainView = holder.getView(R.id.mainView);

        int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);
        tv_hos_name.setText(SearchSpanUtil.getSS(item.getHospitalName(), key, color));
        tv_type.setText(StringUtil.notNull(item.getLevelText(), "无"));
        // Distance is shown as the item gives it and is not formatted here. StringUtil.notNull
        // supplies the placeholder in its place.
        tv_distance.setText(StringUtil.notNull(item.getDistance(), "无"));

        iv.setVisibility(View.INVISIBLE);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two separate value objects are built from the same id and name: one for the
                // visit-history store and one for starting the screen.
                PMSelectHospitalVo pmSelectHospitalVo = new PMSelectHospitalVo();
                pmSelectHospitalVo.orgId = item.getHospitalId();
                pmSelectHospitalVo.fullName = item.getHospitalName();
                // The visit is saved under this fixed key before startActivity runs, so the record
                // is already written when the new screen starts.
                LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, "com.dallavan.mhealthp.visit.hos.his_key");

                HotHospitalVo hosVo = new HotHospitalVo();
                hosVo.orgId = item.getHospitalId();
                hosVo.fullName = item.getHospitalName();
                Intent intent = new Intent(holder.getContext(), HospitalMainActivity.class);
                // HospitalMainActivity receives the hospital under the extra "vo".
                intent.putExtra("vo", hosVo);
                holder.getContext().startActivity(intent);
            }
        });
    }

}
