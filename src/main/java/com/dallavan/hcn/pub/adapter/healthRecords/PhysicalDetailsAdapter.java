/*
 * Shows a physical exam's departments as rows with the department name and its conclusion, each
 * expandable to a list of its project results. Expansion is read from each item's is_show flag.
 * Tapping the header does not flip that flag here; it calls setDetailsShow on the hosting
 * PhysicalDetailsActivity with the opposite value. Project rows are rebuilt on each bind, in one
 * of two layouts chosen by the first project.
 */
package com.dallavan.hcn.pub.adapter.healthRecords;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.hcn.pub.model.my.healthRecords.PhyDeptDetailsVo;
import com.dallavan.hcn.pub.model.my.healthRecords.PhyDeptProjectDetailsVo;

import java.util.List;

public class PhysicalDetailsAdapter extends BaseAdapter{

	/**
	 * Must be a PhysicalDetailsActivity, because the header click casts it to one.
	 */
	private Context context;
	private List<PhyDeptDetailsVo> list;
	
	public PhysicalDetailsAdapter(Context context, List<PhyDeptDetailsVo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_phy_details, null);
            holder.tv_dept = (TextView) convertView
                    .findViewById(R.id.phy_dept);
            holder.tv_unit = (TextView) convertView
                    .findViewById(R.id.phy_unit);
            holder.tv_result = (TextView) convertView
                    .findViewById(R.id.phy_result);
            holder.ll_show = (LinearLayout) convertView
                    .findViewById(R.id.ll_phy_is_show);
            holder.ll_details = (LinearLayout) convertView
                    .findViewById(R.id.ll_phy_unit);
            holder.rl_choose = (RelativeLayout) convertView
                    .findViewById(R.id.rl_phy_show);
            holder.iv_down = (ImageView) convertView
                    .findViewById(R.id.iv_phy_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PhyDeptDetailsVo item = (PhyDeptDetailsVo) getItem(position);
        // Visibility and the arrow icon are set in both branches, since recycled views keep their
        // last state.
        if(item.is_show){
        	holder.ll_show.setVisibility(View.VISIBLE);
        	holder.iv_down.setImageResource(R.drawable.arrow_gray_up);
        }else{
        	holder.iv_down.setImageResource(R.drawable.arrow_gray_down);
        	holder.ll_show.setVisibility(View.GONE);
        }
        //根据标志位显示或隐藏
        holder.rl_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the activity to set the opposite of the current flag for this position;
				// with any other context type the cast throws ClassCastException.
				if(item.is_show){
					((PhysicalDetailsActivity)context).setDetailsShow(position, false);
				}else{
					((PhysicalDetailsActivity)context).setDetailsShow(position, true);
				}
			}
		});
        //加载项目内容
        holder.ll_details.removeAllViews();
        // The first project alone decides the layout for the whole department. If its unit,
        // reference and memo are all empty, every project becomes a plain name and result row and
        // the unit header is hidden. Otherwise every project uses the row with range and unit.
        if (item.project != null && item.project.size() > 0) {
        	if (StringUtil.isEmpty(item.project.get(0).unit)
                	&& StringUtil.isEmpty(item.project.get(0).reference)
                	&& StringUtil.isEmpty(item.project.get(0).memo)) {
				holder.tv_unit.setVisibility(View.GONE);
				 for (int i = 0; i < item.project.size(); i++) {
	                    View dataView = createResultView(item.project.get(i));
	                    holder.ll_details.addView(dataView);
	                }
			} else {
				holder.tv_unit.setVisibility(View.VISIBLE);
				for (int i = 0; i < item.project.size(); i++) {
                    View dataView = createDataView(item.project.get(i));
                    holder.ll_details.addView(dataView);
                }
			}
        }
        holder.tv_dept.setText(item.medicaldeptname);
        holder.tv_result.setText(item.deptconclusion);
		return convertView;
	}
	
	  /**
	   * Builds a result row with name, value, reference range and unit; a reference of 3.5-5.5
	   * shows as (3.5-5.5), and an empty reference shows as blank.
	   */
	  private View createDataView(PhyDeptProjectDetailsVo vo) {
	        View convertView = LayoutInflater.from(context).inflate(
	                R.layout.report_lis_item, null);
	        // Layout params are set explicitly because the view is inflated without a parent.
	        convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT));

	        TextView title, value, range, units;
	        title = (TextView) convertView.findViewById(R.id.title);
	        value = (TextView) convertView.findViewById(R.id.value);
	        range = (TextView) convertView.findViewById(R.id.range);
	        units = (TextView) convertView.findViewById(R.id.units);

	        title.setText(vo.name);
	        range.setText(StringUtil.isEmpty(vo.reference) ? "" : "(" + vo.reference + ")");
	        units.setText(vo.unit);

	        // A non-empty memo is appended after a space and turns the value red, so result 6.2
	        // with memo high shows as "6.2 high" in red; otherwise the value is black.
	        if (!StringUtil.isEmpty(vo.memo)) {
	            value.setText(vo.result+" "+vo.memo);
	            value.setTextColor(Color.RED);
	        } else {
	            value.setText(vo.result);
	            value.setTextColor(context.getResources().getColor(R.color.black));
	        }
	        return convertView;
	    }
	    
	    /**
	     * Builds the simpler row, with only the project name and its result text.
	     */
	    private View createResultView(PhyDeptProjectDetailsVo resultVo) {
	        View convertView = LayoutInflater.from(context).inflate(
	                R.layout.item_phy_dept_result, null);
	        convertView.setLayoutParams(new ViewGroup.LayoutParams(
	                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        TextView dept = (TextView) convertView.findViewById(R.id.details_phy_dept);
	        TextView content = (TextView) convertView.findViewById(R.id.details_phy_content);
	        dept.setText(resultVo.name);
	        content.setText(resultVo.result);
	        return convertView;
	    }
	    
	    /**
	     * Caches the department row's views in the row's tag.
	     */
	    class ViewHolder {
	        TextView tv_dept;       //科室
	        TextView tv_unit;       //项目单位
	        TextView tv_result;     //结论
	        LinearLayout ll_show;   //详情内容体
	        LinearLayout ll_details;//结果
	        RelativeLayout rl_choose;   //是否显示详情
	        ImageView iv_down;      //向下标志
	    }

}
