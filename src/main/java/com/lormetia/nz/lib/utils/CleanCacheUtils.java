/*
 * Sizes and empties the app's cache directories through one recursive walk, which either only sums
 * file lengths or also deletes each entry it visits. The two public methods share no state, so
 * they can run in any order, and a missing or unlistable directory counts as 0 bytes.
 */
package com.lormetia.nz.lib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's cache dir and, when external storage is mounted, its external cache dir.
 */
public class CleanCacheUtils {

    public static String getTotalCacheSize(Context context) {
        // Bytes, then K, M and G at each step of 1024, with up to two decimals: 1536 -> "1.5K".
        double size = walkCacheDirs(context, false);
        String[] units = {"B", "K", "M", "G"};
        int unit = 0;
        // The bound stops at G, so 2048 G stays "2048G" rather than moving on to a larger unit.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(size) + units[unit];
    }

    public static void clearAllCache(Context context) {
        walkCacheDirs(context, true);
    }

    private static long walkCacheDirs(Context context, boolean delete) {
        long size = walk(context.getCacheDir(), delete);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += walk(context.getExternalCacheDir(), delete);
        }
        return size;
    }

    // The bytes of the files under dir; with delete, everything under it is deleted too.
    private static long walk(File dir, boolean delete) {
        File[] files = dir == null ? null : dir.listFiles();
        long size = 0;
        for (File file : files == null ? new File[0] : files) {
            // A subdirectory is emptied by the recursive call before its own delete, since
            // deleting a directory that still holds entries fails.
            size += file.isDirectory() ? walk(file, delete) : file.length();
            if (delete) {
                file.delete();
            }
        }
        return size;
    }
}
