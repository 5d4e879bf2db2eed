/*
 * Renders appointment orders as list rows showing doctor, department, organisation name, patient
 * name, a date and time range and the payment state. Views are reused through a ViewHolder stored
 * in the row's tag. The order status decides the status text and which action buttons appear. Sign
 * and detail actions go to the registered StartActivityForResultListener, while "look queue" opens
 * QueueMainActivity and finishes the host activity.
 */
package com.dallavan.hcn.pub.adapter.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;

import java.util.List;

public class SignTakeNumberAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<SignOrderListVo> mSignOrderListVo;
    private StartActivityForResultListener mStartActivityForResultListener;
    boolean flagDis = true;
    boolean flagPre = true;

    public SignTakeNumberAdapter(Activity context, List<SignOrderListVo> SignOrderListVoList,boolean flagDis,boolean flagPre) {
        mActivity = context;
        mSignOrderListVo = SignOrderListVoList;
        this.flagDis = flagDis;
        this.flagPre = flagPre;
    }

    /**
     * One organisation name is shown on every row. Set it before the list draws, or the rows show
     * null.
     */
    private String orgName;

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    @Override
    public int getCount() {
        return mSignOrderListVo.size();
    }

    @Override
    public Object getItem(int position) {
        return mSignOrderListVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView tv_department_name;
        public TextView tv_name;
        public TextView tv_time_mid;
        public TextView tv_take_or_register;
        public TextView tv_look_queue;
        public TextView tv_take_or_not;
        public TextView tv_pay_state;
        public TextView tv_doc_name;
        public TextView tv_org_mid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SignOrderListVo signOrderListVo = mSignOrderListVo.get(position);

        ViewHolder holder = null;

        // A new row is inflated only when there is no view to reuse. Its looked-up views are
        // cached in the tag, so later binds skip findViewById.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_sign_takenumber, null);

            holder.tv_department_name = (TextView) convertView.findViewById(R.id.tv_department_name);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time_mid = (TextView) convertView.findViewById(R.id.tv_time_mid);
            holder.tv_take_or_register = (TextView) convertView.findViewById(R.id.tv_take_or_register);
            holder.tv_look_queue = (TextView) convertView.findViewById(R.id.tv_look_queue);
            holder.tv_take_or_not = (TextView) convertView.findViewById(R.id.tv_take_or_not);
            holder.tv_pay_state = (TextView) convertView.findViewById(R.id.tv_pay_state);

            holder.tv_doc_name = (TextView) convertView.findViewById(R.id.tv_doc_name);
            holder.tv_org_mid = (TextView) convertView.findViewById(R.id.tv_org_mid);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only statuses "1" (not taken), "2" (cancelled), "3" (no-show) and "4" (taken) change the
        // status text and buttons. Any other value keeps whatever a reused row last showed.
        if ("1".equals(signOrderListVo.orderStatus)) {//未取号
            holder.tv_take_or_not.setText("未取号");
            holder.tv_look_queue.setVisibility(View.GONE);

            holder.tv_take_or_register.setText("签到取号");
            holder.tv_take_or_register.setBackgroundResource(R.drawable.item_qdqh_tv_bg_select_gfive);
            holder.tv_take_or_register.setTextColor(Color.parseColor("#ffffff"));
            // The listener must be registered before a tap, because it is called without a null
            // check.
            holder.tv_take_or_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartActivityForResultListener.sign(signOrderListVo);
                }
            });
            // Even for an order whose number is not yet taken, the sign button appears only when
            // pickFlag is "1".
            if ("1".equals(signOrderListVo.pickFlag)) {//支持取号
                holder.tv_take_or_register.setVisibility(View.VISIBLE);
            } else {
                holder.tv_take_or_register.setVisibility(View.GONE);
            }
        } else if ("2".equals(signOrderListVo.orderStatus)) {//取消
            holder.tv_take_or_not.setText("取消");
            holder.tv_look_queue.setVisibility(View.GONE);
            holder.tv_take_or_register.setVisibility(View.GONE);
        } else if ("3".equals(signOrderListVo.orderStatus)) {//爽约
            holder.tv_take_or_not.setText("爽约");
            holder.tv_look_queue.setVisibility(View.GONE);
            holder.tv_take_or_register.setVisibility(View.GONE);
        } else if ("4".equals(signOrderListVo.orderStatus)) {//已取号
            holder.tv_take_or_not.setText("已取号");
            // A taken order shows both buttons. The second button is relabelled and restyled as a
            // registration slip that opens details.
            holder.tv_look_queue.setVisibility(View.VISIBLE);
            holder.tv_take_or_register.setVisibility(View.VISIBLE);
            holder.tv_take_or_register.setText("挂号单");
            holder.tv_take_or_register.setBackgroundResource(R.drawable.item_qdqh_tv_bg_select_white);
            holder.tv_take_or_register.setTextColor(Color.parseColor("#35b46f"));
            holder.tv_look_queue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() runs after startActivity, so this screen leaves the back stack and
                    // Back from the queue screen does not return here.
                    Intent web = new Intent(mActivity, QueueMainActivity.class);
                    mActivity.startActivity(web);
                    mActivity.finish();
                }
            });
            holder.tv_take_or_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartActivityForResultListener.detail(signOrderListVo);
                }
            });
        }
        holder.tv_doc_name.setText(signOrderListVo.doctorName);
        holder.tv_department_name.setText(signOrderListVo.regDeptName);
        holder.tv_org_mid.setText(orgName);

        // startDt and endDt must each contain a space separating a date split by '-' into at least
        // three parts from a time split by ':' into at least two. Otherwise indexing the split
        // arrays throws.
        String[] stringDTS = signOrderListVo.startDt.split(" ");
        String[] stringYMDS = stringDTS[0].split("-");
        String[] stringTS = stringDTS[1].split(":");

        String[] stringDTE = signOrderListVo.endDt.split(" ");
        String[] stringYMDE = stringDTE[0].split("-");
        String[] stringTE = stringDTE[1].split(":");

        // The label takes month and day from the start date, then the start and end hour:minute.
        // It reads like "MM-dd HH:mm-HH:mm", and the end date is not shown.
        holder.tv_time_mid.setText(stringYMDS[1] + "-" + stringYMDS[2] + " " + stringTS[0] + ":" + stringTS[1] + "-" + stringTE[0] + ":" + stringTE[1]);

        holder.tv_name.setText(signOrderListVo.name);
        String payStatus = signOrderListVo.payStatus;
        // Pay status "1" shows paid and "2" shows unpaid. Any other value, including null, hides
        // the label.
        if ("1".equals(payStatus)) {
            holder.tv_pay_state.setVisibility(View.VISIBLE);
            holder.tv_pay_state.setText("已支付");
        } else if ("2".equals(payStatus)) {
            holder.tv_pay_state.setVisibility(View.VISIBLE);
            holder.tv_pay_state.setText("未支付");
        } else {
            holder.tv_pay_state.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setStartActivityForResultListener(StartActivityForResultListener mStartActivityForResultListener) {
        this.mStartActivityForResultListener = mStartActivityForResultListener;
    }

    public interface StartActivityForResultListener {
        void detail(SignOrderListVo signOrderListVo);

        void scan(SignOrderListVo signOrderListVo);

        void sign(SignOrderListVo signOrderListVo);
    }

}
