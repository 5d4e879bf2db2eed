/*
 * Renders each ServicePackageVo as an expandable card: a header with the package name and an
 * arrow, and, when isCheck is true, a wrap layout holding one inflated row per service. Header
 * taps go to the base adapter's item listener, while service-row taps open
 * NewServiceAppointConfirmActivity with the service, the team and the package. The same service
 * list is also handed to a ChildAdapter in a nested RecyclerView. setItemData supplies the
 * context, team and inflater that convert relies on.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dallavan.hcn.pub.adapter.newsign.ChildAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

public class GroupPayDetailAdapter extends CommonAdapter<ServicePackageVo> {
    /**
     * Context, inflater and team stay null until setItemData runs.
     */
    Context baseContext;
    LayoutInflater mLayoutInflater;
    TeamModel teamModel;
    private List<ServiceVo> serviceVoList;

    public GroupPayDetailAdapter() {
        super(R.layout.item_wait_pay_group,  null);
    }



    @Override
    protected void convert(ViewHolder viewHolder,  final ServicePackageVo servicePackageVo, int position) {


        TextView tv_name = (TextView)viewHolder.getView(R.id.tv_name);
        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.recyclerView_item);
        LinearLineWrapLayout layitem = (LinearLineWrapLayout) viewHolder.getView(R.id.layitem);
        ImageView iv_arrow =(ImageView) viewHolder.getView(R.id.iv_arrow);

        RelativeLayout groupView = (RelativeLayout) viewHolder.getView(R.id.groupView);

        tv_name.setText(servicePackageVo.spPackName);

        // isCheck drives expansion: true shows the close arrow and the service rows, false shows
        // the open arrow and hides them, so flipping it and rebinding opens or closes the card.
        if(servicePackageVo.isCheck){
            iv_arrow.setImageResource(R.drawable.arrow_common_close);
            layitem.setVisibility(View.VISIBLE);
        }else{
            iv_arrow.setImageResource(R.drawable.arrow_common_open);
            layitem.setVisibility(View.GONE);
        }


        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes position for both index arguments of the base listener.
                mOnItemClickListener.onItemViewClick(v,viewHolder, servicePackageVo, position, position);
            }
        });


        //流式布局包裹item UI开始 监听事件在底部
        if (servicePackageVo.serviceVoList != null && servicePackageVo.serviceVoList.size() > 0) {
            // Cleared before adding because the wrap layout may still hold rows from an earlier
            // bind of this recycled holder.
            layitem.removeAllViews();
            for (int i = 0; i < servicePackageVo.serviceVoList.size(); i++) {
                // Inflated fresh on every bind with no parent, so each row has its own click
                // target and visibility.
                LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_service_child, null);


                RelativeLayout mainView=(RelativeLayout)view.findViewById(R.id.mainView);
                TextView tv_nameT = (TextView)view.findViewById(R.id.tv_name);
                TextView tv_countT = (TextView)view.findViewById(R.id.tv_count);
                TextView tv_contentT = (TextView)view.findViewById(R.id.tv_content);

                // Final so each row's listener opens the confirm screen for its own service.
                final ServiceVo item=servicePackageVo.serviceVoList.get(i);

                tv_nameT.setText(StringUtil.notNull(item.serviceName));
                // Shows remainTimes; for example, 2 gives 剩余2次.
                tv_countT.setText("剩余"+item.remainTimes+"次");
                tv_contentT.setText(StringUtil.notNull(item.serviceDesc));
                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the context from setItemData and sends the whole package along with
                        // the tapped service and team.
                        Intent intent=new Intent(baseContext, NewServiceAppointConfirmActivity.class);
                        intent.putExtra("item",item);
                        intent.putExtra("teaminfo",teamModel);
                        intent.putExtra("mServicePackageVo",servicePackageVo);
                        baseContext.startActivity(intent);
                    }
                });


                // No else branch is needed because each row is freshly inflated visible. For
                // example, a package of three services with one at times 0 adds three rows, two of
                // them shown.
                if(item.times==0){
                    mainView.setVisibility(View.GONE);
                }


                layitem.addView(view);
            }
            //流式布局包裹item UI结束  点击事件
            ChildAdapter mChildAdapter=new ChildAdapter();
            mChildAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

                }

                @Override
                public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                    ServiceVo vo=(ServiceVo)o;

                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                    return false;
                }
            });

            // The nested list is configured and given a new ChildAdapter on every bind, then
            // filled with the package's service list.
            RecyclerViewUtil.initLinearV(baseContext,recyclerView,R.color.white, R.dimen.dp2, R.dimen.dp15, R.dimen.dp0);
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.setAdapter(mChildAdapter);
            mChildAdapter.clear();
            mChildAdapter.setDatas(servicePackageVo.serviceVoList);
        } else {
            recyclerView.setVisibility(View.GONE);
            layitem.removeAllViews();
        }

    }

    /**
     * Must be called before the first bind, since convert inflates rows with mLayoutInflater and
     * starts activities with baseContext, both set here.
     */
    public void setItemData(TeamModel teaminfo, Context baseContext) {
        this.teamModel=teaminfo;
        this.baseContext=baseContext;
        mLayoutInflater = (LayoutInflater) baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


}
