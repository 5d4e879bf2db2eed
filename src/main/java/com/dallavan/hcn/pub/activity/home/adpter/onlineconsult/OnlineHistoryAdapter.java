package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BadgeView;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultCancelActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineGoEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitConsultCancelActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Map;
import java.util.TimeZone;

/**
 * Binds consult history rows. Each unpaid row can run its own payment countdown, kept in
 * countDownCounters.
 */
public class OnlineHistoryAdapter extends CommonAdapter<ConsultDetailVo> {

	ChatHelper mChatHelper;
	public void setHelper(ChatHelper chatHelper){
		this.mChatHelper = chatHelper;
	}
	/**
	 * 所有的限时动作的计数器的集合
	 */
	private SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();


	int mType;

	public OnlineHistoryAdapter(Context context , int layoutId) {
		super(layoutId);
	}
	@Override
	protected void convert(ViewHolder holder , final ConsultDetailVo item, int position) {
		final RoundImageView header = holder.getView(R.id.header);
		TextView tv_patient_name = holder.getView(R.id.tv_patient_name);
		TextView tv_date = holder.getView(R.id.tv_date);
		TextView tv_stateText = holder.getView(R.id.tv_stateText);
		TextView tv_doc_name = holder.getView(R.id.tv_doc_name);
		TextView tv_doc_depart = holder.getView(R.id.tv_doc_depart);
		TextView tv_specility = holder.getView(R.id.tv_specility);
		TextView tv_prescription = holder.getView(R.id.tv_prescription);
		TextView tv_diagnose = holder.getView(R.id.tv_diagnose);
		TextView tv_type = holder.getView(R.id.tv_type);
		TextView tvTime = holder.getView(R.id.tv_time);
		TextView tv_evaluate = holder.getView(R.id.tv_evaluate);
		TextView tv_state = holder.getView(R.id.tv_state);
		BadgeView msg_num_tv = (BadgeView) holder.getView(R.id.msg_num_tv);

		TextView tv_look_prescription = holder.getView(R.id.tv_look_prescription);

		tv_date.setText("订单时间: " + StringUtil.notNull(item.getCreateTime()));
		Pair<String, Integer> state =  item.getPair();
		tv_stateText.setText(state.first);
		tv_stateText.setTextColor(holder.getContext().getResources().getColor(state.second));

		tv_doc_name.setText(StringUtil.notNull(item.getDoctorName()));
		tv_doc_depart.setText(StringUtil.notNull(item.getDeptName()));
		String question = StringUtil.notNull(item.getQuestion());
		try {
			question = URLDecoder.decode(question);
		} catch (IllegalArgumentException e) {
			// keep the raw text
		}
		tv_specility.setText("病情  " + question);
		if (StringUtil.isEmpty(item.getConfirmedDiagnosis())) {
			tv_diagnose.setVisibility(View.GONE);
		} else {
			tv_diagnose.setVisibility(View.VISIBLE);
			tv_diagnose.setText("诊断  " + StringUtil.notNull(item.getConfirmedDiagnosis()));
		}
		// Hidden first so a recycled row never keeps an old count. Only status 22 can show it
		// again.
		msg_num_tv.setVisibility(View.GONE);

		if (item.getConsultStatus() == 22) {
			EMConversation conversation = getConversationByGroupId(item.getRoomId());
			if (conversation != null) {
				int unreadMsgCount = conversation.getUnreadMsgCount();
				if (unreadMsgCount > 0) {
					// Counts above 99 are capped, so 150 shows "99+".
					msg_num_tv.setText(unreadMsgCount > 99 ? "99+" : "" + unreadMsgCount);
					msg_num_tv.setVisibility(View.VISIBLE);
				} else {
					msg_num_tv.setVisibility(View.GONE);
				}

			} else {
				msg_num_tv.setVisibility(View.GONE);
			}
		}
		Drawable drawableL ;
		// getConsultType() must not be null here, since equals is called on it. Unknown types fall
		// back to the image-text icon.
		if(item.getConsultType().equals("imageAble")){
			drawableL = holder.getContext().getResources().getDrawable(R.drawable.wzjl_icon_twzx);
		}
		else if(item.getConsultType().equals("telephone")){
			drawableL = holder.getContext().getResources().getDrawable(R.drawable.wzjl_icon_dhzx);
		}
		else if(item.getConsultType().equals("video")){
			drawableL = holder.getContext().getResources().getDrawable(R.drawable.wzjl_icon_spzx);
		}
		else if(item.getConsultType().equals("returnVisit")){
			drawableL = holder.getContext().getResources().getDrawable(R.drawable.wzjl_icon_fzpy);
		}
		else{
			drawableL = holder.getContext().getResources().getDrawable(R.drawable.wzjl_icon_twzx);
		}
		// setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
		// is used.
		drawableL.setBounds(0, 0, drawableL.getMinimumWidth(),
				drawableL.getMinimumHeight());
		tv_type.setCompoundDrawables(drawableL, null, null, null);
		tv_type.setText(StringUtil.notNull(item
				.initConsultType().get(item.getConsultType())));

		// Resets to the default green style on every bind. Only status 21 overrides it, and a
		// recycled view would keep orange otherwise.
		tv_state.setBackgroundResource(R.drawable.white_green_corners_8dp);
		tv_state.setTextColor(holder.getContext().getResources().getColor(R.color.actionbar_bg));
		// Formats only the minutes and seconds of the remaining milliseconds, so 125000 shows
		// "02分05秒". Anything past an hour wraps around.
		final SimpleDateFormat minforamt  = new SimpleDateFormat("mm分ss秒");
		minforamt.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Timers are keyed by the TextView's hashCode. A recycled row cancels its previous timer
		// before starting a new one, so two timers never write into the same view.
		CountDownTimer countDownTimer = countDownCounters.get(tvTime.hashCode());
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		final long timer = item.getPayRemainingSeconds();
		// A countdown runs only for unpaid orders (status 10) with time left, ticking once a
		// second.
		if (item.getPayRemainingSeconds() > 0 && 10 == item.getConsultStatus()) {
			final TextView tvTime1 = tvTime;
			final TextView tvState = tv_state;
			countDownTimer = new CountDownTimer(timer, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					tvTime1.setText("(剩余" + minforamt.format(millisUntilFinished) + ")");
					tvTime1.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFinish() {
					tvTime1.setText("");
					tvTime1.setVisibility(View.GONE);
					tvState.setVisibility(View.GONE);
					tv_stateText.setText("已关闭");
				}
			}.start();
			countDownCounters.put(tvTime1.hashCode(), countDownTimer);
		} else {
			tvTime.setText("");
			tvTime.setVisibility(View.GONE);
		}
		// Action button by status: 10 pay, 21 cancel appointment in orange, 13 and 22 no button,
		// anything else consult again.
		if (item.getConsultStatus() == 10) {
			tv_state.setText("去支付");
			tv_state.setVisibility(View.VISIBLE);
		} else if (item.getConsultStatus() == 21) {
			tv_state.setText("取消预约");
			tv_state.setVisibility(View.VISIBLE);
			tv_state.setBackgroundResource(R.drawable.orange_stroke_corners_selector);
			tv_state.setTextColor(holder.getContext().getResources().getColor(R.color.orange_text));
		} else if (item.getConsultStatus() == 13) {
			tv_state.setVisibility(View.GONE);
		} else if (item.getConsultStatus() == 22) {
			tv_state.setVisibility(View.GONE);
		} else {
			tv_state.setText("再次咨询");
			tv_state.setVisibility(View.VISIBLE);
		}
		// The evaluate button appears only for status 11 with no evaluation yet, meaning
		// evaluationId is 0.
		if (item.getConsultStatus() == 11) {
			if (item.getEvaluationId() == 0) {
				tv_evaluate.setVisibility(View.VISIBLE);
			} else {
				tv_evaluate.setVisibility(View.GONE);
			}
		} else {
			tv_evaluate.setVisibility(View.GONE);
		}

		BitmapUtil.showNetWorkImage(holder.getContext(),header,"https://upload.example/hcn-web/upload/" + item.getAvatarFileId(),R.drawable.avatar_none_doctor);

		// Binding writes the doctor title onto the item, taken from the level lookup.
		item.setDoctorTitle(item.initConsultDocTitle().get(
				item.getLevel()));

		// The branch is chosen from the item's status at click time, not at bind time.
		tv_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 10	待付款
				 * 21	已预约
				 * 22	在线咨询
				 */
				if (item.getConsultStatus() == 10) {
					// Cloud clinic orders pay through a separate screen. Both paths pass the same
					// extras.
					if (item.getConsultType().equals("cloudClinic")) {
						Intent intent = new Intent(holder.getContext(), CloudPayActivity.class);
						intent.putExtra("consultDetial", item);
						intent.putExtra("arouter","2");
						holder.getContext().startActivity(intent);
					} else {
						Intent intent1 = new Intent(holder.getContext(), OnLineConsultPayActivity.class);
						intent1.putExtra("consultDetial", item);
						intent1.putExtra("arouter","2");
						holder.getContext().startActivity(intent1);
					}
				} else if (item.getConsultStatus() == 21) {
					if (item.getConsultType().equals("returnVisit")) {
						Intent intent = new Intent(holder.getContext(), ReVisitConsultCancelActivity.class);
						intent.putExtra("item", item);
						holder.getContext().startActivity(intent);
					} else {
						Intent intent1 = new Intent(holder.getContext(), OnLineConsultCancelActivity.class);
						intent1.putExtra("item", item);
						holder.getContext().startActivity(intent1);
					}
				} else if (item.getConsultStatus() == 22) {//在线咨询
					// Created on first use. The row's context must be an XBaseActivity, or the
					// cast throws.
					if (mChatHelper == null) {
						mChatHelper = new ChatHelper((XBaseActivity) holder.getContext());
					}
					handleUriToChat(item);
				} else {
					Intent intent = new Intent(holder.getContext(), OnLineDocDetailActivity.class);
					ConsultHotDoctorVo vo = new ConsultHotDoctorVo();
					vo.setDoctorId(item.getDoctorId());
					vo.setOrgId(item.getOrgId());
					vo.setDeptId(item.getDeptId());
					intent.putExtra("item", vo);
					holder.getContext().startActivity(intent);
				}
			}
		});

		tv_evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(holder.getContext(), OnLineGoEvaluateActivity.class);
				intent.putExtra("item", item);
				holder.getContext().startActivity(intent);
			}
		});

		// Shown only for return visit and cloud clinic consults. A null prescriptionStatus counts
		// as not "0" and shows the link.
		if((item.getConsultType().equals("returnVisit") || item.getConsultType().equals("cloudClinic"))
				&& !"0".equals(item.getPrescriptionStatus())){
			tv_look_prescription.setVisibility(View.VISIBLE);
 			tv_look_prescription.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(holder.getContext(), WebLookPrescriptionActivity.class);
					intent1.putExtra("url", "https://prescription.example/dist-sz/#/onlineConsultation/recipe?type=2&dcid=&localOrgId=&consultId="
							+ item.getConsultId() + "&patientMpiId=" + item.getConsultMpiId() + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&from=app");
					intent1.putExtra("title", "电子处方");
					intent1.putExtra("item",item);
					// source is "2" for cloud clinic and "1" for return visit.
					if (item.getConsultType().equals("cloudClinic")) {
						intent1.putExtra("source","2");
					} else if (item.getConsultType().equals("returnVisit")) {
						intent1.putExtra("source","1");
					}
					holder.getContext().startActivity(intent1);
				}
			});
		} else {
			tv_look_prescription.setVisibility(View.GONE);
		}
	}

	/**
	 * 进入在线咨询的会话界面
	 */
	private void handleUriToChat(ConsultDetailVo item) {

		OrderInfoVo mOrderInfo = new OrderInfoVo();
		mOrderInfo.consultId = item.getConsultId();
		// Stops with a toast when consultId is empty. mChatHelper must already be set by the
		// caller.
		if (TextUtils.isEmpty(item.getConsultId())) {
			ToastUtil.showShort("consultId为空");
			return;
		}
		mOrderInfo.status = "" + item.getConsultStatus();
		mOrderInfo.doctorId = item.getDoctorId();
		mOrderInfo.doctorCode = item.getLocalDoctorId();
		mOrderInfo.doctorName = item.getDoctorName();
		mOrderInfo.consultType = item.getConsultType();
		mOrderInfo.evaluateId = item.getEvaluationId();
		mOrderInfo.consultId = item.getConsultId();
		// Return visit and cloud clinic both set isFzpy. Only cloud clinic also sets isCloud.
		if (!TextUtils.isEmpty(mOrderInfo.consultType) && mOrderInfo.consultType.equals("returnVisit")) {
			mOrderInfo.isFzpy = true;
		} else if (!TextUtils.isEmpty(mOrderInfo.consultType) && mOrderInfo.consultType.equals("cloudClinic")) {
			mOrderInfo.isFzpy = true;
			mOrderInfo.isCloud = true;
		}
		mChatHelper.setConsultId(item.getConsultId());
		mChatHelper.setOrderInfoVo(mOrderInfo);
		mChatHelper.checkLocalIMUserInfo();
	}


	public void setType(int type) {
		this.mType = type;
	}

	/**
	 * 取消所有的限时咨询的計數器
	 */
	public void cancelAllTimers() {
		// Cancels every stored timer, leaving the entries in the array. Cancelling an already
		// stopped timer again has no effect.
		if (countDownCounters == null) {
			return;
		}
		int length = countDownCounters.size();
		for (int i = 0; i < length; i++) {
			CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
			if (cdt != null) {
				cdt.cancel();
			}
		}
	}

	//环信
	public static EMConversation getConversationByGroupId(String groupId) {
		// Linear scan over all local conversations. Returns null when none matches, including for
		// a null groupId.
		Map<String, EMConversation> allConversationsMap = EMClient.getInstance().chatManager().getAllConversations();
		Collection<EMConversation> allConversations = allConversationsMap.values();
		for (EMConversation conversation : allConversations) {

			if (conversation.conversationId().equals(groupId)) {
				return conversation;
			}
		}
		return null;
	}
}
