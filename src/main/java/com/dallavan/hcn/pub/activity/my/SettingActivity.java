/*
 * One click handler serves three rows. The about and close-account rows start activities by class
 * name. The cache row empties the contents of the internal and external cache folders, then
 * recomputes the size. showCacheSize adds the recursive sizes of both folders and shows the total
 * in megabytes.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

import java.io.File;
import java.util.Locale;

/**
 * The "my" page's settings: about the app (AboutActivity, which leads on to the function and
 * update notes), the cache's size and clearing it, and closing the account (CloseAccountActivity).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        addActionBar("设置");
        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_close_account).setOnClickListener(this);
        showCacheSize();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_about) {
            startActivity(new Intent().setClassName(this, "com.dallavan.hcn.pub.activity.my.set.AboutActivity"));
        } else if (id == R.id.rl_close_account) {
            startActivity(new Intent().setClassName(this, "com.dallavan.hcn.pub.activity.my.CloseAccountActivity"));
        } else if (id == R.id.rl_clear_cache) {
            delete(getCacheDir());
            // getExternalCacheDir() can return null when external storage is unavailable, so both
            // the delete and the size skip it then.
            if (getExternalCacheDir() != null) delete(getExternalCacheDir());
            showCacheSize();
            showToast("缓存已清除");
        }
    }

    private void showCacheSize() {
        long bytes = size(getCacheDir()) + (getExternalCacheDir() == null ? 0 : size(getExternalCacheDir()));
        // Example: 3145728 bytes / 1024 / 1024 = 3.0, shown as "3.00M". The fixed locale keeps the
        // decimal point.
        tvCacheSize.setText(String.format(Locale.CHINA, "%.2fM", bytes / 1024f / 1024f));
    }

    private static long size(File f) {
        // A null or missing path counts as 0. A folder whose listFiles() returns null adds
        // nothing.
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) total += size(c);
        return total;
    }

    /** Deletes what the folder holds, keeping the folder. */
    private static void delete(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File c : children) {
            // A folder's contents are deleted first, because File.delete() fails on a non-empty
            // folder.
            if (c.isDirectory()) delete(c);
            c.delete();
        }
    }
}
