/*
 * Lists departments across the hospitals of an area, each row showing the hospital's full name,
 * its level badge and the department name. Two lists work together: results holds the full set
 * from the last addData, and datas holds what is on screen. A caller filters by passing its own
 * subset to doFilter and restores the full set with filterReset. Both of these copy, so the two
 * lists share no storage with the caller or with each other.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域医院科室信息
 *
 */
public class AppointDeptInAreaAdater extends SearchAdapter {
    private Context context;
    /**
     * Rows on screen; replaced on each addData, doFilter or filterReset.
     */
    private List<DeptModelVo> datas = new ArrayList<DeptModelVo>();
    /**
     * Full set, changed only by addData. Before the first addData it is empty, so filterReset
     * would then show nothing even if the constructor got data.
     */
    private List<DeptModelVo> results = new ArrayList<DeptModelVo>();
    int dp2, dp8;

    public AppointDeptInAreaAdater(Context context, List<DeptModelVo> datas) {
        if (datas != null) {
            // Unlike addData, the constructor keeps the caller's list itself rather than a copy.
            this.datas = datas;
        }
        this.context = context;
        dp2 = DensityUtil.dip2px(context, 1);
        dp8 = DensityUtil.dip2px(context, 8);
    }

    public void addData(List<DeptModelVo> data) {
        if (data != null) {
            datas = new ArrayList<DeptModelVo>(data);
            results = new ArrayList<DeptModelVo>(data);
        } else {
            datas = new ArrayList<DeptModelVo>();
            results = new ArrayList<DeptModelVo>();
        }
        notifyDataSetChanged();
    }

    public void doFilter(List<DeptModelVo> data) {
        if (data != null) {
            datas = new ArrayList<DeptModelVo>(data);
        } else {
            datas = new ArrayList<DeptModelVo>();
        }
        notifyDataSetChanged();
    }

    @Override
    public void filter(String s) {
    }

    public void filterReset() {
        datas = new ArrayList<DeptModelVo>(results);
        notifyDataSetChanged();
    }


    /**
     * Empties only the rows on screen; results stays, so filterReset brings them back.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live results list, not a copy.
     */
    public List<DeptModelVo> getAllDatas() {
        return results;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DeptModelVo getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentViewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_dept_area_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.rank = (TextView) convertView.findViewById(R.id.rank);
            holder.tv_deptname = (TextView) convertView.findViewById(R.id.tv_deptname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeptModelVo item = getItem(position);
        // Each item's organization must be non-null, since its fields are read right away.
        HosVo itemHos = item.organization;
        holder.title.setText(itemHos.fullName);
        // The level badge is shown or hidden on every bind because rows are recycled; an empty
        // level sets it to GONE.
        if (!StringUtil.isEmpty(itemHos.level)) {
            holder.rank.setVisibility(View.VISIBLE);
            // ModelCache turns the level code into its display text.
            holder.rank.setText(ModelCache.getInstance().getHosLevelStr(itemHos.level));
            // Adds 8dp of padding on both the left and right of the badge.
            holder.rank.setPadding(dp8, 0, dp8, 0);
        } else {
            holder.rank.setVisibility(View.GONE);
        }
        holder.tv_deptname.setText(item.regDeptName);
        return convertView;
    }

    public class ViewHolder {
        public TextView title, rank, tv_deptname;
    }
}
