/*
 * Binds one FamilymenberVo into a header row. The row shows a fixed label for the user themself
 * and the member's name otherwise. The member's avatar is loaded into both a small and a large
 * round image. isCheck chooses which image is visible and whether the dot marker shows.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.BitmapUtil;

public class MyServiceFamilyAdapter extends CommonAdapter<FamilymenberVo> {

    public MyServiceFamilyAdapter() {
        // Starts with no data; the list is supplied later by whoever owns the adapter.
        super(R.layout.item_family_header, null);
    }


    @Override
    protected void convert(ViewHolder viewHolder, FamilymenberVo item, int position) {
        RoundImageView riv_headb = viewHolder.getView(R.id.riv_headb);
        RoundImageView riv_heads = viewHolder.getView(R.id.riv_heads);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        ImageView dotView = viewHolder.getView(R.id.dotView);
        if (item.isMySelf()) {
            tv_name.setText("我");
        } else {
            tv_name.setText(item.getPersonName());
        }
        // The avatar path from getAvatar is appended to a fixed upload prefix; the doctor
        // placeholder drawable is passed for when no image is available.
        BitmapUtil.showNetWorkImage(viewHolder.getContext(), riv_heads, "https://media.example/hcn-web/upload/" + item.getAvatar(), R.drawable.avatar_none_doctor);
        BitmapUtil.showNetWorkImage(viewHolder.getContext(), riv_headb, "https://media.example/hcn-web/upload/" + item.getAvatar(), R.drawable.avatar_none_doctor);
        // INVISIBLE rather than GONE keeps both images' space in the layout, so switching between
        // the selected and unselected state does not shift the row.
        if (item.isCheck) {
            riv_heads.setVisibility(View.INVISIBLE);
            riv_headb.setVisibility(View.VISIBLE);
            dotView.setVisibility(View.VISIBLE);
        } else {
            riv_heads.setVisibility(View.VISIBLE);
            riv_headb.setVisibility(View.INVISIBLE);
            dotView.setVisibility(View.INVISIBLE);
        }
    }
}
