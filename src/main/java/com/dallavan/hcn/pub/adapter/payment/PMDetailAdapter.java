/*
 * Fills a list with the detail lines of a payment record, one row per detail. Each row's item
 * layout is inflated once and reused, and the name, amount and price are each set into their own
 * text view.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.payment.PMHerbalMedicineVo;

import java.util.ArrayList;
import java.util.List;

/** The items of a clinic bill: name, amount and price, one row each. */
public class PMDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<PMHerbalMedicineVo.Detail> details;

    public PMDetailAdapter(Context context, List<PMHerbalMedicineVo.Detail> details) {
        this.context = context;
        // A null list becomes an empty one, so the view shows no rows instead of failing in
        // getCount.
        this.details = details == null ? new ArrayList<PMHerbalMedicineVo.Detail>() : details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public PMHerbalMedicineVo.Detail getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pm_detail, parent, false);
        }
        // A reused row still shows the previous item's values until these three setText calls
        // replace them, so every call fills the row afresh.
        PMHerbalMedicineVo.Detail detail = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(detail.itemName);
        ((TextView) convertView.findViewById(R.id.tv_item_amount)).setText(detail.amount);
        ((TextView) convertView.findViewById(R.id.tv_item_price)).setText(detail.price);
        return convertView;
    }
}
