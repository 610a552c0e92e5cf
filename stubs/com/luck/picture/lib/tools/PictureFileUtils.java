// Plain stand-in for PictureSelector's file helpers: deleteCacheDirFile empties the selector's own cache folder.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    /** Folder (under the app cache dir) where a picker would write its compressed copies. */
    public static final String CACHE_DIR_NAME = "picture_selector";

    private PictureFileUtils() {
    }

    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), CACHE_DIR_NAME);
    }

    /** Deletes the files in the selector's cache folder. */
    public static void deleteCacheDirFile(Context context) {
        if (context == null) {
            return;
        }
        File[] files = getCacheDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }
}
