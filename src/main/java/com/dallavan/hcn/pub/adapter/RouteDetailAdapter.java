/*
 * Shows a route as a vertical list of stop names drawn as a timeline. The first row gets a large
 * green point labelled "起" and the last a large point labelled "终" with its connecting line made
 * invisible; rows in between get a small unlabelled point. addData replaces the list and
 * addMoreData appends to it, each followed by a redraw.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<String> dataList = new ArrayList<>();

    public RouteDetailAdapter(Context context) {
        super();
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later addMoreData or remove calls also
     * change that list; null becomes a new empty list.
     */
    public void addData(List<String> msgs) {
        if (msgs != null) {
            dataList = msgs;
        } else {
            dataList = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends to whichever list addData last stored; null input still triggers a redraw.
     */
    public void addMoreData(List<String> msgs) {
        if (msgs != null) {
            this.dataList.addAll(msgs);
        }
        this.notifyDataSetChanged();
    }

    /**
     * An index outside 0 to size-1 throws IndexOutOfBoundsException before any redraw.
     */
    public void remove(int index) {
        this.dataList.remove(index);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public String getItem(int position) {
        return dataList.get(position);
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
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied.
            convertView = mLayoutInflater.inflate(R.layout.seek_routeitem, null);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
            holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(dataList.get(position));
        // The first-row test comes before the last-row test, so a one-item route shows the "起"
        // point with its line still visible.
        if (position == 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_point.getLayoutParams();
            lp.width = context.getResources().getDimensionPixelSize(R.dimen.big_point);
            lp.height = context.getResources().getDimensionPixelSize(R.dimen.big_point);
            holder.tv_point.setLayoutParams(lp);
            holder.tv_point.setText("起");
            holder.tv_point.setBackgroundResource(R.drawable.green_oval);
            holder.tv_line.setVisibility(View.VISIBLE);
        } else if (position == dataList.size() - 1) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_point.getLayoutParams();
            lp.width = context.getResources().getDimensionPixelSize(R.dimen.big_point);
            lp.height = context.getResources().getDimensionPixelSize(R.dimen.big_point);
            holder.tv_point.setLayoutParams(lp);
            holder.tv_point.setText("终");
            holder.tv_point.setBackgroundResource(R.drawable.cd_iv_oval);
            holder.tv_line.setVisibility(View.INVISIBLE);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_point.getLayoutParams();
            lp.width = context.getResources().getDimensionPixelSize(R.dimen.small_point);
            lp.height = context.getResources().getDimensionPixelSize(R.dimen.small_point);
            holder.tv_point.setLayoutParams(lp);
            holder.tv_point.setText("");
            holder.tv_point.setBackgroundResource(R.drawable.cd_iv_oval);
            holder.tv_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caps text at 20 characters: a 25-character input returns its first 20, a 20-character input
     * comes back whole, and null becomes an empty string.
     */
    public static String text(String text) {
        if (text == null) return "";
        if (text.length() > 19) {
            text = text.substring(0, 20);
        }
        return text;
    }

    public static class ViewHolder {
        public TextView text;
        public TextView tv_point;
        public TextView tv_line;
    }
}
