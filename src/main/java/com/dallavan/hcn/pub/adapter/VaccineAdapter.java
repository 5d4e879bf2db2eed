/*
 * Shows a vaccination schedule in an ExpandableListView: each group is a VaccineInfoList headed by
 * its target age, and each child is a VaccineInfo row. A child's target age string is turned into
 * a due date from the birth date, which the constructor parses once. isComplete returns null once
 * that date has passed, and the row is then drawn as done in grey; otherwise it returns the due
 * date, shown in orange. getPostion uses the same check to find the first group not yet due, and
 * tapping a child opens VaccineInfoActivity with that record.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.family.VaccineInfoActivity;
import com.dallavan.hcn.pub.model.my.VaccineInfo;
import com.dallavan.hcn.pub.model.my.VaccineInfoList;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VaccineAdapter extends BaseExpandableListAdapter {
	/**
	 * Starts empty so that a null list given to the constructor leaves zero groups rather than a
	 * null field.
	 */
	ArrayList<VaccineInfoList> dataList = new ArrayList<VaccineInfoList>();
	Context context;
	LayoutInflater mLayoutInflater;

	Calendar cal = Calendar.getInstance();

	Date dateOfBirth;
	String birthdateStr;

	public VaccineAdapter(Context context, ArrayList<VaccineInfoList> dataList,
                          String birthdate) {
		this.context = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (dataList != null) {
			this.dataList = dataList;
		}
		this.birthdateStr = birthdate;
		// The birth date is expected as yyyy-MM-dd; isComplete reads the parsed value on every
		// call.
		this.dateOfBirth = DateUtil.getDateTime("yyyy-MM-dd", birthdateStr);
	}

	/**
	 * Returns the index of the first group whose target has not passed, or 0 when every target has
	 * passed or the list is empty; e.g. targets passed, passed, pending give 2.
	 */
	public int getPostion() {
		if (dataList != null && dataList.size() > 0) {
			int i = 0;
			for (VaccineInfoList vo : dataList) {
				if (isComplete(vo.target) != null) {
					return i;
				}
				i++;
			}
		}
		return 0;
	}

	@Override
	public VaccineInfo getChild(int groupPosition, int childPosition) {
		return dataList.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public class ChildViewHolder {
		public TextView name, must, meno, free, count, time;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// Child rows are recycled through ChildViewHolder; every text, colour and background below
		// is set on each call so a reused view keeps nothing from its previous child.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.myfamily_vaccine_listitem, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.must = (TextView) convertView.findViewById(R.id.must);
			holder.meno = (TextView) convertView.findViewById(R.id.meno);
			holder.free = (TextView) convertView.findViewById(R.id.free);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// The vaccine name goes through StringUtil.getTextLimit with a limit of 10.
		holder.name.setText(StringUtil.getTextLimit(getChild(groupPosition,
				childPosition).name, 10));
		holder.must.setText(getMust(getChild(groupPosition, childPosition).must));

		String targetTime = getChild(groupPosition, childPosition).target;

		// Null means the due date is already behind us, as computed in isComplete.
		Date date = isComplete(targetTime);
		if (date == null) {
			holder.must.setBackgroundResource(R.drawable.gray_corners_n);
			holder.time.setText("已完成");
			holder.time.setTextColor(context.getResources().getColor(
					R.color.gray_text));
		} else {
			holder.must.setBackgroundResource(R.drawable.orange_corners_n);
			holder.time.setText(DateUtil.getDateTime(DateUtil.format3,
					date.getTime()));
			holder.time.setTextColor(context.getResources().getColor(
					R.color.orange));
		}

		holder.free.setText(getFree(getChild(groupPosition, childPosition).free));
		holder.meno.setText(getChild(groupPosition, childPosition).prophylactic);
		holder.count.setText(getCount(getChild(groupPosition, childPosition).count,
				getChild(groupPosition, childPosition).current));

		// A new listener is set on each bind and captures the current positions, replacing the one
		// from the view's earlier use. isChildSelectable returns false, so this row listener is
		// the only tap handling. The child is passed as an intent extra, so VaccineInfo has to be
		// Serializable or Parcelable.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, VaccineInfoActivity.class);
				intent.putExtra("data", getChild(groupPosition, childPosition));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Returns null when the target has passed, otherwise the date to show; an empty target returns
	 * the birth date. The 24-hour target compares now with birth plus one day. Any other target
	 * must be a whole number followed by 月龄, counted as months, or 岁龄, counted as years times 12,
	 * or Integer.valueOf throws; e.g. "18月龄" adds 18 months and "3岁龄" adds 36.
	 */
	public Date isComplete(String target) {
		if (StringUtil.isEmpty(target)) {
			return dateOfBirth;
		} else {
			// born is a fresh Calendar on each call, so adding days or months never changes
			// dateOfBirth.
			Calendar born = Calendar.getInstance();
			born.setTime(dateOfBirth);
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());

			if ("出生24小时内".equals(target)) {
				born.add(Calendar.DAY_OF_YEAR, 1);
				if (now.after(born)) {
					return null;
				} else {
					return dateOfBirth;
				}
			} else {
				int month;
				if (target.indexOf("月龄") != -1) {
					month = Integer.valueOf(target.replace("月龄", ""));
				} else {
					month = 12 * Integer.valueOf(target.replace("岁龄", ""));
				}
				born.add(Calendar.MONTH, month);
				if (now.after(born)) {
					return null;
				}
				return born.getTime();
			}
		}
	}

	/**
	 * Builds the dose label from the current dose and the total, e.g. current 2 and count 3 give
	 * 第2剂/共3剂.
	 */
	public String getCount(int count, int current) {
		StringBuffer sb = new StringBuffer();
		sb.append("第");
		sb.append(current);
		sb.append("剂/共");
		sb.append(count);
		sb.append("剂");
		return sb.toString();
	}

	/**
	 * Codes 1, 2 and 3 each get a label; any other value gives an empty string.
	 */
	public String getMust(int must) {
		switch (must) {
		case 1:
			return "必打";
		case 2:
			return "推荐";
		case 3:
			return "可选";
		default:
			return "";
		}
	}

	/**
	 * Same scheme as getMust: 1, 2 and 3 get labels, and anything else gives an empty string.
	 */
	public String getFree(int free) {
		switch (free) {
		case 1:
			return "免费";
		case 2:
			return "收费";
		case 3:
			return "免费/收费";
		default:
			return "";
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return dataList.get(groupPosition).list.size();
	}

	@Override
	public VaccineInfoList getGroup(int groupPosition) {
		return dataList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return dataList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public class ViewHolder {
		public TextView text;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.hos_doclist_groupitem, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.catalog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The group header shows the group's raw target string, not a computed date.
		holder.text.setText(getGroup(groupPosition).target);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
