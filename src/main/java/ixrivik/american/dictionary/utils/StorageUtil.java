/*
 * Resolves the app's "macmillan.dict" storage folder, preferring /mnt/sdcard/ext_sd when that path
 * exists and falling back to the external storage root. Every method repeats the same choice, so a
 * file path and the folder created for it stay in step only while the existence of ext_sd does not
 * change between calls.
 */
package ixrivik.american.dictionary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageUtil {
    public static void ensureStorageDirectory(Context context) throws FileNotFoundException {
        File ext_sd = new File("/mnt/sdcard/ext_sd");
        if(ext_sd.exists()){
            File mediaStorage = new File("/mnt/sdcard/ext_sd/macmillan.dict");
            if (!mediaStorage.exists()) {
                mediaStorage.mkdir();
            }
        }
        else {
            File mediaStorage = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict");

            if (!mediaStorage.exists()) {
                mediaStorage.mkdir();
            }
        }
    }

    /**
     * Does not create the folder; call ensureStorageDirectory or getStorageDirectory before
     * writing to the returned file.
     */
    public static File getStorageFile(Context context, String fileName) throws FileNotFoundException {
        File ext_sd = new File("/mnt/sdcard/ext_sd");
        if(ext_sd.exists()){
            return new File("/mnt/sdcard/ext_sd/macmillan.dict/" + fileName);
        }

        return new File(Environment.getExternalStorageDirectory() + "/macmillan.dict/" + fileName);
    }

    /**
     * Same path as getStorageFile, as an absolute string.
     */
    public static String getStoragePath(Context context, String fileName) throws FileNotFoundException {
        File ext_sd = new File("/mnt/sdcard/ext_sd");
        if(ext_sd.exists()){
            return new File("/mnt/sdcard/ext_sd/macmillan.dict/" + fileName).getAbsolutePath();
        }

        return new File(Environment.getExternalStorageDirectory() + "/macmillan.dict/" + fileName).getAbsolutePath();
    }

    public static String getStorageDirectory(Context context) throws FileNotFoundException {
        File mediaStorage = null;
        File ext_sd = new File("/mnt/sdcard/ext_sd");
        if(ext_sd.exists()){
            // mkdir makes only the last level, so this needs the parent to exist; the returned
            // path has no trailing slash because File normalises it.
            mediaStorage = new File("/mnt/sdcard/ext_sd/macmillan.dict/");

            if (!mediaStorage.exists()) {
                mediaStorage.mkdir();
            }
        }
        else {
            mediaStorage = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict/");

            if (!mediaStorage.exists()) {
                mediaStorage.mkdir();
            }
        }

        return mediaStorage.getAbsolutePath();
    }
}
