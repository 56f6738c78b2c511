/*
 * Measures and clears the app's cache. The internal cache directory is always included, while the
 * external one is included only when external storage is mounted. getFolderSize adds up file
 * lengths recursively and getFormatSize turns the total into text. Clearing walks each tree
 * depth-first and keeps both root directories.
 */
package com.galvano.kaolakids.android.bridge.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理（内部缓存目录 + 外部缓存目录）
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing path counts as zero, so an absent external cache directory adds
        // nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a directory that cannot be read, and that subtree then adds
        // 0.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    // 删除目录里的内容，目录本身保留
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Subfolders are emptied first because File.delete only removes a directory when
                // it is empty.
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String getFormatSize(double size) {
        // Anything below 1024 bytes reads 0K. Example: 5,242,880 bytes gives 5120 KB, which
        // becomes 5.0MB; 1536 bytes gives 1.5KB. The loop stops at TB.
        double value = size / 1024;
        if (value < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
