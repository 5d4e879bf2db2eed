/*
 * Shows a list of picture thumbnails, each loaded with Picasso into a 70-dip square. The image
 * source is picked from the item's fields. A delete control appears only when the adapter allows
 * deletion and the item's id is not -1.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OnlineImageAdapter extends ALDBaseAdapter<PictureBeanVo> {
   /**
    * Defaults to false, so the two-argument constructor never shows delete controls.
    */
   private boolean canDelete = false;
	public OnlineImageAdapter(Context context, List<PictureBeanVo> list) {
		super(context, list);
	}

    public OnlineImageAdapter(Context context, List<PictureBeanVo> list, boolean canDelete) {
        super(context, list);
        this.canDelete = canDelete;
    }

    @Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// without adding it to the parent.
			view = mInflater.inflate(R.layout.online_consult_image_pic_item, viewGroup, false);
		}
		PictureBeanVo bean = getItem(position);
		ImageView imgPic = (ImageView) view.findViewById(R.id.imgPic);
		View imgDelete = view.findViewById(R.id.imgDelete);

		// Every branch sets the delete control's visibility so a recycled view never keeps the
		// previous item's state. An id of -1 hides it even when canDelete is true.
		if (bean.id != -1) {
		    if (canDelete) {
                setOnClick(imgDelete, bean, -1);
                imgDelete.setVisibility(View.VISIBLE);
            }else{
                imgDelete.setVisibility(View.GONE);
            }
		} else {
			imgDelete.setVisibility(View.GONE);
		}
		
		// Source order is: drawableId first, which loads localFile with that drawable as
		// placeholder, then localFile alone, then url.
		if(bean.drawableId != -1){
			Picasso.with(mContext).load(bean.localFile).placeholder(bean.drawableId).resize(DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 70)).into(imgPic);
		}else if(bean.localFile != null){
			Picasso.with(mContext).load(bean.localFile).resize(DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 70)).into(imgPic);
		}else {
			String url = bean.url;
			// Picasso rejects an empty path string but accepts a null one, so an empty url becomes
			// null.
			if(TextUtils.isEmpty(url)){
				url = null;
			}
			Picasso.with(mContext).load(url).resize(DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, 70)).into(imgPic);
		}
		return view;
	}

}
