// Plain stand-in for PictureSelector's option builder: stores the options; forResult starts nothing (no picker UI in this build).
package com.luck.picture.lib;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final int mimeType;
    private int themeStyleId;
    private int maxSelectNum = 9;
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
    public PictureSelectionModel compress(boolean compress) { this.compress = compress; return this; }
    public PictureSelectionModel synOrAsy(boolean synOrAsy) { this.synOrAsy = synOrAsy; return this; }
    public PictureSelectionModel minimumCompressSize(int size) { this.minimumCompressSize = size; return this; }

    /** Would open the picker; this build has none, so nothing is started and no result comes. */
    public void forResult(int requestCode) {
        lastRequestCode = requestCode;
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
