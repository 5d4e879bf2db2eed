/*
 * Binds each PatientVo to a row showing an avatar, name, certification badge, masked certificate
 * number and a marker label, and forwards row taps to the mOnItemClickListener that CommonAdapter
 * holds.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class ChooseSimplePatientAdapter extends CommonAdapter<PatientVo> {
    Activity context;
    public ChooseSimplePatientAdapter(Activity context,int layoutId) {
        super(layoutId);
        this.context=context;
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final PatientVo item, final int position) {
        RoundImageView iv_avatar=(RoundImageView)viewHolder.getView(R.id.iv_avatar);
        TextView tvName=(TextView)viewHolder.getView(R.id.tvName);
        TextView tvAuth=(TextView)viewHolder.getView(R.id.tvAuth);
        TextView tvIdCardNum=(TextView)viewHolder.getView(R.id.tvIdCardNum);
        TextView tvType=(TextView)viewHolder.getView(R.id.tvType);
        LinearLineWrapLayout view= (LinearLineWrapLayout) viewHolder.getView(R.id.layItem);
        BitmapUtil.showNetWorkImage(context, iv_avatar, "https://upload.example/hcn-web/upload/"+item.getAvatar(), R.drawable.avatar_none);
        tvName.setText(StringUtil.notNull(item.getPersonName()));
        // Only a certified value of exactly "1" shows the certified badge; null, empty or any
        // other value shows the uncertified one.
        if(!StringUtil.isEmpty(item.getCertified())&&item.getCertified().equals("1")){
            tvAuth.setText("已认证");
            tvAuth.setBackgroundResource(R.drawable.tab_xzjzr_yrz);
        }else{
            tvAuth.setBackgroundResource(R.drawable.tab_xzjzr_wrz);
            tvAuth.setText("未认证");
        }
        // getCertificate() is read without a null check, so each item needs a certificate. The
        // number is masked by CommonUtil before display.
        tvIdCardNum.setText(StringUtil.notNull(CommonUtil.getCardStrToHide(item.getCertificate().certificateNo)));
        // isVisible is the preselection flag on PatientVo, which the activity's handData sets;
        // GONE also removes the label's space from the row.
        if(item.isVisible)
        {
            tvType.setVisibility(View.VISIBLE);
        }else
        {
            tvType.setVisibility(View.GONE);
        }

        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row calls onItemViewClick, with position passed as both
                // positions. A listener must be set before the first tap.
                mOnItemClickListener.onItemViewClick(v,viewHolder,item,position,position);
            }
        });
    }

}
