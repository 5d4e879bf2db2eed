/*
 * Drives an expandable list in which each group is a package title from parentList and its one
 * child row holds a nested RecyclerView of services. getGroupView draws the title and an arrow
 * that follows the expanded state. getChildView builds a ServicePackageVo from the title and the
 * datalist entry at the same index, then fills a new MyChildAdapter with the whole childList.
 * Tapping a service opens NewServiceAppointConfirmActivity with that service, the team from
 * setTaeam and the package. setServicePackageAppointBean has to be called before any child is
 * drawn, because getChildView reads datalist at the group's index.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceAppointConfirmActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseExpandableListAdapter {

    public Context context;
    public List<String> parentList;
    /**
     * Every group shares this list: each child view shows the whole list, not a slice for that
     * group.
     */
    public List<ServiceVo> childList;
    TeamModel teamModel;
    ArrayList<ServicePackageVo> datalist;

    public GroupAdapter(Context context, List<String> parentList, List<ServiceVo> childList) {
        this.context = context;
        this.parentList = parentList;
        this.childList = childList;
    }

    /**
     * Replaces both lists and calls notifyDataSetChanged so the list redraws its groups and
     * children from the new data.
     */
    public void refresh(List<String> groupList, List<ServiceVo> childList) {
        this.parentList = groupList;
        this.childList = childList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, the row holding the nested RecyclerView, so the
        // framework only asks for childPosition 0.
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
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup vhg;
        // A new view is inflated and its widgets are cached in the tag only once. Recycled views
        // reuse the cached widgets instead of calling findViewById again.
        if (convertView == null) {
            vhg = new ViewHolderGroup();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_group, null);
            vhg.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vhg.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(vhg);
        } else {
            vhg = (ViewHolderGroup) convertView.getTag();
        }

        vhg.tv_name.setText(parentList.get(groupPosition));

        // The close arrow marks an expanded group and the open arrow marks a collapsed one.
        if (isExpanded) {
            vhg.iv_arrow.setImageResource(R.drawable.arrow_common_close);
        } else {
            vhg.iv_arrow.setImageResource(R.drawable.arrow_common_open);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild vhc;
        if (convertView == null) {
            vhc = new ViewHolderChild();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child, null);
            vhc.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
            convertView.setTag(vhc);
        } else {
            vhc = (ViewHolderChild) convertView.getTag();
        }

        // A new package object is built on every bind from the group title plus the end date, sign
        // pack id and pack name in datalist at the same index. The click listener below captures
        // it, so each tap sends the package of its own group.
        final ServicePackageVo mServicePackageVo = new ServicePackageVo();
        mServicePackageVo.servicename = parentList.get(groupPosition);
        mServicePackageVo.endtime = datalist.get(groupPosition).endDate;
        mServicePackageVo.signPackId = datalist.get(groupPosition).signPackId;
        mServicePackageVo.spPackName = datalist.get(groupPosition).spPackName;


        // A new nested adapter is made on every bind, so a recycled child view gets a listener
        // tied to the current group's package.
        MyChildAdapter mMyChildAdapter = new MyChildAdapter();
        mMyChildAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object item, int position, int viewtype) {
                // position is the index in the nested list, which is filled with childList, so it
                // selects the tapped service from the same list.
                ServiceVo serviceItemBean = childList.get(position);
                Intent intent = new Intent(context, NewServiceAppointConfirmActivity.class);
                intent.putExtra("item", serviceItemBean);
                intent.putExtra("teaminfo", teamModel);
                intent.putExtra("mServicePackageVo", mServicePackageVo);
                context.startActivity(intent);
            }
        });
        RecyclerViewUtil.initLinearV(context, vhc.recyclerView, R.color.white, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);

        mMyChildAdapter.setDatas(childList);
        vhc.recyclerView.setAdapter(mMyChildAdapter);

        return convertView;
    }

    class ViewHolderGroup {
        TextView tv_name;
        ImageView iv_arrow;
    }

    class ViewHolderChild {
        RecyclerView recyclerView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so taps are handled only by the click listener on
        // each nested service row.
        return false;
    }

    /**
     * The stored team is sent as the teaminfo extra on every later tap.
     */
    public void setTaeam(TeamModel teamModel) {
        this.teamModel = teamModel;
    }

    public void setServicePackageAppointBean(ArrayList<ServicePackageVo> datalist) {
        this.datalist = datalist;
    }


    /**
     * Nested adapter used inside each child row. It binds a service row as ChildAdapter does and
     * passes row taps to the listener that getChildView registers on it.
     */
    public class MyChildAdapter extends CommonAdapter<ServiceVo> {

        String teamLeaderId;

        public MyChildAdapter() {
            super(R.layout.item_service_child, null);
        }


        @Override
        protected void convert(final ViewHolder viewHolder, final ServiceVo item, final int position) {
            RelativeLayout mainView = viewHolder.getView(R.id.mainView);
            TextView tv_name = viewHolder.getView(R.id.tv_name);
            TextView tv_count = viewHolder.getView(R.id.tv_count);
            TextView tv_content = viewHolder.getView(R.id.tv_content);

            tv_name.setText(StringUtil.notNull(item.serviceName));
            tv_count.setText("剩余" + item.times + "次");
            tv_content.setText(StringUtil.notNull(item.serviceDesc));

            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });

            // Services with no remaining times are hidden.
            if (item.times == 0) {
                mainView.setVisibility(View.GONE);
            }

        }
    }
}
