/*
 * Binds each sign-up history record to one row of the aaa_item_signhistory_new layout through the
 * shared CommonAdapter base. convert fills the doctor, time, organisation, doctor type, team and
 * resident name fields from the record. It then maps the record's status code to a Chinese label
 * on tv_statue with an exact string switch. Codes 11 and 41 also read the migration status and
 * swap in a migration-in-progress label when it equals "1". The adapter keeps no state of its own,
 * so everything a row shows comes from the record passed to convert.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.DictionariesUtil;

public class NewSignHistoryRvAdapter extends CommonAdapter<SignHistoryVo> {

    /**
     * Takes no arguments; the layout id is fixed here, so every row of this adapter uses
     * aaa_item_signhistory_new.
     */
    public NewSignHistoryRvAdapter() {
        super(R.layout.aaa_item_signhistory_new, null);
    }

    /**
     * The base class calls this for each row it binds. Because row views are recycled, every field
     * the row shows is set again here, and the status label is cleared before the switch.
     */
    @Override
    protected void convert(ViewHolder holder, SignHistoryVo mSignHistoryVo, int position) {
        //取控件
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_team = holder.getView(R.id.tv_team);
        TextView tv_type = holder.getView(R.id.tv_type);
        TextView tv_community = holder.getView(R.id.tv_community);
        TextView tv_residentname = holder.getView(R.id.tv_residentname);
        TextView tv_statue = holder.getView(R.id.tv_statue);

        // The doctor name goes through StringUtil.getTextLimit with a limit of 4, while the
        // resident name below is set as the record holds it.
        tv_name.setText(StringUtil.getTextLimit(mSignHistoryVo.getDoctorName(), 4));
        // String concatenation turns a null apply date into the literal text "null" after the
        // prefix, and the date is shown exactly as the record holds it, with no formatting.
        tv_time.setText("提交时间：" + mSignHistoryVo.getApplyDt());
        tv_community.setText(mSignHistoryVo.getOrgName());
        // The doctor type code is turned into display text by DictionariesUtil rather than shown
        // raw.
        tv_type.setText(DictionariesUtil.getDoctorType(mSignHistoryVo.getDoc_type()));
        tv_team.setText(mSignHistoryVo.getTeamName());
        tv_residentname.setText(mSignHistoryVo.getPersonName());

        // status code -> label; unknown codes show an empty label
        tv_statue.setText("");
        // Only the label is cleared before the switch, not the text color. A null or unmatched
        // code therefore leaves whatever color the recycled view last had.
        if (mSignHistoryVo.getStatus() != null) {
            String status = mSignHistoryVo.getStatus();
            // A switch on a null String throws NullPointerException, which the enclosing null
            // check prevents. Matching is exact, so "011" or " 11" hits no case. A null or
            // unmatched code keeps the empty label set above.
            switch (status) {
                // Example: status "11" with migration status "1" ends as 档案迁移中. With migration
                // status null or "0" it stays 待确认, because "1".equals(...) returns false for null
                // instead of throwing.
                case "11":
                    tv_statue.setText("待确认");
                    if("1".equals(mSignHistoryVo.getMigrationStatus())){
                        tv_statue.setText("档案迁移中");
                    }
                    // Every case sets the same beginText color, so the color never tells one
                    // status from another; only the label does.
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "12":
                    tv_statue.setText("签约已取消");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "13":
                    tv_statue.setText("已签约");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "14":
                    tv_statue.setText("未通过");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "15":
                    tv_statue.setText("已过期");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "16":
                    tv_statue.setText("签约即将过期");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                // Several codes share a label: 21, 22 and 52 read 待支付; 23 and 24 read 待审核; 25, 26
                // and 54 read 支付超时; 27 and 28 read 支付失败; 51 and 53 read 已改签. Changing one wording
                // means changing each of its cases.
                case "21":
                    tv_statue.setText("待支付");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "22":
                    tv_statue.setText("待支付");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "23":
                    tv_statue.setText("待审核");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "24":
                    tv_statue.setText("待审核");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "25":
                    tv_statue.setText("支付超时");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "26":
                    tv_statue.setText("支付超时");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "27":
                    tv_statue.setText("支付失败");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "28":
                    tv_statue.setText("支付失败");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                // Case order has no effect on matching, so placing 52 and 53 ahead of 31, with 51
                // further down, changes nothing. Find a code by its value, not by its position.
                case "52":
                    tv_statue.setText("待支付");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "53":
                    tv_statue.setText("已改签");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "31":
                    tv_statue.setText("解约申请中");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "32":
                    tv_statue.setText("取消解约");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "33":
                    tv_statue.setText("已解约");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "34":
                    tv_statue.setText("解约未通过");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                // Three-digit codes: 201 and 202 both show 退款成功, and 203 and 204 both show 退款失败,
                // while 205 and 206 each have a label of their own.
                case "201":
                    tv_statue.setText("退款成功");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "202":
                    tv_statue.setText("退款成功");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "203":
                    tv_statue.setText("退款失败");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "204":
                    tv_statue.setText("退款失败");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "205":
                    tv_statue.setText("改签退款成功");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "206":
                    tv_statue.setText("改签退款失败");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                // Same pattern as case 11: the renewal label is set first and is replaced by 档案迁移中
                // only when the migration status is exactly "1".
                case "41":
                    tv_statue.setText("续签待确认");
                    if("1".equals(mSignHistoryVo.getMigrationStatus())){
                        tv_statue.setText("档案迁移中");
                    }
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "42":
                    tv_statue.setText("续签已取消");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "43":
                    tv_statue.setText("已续约");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "44":
                    tv_statue.setText("续签未通过");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "51":
                    tv_statue.setText("已改签");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "54":
                    tv_statue.setText("支付超时");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                case "55":
                    tv_statue.setText("改签支付失败");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
                // 56 is the last case. There is no default, so any other code falls out of the
                // switch and keeps the empty label.
                case "56":
                    tv_statue.setText("已作废");
                    tv_statue.setTextColor(AppContext.getContext().getResources().getColor(R.color.beginText));
                    break;
            }
        }
    }
}
