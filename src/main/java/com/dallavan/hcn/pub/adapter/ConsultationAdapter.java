/*
 * Fills item_consultation rows from a ConsultationBean's display fields using the base class's
 * setText helper. For taps, it passes the item and position to the base class's setOnClick.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;

/**
 * 会诊记录列表: the patient, the consultation's text, its status and time; a tap opens it.
 */
public class ConsultationAdapter extends BaseAdapter<ConsultationBean> {

    public ConsultationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // Each row inflates this layout, which must contain the four text views and their ids used
        // in bindView.
        return R.layout.item_consultation;
    }

    @Override
    public void bindView(View view, int position, ConsultationBean item) {
        setText(view, R.id.tv_name, item.displayName);
        setText(view, R.id.tv_content, item.displayText);
        setText(view, R.id.tv_status, item.statusText);
        setText(view, R.id.tv_time, item.dispayTime);
        // Registered on every bind, so a recycled row reports its current item and position.
        setOnClick(view, item, position);
    }
}
