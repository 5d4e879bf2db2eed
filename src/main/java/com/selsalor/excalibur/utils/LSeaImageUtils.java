package com.selsalor.excalibur.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LSeaImageUtils {

    /** The picture at path saved as a JPEG of the given quality under imageName in the temporary folder; returns its path. */
    public static String compressImage(String path, String imageName, int quality) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        File out = new File(System.getProperty("java.io.tmpdir"), imageName);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        return out.getPath();
    }
}
