package com.dallavan.opcommon.adapter;

import android.view.View;

/**
 * Row holder of a {@link CommonAdapter}: checkcommon's ViewHolder (looks each child view up once
 * and sets texts) under this module's name.
 */
public class ViewHolder extends com.dallavan.checkcommon.adapter.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
