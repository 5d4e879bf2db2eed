/*
 * Lists the patient's outpatient check appointments that have not yet been attended, one card per
 * record with a barcode, details, sign-in queue numbers and action buttons. loadData fetches the
 * records into mList and seeds a position-keyed SparseArray of queue info; each signed-in record
 * then triggers a second request whose reply refreshes the adapter. Each unpaid card runs a
 * per-second payment countdown whose Disposable is tagged on its row and kept in timers, so
 * rebinding the row or reloading stops it. Cancel, change and sign-in clicks check limits read in
 * initData, and a successful sign-in or payment, or an OUTPATIENT event, reloads the list.
 */
package com.dallavan.checkappointment.outpatients.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.callback.pay.PayResultCallback;
import com.dallavan.checkappointment.common.CancelAppointActivity;
import com.dallavan.checkappointment.common.PrepareReAppointActivity;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.PatientAppointmentVo;
import com.dallavan.checkappointment.model.SignQueueVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.http.exception.ExceptionEnginer;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.adapter.CommonAdapter;
import com.dallavan.checkcommon.adapter.ViewHolder;
import com.dallavan.checkcommon.fragment.MyBaseLazyLoadFragment;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.HttpBaseResultVo;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.DateUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.checkcommon.utils.ZXingUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门诊科未就诊预约记录
 */
public class OutPatientAppointedFragment extends MyBaseLazyLoadFragment {
    
    /**
     * Config limits are kept as raw strings and parsed with Long.parseLong on each click. Going by
     * the toast texts, they are hours for cancel and change, minutes for sign-in time and meters
     * for distance.
     */
    String mCancelAppointTimeLimit;
    String mChangeAppointTimeLimit;
    /**
     * Only the value "2" makes the sign-in button visible, and only for paid records.
     */
    String mSignType;

    String mSignTimeLimit;
    String mSignDistanceLimit;

    /**
     * The adapter holds this same list instance, so loadData clears and refills it in place and
     * then notifies the adapter instead of replacing the list.
     */
    List<PatientAppointmentVo> mList = new ArrayList<>();
    /**
     * Queue info is keyed by list position, not by record id. loadData puts an empty SignQueueVo
     * at each index as it fills mList, so convert never gets null from get(position).
     */
    SparseArray<SignQueueVo> mSignQueueVoArray = new SparseArray<>();
    
    private CommonAdapter<PatientAppointmentVo> mAdapter;
    /**
     * Set when any fetched record is signed in. It decides whether loadData refreshes the adapter
     * itself or leaves that to the queue-info replies.
     */
    private boolean hasSignedAppointment;
    /**
     * Holds each countdown that may still be running, so loadData can dispose them all before
     * reloading.
     */
    ArrayList<Disposable> timers = new ArrayList<>(1);
    
    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_patients_appoint;
    }
    
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        
        // The values are copied into fields once per initData, so later changes to the map are not
        // seen until the fragment initializes again.
        mCancelAppointTimeLimit = Const.systemConfigMap.get("EA_cxl_appt_ddl");
        mChangeAppointTimeLimit = Const.systemConfigMap.get("EA_reappt_adv_lim");
        mSignType = Const.systemConfigMap.get("EA_checkin_type");
        mSignTimeLimit = Const.systemConfigMap.get("EA_checkin_adv_lim");
        mSignDistanceLimit = Const.systemConfigMap.get("EA_checkin_dist");

        // The adapter is built only when the base class has supplied a recyclerView.
        if (recyclerView != null) {
            mAdapter = new CommonAdapter<PatientAppointmentVo>(mContext, R.layout.recycle_item_patients_appointed, mList) {
                @Override
                protected void convert(ViewHolder holder, PatientAppointmentVo patientAppointmentVo, int position) {
                    // The barcode encodes the request number without its first two characters,
                    // while the request-number text below shows the full value.
                    String requestStr = patientAppointmentVo.getCheckRequestNumber().substring(2);
                    Bitmap requestNoBitmap;
                    requestNoBitmap = ZXingUtil.getBarCodeWithoutPadding(mContext, requestStr, R.dimen.dp_330, R.dimen.dp_330, R.dimen.dp_55);

                    @SuppressLint("StringFormatInvalid")
                    Spanned requestNo = Html.fromHtml(String.format(getString(R.string.request_no), patientAppointmentVo.getCheckRequestNumber()));
                    @SuppressLint("StringFormatInvalid")
                    Spanned patientInfo = Html.fromHtml(String.format(getString(R.string.patient_infos), patientAppointmentVo.getPatientName(), patientAppointmentVo.getPatientSex(), patientAppointmentVo.getPatientAge()));
                    @SuppressLint("StringFormatInvalid")
                    Spanned appointmentItem = Html.fromHtml(String.format(getString(R.string.appointment_item), patientAppointmentVo.getCheckItemName()));
                    @SuppressLint("StringFormatInvalid")
                    Spanned appointmentTime = Html.fromHtml(String.format(getString(R.string.appointment_time), patientAppointmentVo.getTimePeriod()));
                    @SuppressLint("StringFormatInvalid")
                    Spanned checkAdress = Html.fromHtml(String.format(getString(R.string.check_address), patientAppointmentVo.getCheckAddress()));
                    @SuppressLint("StringFormatInvalid")
                    Spanned noteStr = Html.fromHtml(String.format(getString(R.string.notes), patientAppointmentVo.getMattersNeedingAttention()));
                    // The sign-in sequence block is shown only when getSignInSign() is 1.
                    holder.setImageBitmap(R.id.check_request_no_iv, requestNoBitmap)
                            .setText(R.id.appointment_request_no_tv, requestNo)
                            .setText(R.id.patient_info_tv, patientInfo)
                            .setText(R.id.appointment_item_tv, appointmentItem)
                            .setText(R.id.appointment_time_tv, appointmentTime)
                            .setText(R.id.check_address_tv, checkAdress)
                            .setVisible(R.id.sign_sequence_no_ll, patientAppointmentVo.getSignInSign() == 1)
                            .setText(R.id.note_tv, noteStr);
                    // Queue numbers replace the buttons only when the entry stored for this
                    // position has a serial number; otherwise the buttons stay visible even for a
                    // signed-in record.
                    if (patientAppointmentVo.getSignInSign() == 1 && mSignQueueVoArray.get(position)
                            .getSerialNumber() != null) {
                        Spanned currentNo = Html.fromHtml(String.format(getString(R.string.sign_current_no), mSignQueueVoArray.get(position)
                                .getCurrentNumber()));
                        Spanned mineNo = Html.fromHtml(String.format(getString(R.string.sign_sequence_no), mSignQueueVoArray.get(position)
                                .getSerialNumber()));
                        holder.setText(R.id.sign_current_no_tv, currentNo)
                                .setText(R.id.sign_sequence_no_tv, mineNo)
                                .setVisible(R.id.buttons, false);
                    } else {
                        holder.setVisible(R.id.buttons, true);
                        // Pay shows only at fee status 0. Sign-in needs fee status 1 and the
                        // config value "2", change needs fee status 1, and cancel is always shown.
                        holder.setVisible(R.id.appointment_pay_tv, patientAppointmentVo.getFeeStatus() == 0)

                                .setVisible(R.id.appointment_sign_tv, !TextUtils.isEmpty(mSignType) && mSignType.equals("2") && patientAppointmentVo.getFeeStatus() == 1)
                                .setVisible(R.id.appointment_change_tv, patientAppointmentVo.getFeeStatus() == 1)
                                .setVisible(R.id.appointment_cancel_tv, true);
                    }

                    // Rows are recycled, so a countdown started for the item this view showed
                    // before may still be writing to it. That timer is stopped, removed from
                    // timers and untagged before the new item is bound; the tag keyed by
                    // R.id.pay_state_tv is where each row keeps its timer.
                    Object oldTimer = holder.itemView.getTag(R.id.pay_state_tv);
                    if (oldTimer instanceof Disposable) {
                        ((Disposable) oldTimer).dispose();
                        timers.remove(oldTimer);
                        holder.itemView.setTag(R.id.pay_state_tv, null);
                    }

                    // Paid records show a fixed label and start no timer.
                    if (patientAppointmentVo.getFeeStatus() == 1){
                        holder.setText(R.id.pay_state_tv, "已支付");
                    }else {
                        // Payment goes to the listener configured in CheckAppointConfig; on
                        // success the whole list reloads so the new fee status and buttons appear.
                        holder.setOnClickListener(R.id.appointment_pay_tv, v -> {
                            CheckAppointConfig.getInstance().getOnPayListener().onPay(new PayResultCallback(){
    
                                @Override
                                public void onPayResult(boolean isSucceed) {
                                    if (isSucceed) {
                                        loadData();
                                    }
                                }
                            });
                        });

                        // Countdown until automatic cancellation. With remainSeconds 125, interval
                        // emits 0, 1, 2… and map turns them into 125, 124, 123…. take(126) stops
                        // after the value 0, and the first text shown is "剩余02分05秒".
                        Long remainSeconds = patientAppointmentVo.getAutomaticCancellationRemainingSeconds();
                        // A remaining time of zero or less starts no timer and shows the timeout
                        // state at once.
                        if (remainSeconds > 0) {
                            // Ticks start at once and then come every second. The chain is also
                            // composed with the fragment's DESTROY event, on top of the manual
                            // disposal on rebind and in loadData.
                            Disposable timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                                    .map(new Function<Long, Integer>() {
                                        @Override
                                        public Integer apply(Long tick) throws Exception {
                                            return remainSeconds.intValue() - tick.intValue();
                                        }
                                    })
                                    .take(remainSeconds + 1)
                                    .compose(RxUtil.applyLifecycleSchedulers(OutPatientAppointedFragment.this, FragmentEvent.DESTROY))
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer secondsLeft) throws Exception {
                                            // Both tests hold only when secondsLeft is 0, the last
                                            // value take lets through; the timeout text then
                                            // replaces the countdown and the buttons are hidden.
                                            if (secondsLeft / 60 == 0 && secondsLeft % 60 == 0) {
                                                holder.setText(R.id.pay_state_tv, "支付超时");
                                                holder.setVisible(R.id.buttons, false);
                                            } else {
                                                StringBuilder sb = new StringBuilder();
                                                sb.append("剩余");
                                                // Minutes and seconds are each padded to two digits.
                                                // For 605 seconds, 605 / 60 = 10 and 605 % 60 = 5,
                                                // which gives "剩余10分05秒".
                                                if (secondsLeft / 60 < 10) {
                                                    sb.append(0);
                                                    sb.append(secondsLeft / 60);
                                                } else {
                                                    sb.append(secondsLeft / 60);
                                                }
                                                sb.append("分");
                                                if (secondsLeft % 60 < 10) {
                                                    sb.append(0);
                                                    sb.append(secondsLeft % 60);
                                                } else {
                                                    sb.append(secondsLeft % 60);
                                                }
                                                sb.append("秒");
                                                holder.setText(R.id.pay_state_tv, sb.toString());
                                            }
                                        }
                                    });
                            // The timer is kept both in timers, for loadData, and on the row's
                            // tag, for the next bind of this view.
                            timers.add(timer);
                            holder.itemView.setTag(R.id.pay_state_tv, timer);
                        } else {
                            holder.setText(R.id.pay_state_tv, "支付超时");
                            holder.setVisible(R.id.buttons, false);
                        }
                    }

                    // Compares whole hours until the appointment with the cancel limit. Integer
                    // division turns 47.9 hours into 47, which fails a limit of 48; an empty
                    // appointment time leaves the gap at 0.
                    holder.setOnClickListener(R.id.appointment_cancel_tv, v -> {
                        long timeGap = 0;
                        if (!TextUtils.isEmpty(patientAppointmentVo.getAppointmentDateTime())) {
                            timeGap = DateUtil.getTimeGap(patientAppointmentVo.getAppointmentDateTime());
                        }
                        // 转化成毫秒数转化成小时数
                        long timeGapHour = timeGap / 1000 / 60 / 60;
                        // The record is read from the holder's adapter position at click time and
                        // stored in mSelectedAppointVo, which gotoCancelAppointment reads.
                        mSelectedAppointVo = mList.get(holder.getAdapterPosition());
                        if (timeGapHour >= Long.parseLong(mCancelAppointTimeLimit)) {
                            gotoCancelAppointment();
                        } else {
                            ToastUtil.showShort("距检查时间" + mCancelAppointTimeLimit + "小时内的预约不可取消");
                        }
                    })
                            .setOnClickListener(R.id.appointment_sign_tv, v -> {
                                // These hospital coordinates are passed to the configured distance
                                // listener below.
                                double latitude = CheckAppointConfig.getOrgInfo().getLatitude();
                                double longitude = CheckAppointConfig.getOrgInfo().getLongitude();

                                // Unlike cancel and change, sign-in picks the record by the
                                // position captured when the row was bound.
                                mSelectedAppointVo = mList.get(position);

                                long timeGap = 0L;
                                if (!TextUtils.isEmpty(patientAppointmentVo.getAppointmentDateTime())) {
                                    timeGap = DateUtil.getTimeGap(patientAppointmentVo.getAppointmentDateTime());
                                }
                                // 转化成毫秒数转化成分钟数
                                long timeGapMin = timeGap / 1000 / 60;

                                // Time is checked before distance. With a limit of 30 and 45
                                // minutes to go, 30 < 45, so the early sign-in toast shows and no
                                // distance is asked for; the request is sent only when both checks
                                // pass.
                                if (Long.parseLong(mSignTimeLimit) < timeGapMin){
                                    ToastUtil.showShort("预约检查时间前" + mSignTimeLimit + "分钟内才可以签到");
                                } else if (Long.parseLong(mSignDistanceLimit) < CheckAppointConfig.getInstance().getOnLocationDistanceListener().onLocationDistance(latitude, longitude)){
                                    ToastUtil.showShort("距离医院" + mSignDistanceLimit + "米内才可以签到");
                                } else {
                                    singInAppointment(mSelectedAppointVo.getAppointmentRecordId());
                                }

                            })
                            .setOnClickListener(R.id.appointment_change_tv, v -> {

                                // Uses the same whole-hour check as cancel, but against the change
                                // limit, and opens the rebooking screen when it passes.
                                long timeGap = 0L;
                                if (!TextUtils.isEmpty(patientAppointmentVo.getAppointmentDateTime())) {
                                    timeGap = DateUtil.getTimeGap(patientAppointmentVo.getAppointmentDateTime());
                                }
                                // 转化成毫秒数转化成小时数
                                long timeGapHour = timeGap / 1000 / 60 / 60;
                                mSelectedAppointVo = mList.get(holder.getAdapterPosition());
                                if (timeGapHour >= Long.parseLong(mChangeAppointTimeLimit)) {
                                    gotoPrepareAppointment();
                                } else {
                                    ToastUtil.showShort("距检查时间" + mChangeAppointTimeLimit + "小时内的预约不可更改");
                                }
                            });
                }
                
            };

            // Lays the cards out in a vertical list.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void loadData() {

        // Stops every outstanding countdown before reloading, since convert starts new ones for
        // the new data.
        for (Disposable timer : timers) {
            if (!timer.isDisposed()) {
                timer.dispose();
            }
        }
        timers.clear();
        // Reset so the flag reflects only this fetch. The request below uses a dedicated path for
        // the HWLYY user type and otherwise the generic jsonRequest endpoint, with the service and
        // method named in headers.
        hasSignedAppointment = false;
        // 我的预约(未就诊)
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "getCheckAppointmentItem")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/getCheckAppointmentItem" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("patientType", 1)
                .addParam("patientIdentityCardType", CheckAppointConfig.getPatientInfoVo().getPatientIdCardType())
                .addParam("patientIdentityCardNumber", CheckAppointConfig.getPatientInfoVo().getPatientIdCardNumber())
                .addParam("appointmentSign", 3)
                .addParam("emergency", 0)
                .post(new ResultConverter<List<PatientAppointmentVo>>() {})
                .compose(RxUtil.applyLifecycleLCESchedulers(this, this))
                .subscribe(new BaseObserver<List<PatientAppointmentVo>>() {
                    @Override
                    protected void onSuccess(List<PatientAppointmentVo> patientAppointmentVos) {
                        // A null or empty list shows the empty state and leaves mList and the
                        // adapter unchanged.
                        if (patientAppointmentVos != null && patientAppointmentVos.size() > 0) {
                            restoreView();

                            mList.clear();
                            mList.addAll(patientAppointmentVos);
                            // Indices 0 to n-1 are overwritten. Entries above them from an
                            // earlier, longer list stay in the array but are not read, because
                            // convert only gets positions below mList.size().
                            for (int i = 0; i < mList.size(); i++) {
                                mSignQueueVoArray.put(i, new SignQueueVo());
                                if (mList.get(i).getSignInSign() == 1) {
                                    hasSignedAppointment = true;
                                    // Each signed-in record sends its own queue request carrying
                                    // its index, and the replies may arrive in any order.
                                    getSignQuenceInfo(mList.get(i).getAppointmentRecordId(), i);
                                }
                            }
                            // When some records are signed in, the first refresh comes from the
                            // first queue reply or error instead, so the cards appear only after
                            // one of them returns.
                            if (!hasSignedAppointment) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // On failure the error state is shown along with the exception's message.
                        showError();
                        ToastUtil.showShort(exception.getMessage());
                    }
                });

    }

    /**
     * Fetches queue info for one record, stores it at the given list position and refreshes the
     * whole adapter; loadData calls it with indices that match mList.
     */
    public void getSignQuenceInfo(String appointmentRecordId, int position) {
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "getQueueInfo")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/getQueueInfo" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", appointmentRecordId)
                .post(new ResultConverter<SignQueueVo>() {})
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<SignQueueVo>() {
                    @Override
                    protected void onSuccess(SignQueueVo signQueueVo) {
                        // A null reply is stored as an empty SignQueueVo, so the position never
                        // holds null.
                        if (signQueueVo != null) {
                            mSignQueueVoArray.put(position, signQueueVo);
                        } else {
                            mSignQueueVoArray.put(position, new SignQueueVo());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // The refresh still runs on error, so the list is shown even though this
                        // record's queue entry is left as the placeholder.
                        mAdapter.notifyDataSetChanged();
                        ToastUtil.showShort(exception.getMessage());
                    }
                });
    }

    /**
     * Holds the record last acted on. The click handlers set it right before opening the cancel or
     * change screen or signing in.
     */
    PatientAppointmentVo mSelectedAppointVo;
    
    /**
     * 确认签到
     */
    final void singInAppointment(String appointmentRecordId) {
        // Receives the raw response string rather than a converted result, so the success check is
        // parsed here.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "appointReport")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/signIn" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", appointmentRecordId)
                .post()
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // Codes 1 and 200 both count as success, and success reloads the list so
                        // the card can switch to queue numbers.
                        HttpBaseResultVo resultVo = JSON.parseObject(result, HttpBaseResultVo.class);
                        if (resultVo != null) {
                            if (resultVo.code == 1 || resultVo.code == 200) {
                                ToastUtil.showShort("签到成功");
                                loadData();
                            } else {
                                ToastUtil.showShort(resultVo.message);
                            }
                        } else {
                            // A null parse result gets a generic error toast.
                            ToastUtil.showShort("返回结果有误");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request failures are turned into a displayable message by
                        // ExceptionEnginer.
                        ToastUtil.showShort(ExceptionEnginer.handleException(throwable).getMessage());
                    }
                });
    }
    
    
    /**
     * 去取消预约
     */
    final void gotoCancelAppointment() {
        // Needs mSelectedAppointVo to have been set by the cancel click. The record is passed as
        // "appointmentItem" together with an isCancleAppoint flag for CancelAppointActivity.
        Intent intent = new Intent();
        intent.setClass(getActivity(), CancelAppointActivity.class);
        intent.putExtra("appointmentItem", mSelectedAppointVo)
                .putExtra("isCancleAppoint", true);
        startActivity(intent);
    }
    
    /**
     * 准备更改预约
     */
    final void gotoPrepareAppointment() {
        // Passes the record the same way for rebooking, with the isReAppoint flag.
        Intent intent = new Intent();
        intent.setClass(getActivity(), PrepareReAppointActivity.class);
        intent.putExtra("appointmentItem", mSelectedAppointVo)
                .putExtra("isReAppoint", true);
        startActivity(intent);
    }

    @Override
    public boolean useEventBus() {
        // Returning true opts this fragment into EventBus delivery, which onRefreshEvent depends
        // on.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(GoToAppointmentEvent goToAppointmentEvent) {
        // Other GoToAppointmentEvent values are ignored. Delivery on the main thread keeps
        // loadData's adapter updates on the UI thread.
        if (goToAppointmentEvent == GoToAppointmentEvent.OUTPATIENT) {
            loadData();
        }
    }
}
