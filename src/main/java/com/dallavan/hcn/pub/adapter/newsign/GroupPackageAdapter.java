/*
 * Shows each ServicePackageVo as a RecyclerView row with its pack name, an arrow and a panel of
 * service rows that are inflated by hand into a LinearLineWrapLayout. The isCheck flag decides
 * whether the panel is expanded. A tap on the header only passes the package to the base adapter's
 * item listener. Tapping a service opens the confirm activity directly. setItemData must run
 * before binding, because it supplies the team, the context and the inflater used for every
 * service row.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceAppointConfirmActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

public class GroupPackageAdapter extends CommonAdapter<ServicePackageVo> {
    TeamModel teamModel;
    Context baseContext;
    LayoutInflater mLayoutInflater;

    public GroupPackageAdapter() {
        super(R.layout.item_service_group, null);
    }

    private List<ServiceVo> serviceVoList;


    @Override
    protected void convert(final ViewHolder viewHolder, final ServicePackageVo servicePackageVo, final int position) {
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        final LinearLineWrapLayout layitem = viewHolder.getView(R.id.layitem);
        ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
        final RelativeLayout groupView = viewHolder.getView(R.id.groupView);

        tv_name.setText(servicePackageVo.spPackName);

        // isCheck sets both the arrow image and whether the service panel is shown.
        if (servicePackageVo.isCheck) {
            iv_arrow.setImageResource(R.drawable.arrow_common_close);
            layitem.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setImageResource(R.drawable.arrow_common_open);
            layitem.setVisibility(View.GONE);
        }

        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, viewHolder, servicePackageVo, position, position);
            }
        });


        // The panel has to be cleared first because recycled rows keep their earlier children.
        // Without this, a rebound row would show another package's services next to its own.
        layitem.removeAllViews();
        if (servicePackageVo.serviceVoList != null && servicePackageVo.serviceVoList.size() > 0) {
            for (int i = 0; i < servicePackageVo.serviceVoList.size(); i++) {
                // Service rows are inflated with the inflater from setItemData rather than through
                // a nested adapter, so every bind rebuilds all of them.
                LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_service_child, null);
                RelativeLayout mainView = (RelativeLayout) view.findViewById(R.id.mainView);
                TextView tv_nameT = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_countT = (TextView) view.findViewById(R.id.tv_count);
                TextView tv_contentT = (TextView) view.findViewById(R.id.tv_content);

                final ServiceVo item = servicePackageVo.serviceVoList.get(i);
                tv_nameT.setText(StringUtil.notNull(item.serviceName));
                // The count label is built from remainTimes, while the visibility check below
                // depends on times.
                tv_countT.setText("剩余" + item.remainTimes + "次");
                tv_contentT.setText(StringUtil.notNull(item.serviceDesc));

                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap starts the confirm activity from baseContext, passing this
                        // service, the stored team and the whole package object.
                        Intent intent = new Intent(baseContext, NewServiceAppointConfirmActivity.class);
                        intent.putExtra("item", item);
                        intent.putExtra("teaminfo", teamModel);
                        intent.putExtra("mServicePackageVo", servicePackageVo);
                        baseContext.startActivity(intent);
                    }
                });

                // Each service view is inflated fresh, so hiding it affects only this service.
                if (item.times == 0) {
                    mainView.setVisibility(View.GONE);
                }

                layitem.addView(view);
            }
        }

    }

    /**
     * Stores the team and the context, and gets a LayoutInflater from the context's system
     * service. convert relies on all three.
     */
    public void setItemData(TeamModel teamModel, Context baseContext) {
        this.teamModel = teamModel;
        this.baseContext = baseContext;
        mLayoutInflater = (LayoutInflater) baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

}
