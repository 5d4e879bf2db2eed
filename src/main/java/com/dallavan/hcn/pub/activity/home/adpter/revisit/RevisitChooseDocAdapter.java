/*
 * Binds one doctor per list row for choosing a doctor for a return visit: name, title, hospital,
 * department, specialty, avatar, team-doctor badge, consult count, rating, and the discounted and
 * struck-through regular visit prices. Each field is set on every bind, so recycled rows show no
 * stale values.
 */
package com.dallavan.hcn.pub.activity.home.adpter.revisit;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.BitmapUtil;

public class RevisitChooseDocAdapter extends CommonAdapter<ConsultHotDoctorVo> {

    /**
     * The context argument is ignored; only the item layout id is passed to the base adapter.
     */
    public RevisitChooseDocAdapter(Context mContext,int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(ViewHolder holder, ConsultHotDoctorVo item, int position) {
        RoundImageView header = (RoundImageView) holder.getView(R.id.header);
        TextView tv_doc_name = (TextView) holder.getView(R.id.tv_doc_name);
        TextView professionaltitle = (TextView) holder.getView(R.id.professionaltitle);
        TextView tv_hos_name = (TextView) holder.getView(R.id.tv_hos_name);
        TextView tv_depart_name = (TextView) holder.getView(R.id.tv_depart_name);
        TextView tv_specility = (TextView) holder.getView(R.id.tv_specility);
        ImageView iv_home_doc = (ImageView) holder.getView(R.id.iv_home_doc);
        TextView tv_grade = (TextView) holder.getView(R.id.tv_grade);
        TextView tvDoctorConsultCount = (TextView) holder.getView(R.id.tv_amount);

        TextView tv_visit_discount_price = (TextView) holder.getView(R.id.tv_visit_discount_price);
        TextView tv_visit_price= (TextView) holder.getView(R.id.tv_visit_price);
        // A discount price of exactly 0 shows a free label; any other value is shown as price per
        // visit.
        if (item.getReturnVisitDiscountPrice() == 0) {
            tv_visit_discount_price.setText("免费");
        } else {
            tv_visit_discount_price.setText(item.getReturnVisitDiscountPrice() + "元/次");
        }
        tv_visit_price.setText(item.getReturnVisitPrice()+"元/次");
        // OR-ing in the strike-through flag keeps the paint's existing flags such as
        // anti-aliasing; the flag is never cleared, so every row's regular price stays struck
        // through.
        tv_visit_price.getPaint().setFlags(tv_visit_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_hos_name.setText(StringUtil.notNull(item.getOrgName()));
        tv_doc_name.setText(StringUtil.notNull(item.getDoctorName()));
        professionaltitle.setText(StringUtil.notNull(item.getLevelText()));
        // INVISIBLE rather than GONE keeps the title's space so the surrounding layout does not
        // shift when the level text is empty.
        if (StringUtil.isEmpty(item.getLevelText())) {
            professionaltitle.setVisibility(View.INVISIBLE);
        } else {
            professionaltitle.setVisibility(View.VISIBLE);
        }
        tv_depart_name.setText(StringUtil.notNull(item.getDeptName()));
        tv_specility.setText("擅长" + StringUtil.notNull(item.getSpeciality()));
        // The avatar address is a fixed base path with the file id appended, and a default doctor
        // avatar is used as the placeholder.
        BitmapUtil.showNetWorkImage(holder.getContext(), header, "https://images.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);
        // The team-doctor badge shows only when the flag is exactly "1"; empty, null or any other
        // value hides it.
        if (StringUtil.isEmpty(item.getTeamDoctorFlag()) || !"1".equals(item.getTeamDoctorFlag())) {
            iv_home_doc.setVisibility(View.GONE);
        } else {
            iv_home_doc.setVisibility(View.VISIBLE);
        }
        tvDoctorConsultCount.setText("接诊量 " + item.getConsultQuantity());
        // Appending an empty string turns the numeric score into text, since a bare int passed to
        // setText would be read as a resource id.
        tv_grade.setText(item.getAverageScore()+"");
    }

}
