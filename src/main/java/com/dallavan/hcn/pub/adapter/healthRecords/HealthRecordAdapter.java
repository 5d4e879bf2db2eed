/*
 * Adapts a list of RecordYearItemVo year groups into an expandable timeline in which the single
 * row matching index shows its records inline. Tapping a year header does one of three things: it
 * collapses the row if that year is expanded, it expands the row if the records are already
 * loaded, and otherwise it asks the current fragment of MyRecordsActivity to load them.
 * setLoadYearData then stores the loaded records into that year, marks it loaded and expands it.
 * The type field chooses which record fields each sub-row shows and which details activity a
 * tapped record opens. Every intent the adapter starts carries mpiid.
 */
package com.dallavan.hcn.pub.adapter.healthRecords;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.healthRecords.HealthRecordListsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.HosOutDetailsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.MyRecordsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.PhysicalDetailsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.VisitDetailsActivity;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordSubItemVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordYearItemVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Header views are reused through ViewHolder, but the sub-record rows are inflated anew on every
 * bind of an expanded year.
 */
public class HealthRecordAdapter extends SearchAdapter {
    // 当前索引
    private int index = 0;
    public Context context;
    public List<RecordYearItemVo> data;
    /**
     * Selects the record layout: 0 shows organisation, title, department and one date, 1 shows
     * admission and discharge dates, and 2 shows checkup dates; it also picks the details activity
     * and is forwarded to the year list.
     */
    public int type;

    /**
     * Forwarded as the "mpiid" extra; it stays null until setMpiid is called and is read only when
     * a click fires, so a later setMpiid also affects rows bound earlier.
     */
    private String mpiid;

    public HealthRecordAdapter(Context context, List<RecordYearItemVo> data,
                               int type) {
        super();
        this.context = context;
        this.data = data;
        this.type = type;
    }

    public String getMpiid() {
        return mpiid;
    }

    public void setMpiid(String mpiid) {
        this.mpiid = mpiid;
    }

    /**
     * Empties the caller's list in place, since data holds the reference passed to the
     * constructor.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Writes the loaded records into the existing year object at position rather than replacing
     * the list element. A null result becomes an empty year with the same year label, so the row
     * is still marked loaded and later taps expand it without reloading. An empty or null record
     * list shows a toast but is still stored. Setting index to position makes the refresh expand
     * this row.
     */
    public void setLoadYearData(RecordYearItemVo yearItemVo, int position) {
        if (yearItemVo == null) {
            yearItemVo = new RecordYearItemVo();
            yearItemVo.record = new ArrayList<RecordSubItemVo>();
            yearItemVo.year = getItem(position).year;
        }
        if (yearItemVo.record == null || yearItemVo.record.size() <= 0) {
            Toast.makeText(context, "暂无当前年份的记录", Toast.LENGTH_SHORT).show();
        }
        RecordYearItemVo oldData = getItem(position);
        oldData.record = yearItemVo.record;
        oldData.year = yearItemVo.year;
        oldData.hasmore = yearItemVo.hasmore;
        oldData.hasLoad = true;
        index = position;
        notifyDataSetChanged();
    }

    /**
     * Appends only a non-empty list but refreshes in every case.
     */
    public void addData(List<RecordYearItemVo> msgs) {
        if (msgs != null && msgs.size() > 0) {
            data.addAll(msgs);
        }
        notifyDataSetChanged();
    }

    public void addData(RecordYearItemVo vo) {
        data.add(vo);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        data.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Returns the year label of the expanded row, read through getItem at index.
     */
    public String getCurrent() {
        return getItem(index).year;
    }

    /**
     * Expands the row at position; the full refresh redraws every row, so whichever row was
     * expanded before collapses.
     */
    public void setCurrent(int position) {
        index = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RecordYearItemVo getItem(int position) {
        return data.get(position);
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
                    R.layout.item_examination_record_list, null);
            holder.tv_dividerLeftTop = (TextView) convertView
                    .findViewById(R.id.tv_dividerLeftTop);
            holder.tv_dividerLeft = (TextView) convertView
                    .findViewById(R.id.tv_dividerLeft);
            holder.tv_dividerBottom = (TextView) convertView
                    .findViewById(R.id.tv_dividerBottom);
            holder.tv_showMore = (TextView) convertView
                    .findViewById(R.id.tv_showMore);
            holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            holder.iv_point = (ImageView) convertView
                    .findViewById(R.id.iv_point);
            holder.iv_arrow = (ImageView) convertView
                    .findViewById(R.id.iv_arrow);
            holder.ll_subList_container = (LinearLayout) convertView
                    .findViewById(R.id.ll_subList_container);
            holder.ll_subList = (LinearLayout) convertView
                    .findViewById(R.id.ll_subList);
            holder.rl_top = (RelativeLayout) convertView
                    .findViewById(R.id.rl_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RecordYearItemVo item = getItem(position);

        // The top divider is hidden only on the first row, and is set on every bind because row
        // views are recycled.
        int visble = position == 0 ? View.GONE : View.VISIBLE;
        holder.tv_dividerLeftTop.setVisibility(visble);
        holder.tv_year.setText(item.year);

        // Expanded state is derived from index on each bind, not stored in the item.
        showSubList(holder, item, position);
        // A final copy of the holder lets the click listener redraw this row.
        final ViewHolder itemHolder = holder;
        holder.rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the expanded year collapses it by setting index to -1 and redrawing only
                // this row, with no dataset refresh. Passing -1 makes showSubList treat the row as
                // not checked.
                if (index == position) {
                    index = -1;
                    showSubList(itemHolder, item, index);
                } else {
                    // An unloaded year hands loading to the current fragment of MyRecordsActivity
                    // and is not expanded here; in any other context the tap does nothing.
                    if (!item.hasLoad) {
                        if (context instanceof MyRecordsActivity) {
                            ((MyRecordsActivity) context)
                                    .getCurrentFragemnt().LoadYearData(
                                            position);
                        }
                    } else {
                        setCurrent(position);
                    }
                }
            }
        });
        holder.tv_showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the full list for this year, passing its label as the title together with
                // mpiid and type.
                Intent intent = new Intent(context,
                        HealthRecordListsActivity.class);
                intent.putExtra("title", item.year);
                intent.putExtra("mpiid", mpiid);
                intent.putExtra("type", type);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private void showSubList(ViewHolder holder, RecordYearItemVo item,
                             int position) {
        // A row counts as expanded only when it is the indexed row and the position is not
        // negative. For example, with index 2 only row 2 is checked; after a collapse the caller
        // passes -1, which never passes the check.
        boolean checked = index == position && position >= 0;
        // With records, the sub-rows are rebuilt and hasmore drives both the show-more link and
        // the bottom divider. An expanded year without records gets an empty container. A
        // collapsed row keeps its old sub-rows, only hidden.
        if (checked && item.record != null && item.record.size() > 0) {
            initList(holder.ll_subList_container, item.record);
            int moreVisible = item.hasmore ? View.VISIBLE : View.GONE;
            holder.tv_showMore.setVisibility(moreVisible);
            holder.tv_dividerBottom.setVisibility(moreVisible);
        } else if (checked) {
            holder.ll_subList_container.removeAllViews();
        }
        // Selection and visibility are set in both states because row views are recycled.
        holder.iv_arrow.setSelected(checked);
        holder.iv_point.setSelected(checked);
        holder.tv_year.setSelected(checked);
        int visble = checked ? View.VISIBLE : View.GONE;
        holder.ll_subList.setVisibility(visble);
        holder.tv_dividerLeft.setVisibility(visble);
        holder.ll_subList_container.setVisibility(visble);
    }

    private void initList(LinearLayout ll_subList_container,
                          List<RecordSubItemVo> list) {
        // The container is cleared first so rebinding a recycled row does not stack its sub-rows
        // twice; null views are skipped.
        ll_subList_container.removeAllViews();
        if (list != null && list.size() > 0) {
            for (RecordSubItemVo vo : list) {
                View convertView = getSubItem(vo);
                if (convertView != null)
                    ll_subList_container.addView(convertView);
            }
            ll_subList_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one sub-row for a record, with the fields shown chosen by type; a type outside 0 to 2
     * leaves every view at its layout default.
     */
    private View getSubItem(final RecordSubItemVo vo) {

        View convertView = LayoutInflater.from(context).inflate(
                R.layout.item_examination_record_sub_list, null);
        TextView tv_in_date = (TextView) convertView
                .findViewById(R.id.tv_in_date);
        TextView tv_out_date = (TextView) convertView
                .findViewById(R.id.tv_out_date);
        TextView tv_disease = (TextView) convertView
                .findViewById(R.id.tv_disease);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        TextView tv_orgName = (TextView) convertView
                .findViewById(R.id.tv_orgName);
        TextView tv_deptName = (TextView) convertView
                .findViewById(R.id.tv_deptName);
        switch (type) {
            case 0:
                tv_orgName.setText(vo.orgName);
                tv_disease.setText(vo.title);
                tv_deptName.setText(vo.deptName);
                String optDate = vo.optDate;
                // A missing or empty date shows 无; a set date goes through DateUtil with the
                // patterns yyyy-MM-dd and MM/dd. The same rule applies to every date field below.
                tv_date.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(optDate)) {
                    tv_date.setText(DateUtil.formatDateStr(optDate, "yyyy-MM-dd", "MM/dd"));
                } else {
                    tv_date.setText("无");
                }
                tv_deptName.setVisibility(View.VISIBLE);
                tv_in_date.setVisibility(View.GONE);
                tv_out_date.setVisibility(View.GONE);
                break;
            case 1:// 住院
                tv_disease.setText(vo.title);
                tv_orgName.setText(vo.orgName);
                String inDate = vo.inDate;
                tv_in_date.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(inDate)) {
                    tv_in_date.setText(DateUtil.formatDateStr(inDate, "yyyy-MM-dd", "MM/dd"));
                } else {
                    tv_in_date.setText("无");
                }
                String outDate = vo.outDate;
                tv_out_date.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(outDate)) {
                    tv_out_date.setText(DateUtil.formatDateStr(outDate, "yyyy-MM-dd", "MM/dd"));
                } else {
                    tv_out_date.setText("无");
                }
                tv_deptName.setVisibility(View.GONE);
                tv_date.setVisibility(View.GONE);
                break;
            case 2:// 体检
                // Physical exam rows reuse the title view for the organisation name and the
                // organisation view for the checkup date, and put the overall check date in the
                // date view.
                tv_disease.setText(vo.orgName);
                String checkupDate = vo.checkupDate;
                if (!StringUtil.isEmpty(checkupDate)) {
                    tv_orgName.setText("体检日期: " + DateUtil.formatDateStr(checkupDate, "yyyy-MM-dd", "MM/dd"));
                } else {
                    tv_orgName.setText("体检日期: 无");
                }
                String alwaysCheckDate = vo.alwaysCheckDate;
                tv_date.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(alwaysCheckDate)) {
                    tv_date.setText("总检日期: " + DateUtil.formatDateStr(alwaysCheckDate, "yyyy-MM-dd", "MM/dd"));
                } else {
                    tv_date.setText("总检日期: 无");
                }
                tv_deptName.setVisibility(View.GONE);
                tv_in_date.setVisibility(View.GONE);
                tv_out_date.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The record goes to the details activity as the "data" extra, together with mpiid. Type 0
        // opens VisitDetailsActivity, 1 opens HosOutDetailsActivity, and any other value opens
        // PhysicalDetailsActivity.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (type == 0) {
                    Intent intent = new Intent(context,
                            VisitDetailsActivity.class);
                    intent.putExtra("data", vo);
                    intent.putExtra("mpiid", mpiid);
                    context.startActivity(intent);
                } else if (type == 1) {
                    Intent intent = new Intent(context,
                            HosOutDetailsActivity.class);
                    intent.putExtra("data", vo);
                    intent.putExtra("mpiid", mpiid);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context,
                            PhysicalDetailsActivity.class);
                    intent.putExtra("data", vo);
                    intent.putExtra("mpiid", mpiid);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;

    }

    /**
     * Overrides SearchAdapter's filter with an empty body, so a search query leaves the rows
     * unchanged.
     */
    @Override
    public void filter(String arg0) {
    }

    /**
     * Holds the header row's views and is attached as the row's tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        public TextView tv_dividerLeftTop;
        public TextView tv_dividerLeft;
        public TextView tv_dividerBottom;
        public TextView tv_showMore;
        public TextView tv_year;
        public ImageView iv_point;
        public ImageView iv_arrow;
        public LinearLayout ll_subList_container;
        public LinearLayout ll_subList;
        public RelativeLayout rl_top;
    }
}
