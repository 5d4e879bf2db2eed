/*
 * Binds each FamilyVo to an item_family_number row, showing the person's name and an avatar loaded
 * over the network. Taps on the row's main view are passed to the adapter's item click listener
 * along with the bound item and its position.
 */
package com.dallavan.hcn.pub.activity.home.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.List;

public class MyNewFamilyAdapter extends CommonAdapter<FamilyVo> {
    LayoutInflater mLayoutInflater;
    private List<ServiceVo> serviceVoList;

    public MyNewFamilyAdapter() {
        super(R.layout.item_family_number, null);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final FamilyVo item, final int position) {
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        RoundImageView header = viewHolder.getView(R.id.header);
        LinearLayout mainView = viewHolder.getView(R.id.mainView);
        tv_name.setText(StringUtil.notNull(item.personName));
        // The avatar value is appended to a fixed upload base path, and avatar_none is passed as
        // the default image.
        BitmapUtil.showNetWorkImage(viewHolder.getContext(), header, "https://images.example/hcn-web/upload/" + item.avatar, R.drawable.avatar_none);

        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed twice, and the listener field is read at tap time, so a
                // listener set after binding is still the one called.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }


}
