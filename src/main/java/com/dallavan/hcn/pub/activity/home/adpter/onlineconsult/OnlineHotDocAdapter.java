/*
 * Fills one row of a recycler list with a hot doctor's card through CommonAdapter's convert hook.
 * It sets the text fields and loads the avatar from the network. It shows one icon per consult
 * type whose flag equals 1, then writes the consult count and the average score. All views are
 * looked up from the holder on each bind.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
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

public class OnlineHotDocAdapter extends CommonAdapter<ConsultHotDoctorVo> {

	/**
	 * Only the layout id goes to the base adapter, which inflates that layout for each row.
	 * Convert takes its context from the holder instead.
	 */
	public OnlineHotDocAdapter(Context context,int layoutId) {
		super(layoutId);
	}


	@Override
	protected void convert(ViewHolder holder , ConsultHotDoctorVo item, int position) {
		RoundImageView header = holder.getView(R.id.header);
		TextView tv_doc_name = holder.getView(R.id.tv_doc_name);
		TextView professionaltitle = holder.getView(R.id.professionaltitle);
		TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
		TextView tv_depart_name = holder.getView(R.id.tv_depart_name);
		TextView expert = holder.getView(R.id.expert);
		ImageView iv_online = holder.getView(R.id.iv_online);
		ImageView iv_text = holder.getView(R.id.iv_text);
		ImageView iv_tel = holder.getView(R.id.iv_tel);
		ImageView iv_video = holder.getView(R.id.iv_video);
		ImageView iv_cloud = holder.getView(R.id.iv_cloud);
		TextView tv_grade = holder.getView(R.id.tv_grade);
		TextView tv_amount = holder.getView(R.id.tv_amount);

		tv_hos_name.setText(StringUtil.notNull(item.getOrgName()));
		tv_doc_name.setText(StringUtil.notNull(item.getDoctorName()));
		professionaltitle.setText(StringUtil.notNull(item.getLevelText()));
		// INVISIBLE rather than GONE keeps the title's space, so the name and hospital text do not
		// shift when a doctor has no level.
		if (StringUtil.isEmpty(item.getLevelText())) {
			professionaltitle.setVisibility(View.INVISIBLE);
		} else {
			professionaltitle.setVisibility(View.VISIBLE);
		}

		tv_depart_name.setText(StringUtil.notNull(item.getDeptName()));
		expert.setText("擅长" + StringUtil.notNull(item.getSpeciality()));
		// The avatar URL is a fixed upload base plus the avatar file id.
		// R.drawable.avatar_none_doctor is passed alongside it.
		BitmapUtil.showNetWorkImage(holder.getContext(),header,"https://upload.example/hcn-web/upload/" + item.getAvatarFileId(),R.drawable.avatar_none_doctor);

		// A flag of exactly 1 shows its icon. Any other value, including 0, hides it with GONE so
		// no gap is left.
		iv_online.setVisibility(item.getOnline() == 1 ? View.VISIBLE
				: View.GONE);
		iv_text.setVisibility(item.getImageConsultFlag() == 1 ? View.VISIBLE
				: View.GONE);
		iv_tel.setVisibility(item.getPhoneConsultFlag() == 1 ? View.VISIBLE
				: View.GONE);
		iv_video.setVisibility(item.getVideoConsultFlag() == 1 ? View.VISIBLE
				: View.GONE);
		iv_cloud.setVisibility(item.getCloudClinicFlag() == 1 ? View.VISIBLE
				: View.GONE);
		// Both lines build text by string concatenation, so the numbers are set as text whatever
		// their numeric type, e.g. a score of 4.5 shows "4.5".
		tv_amount.setText("接诊量 " + item.getConsultQuantity());
		tv_grade.setText("" + item.getAverageScore());
	}
}
