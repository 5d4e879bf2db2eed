/*
 * Shows a ViewPager that fills the layout. Its adapter makes one center-cropped NetImageView per
 * URL in mUrls, loading that URL when the page is created. setImages replaces the URLs and makes
 * the pager rebuild its pages.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** Pictures paged sideways, one a page. */
public class AdvertLayout extends FrameLayout {
    private final ViewPager mPager;
    /**
     * Backs the adapter; only setImages changes it.
     */
    private final List<String> mUrls = new ArrayList<>();

    public AdvertLayout(Context context) {
        this(context, null);
    }

    public AdvertLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's object is its image view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                NetImageView image = new NetImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The picture is loaded again each time the pager creates this page, for example
                // after it was scrolled away and destroyed.
                image.load(mUrls.get(position));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view the pager no longer keeps.
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Reports every page as gone, so the notify in setImages rebuilds all pages and
                // new URLs show even at unchanged positions.
                return POSITION_NONE;
            }
        });
    }

    public void setImages(List<String> urls) {
        mUrls.clear();
        // A null list leaves the pager empty.
        if (urls != null) mUrls.addAll(urls);
        mPager.getAdapter().notifyDataSetChanged();
    }

    public int getCount() {
        return mUrls.size();
    }
}
