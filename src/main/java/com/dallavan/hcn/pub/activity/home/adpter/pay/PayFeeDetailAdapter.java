/*
 * Renders each ServicePackageVo as a collapsible fee card: the header shows the package name and
 * an arrow, and when isCheck is true a wrap layout lists one row per service. Header taps go to
 * the base adapter's item listener. Service-row taps open NewServiceAppointConfirmActivity
 * carrying the service, team and package. setItemData provides the context, team and inflater used
 * while binding, so it must run before any row is bound.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay;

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

public class PayFeeDetailAdapter extends CommonAdapter<ServicePackageVo> {
    /**
     * Context, inflater and team stay null until setItemData runs.
     */
    Context baseContext;
    LayoutInflater mLayoutInflater;
    TeamModel teamModel;
    private List<ServiceVo> serviceVoList;

    public PayFeeDetailAdapter() {
        super(R.layout.item_pay_fee_group,  null);
    }



    @Override
    protected void convert(ViewHolder viewHolder,  final ServicePackageVo servicePackageVo, int position) {


        TextView tv_name = (TextView)viewHolder.getView(R.id.tv_name);
        LinearLineWrapLayout layitem = (LinearLineWrapLayout) viewHolder.getView(R.id.layitem);
        ImageView iv_arrow =(ImageView) viewHolder.getView(R.id.iv_arrow);

        RelativeLayout groupView = (RelativeLayout) viewHolder.getView(R.id.groupView);

        tv_name.setText(servicePackageVo.spPackName);

        // true shows the close arrow and the rows, false shows the open arrow and hides them; the
        // rows below are rebuilt in both cases.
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


        //流式布局包裹item UI开始
        // Cleared first because the holder may be recycled from another package; otherwise
        // rows would accumulate on each bind.
        layitem.removeAllViews();
        // A null or empty list leaves the wrap layout empty after the clear above.
        if (servicePackageVo.serviceVoList != null && servicePackageVo.serviceVoList.size() > 0) {
            for (int i = 0; i < servicePackageVo.serviceVoList.size(); i++) {
                LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_pay_fee_cyf_child, null);
                LinearLayout view2 = (LinearLayout) mLayoutInflater.inflate(R.layout.item_pay_fee_jcf_child, null);
                LinearLayout view3 = (LinearLayout) mLayoutInflater.inflate(R.layout.item_pay_fee_jyf_child, null);
                LinearLayout view4 = (LinearLayout) mLayoutInflater.inflate(R.layout.item_pay_fee_xyf_child, null);
                // Row fields are read from the item_pay_fee_cyf_child layout, the one added to the
                // wrap layout below.
                RelativeLayout mainView=(RelativeLayout)view.findViewById(R.id.mainView);
                TextView tv_nameT = (TextView)view.findViewById(R.id.tv_name);
                TextView tv_countT = (TextView)view.findViewById(R.id.tv_count);
                TextView tv_contentT = (TextView)view.findViewById(R.id.tv_content);

                final ServiceVo item=servicePackageVo.serviceVoList.get(i);

                tv_nameT.setText(StringUtil.notNull(item.serviceName));
                // Count comes from remainTimes; for example, 5 gives 剩余5次.
                tv_countT.setText("剩余"+item.remainTimes+"次");
                tv_contentT.setText(StringUtil.notNull(item.serviceDesc));
                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the context from setItemData, so tapping before that call has
                        // nothing to start from.
                        Intent intent=new Intent(baseContext, NewServiceAppointConfirmActivity.class);
                        intent.putExtra("item",item);
                        intent.putExtra("teaminfo",teamModel);
                        intent.putExtra("mServicePackageVo",servicePackageVo);
                        baseContext.startActivity(intent);
                    }
                });


                // Rows are freshly inflated visible, so only the times-zero case needs handling.
                // For example, three services with one at times 0 give three rows, two shown.
                if(item.times==0){
                    mainView.setVisibility(View.GONE);
                }


                layitem.addView(view);
            }
        }
        //流式布局包裹item UI结束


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
