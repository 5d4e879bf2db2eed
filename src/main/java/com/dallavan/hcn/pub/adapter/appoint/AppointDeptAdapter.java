/*
 * Department list adapter whose behaviour is chosen by an int type fixed at construction. The
 * parity of type sets the look: even types center the text and highlight the row at currIndex,
 * while odd types indent the text and show a divider. The exact value picks which DeptModelVo
 * field is shown and whether a tap calls back into the hosting activity. That activity must be an
 * AppointByDeptActivity for type 1 in search mode, or a DeptSearchActivity for type 7. changeState
 * moves the highlight, and addData resets it to the first row.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByDeptActivity;
import com.dallavan.hcn.pub.activity.app.queue.DeptSearchActivity;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;

import java.util.ArrayList;
import java.util.List;

public class AppointDeptAdapter extends SearchAdapter {
    public Context context;
    public List<DeptModelVo> data;
    /**
     * currIndex is the highlighted row for even types and starts at 0.
     */
    private int type, currIndex;
    private boolean isSearch;
    private int padding10;

    public AppointDeptAdapter(Context context, List<DeptModelVo> data, int type) {
        this.context = context;
        // Kept by reference, so addData and clear empty and refill the caller's list in place.
        this.data = data;
        this.type = type;
        if (this.data == null) {
            this.data = new ArrayList<DeptModelVo>();
        }
        padding10 = context.getResources().getDimensionPixelOffset(R.dimen.padding10);
    }

    /**
     * Only read in getView, so it takes effect on the next redraw.
     */
    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    /**
     * Replaces the contents and moves the highlight back to row 0; with null the list is only
     * emptied and currIndex is left as it was.
     */
    public void addData(List<DeptModelVo> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
            currIndex = 0;
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DeptModelVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_appoint_dept_item, null);
            viewHolder.menuText = (TextView) convertView
                    .findViewById(R.id.menuText);
            viewHolder.v_divider = (TextView) convertView
                    .findViewById(R.id.v_divider);
            viewHolder.v_left = convertView.findViewById(R.id.v_left);
            viewHolder.lay = (RelativeLayout) convertView
                    .findViewById(R.id.lay);
            // Gravity and padding are set only at inflation, which is enough because type never
            // changes, so every recycled row already has them; odd types get a left indent of
            // twice padding10.
            if (type % 2 == 0) {
                viewHolder.menuText.setGravity(Gravity.CENTER);
            } else if (type % 2 == 1) {
                viewHolder.menuText.setPadding(padding10 * 2, 0, 0, 0);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DeptModelVo item = getItem(position);
        // Text colour, marker and background are set in both branches, so a recycled row that was
        // highlighted is reset.
        if (type % 2 == 0) {
            if (currIndex == position) {
                viewHolder.menuText.setTextColor(Color.parseColor("#35b46f"));
                convertView.setBackgroundResource(R.color.white);
                viewHolder.v_left.setVisibility(View.VISIBLE);
            } else {
                viewHolder.menuText.setTextColor(Color.parseColor("#333333"));
                viewHolder.v_left.setVisibility(View.GONE);
                convertView.setBackgroundResource(R.drawable.bg_select);
            }

        } else {
            // In search mode the divider is not turned on here.
            if (!isSearch) {
                viewHolder.v_divider.setVisibility(View.VISIBLE);
            }
            viewHolder.v_left.setVisibility(View.GONE);
        }
        // Types 0 and 1 both show stardardDeptName; only type 1 in search mode attaches a tap
        // handler.
        if (type < 2) { // AppointByDeptActivity
            viewHolder.menuText.setText(item.stardardDeptName);
            if (type == 1 && isSearch) {
                // The cast requires the context to be an AppointByDeptActivity, otherwise a tap
                // throws ClassCastException.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AppointByDeptActivity) context).searchClick(item);
                    }
                });
            }
        } else if (type == 2) {
            viewHolder.menuText.setText(item.name);
        } else if (type == 3) {
            // queueFlag is stored as the text view's tag so code holding the view can read it.
            viewHolder.menuText.setTag(item.queueFlag);
            viewHolder.menuText.setText(item.regDeptName);
        } else if (type == 5) {
            viewHolder.menuText.setText(item.departmentName);
        } else if (type == 7) {//DeptSearchActivity
            viewHolder.menuText.setText(item.departmentName);
            // Copies departmentName and departmentId into the reg fields before handing the item
            // over, so the receiver can read it like a type 3 entry; the context must be a
            // DeptSearchActivity for the cast.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.regDeptName = item.departmentName;
                    item.regDeptId = item.departmentId;
                    ((DeptSearchActivity) context).searchClick(item);
                }
            });
        }
        return convertView;
    }

    @Override
    public void filter(String text) {
    }

    /**
     * A tap on the row already highlighted returns early with no redraw; any other position
     * becomes the highlight and the list redraws.
     */
    public void changeState(int position) {
        if (currIndex == position)
            return;
        currIndex = position;
        notifyDataSetChanged();
    }

    public int getCurrIndex() {
        return currIndex;
    }

    public class ViewHolder {
        public RelativeLayout lay;
        public TextView menuText, v_divider;
        public View v_left;
    }

}
