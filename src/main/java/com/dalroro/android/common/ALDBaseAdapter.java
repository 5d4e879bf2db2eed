/*
 * Keeps a list of items for an Android list view and leaves building each row's view to subclasses
 * through getView. The count, item and id lookups read that list, and the add, insert, remove,
 * clear and sort calls edit it in place and then call notifyDataSetChanged while mNotifyOnChange
 * is true, so the view redraws. Helper methods let rows load images through an ImageLoader that is
 * fetched lazily, scale bitmaps down and read resources. They also send clicks on parts of a row
 * to one OnListItemPartClickListener.
 */
package com.dalroro.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.android.common.view.OnListItemPartClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 此类描述的是：ListCell与数据集合之间的表现形式
 * <p/>
 * 就是用List的T为Object类型的对象，也可以多数转成专一的数据类型，比如ClientData为列表的数据类型
 */
public abstract class ALDBaseAdapter<T> extends BaseAdapter {
    private static final String TAG = "BaseAdapter";
    protected static final int VISIBLE = ViewGroup.VISIBLE;
    protected static final int GONE = ViewGroup.GONE;


    /**
     * Checked before each notification; it starts true, and notifyDataSetChanged sets it back to
     * true every time it runs.
     */
    private boolean mNotifyOnChange = true;

    protected Context mContext;
    /**
     * Filled on first use by getImageLoader or loadImage rather than in the constructor.
     */
    private ImageLoader loader;

    protected OnListItemPartClickListener onItemPartClick;
    protected LayoutInflater mInflater;

    public ALDBaseAdapter(Context mContext, List<T> mList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        mNotifyOnChange = true;
        // The list passed in is kept by reference, so later edits through this adapter also change
        // the caller's list; a null list becomes a new empty one.
        setListData(mList);
    }

    public ImageLoader getImageLoader() {
        if (loader == null) {
            loader = ImageLoader.getInstance(mContext);
        }
        return loader;
    }

    public void setOnItemPartClick(OnListItemPartClickListener onItemPartClick) {
        this.onItemPartClick = onItemPartClick;
    }

    /**
     * The listener field is read when the click happens, not when this is called, so a listener
     * set afterwards still gets clicks; obj and state are captured now and passed back unchanged.
     */
    protected void setOnClick(View view, final Object obj, final int state) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemPartClick != null) {
                    onItemPartClick.onListItemPartClick(v, obj, state);
                }
            }
        });
    }

    protected LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * 集合
     */
    protected List<T> listData;

    /**
     * 实现类要新写方法,负责获取列表每行的View
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void setListData(List<T> list) {
        listData = list;
        if (listData == null) {
            listData = new ArrayList<T>();
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        int count;
        if (isEmpty(listData)) {
            count = 0;
        } else {
            count = listData.size();
        }
        return count;
    }

    @Override
    public T getItem(int position) {
        // With no items, or after onDestroy, this returns null instead of throwing; a position
        // past the end of a non-empty list still throws from List.get.
        if (isEmpty(listData)) {
            LogCat.v(TAG, " getItem null ");
            return null;
        }
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow row positions rather than the items
        // themselves.
        return position;
    }


    public boolean isEmpty(List<T> list) {
        return list == null || list.size() < 1;
    }

    public void addItem(T t) {
        listData.add(t);
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void insertItems(T t, int position) {
        // Any position at or past the count appends through addItem; a negative position reaches
        // List.add and throws.
        if (position >= this.getCount()) {
            this.addItem(t);
        } else {
            listData.add(position, t);
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void addItems(List<T> ajk_list) {
        // A null or empty batch is ignored and no notification is sent.
        if (isEmpty(ajk_list) || listData == null) {
            LogCat.e("ajk_list is null ");
            return;
        }
        listData.addAll(ajk_list);
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void insertItems(List<T> ajk_list, int position) {
        // Unlike addItems, this only rejects null, so an empty list goes on to addAll and a
        // notification.
        if (ajk_list == null) {
            LogCat.e("ajk_list is null ");
            return;
        }
        if (position >= this.getCount()) {
            this.addItems(ajk_list);
        } else {
            listData.addAll(position, ajk_list);
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void insert(T object, int index) {
        if (index >= this.getCount()) {
            this.addItem(object);
        } else {
            listData.add(index, object);
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * 移除object
     */
    public void removeItem(T t) {
        // Removes the first element that equals t; the list is unchanged if none matches.
        listData.remove(t);
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void removeItem(int location) {
        // Throws if location is outside the list.
        listData.remove(location);
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void clearItems() {
        if (listData != null) {
            listData.clear();
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * 排序
     */
    public void sort(Comparator<T> comparator) {
        Collections.sort(listData, comparator);
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mNotifyOnChange = true;
    }

    public List<T> getAllList() {
        // Returns the live list, not a copy, so changes made through it skip the notification.
        return listData;
    }

    public void onDestroy() {
        if (listData != null) {
            listData.clear();
            // After this, getCount returns 0 and getItem returns null until setListData supplies a
            // list again.
            listData = null;
        }
    }

    /**
     * Exceptions thrown by the loader are printed rather than passed to the caller.
     */
    public void loadImage(String url, ImageView iv, int img) {
        if (loader == null) {
            loader = getImageLoader();
        }
        try {
            loader.loadImage(url, iv, img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImage(String url, ImageView iv, int img, int maxWidth) {
        if (loader == null) {
            loader = getImageLoader();
        }
        try {
            // Only URLs beginning with http are fetched remotely, and anything else goes to
            // loadLocalImage. The target height is three quarters of maxWidth with the integer
            // division done first, e.g. 400 gives 300 and 402 also gives 300.
            if (url.startsWith("http")) {
                loader.loadImage(url, iv, img, maxWidth, maxWidth / 4 * 3);
            } else {
                loader.loadLocalImage(url, iv, img, maxWidth, maxWidth / 4 * 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整图像大小
     *
     * @param result
     * @param maxWidht 最大宽度
     * @return
     */
    public Bitmap getMoreBitmap(Bitmap result, int maxWidht) {
        int ScreenWidht = maxWidht;
        // Only bitmaps wider than maxWidht are scaled, keeping the aspect ratio; e.g. 1080x1920
        // with maxWidht 540 gives zoomModule 2.0 and a 540x960 result. The width is turned into a
        // float so the division keeps its fraction.
        if (result.getWidth() > ScreenWidht) {
            float zoomModule = result.getWidth()
                    / Float.parseFloat("" + ScreenWidht);
            int bitmapRealHeight = (int) (result.getHeight() / zoomModule);
            result = Bitmap.createScaledBitmap(result, ScreenWidht,
                    bitmapRealHeight, true);
        }
        return result;
    }

    public String getString(int id) {
        return mContext.getResources().getString(id);
    }

    public int getColor(int id) {
        return mContext.getResources().getColor(id);
    }

    public Drawable getDrawable(int id) {
        return mContext.getResources().getDrawable(id);
    }

    /**
     * textview
     */
    public TextView setText(View contentView, int id, String value) {
        // The view found for id must be a TextView, or the cast throws.
        TextView view = (TextView) ViewHolder.get(contentView, id);
        view.setText(value);
        return view;
    }

}
