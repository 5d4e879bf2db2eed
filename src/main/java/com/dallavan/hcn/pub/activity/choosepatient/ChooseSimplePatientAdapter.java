/*
 * Binds each PatientVo to a row: the avatar is loaded from a fixed upload prefix plus the avatar
 * name, followed by the name, a certified or uncertified badge and the masked certificate number.
 * The tvType marker appears only when the activity has set isVisible. A tap anywhere on the row
 * forwards the item to the listener's onItemViewClick, which the choose-patient screen uses to
 * record the selection.
 */
package com.dallavan.hcn.pub.activity.choosepatient;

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

/**
 * 描述：就诊人列表的适配器
 */
public class ChooseSimplePatientAdapter extends CommonAdapter<PatientVo> {

    Activity context;

    public ChooseSimplePatientAdapter(Activity context, int layoutId) {
        super(layoutId);
        this.context = context;
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final PatientVo item, final int position) {
        RoundImageView iv_avatar = (RoundImageView) viewHolder.getView(R.id.iv_avatar);
        TextView tvName = (TextView) viewHolder.getView(R.id.tvName);
        TextView tvAuth = (TextView) viewHolder.getView(R.id.tvAuth);
        TextView tvIdCardNum = (TextView) viewHolder.getView(R.id.tvIdCardNum);
        TextView tvType = (TextView) viewHolder.getView(R.id.tvType);
        final LinearLineWrapLayout view = (LinearLineWrapLayout) viewHolder.getView(R.id.layItem);
        BitmapUtil.showNetWorkImage(context, iv_avatar, "https://upload.example/hcn-web/upload/" + item.getAvatar(), R.drawable.avatar_none);
        tvName.setText(StringUtil.notNull(item.getPersonName()));
        // Only the exact string "1" counts as certified; null, empty or any other value shows the
        // uncertified badge.
        if (!StringUtil.isEmpty(item.getCertified()) && item.getCertified().equals("1")) {
            tvAuth.setText("已认证");
            tvAuth.setBackgroundResource(R.drawable.tab_xzjzr_yrz);
        } else {
            tvAuth.setBackgroundResource(R.drawable.tab_xzjzr_wrz);
            tvAuth.setText("未认证");
        }
        // The certificate number is passed through CommonUtil.getCardStrToHide before display, and
        // StringUtil.notNull is applied to the result.
        tvIdCardNum.setText(StringUtil.notNull(CommonUtil.getCardStrToHide(item.getCertificate().certificateNo)));

        // Both branches set the visibility because rows are recycled; without the GONE branch, a
        // reused view would keep the marker of an earlier item.
        if(item.isVisible){
            tvType.setVisibility(View.VISIBLE);
        }else{
            tvType.setVisibility(View.GONE);
        }
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed as both the item position and the view position;
                // mOnItemClickListener comes from the CommonAdapter base, and the activity sets it
                // before attaching the adapter.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
}
