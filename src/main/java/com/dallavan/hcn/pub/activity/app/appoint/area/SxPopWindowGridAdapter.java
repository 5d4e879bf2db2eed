/*
 * Supplies the items for a grid of filter labels. Each row shows one string from data and is
 * highlighted when that string appears in selectTextList. The static lists hold the display order
 * of hospital grades and types, and the paired maps convert a label to its code and back. Example:
 * "三级甲等" maps to "32" in GRADE_HOS_KEY, and "32" maps back to it in GRADE_KEY_HOS.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SxPopWindowGridAdapter extends BaseAdapter {


    /**
     * Arrays.asList gives a fixed-size list. Its order is the on-screen order, which the HashMaps
     * below do not keep.
     */
    public static final List<String> GRADE_LIST =
            Arrays.asList("一级", "一级甲等", "一级乙等", "一级丙等", "二级", "二级甲等", "二级乙等", "二级丙等", "三级", "三级特等", "三级甲等", "三级乙等", "三级丙等");
    /**
     * Grade codes put the level in the tens digit (1x, 2x, 3x). The units digit is 0 for the level
     * without a sub-grade and counts up from 1 for the sub-grades.
     */
    public static final Map<String, String> GRADE_HOS_KEY = new HashMap<String, String>() {{
        put("一级", "10");
        put("一级甲等", "11");
        put("一级乙等", "12");
        put("一级丙等", "13");
        put("二级", "20");
        put("二级甲等", "21");
        put("二级乙等", "22");
        put("二级丙等", "23");
        put("三级", "30");
        put("三级特等", "31");
        put("三级甲等", "32");
        put("三级乙等", "33");
        put("三级丙等", "34");

    }};
    /**
     * Inverse of GRADE_HOS_KEY; the two maps must be edited together, or lookups in one direction
     * will miss.
     */
    public static final Map<String, String> GRADE_KEY_HOS = new HashMap<String, String>() {{
        put("10", "一级");
        put("11", "一级甲等");
        put("12", "一级乙等");
        put("13", "一级丙等");
        put("20", "二级");
        put("21", "二级甲等");
        put("22", "二级乙等");
        put("23", "二级丙等");
        put("30", "三级");
        put("31", "三级特等");
        put("32", "三级甲等");
        put("33", "三级乙等");
        put("34", "三级丙等");

    }};
    public static final List<String> TYPE_LIST =
            Arrays.asList("综合医院", "体检中心", "妇幼保健院", "妇产(科)医院", "儿童医院", "肿瘤医院", "心血管病医院",
                    "胸科医院", "口腔医院", "眼科医院", "耳鼻喉科医院", "血液病医院", "精神病医院", "传染病医院", "皮肤病医院"
                    , "结核病医院", "麻风病医院", "职业病医院", "骨科医院", "康复医院", "整形美容");
    /**
     * Type codes are two-digit strings with a leading zero, from "01" to "21", so lookups must use
     * the padded form.
     */
    public static final Map<String, String> TYPE_HOS_KEY = new HashMap<String, String>() {{
        put("综合医院", "01");
        put("体检中心", "02");
        put("妇幼保健院", "03");
        put("妇产(科)医院", "04");
        put("儿童医院", "05");
        put("肿瘤医院", "06");
        put("心血管病医院", "07");
        put("胸科医院", "08");
        put("口腔医院", "09");
        put("眼科医院", "10");
        put("耳鼻喉科医院", "11");
        put("血液病医院", "12");
        put("精神病医院", "13");
        put("传染病医院", "14");
        put("皮肤病医院", "15");
        put("结核病医院", "16");
        put("麻风病医院", "17");
        put("职业病医院", "18");
        put("骨科医院", "19");
        put("康复医院", "20");
        put("整形美容", "21");
    }};
    public static final Map<String, String> TYPE_KEY_HOS = new HashMap<String, String>() {{
        put("01", "综合医院");
        put("02", "体检中心");
        put("03", "妇幼保健院");
        put("04", "妇产(科)医院");
        put("05", "儿童医院");
        put("06", "肿瘤医院");
        put("07", "心血管病医院");
        put("08", "胸科医院");
        put("09", "口腔医院");
        put("10", "眼科医院");
        put("11", "耳鼻喉科医院");
        put("12", "血液病医院");
        put("13", "精神病医院");
        put("14", "传染病医院");
        put("15", "皮肤病医院");
        put("16", "结核病医院");
        put("17", "麻风病医院");
        put("18", "职业病医院");
        put("19", "骨科医院");
        put("20", "康复医院");
        put("21", "整形美容");
    }};
    private Context mContext;

    private List<String> data;

    public SxPopWindowGridAdapter(Context context) {
        mContext = context;
    }

    public List<String> getSelectTextList() {
        return selectTextList;
    }

    public void setSelectTextList(List<String> selectTextList) {
        this.selectTextList = selectTextList;
    }

    /**
     * The names currently chosen. It must be set before any row is drawn, because getView calls
     * contains on it without a null check.
     */
    private List<String> selectTextList;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null data list gives zero rows, so getView is not called until setData supplies items.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_appoint_by_hos_sx_pop_item, null);
        ImageView deleteIv = (ImageView) view.findViewById(R.id.activity_appoint_by_hos_sx_pop_item_type_delete);
        TextView typeName = (TextView) view.findViewById(R.id.activity_appoint_by_hos_sx_pop_item_type_name);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.activity_appoint_by_hos_sx_pop_item_container);
        String name = data.get(position);
        typeName.setText(name);
        // Selection is tested by string equality. Every row whose text is in selectTextList gets
        // the selected background, the delete icon and green text; all other rows hide the icon.
        if (selectTextList.contains(name)) {
            container.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_selected);
            deleteIv.setVisibility(View.VISIBLE);
            typeName.setTextColor(Color.parseColor("#35b46f"));
        } else {
            container.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_normal);
            deleteIv.setVisibility(View.GONE);
            typeName.setTextColor(Color.parseColor("#666666"));
        }


        return view;
    }
}
