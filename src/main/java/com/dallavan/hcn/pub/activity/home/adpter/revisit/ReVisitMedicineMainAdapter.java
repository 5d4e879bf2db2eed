/*
 * Binds each revisit record to a row showing its date split into month/day and year, plus its
 * department, organisation and title. The record's consultId decides the action label: an empty id
 * offers 复诊配药, otherwise the row reads 查看记录 and 复诊中. Taps on that label go to the adapter's item
 * click listener. The prescription view opens a web page built from the record and the patient set
 * through setPatient.
 */
package com.dallavan.hcn.pub.activity.home.adpter.revisit;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;

public class ReVisitMedicineMainAdapter extends CommonAdapter<RecordListBean> {
    public ReVisitMedicineMainAdapter(Context context, int layoutId) {
        super(layoutId);
    }
    /**
     * Read only when the prescription view is tapped, where its MPI id goes into the page address.
     * It must be set through setPatient before such a tap.
     */
    PatientVo patientVo;

    public void setPatient(PatientVo patientVo) {
        this.patientVo = patientVo;
    }

    @Override
    protected void convert(final ViewHolder holder, final RecordListBean item, final int position) {

        TextView tv_date = holder.getView(R.id.tv_date);
        TextView tv_year = holder.getView(R.id.tv_year);
        TextView tvType = holder.getView(R.id.tv_type);
        TextView tv_depart = holder.getView(R.id.tv_depart);
        TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
        TextView tv_cf = holder.getView(R.id.tv_cf);
        TextView tv_status = holder.getView(R.id.tv_status);
        TextView tv_question = holder.getView(R.id.tv_question);
        TextView tv_result = holder.getView(R.id.tv_result);


        // The same optDate is parsed with "yyyy-MM-dd" twice: once for the month/day text and once
        // for the year text.
        tv_date.setText(DateUtil.formatDateStr(item.getOptDate(), "yyyy-MM-dd", "MM/dd"));
        tv_year.setText(DateUtil.formatDateStr(item.getOptDate(), "yyyy-MM-dd", "yyyy"));
        tv_depart.setText(StringUtil.notNull(item.getDeptName()));
        tv_hos_name.setText(StringUtil.notNull(item.getOrgName()));
        tv_question.setText(StringUtil.notNull(item.getTitle()));

        // Both texts are assigned in each branch, so a recycled row never keeps the label from a
        // record of the other kind.
        if (StringUtil.isEmpty(item.getConsultId())) {
            tv_result.setText("复诊配药");
            tv_status.setText("");
        } else {
            tv_result.setText("查看记录");
            tv_status.setText("复诊中");
        }

        tv_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is used without a null check, so the owner must set it before a
                // tap. The owner chooses the action from the item's consultId.
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });

        tv_cf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.getContext(), WebLookPrescriptionActivity.class);
                // The address uses type=1 with the record's dcid and localOrgId, an empty
                // consultId, the patient's MPI id and the current access token. These values are
                // appended without encoding.
                String prescribeurl ="https://app-test.example/dist-sz/#/onlineConsultation/recipe?type=1&dcid=" + item.getDcid() + "&localOrgId=" + item.getLocalOrgId() + "&consultId=&patientMpiId=" + patientVo.getMpiId() + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&from=app";
                intent.putExtra("url",prescribeurl);
                intent.putExtra("title", "电子处方");
                // The page receives a new empty ConsultDetailVo as its item, because this record
                // has no consultation detail to pass.
                intent.putExtra("item", new ConsultDetailVo());
                holder.getContext().startActivity(intent);
            }
        });


    }


}
