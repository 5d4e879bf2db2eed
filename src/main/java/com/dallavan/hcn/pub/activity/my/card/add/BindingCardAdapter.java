/*
 * Binds medical cards to rows of a list where the user ticks the cards to bind. convert fills each
 * row from a ListMedicalCardVo and sends clicks on the check icon to the item click listener.
 * Selection is held only in each card's check flag: the listener's owner toggles it and refreshes
 * the row, and getSelectedData later collects the cards whose flag is set.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：绑定就诊卡adapter
 */

public class BindingCardAdapter extends CommonAdapter<ListMedicalCardVo> {
    /**
     * Starts with no data; the owner supplies the list through setDatas.
     */
    public BindingCardAdapter() {
        super(R.layout.item_bing_card, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final ListMedicalCardVo item, final int position) {
        RoundImageView iv_avatar = viewHolder.getView(R.id.iv_avatar);
        ImageView iv_check = viewHolder.getView(R.id.iv_check);
        TextView tvCardName = viewHolder.getView(R.id.tvCardName);
        TextView tvCardType = viewHolder.getView(R.id.tvCardType);
        TextView tvCardNum = viewHolder.getView(R.id.tvCardNum);
        // The card type code is shown as its name from CardDictionaryCache, and the patient nature
        // goes in the type field.
        tvCardName.setText(StringUtil.notNull(CardDictionaryCache.getInstance().getHealthCardTypeStr(item.getCardType())));
        tvCardType.setText(StringUtil.notNull(item.getPatientNature()));
        tvCardNum.setText(StringUtil.notNull(item.getCardNo()));
        // A checked card shows btn_checked_n and an unchecked one btn_checked_p.
        iv_check.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
        // Only the check icon reacts to taps. mOnItemClickListener must be set before a tap; the
        // row position is passed as both position arguments.
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }

    /**
     * Returns null when there is no data or the list is empty, but an empty list when cards exist
     * and none is checked, so callers must handle both.
     */
    public ArrayList<ListMedicalCardVo> getSelectedData() {
        List<ListMedicalCardVo> datas = getDatas();
        if (null == datas || datas.isEmpty()) {
            return null;
        }
        ArrayList<ListMedicalCardVo> temp = new ArrayList<>();
        for (ListMedicalCardVo vo : datas) {
            if (vo.isCheck()) {
                temp.add(vo);
            }
        }
        return temp;
    }
}
