/*
 * Lists family members to choose from as the patient, each row showing a person's name and avatar.
 * addData replaces the list and redraws. getView binds a FamilyVo to a recycled row, loading the
 * avatar through Picasso or falling back to a default image.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换就诊人
 *
 */
public class AppointChangePatientAdapter extends BaseAdapter {
    Context context;
    List<FamilyVo> datas;

    public AppointChangePatientAdapter(Context context, List<FamilyVo> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Replaces rather than appends; null becomes an empty list so getCount returns 0 instead of
     * throwing.
     */
    public void addData(List<FamilyVo> msgs) {
        if (msgs != null) {
            datas = msgs;
        } else {
            datas = new ArrayList<FamilyVo>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public FamilyVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_change_patient_item, null);
            holder.header = (RoundImageView) convertView.findViewById(R.id.header);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FamilyVo item = datas.get(position);
        holder.name.setText(item.personName);
        // Called on each bind before a new image is set, because the RoundImageView may come from
        // a recycled row.
        holder.header.resertStates();
        if (!StringUtil.isEmpty(item.avatar)) {
            // Picasso shows avatar_none while loading and on failure, and loading into a view
            // cancels any earlier request aimed at that view.
            Picasso.with(context).load("https://img.hospital.example/hcn-web/upload/" + item.avatar).
                    placeholder(R.drawable.avatar_none).
                    error(R.drawable.avatar_none).
                    into(holder.header);
        } else {
            // Cancelling matters for recycled rows: a load still running for the previous person
            // would otherwise land in this row after the default image is set.
            Picasso.with(context).cancelRequest(holder.header);
            holder.header.setImageResource(R.drawable.avatar_none);
        }
        return convertView;
    }

    public class ViewHolder {
        public RoundImageView header;
        public TextView name;
    }

}
