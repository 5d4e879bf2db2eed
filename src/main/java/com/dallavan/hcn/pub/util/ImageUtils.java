package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.tanklib.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinking, reading and saving of picked or taken pictures before they are shown or uploaded. */
public class ImageUtils {

    /** Reads a picture file, scaled down by a power of two to about the screen's size. */
    public static Bitmap getBitmapForPath(String path, Context context) {
        int max = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        return decode(path, max > 0 ? max : 1280);
    }

    private static Bitmap decode(String path, int maxSide) {
        if (path == null) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return null;
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) > maxSide * sample) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    /** Writes the bitmap to path as a JPEG of the given quality (0-100). */
    public static void saveImageToSD(String path, Bitmap bitmap, int quality) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * A smaller JPEG copy of the picture at path, for upload: at most 1280 px on its longer side
     * (960 px with quality 0, used for pictures larger than the screen). The copy goes to dir, or
     * to the app's cache folder when dir is empty. Null when the picture can't be read or saved.
     */
    public static String getThumbnails(String path, String dir, int quality) {
        Bitmap bitmap = decode(path, quality == 0 ? 960 : 1280);
        if (bitmap == null) return null;
        File folder = dir == null || dir.length() == 0 ? new File(AppContext.getContext().getCacheDir(), "thumbnails") : new File(dir);
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        File out = new File(folder, (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".jpg");
        try {
            saveImageToSD(out.getAbsolutePath(), bitmap, 80);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
