/*
 * Binds one signed family-doctor record per list row: it fills in the avatar, the signer label,
 * the team and organization, and a status strip, then wires the row's buttons. The status strip
 * shows a renewal prompt, a renewal-in-review notice or the signing period, chosen from the
 * record's cancel-check data and its status code. Appointment, team-detail, follow-up and
 * start-service taps build their own payload from the bound record and open an activity directly.
 * Consult, cancel and renew taps only report the row position to listeners that the host registers
 * through the setters. Listeners are read when a tap happens, so they may be set before or after
 * binding.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewMyDoctorVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestChooseServiceActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestServiceAppointActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.SeeNewTeamDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineListActivity;
import com.dallavan.hcn.pub.adapter.base.CommonAdapter;
import com.dallavan.hcn.pub.adapter.base.ViewHolder;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;

/**
 * 签约家庭医生列表
 */
public class MyDoctorAadpter extends CommonAdapter<NewMyDoctorVo> {
    /**
     * Invoked by the tv_jieyue tap with the row position; when it is null the tap does nothing.
     */
    public OnClickJieYueListener onClickJieYueListener;//解约监听
    public OnClickZiXunListener onClickZiXunListener;//咨询监听
    /**
     * Shared by both status-strip prompts, renew and renewal in review; only the position is
     * passed, so the host must look up the record itself.
     */
    private OnClickXuQainListenter onClickXuQainListenter;//续签

    /**
     * layoutId is handed to CommonAdapter as the row layout, which must contain every view id that
     * convert looks up.
     */
    public MyDoctorAadpter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Called for each visible row, possibly on a recycled view, so branches set text, background
     * and listener explicitly to overwrite what an earlier record left behind. The JELLY_BEAN
     * requirement matches View.setBackground, which is used for the name tag.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void convert(ViewHolder viewHolder, final NewMyDoctorVo myDoctorVO, final int position) {
        // 头像
        RoundImageView iv_avatar = viewHolder.getView(R.id.iv_avatar);
        // Without doc info the default avatar is set explicitly so a recycled row does not keep
        // another doctor's photo; otherwise the avatar file id is appended to a fixed upload
        // prefix, with avatar_none as the placeholder.
        if (myDoctorVO.getDocInfo() != null) {
            BitmapUtil.showNetWorkImage(mContext, iv_avatar, "https://upload.example/hcn-web/upload/" + myDoctorVO.getDocInfo().getAvatarFileId(), R.drawable.avatar_none);
        } else {
            iv_avatar.setImageResource(R.drawable.avatar_none);
        }
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_time = viewHolder.getView(R.id.tv_time);
        TextView tv_xieyi = viewHolder.getView(R.id.tv_xieyi);
        LinearLayout ll_time = viewHolder.getView(R.id.ll_time);
        // 签约人名称
        if (TextUtils.equals(myDoctorVO.getPersonName(), AppApplication.loginUserVo.userName)) {
            tv_name.setBackground(mContext.getResources().getDrawable(R.drawable.tab_wd_wdjy));
            tv_name.setText("我的");
        } else {
            tv_name.setBackground(mContext.getResources().getDrawable(R.drawable.tab_qtjr_wdjy));
            tv_name.setText(StringUtil.getTextLimit(myDoctorVO.getPersonName(), 4));
        }
        TextView tv_doc_name = viewHolder.getView(R.id.tv_doc_name);
        // Fake bold is set on the paint at every bind and never cleared, so every row shows the
        // doctor name in bold.
        tv_doc_name.getPaint().setFakeBoldText(true);
        // 团队名称  机构名称
        if (myDoctorVO.getDocInfo() != null) {
            viewHolder.setText(R.id.tv_team_name, myDoctorVO.getDocInfo().getTeamName());
            tv_doc_name.setText(StringUtil.getTextLimit(myDoctorVO.getDocInfo().getName(), 6));
            viewHolder.setText(R.id.tv_org_name, myDoctorVO.getDocInfo().getOrgName());
            // This check runs first, so a renew flag of 1 wins over the status codes; for example,
            // renew 1 with status "41" still shows the renewal prompt.
            if (myDoctorVO.getPcnSignCancelCheckVo() != null && myDoctorVO.getPcnSignCancelCheckVo().getRenew() == 1 ) {
                tv_time.setText("签约即将过期，请点击续签");
                ll_time.setBackgroundColor(mContext.getResources().getColor(R.color.orangbg));
                tv_time.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickXuQainListenter != null) {
                            // position is captured as final at bind time, so the callback receives
                            // the index the row had when it was bound.
                            onClickXuQainListenter.onClick(position);
                        }
                    }
                });

            } else if (TextUtils.equals(myDoctorVO.getStatus(), "41") || TextUtils.equals(myDoctorVO.getStatus(), "24")) {
                tv_time.setText("续签审核中，查看详情");
                ll_time.setBackgroundColor(mContext.getResources().getColor(R.color.orange_bg));
                tv_time.setTextColor(mContext.getResources().getColor(R.color.orangbg));
                tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickXuQainListenter != null) {
                            onClickXuQainListenter.onClick(position);
                        }
                    }
                });
            } else {
                //签约时间
                ll_time.setBackgroundColor(mContext.getResources().getColor(R.color.sign_bg));
                tv_time.setTextColor(mContext.getResources().getColor(R.color.sign_bgtext));
                // Clearing the listener is needed because a recycled row may still carry a renew
                // listener from an earlier record.
                tv_time.setOnClickListener(null);
                // The period is two DateUtil.splitTime results joined by "--", taken from the doc
                // info's begin and end dates rather than from the record's own end date.
                tv_time.setText(DateUtil.splitTime(myDoctorVO.getDocInfo().getBeginDate()) + "--" + DateUtil.splitTime(myDoctorVO.getDocInfo().getEndDate()));
            }
        }
        TextView tv_jieyue = viewHolder.getView(R.id.tv_jieyue);
        // The cancel button is visible only when cancel-check data exists and its isCancel equals
        // 1; a missing object or any other value hides it.
        if (myDoctorVO.getPcnSignCancelCheckVo() != null) {
            if (myDoctorVO.getPcnSignCancelCheckVo().getIsCancel() == 1 ) {
                tv_jieyue.setVisibility(View.VISIBLE);
            } else {
                tv_jieyue.setVisibility(View.GONE);
            }
        } else {
            tv_jieyue.setVisibility(View.GONE);
        }
        //预约医生
        viewHolder.getView(R.id.tv_yuyue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Doc info is re-read at tap time; without it the tap does nothing, since org id,
                // team id and team name all come from it.
                if (myDoctorVO.getDocInfo() == null) {
                    return;
                }
                TeamModel teamModel = new TeamModel();
                teamModel.setOrgId(myDoctorVO.getDocInfo().getOrgId());
                teamModel.setTeamId(myDoctorVO.getDocInfo().getTeamId());
                teamModel.setTeamName(myDoctorVO.getDocInfo().getTeamName());
                teamModel.setPersonName(myDoctorVO.getPersonName());
                teamModel.setMpiId(myDoctorVO.getMpiId());
                Bundle bundle = new Bundle();
                // The target activity gets the team under "key1" and, separately, the chosen
                // family member's mpiId under "mpiId".
                bundle.putSerializable("key1", teamModel);
                bundle.putString("mpiId", myDoctorVO.getMpiId());//选中的家庭成员id
                IntentHelper.openClass(mContext, NewestServiceAppointActivity.class, bundle);
            }
        });
        //家庭医生
        viewHolder.getView(R.id.ll_doc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDoctorVO.getDocInfo() == null) {
                    return ;
                }
                //查看团队详情
                Intent intent = new Intent(mContext, SeeNewTeamDetailActivity.class);
                SignApplyVo signApplyVo = new SignApplyVo();
                TeamsBean mTeamsBean = new TeamsBean();
                mTeamsBean.setPhoneNo(myDoctorVO.getPhoneNo());
                mTeamsBean.setOrgId(myDoctorVO.getDocInfo().getOrgId());
                // The doctor id fills both the leader org id and the team leader id, and the team
                // name fills the leader name, so the detail screen treats this doctor as the
                // leader.
                mTeamsBean.setLeaderOrgId(myDoctorVO.getDocInfo().getDoctorId());
                mTeamsBean.setTeamLeaderName(myDoctorVO.getDocInfo().getTeamName());
                mTeamsBean.setOrgName(myDoctorVO.getDocInfo().getOrgName());
                mTeamsBean.setLeaderOrgName(myDoctorVO.getDocInfo().getName());
                mTeamsBean.setTeamLeaderId(myDoctorVO.getDocInfo().getDoctorId());
                mTeamsBean.setTeamId(myDoctorVO.getDocInfo().getTeamId());
                FamilymenberVo mFamilymenberVo = new FamilymenberVo();
                mFamilymenberVo.mpiId = myDoctorVO.getMpiId();
                mFamilymenberVo.setSex(myDoctorVO.getSex());
                mFamilymenberVo.setStreet(myDoctorVO.getStreet());
                mFamilymenberVo.setStatus(myDoctorVO.getStatus());
                mFamilymenberVo.signStatus = myDoctorVO.getSignStatus();
                mFamilymenberVo.setProvince(myDoctorVO.getProvince());
                mFamilymenberVo.setPhoneNo(myDoctorVO.getPhoneNo());
                mFamilymenberVo.setIdOrNo(myDoctorVO.getIdCard());
                // The id card is written twice, through setIdOrNo and into the public idCard
                // field, so code reading either one gets it.
                mFamilymenberVo.idCard = myDoctorVO.getIdCard();
                mFamilymenberVo.setIdType(myDoctorVO.getIdCardType());
                mFamilymenberVo.setDob(myDoctorVO.getDob());
                mFamilymenberVo.setDistrict(myDoctorVO.getDistrict());
                mFamilymenberVo.setCity(myDoctorVO.getCity());
                mFamilymenberVo.setApplyId(myDoctorVO.getApplyId());
                mFamilymenberVo.setApplyDt(myDoctorVO.getApplyDt());
                mFamilymenberVo.setEndDate(myDoctorVO.getEndDate());
                mFamilymenberVo.setPersonName(myDoctorVO.getPersonName());
                mFamilymenberVo.setNowDate(myDoctorVO.getNowDate());
                mFamilymenberVo.setAddress(myDoctorVO.getAddress());
                signApplyVo.setFamilymenberVo(mFamilymenberVo);
                intent.putExtra("item", mTeamsBean);
                intent.putExtra("signVo", signApplyVo);
                // true tells the detail screen to open in view mode.
                intent.putExtra("flag", true);//是否展示查看
                mContext.startActivity(intent);
            }
        });

        //查看复诊业务列表
        viewHolder.getView(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Only a return-visit flag of exactly "1" can open the follow-up list, and null or
                // any other value shows a toast instead; doc info is checked only after the flag
                // passes.
                if ("1".equals(myDoctorVO.getReturnVisitFlag())){
                    if (myDoctorVO.getDocInfo()==null){
                        return;
                    }
                    PatientVo patientVo = new PatientVo();
                    patientVo.setAvatar(myDoctorVO.getAvatar());
                    patientVo.setPersonName(myDoctorVO.getPersonName());
                    patientVo.setDob(myDoctorVO.getDob());
                    patientVo.setSex(myDoctorVO.getSex());
                    patientVo.setPhoneNo(myDoctorVO.getPhoneNo());
                    patientVo.setMpiId(myDoctorVO.getMpiId());
                    CertificateVo mCertificateVo =new CertificateVo();
                    mCertificateVo.certificateNo = myDoctorVO.getIdCard();
                    mCertificateVo.certificateType = myDoctorVO.getIdCardType();
                    patientVo.setCertificate(mCertificateVo);

                    Intent intent = new Intent(mContext, ReVisitMedicineListActivity.class);
                    // The list screen gets route "2", the whole record, and a PatientVo whose
                    // certificate carries the id card number and type.
                    intent.putExtra("route", "2");
                    intent.putExtra("myDoctorVO", myDoctorVO);
                    intent.putExtra("choosePatient", patientVo);
                    mContext.startActivity(intent);
                }else {
                    ToastUtil.showShort("家医暂未开通该服务");
                }
            }
        });
        //发起服务
        viewHolder.getView(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDoctorVO.getDocInfo() == null) {
                    return ;
                }
                Intent intent = new Intent(mContext, NewestChooseServiceActivity.class);
                // String concatenation turns the sign id into a String extra; a null object
                // reference would arrive as "null".
                intent.putExtra("doctorid", "" + myDoctorVO.getDocInfo().getSignId());
                intent.putExtra("Key1", myDoctorVO.getMpiId());
                mContext.startActivity(intent);
            }
        });

        //咨询
        viewHolder.getView(R.id.tv_zixun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickZiXunListener != null) {
                    // Consultation is left to the host, which receives only the row position.
                    onClickZiXunListener.onClick(position);
                }
            }
        });
        //解约
        viewHolder.getView(R.id.tv_jieyue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickJieYueListener != null) {
                    onClickJieYueListener.onClick(position);
                }
            }
        });
    }

    /**
     * Three separate single-method callbacks, each receiving only the row position.
     */
    public interface OnClickJieYueListener {
        void onClick(int position);
    }
    public interface OnClickZiXunListener {
        void onClick(int position);
    }
    /**
     * Replaces any earlier listener; passing null turns the cancel tap into a no-op.
     */
    public void setOnClickJieYueListener(OnClickJieYueListener onClick) {
        this.onClickJieYueListener = onClick;
    }

    public void setOnClickZiXunListener(OnClickZiXunListener onClickZiXunListener1) {
        this.onClickZiXunListener = onClickZiXunListener1;
    }

    public interface OnClickXuQainListenter {
        void onClick(int position);
    }

    /**
     * 接口回调
     *
     * @param onClick
     */
    public void setOnClickXuQainListenter(OnClickXuQainListenter onClick) {
        this.onClickXuQainListenter = onClick;
    }
}
