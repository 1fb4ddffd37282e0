package com.sydetec.common.io;

import android.support.annotation.Nullable;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a directory with everything in it. A missing file counts as deleted.
     */
    public static boolean deleteFile(@Nullable File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Moves from to to; an existing target is replaced.
     */
    public static boolean renameFile(String from, String to) {
        File src = new File(from);
        if (!src.exists()) {
            return false;
        }
        File dest = new File(to);
        if (dest.exists()) {
            deleteFile(dest);
        }
        return src.renameTo(dest);
    }
}
