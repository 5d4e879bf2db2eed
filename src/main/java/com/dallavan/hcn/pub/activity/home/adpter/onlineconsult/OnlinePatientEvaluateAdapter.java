/*
 * Binds one patient evaluation to each list row: patient name, star score, evaluation time,
 * decoded comment text, an avatar loaded from a fixed upload path, and a row of label tags.
 * convert reads every field from the row's item and writes it into the views the holder supplies.
 * getItem builds one tag view per label for the flow layout. Because rows are recycled, the tag
 * area is emptied and refilled on every bind.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateLabelVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultPatientEvaluateItemVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.net.URLDecoder;

public class OnlinePatientEvaluateAdapter extends CommonAdapter<ConsultPatientEvaluateItemVo> {

    public OnlinePatientEvaluateAdapter(Context context, int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(ViewHolder holder, ConsultPatientEvaluateItemVo item, int position) {

        RoundImageView header = holder.getView(R.id.header);
        TextView tv_patient_name = holder.getView(R.id.tv_patient_name);
        CustomRatingBar ratingBar = holder.getView(R.id.ratingBar);
        TextView tv_date = holder.getView(R.id.tv_date);
        TextView tv_content = holder.getView(R.id.tv_content);
        NewFlowLayout flowlayout = holder.getView(R.id.flowlayout);

        tv_patient_name.setText(StringUtil.notNull(item.getPatientName()));
        // The item's score goes straight into the inner rating bar exposed by CustomRatingBar,
        // with no scaling or rounding here.
        ratingBar.ratingBarSrc.setRating(item.getScore());
        tv_date.setText(StringUtil.notNull(item.getEvaluateTime()));

        // The comment text arrives URL-encoded, so it is decoded before display. Null or empty
        // content skips the decode and clears the text.
        if (!StringUtil.isEmpty(item.getContent())) {
            // The one-argument decode uses the platform default charset and turns '+' into a
            // space, so "good+doctor%21" shows as "good doctor!". A malformed escape, such as a
            // lone '%', makes it throw IllegalArgumentException.
            tv_content.setText(StringUtil.notNull(URLDecoder.decode(item.getContent())));
        } else {
            tv_content.setText("");
        }

        // The avatar value is appended to the fixed upload base as a relative path, and the
        // default doctor avatar drawable is passed along with it.
        BitmapUtil.showNetWorkImage(holder.getContext(), header,
                "https://upload-host.example/hcn-web/upload/" + item.getAvatar(),
                com.dallavan.hcn.pub.R.drawable.avatar_none_doctor);

        // Clearing first stops a recycled row from showing the previous item's tags next to this
        // item's.
        flowlayout.removeAllViews();
        if (item.getLabelList() != null && item.getLabelList().size() > 0) {
            for (int i = 0; i < item.getLabelList().size(); i++) {
                ConsultEvaluateLabelVo vo = item.getLabelList().get(i);
                // Each label adds one tag showing its content, in list order, so three labels give
                // three tags.
                flowlayout.addView(getItem(flowlayout, vo.content));
            }
        }
    }

    /**
     * Inflates one tag from the fitem_peson_text layout without attaching it, so the caller must
     * add it itself. The cast requires that layout's root to be a TagView. Size 14 is in scaled
     * pixels, the unit setTextSize(float) uses.
     */
    public View getItem(NewFlowLayout flowLayout, String vo) {
        TagView view = (TagView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.fitem_peson_text, flowLayout, false);
        TextView tv = (TextView) view.getTagView();
        tv.setTextSize(14.0f);
        tv.setText(vo);
        return view;
    }
}
