/*
 * Builds its whole interface in code. onCreate fixes the path array once from the extras. A
 * ViewPager with an inline adapter then creates one ImageView per page when asked, has Glide fill
 * it, and removes it when the pager drops the page. The start page is set before the pager becomes
 * the content view.
 */
package com.dalroro.healthy.view.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Full-screen photo viewer. "key1" holds one path/URL or an array of them, "key3" the index of
 * the photo to show first; the photos page sideways and a tap closes the viewer.
 */
public class ImageActivity extends Activity {
    private String[] paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is null when the activity starts without extras; paths then stays empty and
        // the pager shows nothing.
        Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("key1");
        // A String[] is taken as it is, a single String becomes a one-element array, and anything
        // else, missing or of another type, becomes an empty array.
        if (extra instanceof String[]) {
            paths = (String[]) extra;
        } else if (extra instanceof String) {
            paths = new String[]{(String) extra};
        } else {
            paths = new String[0];
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Glide loads asynchronously and is bound to this activity's lifecycle; the view
                // is added at once and filled when the image arrives.
                Glide.with(ImageActivity.this).load(paths[position]).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int index = getIntent().getIntExtra("key3", 0);
        // Page 0 is already the default. Out-of-range values are ignored: key3 = 5 with three
        // paths stays on the first photo.
        if (index > 0 && index < paths.length) {
            pager.setCurrentItem(index);
        }
        setContentView(pager);
    }

    /**
     * Returns the array itself, not a copy.
     */
    public String[] getPaths() {
        return paths;
    }
}
