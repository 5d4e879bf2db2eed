/*
 * Feeds an expandable list with fee groups: each title in parentList is a group header, and the
 * string at the same index in childList is that group's single child. That child is a description
 * whose embedded links open drug, disease, test or inspection detail screens. The two lists are
 * read in parallel by index and are swapped together through refresh. Headers show an arrow that
 * follows the expanded state. Child text goes through MyTextSpan, whose click callback receives a
 * JSON string naming the link type and id, and child rows themselves are not selectable.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck.TestItemDetailActivity;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.model.cyclopedia.TestOrCheckItemVo;
import com.dallavan.hcn.pub.view.MyTextSpan;

import java.util.List;

public class ExpandablePayFeeDetailAdapter extends BaseExpandableListAdapter {
    /**
     * Group titles; the size of this list sets the group count.
     */
    public List<String> parentList;//父级列表
    /**
     * Descriptions indexed by group position rather than child position, so entry i belongs to
     * parentList entry i.
     */
    public List<String> childList;//子级列表

    public Context context;


    public ExpandablePayFeeDetailAdapter(Context context, List<String> groups, List<String> childs) {
        super();
        this.context = context;
        this.parentList = groups;
        this.childList = childs;
    }

    /**
     * Replaces both lists in one call before redrawing, which keeps each title paired with its
     * description by index.
     */
    public void refresh(List<String> parentList, List<String> childList) {
        this.parentList = parentList;
        this.childList = childList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, so childPosition is always 0, and getChild and
        // getChildView look up childList by groupPosition.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0 here, since each group has a single child; hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup vhg = null;
        // Inflates and caches the views in a tag holder on first use, then reuses that holder when
        // the list hands back a recycled view.
        if (convertView == null) {
            vhg = new ViewHolderGroup();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_fee_group, null);
            vhg.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vhg.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
            vhg.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            vhg.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(vhg);
        } else {
            vhg = (ViewHolderGroup) convertView.getTag();
        }

        vhg.tv_name.setText(parentList.get(groupPosition));

        // Set on every call because the view may be recycled from a group in the other state:
        // icon_common_zk2 when expanded, icon_common_zk when collapsed.
        if(isExpanded){
            vhg.iv_arrow.setImageResource(R.drawable.icon_common_zk2);
        }else{
            vhg.iv_arrow.setImageResource(R.drawable.icon_common_zk);
        }
        return convertView;

    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return super.getChildType(groupPosition, childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild vhc = null;
        if (convertView == null) {
            vhc = new ViewHolderChild();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_drug_child, null);
            vhc.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(vhc);
        } else {
            vhc = (ViewHolderChild) convertView.getTag();
        }

        // An empty childList shows 暂未说明. Once it is non-empty it needs an entry at every group
        // index, because get(groupPosition) is not range-checked.
        if (childList.size() > 0) {
            String content = childList.get(groupPosition);
            // Null, the empty string and the literal text null all count as no description and
            // show 暂无说明.
            if (content != null && !content.equals("") && !content.equals("null")) {
                // Rather than setting the text directly, hands the content and text view to a
                // MyTextSpan subclass whose click override receives the tapped link's payload.
                new MyTextSpan(vhc.tv_name, content) {
                    @Override
                    public void click(String url) {
                        try {
                            // The payload is read as JSON with an integer type and a string id. A
                            // payload that fails to parse is caught below and only printed, so the
                            // tap does nothing.
                            JSONObject json = JSON.parseObject(url);
                            int type = json.getIntValue("type");
                            // Type picks the screen: 1 drug, 2 disease, 3 test item, 5 inspection
                            // item. Any other value, including a missing type (read as 0), does
                            // nothing. For example {"type":3,"id":"A1"} opens
                            // TestItemDetailActivity with examineCode A1 and type extra 0.
                            switch (type) {
                                case 1://药品查询
                                    Intent intent=new Intent(ExpandablePayFeeDetailAdapter.this.context, CycloDrugDetailActivity.class);
                                    DrugVo vo=new DrugVo();
                                    vo.medicationId=json.getString("id");
                                    // Only the id comes from the link, so the name is sent empty.
                                    vo.medicationName="";
                                    intent.putExtra("vo",vo);
                                    ExpandablePayFeeDetailAdapter.this.context.startActivity(intent);
                                    break;
                                case 2://疾病查询
                                    Intent intent2=new Intent(ExpandablePayFeeDetailAdapter.this.context, CycloDiseaseDetailActivity.class);
                                    DiseaseVo diseaseVo=new DiseaseVo();
                                    diseaseVo.diseaseEntityId=json.getString("id");
                                    diseaseVo.diseaseEntityName="";
                                    intent2.putExtra("vo",diseaseVo);
                                    ExpandablePayFeeDetailAdapter.this.context.startActivity(intent2);
                                    break;
                                case 3://检验查询
                                    Intent intent3=new Intent(ExpandablePayFeeDetailAdapter.this.context, TestItemDetailActivity.class);
                                    TestOrCheckItemVo testOrCheckItemVo=new TestOrCheckItemVo();
                                    testOrCheckItemVo.examineName="";
                                    testOrCheckItemVo.examineCode=json.getString("id");
                                    // Test and inspection items both go to TestItemDetailActivity
                                    // under the data extra; this case fills examineCode with type
                                    // 0, while case 5 fills inspectionCode with type 1.
                                    intent3.putExtra("data",testOrCheckItemVo);
                                    intent3.putExtra("type",0);
                                    ExpandablePayFeeDetailAdapter.this.context.startActivity(intent3);
                                    break;
                                case 5://检查查询

                                    Intent intent4=new Intent(ExpandablePayFeeDetailAdapter.this.context, TestItemDetailActivity.class);
                                    TestOrCheckItemVo testOrCheckItemVo2=new TestOrCheckItemVo();
                                    testOrCheckItemVo2.inspectionName="";
                                    testOrCheckItemVo2.inspectionCode=json.getString("id");
                                    intent4.putExtra("data",testOrCheckItemVo2);
                                    intent4.putExtra("type",1);
                                    ExpandablePayFeeDetailAdapter.this.context.startActivity(intent4);
                                    break;
                                default:
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else {
                vhc.tv_name.setText("暂无说明");
            }
        } else {
            vhc.tv_name.setText("暂未说明");
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;//子选项不可点击
    }

    /**
     * Holds the header views found once per inflated header so later calls skip findViewById.
     */
    class ViewHolderGroup {
        TextView tv_name;
        TextView tv_fee;
        ImageView iv_type;
        ImageView iv_arrow;
    }

    class ViewHolderChild {
        TextView tv_name;
    }

}
