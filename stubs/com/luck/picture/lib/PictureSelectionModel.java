// Plain stand-in for PictureSelector's option builder: stores the options; there is no picker UI, so forResult
// returns the files a run put in its place: the files in <app files dir>/picture_selector_picks (test hook), by name,
// at most maxSelectNum, as the result (RESULT_OK, or RESULT_CANCELED when there are none) to onActivityResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final int mimeType;
    private int themeStyleId;
    private int maxSelectNum = 9;
    /**
     * Stored only; unlike the real picker, a selection below this minimum is still delivered.
     */
    private int minSelectNum;
    private int imageSpanCount = 4;
    private int selectionMode = 2;
    private boolean previewImage;
    private boolean isCamera;
    private boolean zoomAnim;
    private boolean compress;
    private boolean synOrAsy;
    private int minimumCompressSize;
    private int lastRequestCode = -1;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int themeStyleId) { this.themeStyleId = themeStyleId; return this; }
    public PictureSelectionModel maxSelectNum(int maxSelectNum) { this.maxSelectNum = maxSelectNum; return this; }
    public PictureSelectionModel minSelectNum(int minSelectNum) { this.minSelectNum = minSelectNum; return this; }
    public PictureSelectionModel imageSpanCount(int imageSpanCount) { this.imageSpanCount = imageSpanCount; return this; }
    public PictureSelectionModel selectionMode(int selectionMode) { this.selectionMode = selectionMode; return this; }
    public PictureSelectionModel previewImage(boolean enable) { this.previewImage = enable; return this; }
    public PictureSelectionModel isCamera(boolean isCamera) { this.isCamera = isCamera; return this; }
    public PictureSelectionModel isZoomAnim(boolean zoomAnim) { this.zoomAnim = zoomAnim; return this; }
    /**
     * Stored only: nothing is compressed here, so the LocalMedia that forResult returns keep
     * compressPath null, unlike the real picker.
     */
    public PictureSelectionModel compress(boolean compress) { this.compress = compress; return this; }
    public PictureSelectionModel synOrAsy(boolean synOrAsy) { this.synOrAsy = synOrAsy; return this; }
    public PictureSelectionModel minimumCompressSize(int size) { this.minimumCompressSize = size; return this; }

    /** The folder whose files the stand-in picker returns (test hook). */
    public static File picksDir(android.content.Context context) {
        return new File(context.getFilesDir(), "picture_selector_picks");
    }

    /** Delivers the files in picksDir to onActivityResult of the fragment or activity, as a picker would. */
    public void forResult(final int requestCode) {
        lastRequestCode = requestCode;
        final Activity activity = selector.getActivity();
        final Fragment fragment = selector.getFragment();
        File[] files = picksDir(activity).listFiles();
        List<LocalMedia> picked = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                // Files are not filtered by mimeType, and the type comes from the extension, not
                // the content: photo.jpg gives image/jpg (the real picker reports image/jpeg), and
                // a name without a dot, such as scan, gives image/scan.
                if (f.isFile() && picked.size() < maxSelectNum) picked.add(new LocalMedia(f.getAbsolutePath(), "image/" + f.getName().replaceAll(".*\\.", ""), mimeType));
            }
        }
        final int resultCode = picked.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        final Intent data = picked.isEmpty() ? null : PictureSelector.putIntentResult(picked);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, requestCode, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public PictureSelector getSelector() { return selector; }
    public int getMimeType() { return mimeType; }
    public int getThemeStyleId() { return themeStyleId; }
    public int getMaxSelectNum() { return maxSelectNum; }
    public int getMinSelectNum() { return minSelectNum; }
    public int getImageSpanCount() { return imageSpanCount; }
    public int getSelectionMode() { return selectionMode; }
    public boolean isPreviewImage() { return previewImage; }
    public boolean isCamera() { return isCamera; }
    public boolean isZoomAnim() { return zoomAnim; }
    public boolean isCompress() { return compress; }
    public boolean isSynOrAsy() { return synOrAsy; }
    public int getMinimumCompressSize() { return minimumCompressSize; }
    /** Test hook: the request code of the last forResult call, -1 if none. */
    public int getLastRequestCode() { return lastRequestCode; }
}
