/*
 * Renders each navigation group row as a name, an expand arrow and a nested vertical list of that
 * group's floors. The nested list is shown only while the item's isCheck flag is true. The
 * hospital given to setHospital is handed to every nested MyHosNaviItemAdapter, which uses it when
 * a department is tapped. Tapping a group header only forwards the tap to the adapter's item click
 * listener; this class never changes isCheck itself, so the listener's owner must flip it and
 * refresh the list for a group to open or close.
 */
package com.dallavan.hcn.pub.activity.home.adpter.hospitalmain;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HospitalNaviInfo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

public class MyHosNaviAdapter extends CommonAdapter<HospitalNaviInfo> {
    public MyHosNaviAdapter() {
        super(R.layout.item_hos_navigation_group, null);
    }

    /**
     * Read at bind time, so rows bound before setHospital is called pass the older value to their
     * child adapters until they are bound again.
     */
    HotHospitalVo hotHospitalVo;

    @Override
    protected void convert(ViewHolder holder, HospitalNaviInfo item, int position) {
        TextView tv_name = holder.getView(R.id.tv_name);
        RelativeLayout groupView = holder.getView(R.id.groupView);
        ImageView iv_arrow = holder.getView(R.id.iv_arrow);
        RecyclerView recyclerView_group = holder.getView(R.id.recyclerView_group);
        tv_name.setText(StringUtil.notNull(item.getAbstractName()));
        iv_arrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        RecyclerViewUtil.initLinearV(holder.getContext(), recyclerView_group, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp_15, R.dimen.dp_15);
        // A fresh child adapter is built on every bind; it keeps no state from earlier bindings of
        // the same row.
        MyHosNaviItemAdapter adapter = new MyHosNaviItemAdapter();
        if (item.getFloorList() != null && item.getFloorList().size() > 0) {
            adapter.setDatas(item.getFloorList());
        }
        adapter.setHospital(hotHospitalVo);
        recyclerView_group.setAdapter(adapter);
        recyclerView_group.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
    }

    public void setHospital(HotHospitalVo hotHospitalVo) {
        this.hotHospitalVo = hotHospitalVo;
    }
}
