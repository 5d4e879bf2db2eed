/*
 * Reads and writes single objects with Java serialization, one object per file, and logs each
 * failure before turning it into null or false.
 */
package com.selverio.android.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects in files.
 */
public class FeaturesUtils {

    /** The object stored at path, null when there is none or it can't be read; delete drops the file after. */
    public static Object readSerializable(String path, boolean delete) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogCat.e("FeaturesUtils", "readSerializable " + path, e);
            return null;
        } finally {
            // The finally block runs on success and on failure, so with delete set a file that
            // could not be read is removed too; a missing file returns earlier and nothing is
            // deleted.
            if (delete) {
                file.delete();
            }
        }
    }

    public static boolean saveSerializable(String path, Serializable object) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Creates any missing parent folders first so a path under a new folder can be
            // written; an existing file is overwritten.
            file.getParentFile().mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            LogCat.e("FeaturesUtils", "saveSerializable " + path, e);
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
