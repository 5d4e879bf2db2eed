/*
 * Lists unpaid cloud prescriptions (CloudWaitPayMianVo) with a check icon, department name, total
 * price and a container of medicine views. Western-type items (isXYF) get one row per drug, each
 * with its own expiry text and prescription link. Other items get a single view with drug tags in
 * a FlowLayout, the medicine price and a dose count. Selection lives in each bean's isCheck, which
 * setSelected, getSelectedDatas and getSelectedPrice read or write. The prescription link opens
 * WebLookPrescriptionActivity and reads the family and orgVo fields, so setFamily and setOrg must
 * be called before any link is tapped.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudDrugListBean;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudWaitPayMianVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CloudWaitPayAdapter extends CommonAdapter<CloudWaitPayMianVo> {

    LayoutInflater mLayoutInflater;
    FamilyVo family;
    PMSelectHospitalVo orgVo;
    private List<ServiceVo> serviceVoList;

    /**
     * Starts with null data and the cloud_item_wait_pay_main_cf row layout; beans are handed to
     * the CommonAdapter base afterwards.
     */
    public CloudWaitPayAdapter() {
        super(R.layout.cloud_item_wait_pay_main_cf, null);
    }

    @Override
    protected void convert(final ViewHolder holder, final CloudWaitPayMianVo item, final int position) {
        ImageView iv_check = holder.getView(R.id.iv_check);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tv_type = holder.getView(R.id.tv_type);
        TextView tv_money = holder.getView(R.id.tv_money);
        LinearLayout layAppItem = holder.getView(R.id.layAppItem);
        LinearLayout mainView = holder.getView(R.id.mainView);
        // The check icon is taken only from isCheck at bind time, so after a bean's flag changes,
        // the row must be rebound (as setSelected does) for the icon to match.
        iv_check.setImageResource(item.isCheck ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row is the tap target, and mOnItemClickListener must be set first
                // because it is called without a null check.
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);

            }
        });

        tv_type.setText("处方");
        tvName.setText(StringUtil.notNull(item.getDeptName(), "无"));
        tv_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(item.getTotalPrice()), "无"));
        // Medicine views from the holder's previous bean are cleared first; otherwise every rebind
        // would append another set.
        layAppItem.removeAllViews();
        if (item.getMedicineList() != null && item.getMedicineList().size() > 0) {
            // Builds one row per drug. The expiry text and prescription link come from the parent
            // item, so every drug row in a prescription shows the same values.
            if (item.isXYF()) {
                for (int i = 0; i < item.getMedicineList().size(); i++) {
                    CloudDrugListBean vo = item.getMedicineList().get(i);
                    View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.cloud_item_wait_pay_item_xy, null);
                    TextView tv_drug_name = view.findViewById(R.id.tv_drug_name);
                    TextView tv_drug_money = view.findViewById(R.id.tv_drug_money);
                    TextView tv_expire_content = view.findViewById(R.id.tv_expire_content);
                    TextView tv_cfj = view.findViewById(R.id.tv_cfj);
                    // The name line is set only when both drug name and specification are
                    // non-empty. It shows the name, then the specification, " x", the quantity and
                    // dose unit in gray_99, for example a spec "10mg", quantity 2 and unit "片"
                    // give "10mg x2片". Otherwise the view keeps the layout's text.
                    if (!StringUtil.isEmpty(vo.getDrugName()) && !StringUtil.isEmpty(vo.getSpecification())) {
                        tv_drug_name.setText(new SpanUtils()
                                .append(vo.getDrugName())
                                .append(vo.getSpecification() + " x" + vo.getQuantity() + vo.getDoseUnit())
                                .setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_99))
                                .create());
                    }

                    tv_drug_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(vo.getPrice()), "无"));
                    // getRemainingSeconds() is divided by 1000 before formatting, so 90,061,000
                    // becomes 90061, which getExpireTimeText turns into "1天后过期".
                    tv_expire_content.setText(getExpireTimeText(item.getRemainingSeconds()/1000));
                    // INVISIBLE rather than GONE keeps the link's space, so rows line up whether
                    // or not they have one.
                    if (item.isCFJ()) {
                        tv_cfj.setVisibility(View.VISIBLE);
                    } else {
                        tv_cfj.setVisibility(View.INVISIBLE);
                    }
                    // The tap needs family and orgVo to be set, as both are read here. The page
                    // address is built from the item's consult id, family.mpiId and the access
                    // token from LocalDataUtil.
                    tv_cfj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> tempList = new ArrayList<>();
                            tempList.clear();
                            tempList.add(item.getPrescriptionInfoId());
                            JSONArray optionsArray = new JSONArray(tempList);
                            Intent intent = new Intent(holder.getContext(), WebLookPrescriptionActivity.class);
                            String dz = "https://h5.example/dist-sz/#/onlineConsultation/recipe?type=2&dcid=&localOrgId=&queryType=1&consultId=" + item.getConsultId() + "&patientMpiId=" + family.mpiId + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&from=app";

                            intent.putExtra("url", dz);
                            intent.putExtra("title","电子处方");
                            ConsultDetailVo mConsultDetailVo = new ConsultDetailVo();
                            List<String> prescriptionIdList = new ArrayList<String>();
                            prescriptionIdList.clear();
                            prescriptionIdList.add(item.getPrescriptionInfoId());
                            mConsultDetailVo.setConsultMpiId(family.mpiId);
                            mConsultDetailVo.setOrgId(orgVo.orgId);
                            mConsultDetailVo.setPrescriptionStatus("3");
                            mConsultDetailVo.setPrescriptionIdList(prescriptionIdList);
                            // This branch sends prescription status "3", arouter "1" and source
                            // "3" together with the prescription id list.
                            intent.putExtra("item", mConsultDetailVo);
                            intent.putExtra("arouter", "1");
                            intent.putExtra("source", "3");
                            holder.getContext().startActivity(intent);
                        }
                    });
                    layAppItem.addView(view);
                }

            } else {//中药收费信息
                // A single view covers the whole prescription. Drugs become FlowLayout tags, and
                // the price and dose count come from the parent item, not from each drug.
                View view = LayoutInflater.from(holder.getContext()).inflate(R.layout.cloud_item_wait_pay_item_zy, null);
                FlowLayout fl_medicine_des = view.findViewById(R.id.fl_medicine_des);
                TextView tv_drug_money = view.findViewById(R.id.tv_drug_money);
                TextView tv_expire_content = view.findViewById(R.id.tv_expire_content);

                TextView tv_cfj = view.findViewById(R.id.tv_cfj);
                TextView tv_count = view.findViewById(R.id.tv_count);

                for (int i = 0; i < item.getMedicineList().size(); i++) {
                    CloudDrugListBean vo = item.getMedicineList().get(i);
                    fl_medicine_des.addView(getItem(fl_medicine_des, vo));
                }
                // getMedicinePrice() is used here, while the header shows getTotalPrice(), so the
                // two amounts can differ.
                tv_drug_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(item.getMedicinePrice()), "无"));
                tv_expire_content.setText(getExpireTimeText(item.getRemainingSeconds()/1000));
                // Shows the total dose count as "共N剂", for example getTotalQuantity() of 7 gives
                // "共7剂".
                tv_count.setText("共" + item.getTotalQuantity() + "剂");
                if (item.isCFJ()) {
                    tv_cfj.setVisibility(View.VISIBLE);
                } else {
                    tv_cfj.setVisibility(View.INVISIBLE);
                }
                tv_cfj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> tempList = new ArrayList<>();
                        tempList.clear();
                        tempList.add(item.getPrescriptionInfoId());
                        JSONArray optionsArray = new JSONArray(tempList);
                        Intent intent = new Intent(holder.getContext(), WebLookPrescriptionActivity.class);
                        String dz = "https://h5.example/dist-sz/#/onlineConsultation/recipe?type=2&dcid=&localOrgId=&queryType=1&consultId=" + item.getConsultId() + "&patientMpiId=" + family.mpiId + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&from=app";

                        intent.putExtra("url", dz);
                        intent.putExtra("title","电子处方");
                        ConsultDetailVo mConsultDetailVo = new ConsultDetailVo();
                        List<String> prescriptionIdList = new ArrayList<String>();
                        prescriptionIdList.clear();
                        prescriptionIdList.add(item.getPrescriptionInfoId());
                        mConsultDetailVo.setPrescriptionStatus("3");
                        mConsultDetailVo.setOrgId(orgVo.orgId);
                        // The status sent is item.getOrderStatus(), because this setter runs after
                        // the "3" above. This branch sends arouter "4" and no source extra.
                        mConsultDetailVo.setPrescriptionStatus(item.getOrderStatus());
                        mConsultDetailVo.setPrescriptionIdList(prescriptionIdList);
                        mConsultDetailVo.setConsultMpiId(family.mpiId);
                        intent.putExtra("item", mConsultDetailVo);
                        intent.putExtra("arouter", "4");
                        holder.getContext().startActivity(intent);
                    }
                });
                layAppItem.addView(view);
            }

        }
    }

    /**
     * Splits the seconds into days, hours within the day, minutes within the hour and seconds
     * within the minute. For example, 3661 gives day 0, hour 1, minute 1 and sec 1.
     */
    private String getExpireTimeText(long second) {
        long day = second / (24 * 3600);
        long hour = second % (24 * 3600) / 3600;
        long minute = second % 3600 / 60;
        long sec = second % 60;

        // Only the largest non-zero unit is reported, so 3661 gives "1小时后过期" and 59 gives
        // "59秒后过期". Zero or negative input fails every check and falls through to the seconds
        // text, for example -5 gives "-5秒后过期".
        if(day > 0){
            return day + "天后过期";
        }else if(hour > 0){
            return hour + "小时后过期";
        }else if (minute > 0){
            return minute + "分后过期";
        }
        return sec + "秒后过期";
    }

    /**
     * Builds a FlowLayout tag: the drug name in black_text_3, then quantity and dose unit in
     * gray_99, padded with spaces. The application context is used for inflating and for colours,
     * not the holder's context.
     */
    public View getItem(FlowLayout fl_medicine_des, CloudDrugListBean vo) {
        TagView tagView = (TagView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_zy_medicine_text, fl_medicine_des, false);
        TextView tv = (TextView) tagView.getTagView();
        tv.setText(new SpanUtils()
                .append(vo.getDrugName())
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.black_text_3))
                .append("  ")
                .append(vo.getQuantity() + vo.getDoseUnit())
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
                .append("  ")
                .create());
        return tagView;
    }

    /**
     * Returns null when the adapter has no data or an empty list; otherwise it returns a new list
     * of the checked beans in display order, which is empty if none are checked.
     */
    public ArrayList<CloudWaitPayMianVo> getSelectedDatas() {
        List<CloudWaitPayMianVo> list = getDatas();
        if (list != null && !list.isEmpty()) {
            ArrayList<CloudWaitPayMianVo> temp = new ArrayList<>();
            for (CloudWaitPayMianVo voo :
                    list) {
                if (voo.isCheck) {
                    temp.add(voo);
                }
            }
            return temp;
        }
        return null;
    }

    /**
     * Sets isCheck on every bean, then refreshes all rows so the check icons in convert() show the
     * new state. With null data, only the refresh happens.
     */
    public void setSelected(boolean isSelected) {
        List<CloudWaitPayMianVo> list = getDatas();
        if (list != null) {
            for (CloudWaitPayMianVo voo :
                    list) {
                voo.isCheck = isSelected;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the total price of each checked bean with BigDecimal, built from the double's string
     * form, so 0.1 and 0.2 add up to exactly 0.3 before the final conversion back to double. It
     * returns 0 when nothing is checked or there is no data.
     */
    public double getSelectedPrice() {
        BigDecimal bigDecimal = BigDecimal.valueOf(0);
        List<CloudWaitPayMianVo> list = getDatas();
        if (list != null) {
            for (CloudWaitPayMianVo voo : list) {
                if (voo.isCheck) {
                    bigDecimal = bigDecimal.add(BigDecimal.valueOf(voo.getTotalPrice()));
                }
            }
        }
        return bigDecimal.doubleValue();
    }

    /**
     * Must be called before a prescription link is tapped, because the link reads family.mpiId.
     */
    public void setFamily(FamilyVo family) {
        this.family = family;
    }

    /**
     * Must be called before a prescription link is tapped, because the link reads orgVo.orgId.
     */
    public void setOrg(PMSelectHospitalVo orgVo) {
        this.orgVo = orgVo;
    }
}
