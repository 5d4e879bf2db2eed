package com.app.tanklib.searchbox;

import android.widget.BaseAdapter;

/**
 * A list adapter that a search box can narrow down: filter gets the text typed so far.
 */
public abstract class SearchAdapter extends BaseAdapter {

    public abstract void filter(String text);
}
