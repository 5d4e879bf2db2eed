/*
 * Draws the hospital section of the online-consult home search results, chosen only when the
 * section is flagged as a hospital. convert writes the section name and record total, adds up to
 * two hospital rows showing name, level and distance, and wires the "more" link. A row click opens
 * the department consult screen with the whole hospital search entry and a virtual all-departments
 * entry. A "more" click opens the full search list with the current key and the section type. The
 * key from setKey is read when styling hospital names and when "more" is clicked.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchhome;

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
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultSearchMoreActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDepartConsultActivity;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.util.SearchSpanUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

/**
 * 在线咨询 首页搜索
 * 医院
 * */
public class HospitalDelagate implements ItemViewDelegate<HomeSearchVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Search text set by SearchHomeAdapter.setKey; it is null until set, and it is shared by name
     * styling and the "more" extra.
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
        // Unlike the doctor and department delegates, only one flag selects this delegate.
        return item.isHospital();
    }

    @Override
    public void convert(ViewHolder holder, final HomeSearchVo homeSearchVo, int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tv_total = (TextView) holder.getView(R.id.tv_total);
        LinearLineWrapLayout layApp = (LinearLineWrapLayout) holder.getView(R.id.layApp);
        TextView tv_more = (TextView) holder.getView(R.id.tv_more);

        tvName.setText(StringUtil.notNull(homeSearchVo.getName(),"无"));
        tv_total.setText(StringUtil.notNull("共" + homeSearchVo.getTotal() + "条记录","无"));
        // With no entries, earlier child rows are cleared and "more" is hidden.
        if (homeSearchVo.getData() == null || homeSearchVo.getData().size() <= 0) {
            layApp.removeAllViews();
            tv_more.setVisibility(View.GONE);
        } else {
            // Two rows at most are shown, so "more" shows from three entries up: four entries give
            // two rows plus the link, and two entries give no link.
            if (homeSearchVo.getData().size() >= 3) {
                tv_more.setVisibility(View.VISIBLE);
            } else {
                tv_more.setVisibility(View.GONE);
            }
            // count rises once per inflated row, and the break on count 2 ends the loop.
            int i = 0;
            int count = 0;
            layApp.removeAllViews();
            // show at most two entries
            for (; i < homeSearchVo.getData().size(); i++) {
                count++;
                // Inflated without a parent, so the root's layout_ attributes are not applied and
                // addView gives default params.
                View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_hospital_layout_child, null);
                TextView tv_hos_name = (TextView) view.findViewById(R.id.tv_hos_name);
                TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                ConstraintLayout layout = (ConstraintLayout) view.findViewById(R.id.mainView);
                // Entries are read as SearchItemVo, and any other type fails here.
                final SearchItemVo searchItemVo = homeSearchVo.getData().get(i);
                int color = ContextCompat.getColor(holder.getContext(), R.color.red_text);

                // The hospital name goes through SearchSpanUtil.getSS with the key and the
                // red_text colour; level and distance are plain text.
                tv_hos_name.setText(SearchSpanUtil.getSS(searchItemVo.getHospitalName(), key, color));
                tv_type.setText(StringUtil.notNull(searchItemVo.getLevelText(),"无"));
                // The distance is displayed as the entry provides it, with no unit or formatting
                // added here.
                tv_distance.setText(StringUtil.notNull(searchItemVo.getDistance(),"无"));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转科室列表页面时 使用虚拟科室"全部科室"
                        ConsultDepartDepartVo vo = new ConsultDepartDepartVo();
                        // An empty standard id paired with the all-departments name is the pair
                        // the target screen receives for that virtual department.
                        vo.setStandardDeptId("");
                        vo.setConsultDeptName("全部科室");
                        Intent intent = new Intent(holder.getContext(), OnLineDepartConsultActivity.class);
                        // The whole search entry is passed as the "hos" extra, so putExtra needs
                        // SearchItemVo to be Serializable or Parcelable.
                        intent.putExtra("hos", searchItemVo);
                        intent.putExtra("item", vo);
                        holder.getContext().startActivity(intent);
                    }
                });
                layApp.addView(view);
                // Breaking after the second added row keeps the section to two hospitals.
                if (count == 2)
                    break;
            }
        }
        // Wired on every bind, hidden or not; the key and section type are read at click time.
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
