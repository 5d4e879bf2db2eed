/*
 * Feeds a list view with appointment history records kept in the list given at construction, which
 * the adapter changes in place. addData appends a page of results and clear empties it, and each
 * then asks the view to redraw. A row's layout is inflated the first time and reused after that,
 * and its five text views are filled from the record at that position.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

/** The appointments a history search found: hospital, department, doctor, patient and time. */
public class NewAppointHistoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppointHistoryVo> datas;

    /**
     * The caller's list is kept as given, not copied, so addData and clear also change it for
     * whoever passed it in.
     */
    public NewAppointHistoryAdapter(Context context, List<AppointHistoryVo> datas) {
        this.context = context;
        this.datas = datas;
    }

    public AppointHistoryVo getAppointHistory(int position) {
        return datas.get(position);
    }

    public void addData(List<AppointHistoryVo> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AppointHistoryVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_history_item_new, parent, false);
        }
        // The time slot shows the start with its date down to the minute, a dash, then the end
        // with only hour and minute. Both values go through DateUtil.formatDateStr from the stored
        // pattern with seconds.
        AppointHistoryVo item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_hospname)).setText(item.organizationName);
        ((TextView) convertView.findViewById(R.id.tv_deptname)).setText(item.deptRegName);
        ((TextView) convertView.findViewById(R.id.tv_docname)).setText(item.doctorName);
        ((TextView) convertView.findViewById(R.id.tv_regname)).setText(item.regName);
        ((TextView) convertView.findViewById(R.id.tv_timeperiod)).setText(
                DateUtil.formatDateStr(item.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                        + " - " + DateUtil.formatDateStr(item.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        return convertView;
    }
}
