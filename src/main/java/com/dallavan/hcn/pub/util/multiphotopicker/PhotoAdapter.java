/*
 * Binds album photos into square grid cells and tracks how many are checked. Tapping a thumbnail
 * opens it full screen in ImageActivity. Tapping the check icon toggles the bean's isSelected flag
 * and moves mSelectedCount up or down, refusing new picks once getMaxCount is reached. The
 * registered OnSelect listener gets the current bean and count whenever an icon is redrawn, which
 * happens on every bind as well as on each toggle.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.ImageActivity;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.util.ToastUtils;

import java.util.List;

public class PhotoAdapter extends ALDBaseAdapter<PhotoBean> {

    /**
     * 默认最多选择9张
     */
    private static final int DEF_MAX_COUNT = 9;

    /**
     * Changed by select-icon clicks and by setmSelectedCount; unSelect clears the beans' flags but
     * leaves this count as it is.
     */
    private int mSelectedCount;
    /**
     * Zero until setMaxCount is called, and with zero the limit check in getView refuses every new
     * selection while the count is non-negative.
     */
    private int mMaxCount;
    private int imgMaxWidth;
    private OnSelect mOnSelect;

    public void addOnSelect(OnSelect onSelect) {
        mOnSelect = onSelect;
    }

    public interface OnSelect {
        /**
         * @param photo 当前点击的Bean实例
         * @param currentSelectSize 当前选中的Item总数
         */
        void onSelected(PhotoBean photo, int currentSelectSize);
    }


    public int getmSelectedCount() {
        return mSelectedCount;
    }

    public void setmSelectedCount(int mSelectedCount) {
        this.mSelectedCount = mSelectedCount;
    }

    public PhotoAdapter(Context context, List<PhotoBean> list) {
        super(context, list);
        // Three cells per row with two 1 dp gaps; e.g. a 1080 px wide screen where 1 dp is 3 px
        // gives (1080 - 6) / 3 = 358 px per side.
        this.imgMaxWidth = (ImageUtils.getScreenWidth(mContext) - Utils.dip2px(mContext, 1.0F) * 2) / 3;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhotoBean bean = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_ablum_detail, parent, false);
        }

        ImageView img = ViewHolder.get(convertView, R.id.img);
        // Forces a square cell of the computed side, whatever size the inflated layout gave the
        // image.
        img.getLayoutParams().height = imgMaxWidth;
        img.getLayoutParams().width = imgMaxWidth;
        loadImage(bean.imagePath, img, R.drawable.pic, imgMaxWidth);

        final ImageView select = ViewHolder.get(convertView, R.id.selected);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When ApiUtils.isLolinpop() is true the tapped view gets a transition name before
                // ImageActivity opens with the path under key1.
                if (ApiUtils.isLolinpop()) {
                    view.setTransitionName("itemImage");
                }
                Bundle data = new Bundle();
                data.putString("key1", bean.imagePath);
                IntentHelper.openClass(mContext, ImageActivity.class, data);

            }
        });

        // Runs on every bind, so OnSelect fires for each row drawn and not only for clicks.
        setSelect(select, bean);

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already selected bean can always be unselected, and only a new pick is
                // blocked at the limit; e.g. with a limit of 9 and 9 picked, a tenth tap shows the
                // toast and changes nothing.
                if (mSelectedCount >= getMaxCount() && !bean.isSelected) {
                    ToastUtils.showMessage(mContext, 17, "最多可选择" + getMaxCount() + "张图片", -1);
                    return;
                }
                bean.isSelected = !bean.isSelected;
                if (bean.isSelected) {
                    ++mSelectedCount;
                } else {
                    --mSelectedCount;
                }
                setSelect(select, bean);


            }
        });

        return convertView;
    }

    private void setSelect(ImageView select, PhotoBean bean) {
        if (bean.isSelected) {
            select.setImageResource(R.drawable.photo_selected);
        } else {
            select.setImageResource(R.drawable.photo_noselect);
        }

        if (mOnSelect != null) {
            mOnSelect.onSelected(bean, mSelectedCount);
        }
    }

    public void unSelect() {
        // Only the flags are reset; the shown icons keep their state until the list is drawn
        // again.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isSelected) {
                getItem(i).isSelected = false;
            }
        }
    }


    public int getMaxCount() {
        return mMaxCount;
    }

    /**
     * 设置最多照片选择数量（小于等于0时使用默认的9张）
     */
    public void setMaxCount(int maxCount) {
        // E.g. 0 or -1 becomes 9, while 3 stays 3.
        this.mMaxCount = maxCount <= 0 ? DEF_MAX_COUNT : maxCount;
    }

}
