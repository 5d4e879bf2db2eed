/*
 * Binds each consultation record to a list row with header texts, the URL-decoded question, an
 * optional diagnosis and drug summary, an action button and an evaluate button. The action
 * button's text and click target depend on consultStatus. Rows with a pending payment or
 * prescription get a CountDownTimer that writes the remaining time into the time view, and when it
 * finishes it hides the action button and sets the state text to 已关闭. Timers are kept in
 * countDownCounters keyed by the time view's hashCode, so rebinding a recycled holder cancels that
 * view's previous timer, and cancelAllTimers stops every stored timer. Chat navigation goes
 * through handleUriToChat, which uses the helper from setHelper or creates one from the context.
 */
package com.dallavan.hcn.pub.activity.home.adpter.revisit;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineGoEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineLookEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitConsultCancelActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicinePayActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 问诊记录
 */
public class ReVisitMedicineHistoryAdapter extends CommonAdapter<ConsultDetailVo> {


    public ReVisitMedicineHistoryAdapter(Context context, int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(final ViewHolder holder, final ConsultDetailVo item, final int position) {
        RoundImageView header = holder.getView(R.id.header);
        TextView tvPatientName = holder.getView(R.id.tv_patient_name);
        TextView tv_date = holder.getView(R.id.tv_date);
        final TextView tv_stateText = holder.getView(R.id.tv_stateText);
        TextView tv_doc_name = holder.getView(R.id.tv_doc_name);
        TextView tv_doc_depart = holder.getView(R.id.tv_doc_depart);
        TextView tv_specility = holder.getView(R.id.tv_specility);
        TextView tvType = holder.getView(R.id.tv_type);
        TextView tv_prescription = holder.getView(R.id.tv_prescription);
        TextView tv_diagnose = holder.getView(R.id.tv_diagnose);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tv_evaluate = holder.getView(R.id.tv_evaluate);
        TextView tv_state = holder.getView(R.id.tv_state);

        tv_date.setText("订单时间: " + StringUtil.notNull(item.getCreateTime()));
        // getPair supplies both the state label and a colour resource id, which is resolved here
        // through the holder's context.
        Pair<String, Integer> state = item.getPair();
        tv_stateText.setText(state.first);
        tv_stateText.setTextColor(holder.getContext().getResources().getColor(state.second));
        tv_doc_name.setText(StringUtil.notNull(item.getDoctorName()));
        tv_doc_depart.setText(StringUtil.notNull(item.getDeptName()));
        // The question is URL-decoded with the platform default charset. Text that cannot be
        // decoded is shown as it is.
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
        // Drug names are joined with 、 and the joined text is cut by getTextLimit to a limit of
        // 12. The total count is appended, so three drugs read as the shortened list followed by
        // 共3种药品.
        if (item.getDrugList() != null && item.getDrugList().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < item.getDrugList().size(); i++) {
                String str = item.getDrugList().get(i);
                if (i == item.getDrugList().size() - 1) {
                    sb.append(str);
                } else {
                    sb.append(str);
                    sb.append("、");
                }
            }

            tv_prescription.setVisibility(View.VISIBLE);
            tv_prescription.setText("处方  " + StringUtil.getTextLimit(sb.toString(), 12) + "共" + item.getDrugList().size() + "种药品");
        } else {
            tv_prescription.setVisibility(View.GONE);
        }
        // The action button's style is reset on every bind, because only status 21 switches it to
        // the orange style and a recycled holder could still carry that style.
        tv_state.setBackgroundResource(R.drawable.white_green_corners_8dp);
        tv_state.setTextColor(holder.getContext().getResources().getColor(R.color.actionbar_bg));
        tv_state.setVisibility(View.VISIBLE);
        // The formatter uses UTC so that a millisecond count is shown as a plain duration. For
        // example, 125000 ms formats as 02分05秒. Durations of an hour or more show only the minutes
        // within the hour.
        final SimpleDateFormat minforamt = new SimpleDateFormat("mm分ss秒");
        minforamt.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Any timer still stored for this time view belongs to the item this holder showed before.
        // It is cancelled so it stops writing into a view that now shows another record.
        CountDownTimer countDownTimer = countDownCounters.get(tvTime.hashCode());
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The value is passed directly as CountDownTimer's millisInFuture, with a tick every 1000
        // ms. The payment timer starts only when this value is positive and the status is 10.
        long timer = item.getPayRemainingSeconds();
        if (item.getPayRemainingSeconds() > 0 && 10 == item.getConsultStatus()) {
            final TextView tvTime1 = tvTime;
            final TextView stateView = tv_state;
            countDownTimer = new CountDownTimer(timer, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvTime1.setText("(剩余" + minforamt.format((millisUntilFinished)) + ")");

                    tvTime1.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    tvTime1.setText("");
                    tvTime1.setVisibility(View.GONE);
                    stateView.setVisibility(View.GONE);
                    tv_stateText.setText("已关闭");
                }
            }.start();
            // The new timer replaces the entry for this view, so the next bind of the same holder
            // can cancel it.
            countDownCounters.put(tvTime.hashCode(), countDownTimer);
        } else {
            tvTime.setText("");
            tvTime.setVisibility(View.GONE);
        }
        long timerPrescription = item.getPrescriptionRemainingSeconds();
        // A prescription status of "1" cancels the payment timer just started and stores the
        // prescription timer in its place. The remaining value is not checked first, and
        // CountDownTimer reports an immediate finish when it is zero or negative. In the else
        // branch the time view is cleared and hidden, while a payment timer started above keeps
        // ticking and makes the view visible again on its next tick.
        if ("1".equals(item.getPrescriptionStatus())) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            final TextView tv_stateText1 = tv_stateText;
            final TextView timeView = tvTime;
            final TextView stateView = tv_state;
            countDownTimer = new CountDownTimer(timerPrescription, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeView.setText("(" + minforamt.format((millisUntilFinished)) + "后处方失效)");
                    timeView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    timeView.setText("");
                    timeView.setVisibility(View.GONE);
                    stateView.setVisibility(View.GONE);
                    tv_stateText1.setText("已关闭");
                }
            }.start();
            countDownCounters.put(tvTime.hashCode(), countDownTimer);
        } else {
            tvTime.setText("");
            tvTime.setVisibility(View.GONE);
        }

        // Sets only the button text, plus the orange style for status 21. The click listener below
        // repeats the same status checks to choose where the tap leads.
        if (item.getConsultStatus() == 10) {
            tv_state.setText("去支付");
        } else if (item.getConsultStatus() == 21) {
            tv_state.setText("取消预约");
            tv_state.setBackgroundResource(R.drawable.orange_stroke_corners_selector);
            tv_state.setTextColor(holder.getContext().getResources().getColor(R.color.orange_text));
        } else if (item.getConsultStatus() == 13) {
            tv_state.setText("再次咨询");
            tv_state.setVisibility(View.VISIBLE);
        } else if (item.getConsultStatus() == 22) {
            if ("1".equals(item.getPrescriptionStatus())) {
                tv_state.setText("查看处方并购买");
            } else {
                tv_state.setText("立即咨询");
            }
        } else if (item.getConsultStatus() == 11) {
            if ("1".equals(item.getPrescriptionOrderFlag())) {
                tv_state.setText("查看药品订单");
            } else {
                tv_state.setText("立即咨询");
            }
        } else {
            tv_state.setText("再次咨询");
        }
        // An evaluationId of 0 means no evaluation exists yet, so the button offers 立即评价 in
        // orange. Any other id shows 查看评价 in the green style. Statuses other than 11 hide the
        // button.
        if (item.getConsultStatus() == 11) {
            if (item.getEvaluationId() == 0) {
                tv_evaluate.setVisibility(View.VISIBLE);
                tv_evaluate.setBackgroundResource(R.drawable.orange_stroke_corners_selector);
                tv_evaluate.setTextColor(holder.getContext().getResources().getColor(R.color.orange_text));
                tv_evaluate.setText("立即评价");
            } else {
                tv_evaluate.setVisibility(View.VISIBLE);
                tv_evaluate.setText("查看评价");
                tv_evaluate.setTextColor(holder.getContext().getResources().getColor(R.color.actionbar_bg));
                tv_evaluate.setBackgroundResource(R.drawable.white_green_corners_8dp);
            }
        } else {
            tv_evaluate.setVisibility(View.GONE);
        }
        // The avatar address is the upload path followed by avatarFileId. The default doctor
        // avatar is given as the fallback image.
        BitmapUtil.showNetWorkImage(holder.getContext(), header, "https://img.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);
        // The title is looked up by the item's level in the table returned by initConsultDocTitle
        // and stored on the item. This happens before the item is put into any of the intents
        // below.
        item.setDoctorTitle(item.initConsultDocTitle().get(item.getLevel()));
        // This repeats the status branching for the click. Status 11 without order flag "1" opens
        // the chat, and status 13 falls to the last branch.
        tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getConsultStatus() == 10) {
                    Intent intent = new Intent(holder.getContext(), ReVisitMedicinePayActivity.class);
                    intent.putExtra("consultDetial", item);
                    holder.getContext().startActivity(intent);
                } else if (item.getConsultStatus() == 21) {
                    Intent intent = new Intent(holder.getContext(), ReVisitConsultCancelActivity.class);
                    intent.putExtra("item", item);
                    holder.getContext().startActivity(intent);
                } else if (item.getConsultStatus() == 11) {
                    if ("1".equals(item.getPrescriptionOrderFlag())) {
                        Intent intent = new Intent(holder.getContext(), ReVisitMedicineOrderDetailActivity.class);
                        intent.putExtra("item", item);
                        holder.getContext().startActivity(intent);
                    } else {
                        handleUriToChat(holder.getContext(), item);
                    }
                }else if (item.getConsultStatus() == 22) {
                    if ("1".equals(item.getPrescriptionStatus())) {
                        Intent intent = new Intent(holder.getContext(), WebLookPrescriptionActivity.class);
                        // Status 22 with a prescription builds the electronic prescription page
                        // address with type=2. It carries the consultId, the consult MPI id and
                        // the current access token, appended as query values without encoding.
                        String prescribeurl ="https://app-test.example/dist-sz/#/onlineConsultation/recipe?type=2&dcid=&localOrgId=&consultId=" + item.getConsultId() + "&patientMpiId=" + item.getConsultMpiId() + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&from=app";

                        intent.putExtra("url",prescribeurl);
                        intent.putExtra("title", "电子处方");
                        intent.putExtra("item", item);
                        holder.getContext().startActivity(intent);
                    } else {
                        handleUriToChat(holder.getContext(), item);

                    }
                } else {
                    // The doctor detail page receives a ConsultHotDoctorVo in which only the
                    // doctor, organisation and department ids are filled.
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
                // Uses the same evaluationId rule as the binding above: 0 opens the evaluation
                // form with the whole item, and any other id opens the evaluation view with just
                // that id.
                if (item.getEvaluationId() == 0) {
                    Intent intent = new Intent(holder.getContext(), OnLineGoEvaluateActivity.class);
                    intent.putExtra("item", item);
                    holder.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(holder.getContext(), OnLineLookEvaluateActivity.class);
                    intent.putExtra("id", item.getEvaluationId());
                    holder.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Shared by every row's chat navigation. It is either set through setHelper or created once on
     * the first chat click, and then reused.
     */
    ChatHelper mChatHelper;

    public void setHelper(ChatHelper entity) {
        mChatHelper = entity;
    }

    /**
     * Builds the order info and hands it to mChatHelper. An empty consultId shows a toast and
     * returns before the helper is used.
     */
    private void handleUriToChat(Context context, ConsultDetailVo entity) {
        // The helper is created on first use. The cast requires the context to be an
        // XBaseActivity, otherwise it throws ClassCastException. setHelper can supply one earlier.
        if (mChatHelper == null) {
            mChatHelper = new ChatHelper((XBaseActivity) context);
        }
        // The order info is built before the consultId check, so an empty id only shows the toast
        // and leaves the helper untouched.
        OrderInfoVo mOrderInfo = new OrderInfoVo();
        mOrderInfo.consultId = entity.getConsultId();
        if (TextUtils.isEmpty(entity.getConsultId())) {
            ToastUtil.showShort("consultId为空");
            return;
        }
        // The numeric status is sent as its decimal text, so 11 becomes "11".
        mOrderInfo.status = "" + entity.getConsultStatus();
        mOrderInfo.doctorId = entity.getDoctorId();
        mOrderInfo.doctorCode = entity.getLocalDoctorId();
        mOrderInfo.doctorName = entity.getDoctorName();
        mOrderInfo.consultType = entity.getConsultType();

        mOrderInfo.evaluateId = entity.getEvaluationId();
        mOrderInfo.consultId = entity.getConsultId();

        // The consultId and order info must reach the helper before checkLocalIMUserInfo runs,
        // since that call is the last step here.
        mChatHelper.setConsultId(entity.getConsultId());
        mChatHelper.setOrderInfoVo(mOrderInfo);
        mChatHelper.checkLocalIMUserInfo();
    }

    String mType;

    public void setType(String type) {
        mType = type;
    }

    /**
     * Maps a time view's hashCode to the timer last started for it. At most one entry exists per
     * view, because each new timer overwrites the previous one.
     */
    private SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();

    /**
     * Timers keep running after their rows leave the screen until this method is called. It
     * cancels each stored timer but leaves the entries in the map.
     */
    public void cancelAllTimers() {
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

}
