/*
 * Binds a list of sign-up history records to rows showing the doctor, submit time, organisation,
 * doctor type, team, resident and a coloured status label. getView recycles rows through a
 * ViewHold cached in each row's tag. It then maps the record's status code string to a label and a
 * colour in a single switch. The row count comes directly from the list given to the constructor.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryVo;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;

public class NewSignHistoryAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Backing list, read as-is by getCount and getView, so it must be non-null and its indices
     * must match the positions the list view asks for.
     */
    ArrayList<SignHistoryVo> data;

    public NewSignHistoryAdapter(Context context, ArrayList<SignHistoryVo> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses convertView when one is given and takes its ViewHold from the tag. Otherwise it
     * inflates the row, looks up each text view once and stores the holder as the tag, so later
     * recycling skips findViewById.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SignHistoryVo signHistoryVo = data.get(position);
        ViewHold hold;
        if (convertView != null) {
            hold = (ViewHold) convertView.getTag();
        } else {
            hold = new ViewHold();
            // Inflated with a null parent, so the row's root layout parameters from XML are not
            // resolved against the list.
            convertView = inflater.inflate(R.layout.aaa_item_signhistory_new, null);
            hold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            hold.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            hold.tvTeam = (TextView) convertView.findViewById(R.id.tv_team);
            hold.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            hold.tvCommunity = (TextView) convertView.findViewById(R.id.tv_community);
            hold.tvResidentname = (TextView) convertView.findViewById(R.id.tv_residentname);
            hold.tvStatue = (TextView) convertView.findViewById(R.id.tv_statue);
            convertView.setTag(hold);
        }
        // The doctor name is passed through StringUtil.getTextLimit with a limit of 4.
        hold.tvName.setText(StringUtil.getTextLimit(signHistoryVo.getDoctorName(), 4));
        hold.tvTime.setText("提交时间：" + signHistoryVo.getApplyDt());
        hold.tvCommunity.setText(signHistoryVo.getOrgName());
        // The raw doctor type code is turned into display text by DictionariesUtil.
        hold.tvType.setText(DictionariesUtil.getDoctorType(signHistoryVo.getDoc_type()));
        hold.tvTeam.setText(signHistoryVo.getTeamName());
        hold.tvResidentname.setText(signHistoryVo.getPersonName());
        // A null or unlisted status leaves the status text empty.
        hold.tvStatue.setText("");
        if (signHistoryVo.getStatus() != null) {
            // The labels follow the code's leading digits: 1x sign-up, 2x payment, 3x termination,
            // 4x renewal, 5x change, 20x refund. Four colour resources, statue1 to statue4, are
            // shared across these groups.
            switch (signHistoryVo.getStatus()) {
                // 21 has no break, so it falls into 22, which sets the same label and then the
                // colour. 23/24, 25/26, 27/28, 201/202 and 203/204 pair up the same way, so both
                // codes in each pair end with identical text and colour.
                case "21":
                    hold.tvStatue.setText("待支付");
                case "22":
                    hold.tvStatue.setText("待支付");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue3)));
                    break;
                case "23":
                    hold.tvStatue.setText("支付成功待审核");
                case "24":
                    hold.tvStatue.setText("支付成功待审核");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue3)));
                    break;
                case "25":
                    hold.tvStatue.setText("支付超时");
                case "26":
                    hold.tvStatue.setText("支付超时");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue3)));
                    break;
                case "27":
                    hold.tvStatue.setText("支付失败");
                case "28":
                    hold.tvStatue.setText("支付失败");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue3)));
                    break;
                // For 11, and likewise 41, a migrationStatus of "1" replaces the pending label
                // with the archive-migration label. Any other value, including null, keeps the
                // pending label. Both cases use statue1, the only place that colour appears.
                case "11":
                    hold.tvStatue.setText("待确认");
                    if ("1".equals(signHistoryVo.getMigrationStatus())) {
                        hold.tvStatue.setText("档案迁移中");
                    }
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue1)));
                    break;
                case "41":
                    hold.tvStatue.setText("续签待确认");
                    if ("1".equals(signHistoryVo.getMigrationStatus())) {
                        hold.tvStatue.setText("档案迁移中");
                    }
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue1)));
                    break;
                // Signed (13) and renewed (43) use statue2, as does every 5x change code.
                case "13":
                    hold.tvStatue.setText("已签约");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue2)));
                    break;
                case "43":
                    hold.tvStatue.setText("已续约");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue2)));
                    break;
                // Rejected sign-ups and renewals use statue3, the same colour as the payment,
                // termination-process and refund codes.
                case "14":
                    hold.tvStatue.setText("未通过");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue3)));
                    break;
                case "44":
                    hold.tvStatue.setText("续签未通过");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue3)));
                    break;
                // Cancelled sign-ups and renewals share statue4 with terminated (33) and the
                // expiry codes 15 and 16.
                case "12":
                    hold.tvStatue.setText("签约已取消");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue4)));
                    break;
                case "42":
                    hold.tvStatue.setText("续签已取消");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue4)));
                    break;
                case "33":
                    hold.tvStatue.setText("已解约");
                    hold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue4));
                    break;
                // Every 5x code uses statue2, including 54 and 55 for timeout and failure. The
                // matching 2x payment codes use statue3 instead.
                case "51":
                    hold.tvStatue.setText("改签通过");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue2)));
                    break;
                case "52":
                    hold.tvStatue.setText("改签待付款");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue2)));
                    break;
                case "53":
                    hold.tvStatue.setText("改签支付成功");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue2)));
                    break;
                case "54":
                    hold.tvStatue.setText("改签支付超时");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue2)));
                    break;
                case "55":
                    hold.tvStatue.setText("改签支付失败");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue2)));
                    break;
                case "56":
                    hold.tvStatue.setText("签约注销");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue2)));
                    break;
                // 31, 32 and 34 are the in-progress and closed states of a termination request.
                // They use statue3, while the completed termination (33) above uses statue4.
                case "31":
                    hold.tvStatue.setText("解约申请中");
                    hold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "32":
                    hold.tvStatue.setText("取消解约");
                    hold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "34":
                    hold.tvStatue.setText("解约未通过");
                    hold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                //退款
                case "201":
                    hold.tvStatue.setText("退款成功");
                case "202":
                    hold.tvStatue.setText("退款成功");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue3)));
                    break;
                case "203":
                    hold.tvStatue.setText("退款失败");
                case "204":
                    hold.tvStatue.setText("退款失败");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue3)));
                    break;
                // 205 and 206 each stand alone with their own label and have no fall-through
                // partner, unlike 201 to 204.
                case "205":
                    hold.tvStatue.setText("改签退款成功");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue3)));
                    break;
                case "206":
                    hold.tvStatue.setText("改签退款失败");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue3)));
                    break;

                // Case order does not affect matching, so 15 and 16 behave the same here as they
                // would beside the other 1x codes. Both use statue4.
                case "15":
                    hold.tvStatue.setText("已过期");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue4)));
                    break;
                case "16":
                    hold.tvStatue.setText("签约即将过期");
                    hold.tvStatue.setTextColor((context.getResources().getColor(R.color.signcolor_statue4)));
                    break;

            }
        }
        // Returns the recycled or newly inflated row. The holder tag set when it was inflated
        // stays with it for the next reuse.
        return convertView;
    }

    /**
     * Holds the row's text views so a recycled row is filled without searching its view tree
     * again. There is one instance per inflated row, attached as that row's tag.
     */
    class ViewHold {
        /**
         * Doctor name, shortened by getTextLimit before display.
         */
        TextView tvName;
        TextView tvTime;//       提交时间
        TextView tvTeam;//       团队
        TextView tvType;//       医生类型
        TextView tvCommunity; //        机构
        TextView tvResidentname;//         居民
        /**
         * Status label whose text and colour getView sets from the status code. When the code is
         * null or not listed, only its text is cleared.
         */
        TextView tvStatue;

    }
}
