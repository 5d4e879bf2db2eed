package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;
import java.util.List;

/** One level of regions to pick from: a province shows its province name, a city its city name, a district its district name, a street its street name. */
public class MyInfoAddressProvinceAdapter extends BaseAdapter {
    private final Context context;
    private final List<BaseRegionVo> list = new ArrayList<>();

    public MyInfoAddressProvinceAdapter(Context context) {
        this.context = context;
    }

    /** Shows these regions in place of the ones before. */
    public void addData(List<BaseRegionVo> data) {
        list.clear();
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BaseRegionVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        BaseRegionVo vo = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(vo.province != null ? vo.province : vo.city != null ? vo.city : vo.district != null ? vo.district : vo.street);
        return convertView;
    }
}
