/*
 * Loads the file paths of all images in external media storage, newest first, into PhotoBean
 * items. It shows them in a grid through PhotoAdapter, with a selection limit taken from the
 * intent. On confirm it returns the items whose isSelected flag is set. The adapter and this
 * activity work on the same list of PhotoBean objects, so the selection made in the grid is read
 * straight off those items.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.photo.PhotoBean;

import java.util.ArrayList;

/**
 * The album: the device's pictures in a grid, of which up to "selectedPhotoCount" are chosen; "完成"
 * hands the chosen ones back as the "selectedPhoto" list.
 */
public class AblumDetailActivity extends BaseActivity {
    private final ArrayList<PhotoBean> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablum_detail);
        String title = getIntent().getStringExtra("title");
        // Without a "title" extra the default heading is shown.
        addActionBar(TextUtils.isEmpty(title) ? "选择图片" : title);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotoBean photo = new PhotoBean();
                photo.imagePath = cursor.getString(0);
                photos.add(photo);
            }
            cursor.close();
        }
        PhotoAdapter adapter = new PhotoAdapter(this, photos);
        // A missing "selectedPhotoCount" extra passes 0 to the adapter.
        adapter.setMaxCount(getIntent().getIntExtra("selectedPhotoCount", 0));
        ((GridView) findViewById(R.id.gridview)).setAdapter(adapter);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoBean> selected = new ArrayList<>();
                // Walks the whole list, so the selection comes back in grid order (newest first),
                // not in the order the photos were tapped.
                for (PhotoBean photo : photos) {
                    if (photo.isSelected) selected.add(photo);
                }
                // The list goes in as a Serializable extra, and callers read it back under
                // "selectedPhoto".
                setResult(RESULT_OK, new Intent().putExtra("selectedPhoto", selected));
                finish();
            }
        });
    }
}
