/*
 * Backs the family member list shown by MyFamilyActivity. It holds FamilyVo rows and binds each
 * one into a recycled row view. Taps on a row open other screens or call back into that activity.
 * Rows come in through the addData, addMoreData, updateData and remove methods, and each of these
 * calls notifyDataSetChanged so the list redraws. getView fills the name, ID number, relation
 * badge, avatar and verification badge. Every click listener it sets captures that row's FamilyVo
 * and position, so the listeners are reset on each bind.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyDetailActivity1;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyAdapter extends BaseAdapter {

	/**
	 * Hosting activity, used as the Context for every Intent and as the target of the delete
	 * callback.
	 */
	MyFamilyActivity baseActivity;
	private LayoutInflater mLayoutInflater;
	/**
	 * Starts empty, so getCount is 0 before any data arrives.
	 */
	private List<FamilyVo> dataList = new ArrayList<FamilyVo>();

	public MyFamilyAdapter(MyFamilyActivity baseActivity) {
		this.baseActivity = baseActivity;
		mLayoutInflater = (LayoutInflater) baseActivity
				.getSystemService(baseActivity.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the rows with the given list object itself, not a copy. Later addMoreData,
	 * addData(FamilyVo) and remove calls change that same list. A null argument gives an empty
	 * list.
	 */
	public void addData(List<FamilyVo> msgs) {
		if (msgs != null) {
			this.dataList = msgs;
		} else {
			this.dataList = new ArrayList<FamilyVo>();
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list. A null argument adds nothing but still triggers a redraw.
	 */
	public void addMoreData(List<FamilyVo> msgs) {
		if (msgs != null) {
			this.dataList.addAll(msgs);
		}
		notifyDataSetChanged();
	}

	public void addData(FamilyVo vo) {
		this.dataList.add(vo);
		notifyDataSetChanged();
	}


	/**
	 * Finds the row with List.indexOf, so the match depends on FamilyVo.equals. The found entry is
	 * replaced in place. If nothing matches, nothing changes and no redraw happens.
	 */
	public void updateData(FamilyVo vo){
		int index = dataList.indexOf(vo);
		if (-1 != index) {
			LogUtil.e("index"+index);
			dataList.set(index, vo);
			notifyDataSetChanged();
		}
	}
	/**
	 * Follows List.remove, so an index outside 0 to size-1 throws IndexOutOfBoundsException.
	 */
	public void remove(int index){
		dataList.remove(index);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public FamilyVo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across inserts or removals.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and caches its child views only the first time. Recycled views get
		// their holder back from the tag, so every branch below must overwrite anything an earlier
		// row set.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.layout_myfamily_item,
					null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_idcard = (TextView) convertView
					.findViewById(R.id.tv_idcard);
			holder.tv_relation = (TextView) convertView.findViewById(R.id.tv_relation);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.iv_header = (RoundImageView) convertView.findViewById(R.id.iv_header);
			holder.tv_curve = (TextView) convertView.findViewById(R.id.tv_curve);
			holder.tv_vaccine= (TextView) convertView.findViewById(R.id.tv_vaccine);
			holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
			holder.tv_bottomLine = (TextView) convertView
					.findViewById(R.id.tv_bottomLine);
			holder.tv_cardmanger = (TextView) convertView
					.findViewById(R.id.tv_cardmanger);
			holder.tv_auth_type = (TextView) convertView
					.findViewById(R.id.tv_auth_type);
			holder.rl_card = (RelativeLayout) convertView.findViewById(R.id.rl_card);
			holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so the click listeners below refer to this row's member even after the
		// view is reused.
		final FamilyVo item = dataList.get(position);

		// The certified value selects the badge style. "0" and "3" show an arrow icon, and "1" and
		// "2" clear it. Each case builds a rounded white background with a 1dp stroke in its own
		// colour.
		if(!StringUtil.isEmpty(item.getCertified())){
			switch (item.getCertified()){
				case "0":
					Drawable drawable = new DrawableCreator.Builder()
									.setCornersRadius(DensityUtil.dip2px(20))
									.setSolidColor(Color.parseColor("#FFFFFF"))
									.setStrokeColor(Color.parseColor("#35b46f"))
									.setStrokeWidth(DensityUtil.dip2px(1))
									.build();
					holder.tv_auth_type.setBackground(drawable);

					Drawable drawabler = convertView.getContext().getResources().getDrawable(R.drawable.arrow_family);
					// setCompoundDrawables uses the drawable's existing bounds. Without setting
					// them here, the arrow would be drawn at zero size.
					drawabler.setBounds(0, 0, drawabler.getMinimumWidth(), drawabler.getMinimumHeight());
					holder.tv_auth_type.setText("去实名认证");
					holder.tv_auth_type.setTextColor(Color.parseColor("#35b46f"));
					holder.tv_auth_type.setCompoundDrawables(null, null, drawabler, null);
					break;
				case "1":
					Drawable drawable1 = new DrawableCreator.Builder()
									.setCornersRadius(DensityUtil.dip2px(20))
									.setSolidColor(Color.parseColor("#FFFFFF"))
									.setStrokeColor(Color.parseColor("#999999"))
									.setStrokeWidth(DensityUtil.dip2px(1))
									.build();
					holder.tv_auth_type.setBackground(drawable1);

					Drawable drawabler1 = convertView.getContext().getResources().getDrawable(R.drawable.arrow_family);
					drawabler1.setBounds(0, 0, drawabler1.getMinimumWidth(), drawabler1.getMinimumHeight());
					holder.tv_auth_type.setText("已实名认证");
					holder.tv_auth_type.setTextColor(Color.parseColor("#999999"));
					holder.tv_auth_type.setCompoundDrawables(null, null, null, null);
					break;
				case "2":
					Drawable drawable2 = new DrawableCreator.Builder()
									.setCornersRadius(DensityUtil.dip2px(20))
									.setSolidColor(Color.parseColor("#FFFFFF"))
									.setStrokeColor(Color.parseColor("#ff9600"))
									.setStrokeWidth(DensityUtil.dip2px(1))
									.build();
					holder.tv_auth_type.setBackground(drawable2);

					Drawable drawabler2 = convertView.getContext().getResources().getDrawable(R.drawable.arrow_family);
					drawabler2.setBounds(0, 0, drawabler2.getMinimumWidth(), drawabler2.getMinimumHeight());
					holder.tv_auth_type.setText("待审核");
					holder.tv_auth_type.setTextColor(Color.parseColor("#ff9600"));
					holder.tv_auth_type.setCompoundDrawables(null, null, null, null);
					break;
				case "3":
					Drawable drawable3 = new DrawableCreator.Builder()
									.setCornersRadius(DensityUtil.dip2px(20))
									.setSolidColor(Color.parseColor("#FFFFFF"))
									.setStrokeColor(Color.parseColor("#ff9600"))
									.setStrokeWidth(DensityUtil.dip2px(1))
									.build();
					holder.tv_auth_type.setBackground(drawable3);

					Drawable drawabler3 = convertView.getContext().getResources().getDrawable(R.drawable.arrow_family2);
					drawabler3.setBounds(0, 0, drawabler3.getMinimumWidth(), drawabler3.getMinimumHeight());
					holder.tv_auth_type.setText("认证失败");
					holder.tv_auth_type.setTextColor(Color.parseColor("#ff9600"));
					holder.tv_auth_type.setCompoundDrawables(null, null, drawabler3, null);
					break;

			}

			// The badge only opens AuthenticationActivity for the "0" and "3" states. It passes
			// the member under "family" and true under "type". Taps in other states do nothing.
			holder.tv_auth_type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.getCertified().equals("0") || item.getCertified().equals("3")){
						Intent intent = new Intent(baseActivity,AuthenticationActivity.class);
						intent.putExtra("family",item);
						intent.putExtra("type",true);
						baseActivity.startActivity(intent);
					}
				}
			});
		}else{
			holder.tv_auth_type.setText("");
			holder.tv_auth_type.setBackground(null);
			holder.tv_auth_type.setCompoundDrawables(null, null, null, null);
			holder.tv_auth_type.setOnClickListener(null);
		}
		// The card area and the card-manage label below start the same screen with the same
		// "familyVo" extra.
		holder.rl_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(baseActivity, MyCardsActivity.class);
				intent.putExtra("familyVo", item);
				baseActivity.startActivity(intent);
			}
		});
		holder.rl_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(baseActivity,MyFamilyDetailActivity1.class);
				intent.putExtra("vo", item);
				// The row position is sent along with the member, so the detail screen knows which
				// entry it came from.
				intent.putExtra("position", position);
				baseActivity.startActivity(intent);
			}
		});
		holder.iv_header.resertStates();
		// A non-empty avatar value is loaded from the server with avatar_none as the placeholder.
		// Otherwise the local default image is set directly, which replaces any image left from a
		// reused view.
		if(!StringUtil.isEmpty(item.avatar)){
			BitmapUtil.showNetWorkImage(baseActivity,holder.iv_header,"https://portal.example/hcn-web/upload/"+item.avatar,R.drawable.avatar_none);
		}else{
			holder.iv_header.setImageResource(R.drawable.avatar_none);
		}
		holder.tv_name.setText(item.personName);
		if(item.certificate != null){
			// Certificate type "01" is shown masked through CommonUtil.getCardStrToHide. Any other
			// type shows the number in full, and a missing certificate shows an empty string.
			if ("01".equals(item.certificate.certificateType)) {
				holder.tv_idcard.setText(CommonUtil.getCardStrToHide(item.certificate.certificateNo));
			} else {
				holder.tv_idcard.setText(item.certificate.certificateNo);
			}
		}else{
			holder.tv_idcard.setText("");
		}

		// INVISIBLE rather than GONE, so the badge keeps its space and rows stay aligned.
		if(StringUtil.isEmpty(item.getRelation())){
			holder.tv_relation.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_relation.setVisibility(View.VISIBLE);
			holder.tv_relation.setText(ModelCache.getInstance().getRelationName(item.getRelation()));
			if("0".equals(item.getRelation())){
				holder.tv_relation.setBackgroundResource(R.drawable.myfamily_green_corners);
			}else{
				holder.tv_relation.setBackgroundResource(R.drawable.tab_family2);
			}
		}

		// Relation "0" gets the green badge above and has its delete button hidden. Every other
		// relation can be deleted through baseActivity.del, which receives the member, its
		// position and its mpiId.
		if("0".equals(item.getRelation())){
			holder.iv_delete.setVisibility(View.INVISIBLE);
		}else{
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					baseActivity.del(item,position,item.mpiId);
				}
			});
		}

		DateUtil.getAge(item.dob);

		holder.tv_cardmanger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent(baseActivity,MyCardsActivity.class);
					intent.putExtra("familyVo", item);
					baseActivity.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * Counts whole days since the birth timestamp in milliseconds by dividing by 86,400,000 and
	 * truncating. The result is then divided by 30. For example, a birthdate 100 days ago gives
	 * 100 / 30 = 3 months, and 29 days gives 0.
	 */
	public int getMonthCount(long birthdate) {
		int d = (int) ((System.currentTimeMillis() - birthdate) / (24 * 3600 * 1000));
		return d / 30;
	}

	/**
	 * Empty input and input of four or fewer characters both return "". Longer input keeps all but
	 * the last four characters and appends four asterisks, so "12345678" becomes "1234****".
	 */
	public String getCardStr(String idcard){
		if(StringUtil.isEmpty(idcard)){
			return "";
		}
		if(idcard.length() <= 4){
			return "";
		}
		try {
			String s = idcard.substring(0, idcard.length() - 4);
			return s+"****";
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder {
		public RelativeLayout rl_card,rl_more;
		public LinearLayout ll_bottom,ll_all;
		public TextView tv_relation, tv_idcard, tv_name,tv_cardmanger,tv_curve,tv_vaccine;
		public TextView tv_bottomLine,tv_auth_type;
		public ImageView iv_delete;
		public RoundImageView iv_header;
	}

}
