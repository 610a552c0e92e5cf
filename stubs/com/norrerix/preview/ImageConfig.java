// Small working replacement for the image-preview module's ImageConfig: holds the app-wide ImageLoader (Glide by default).
package com.norrerix.preview;

public final class ImageConfig {

    private static volatile ImageLoader sImageLoader;

    private ImageConfig() {
    }

    public static void setImageLoader(ImageLoader loader) {
        sImageLoader = loader;
    }

    /** The loader set by setImageLoader, else a GlideImageLoader. Never null. */
    public static ImageLoader getImageLoader() {
        ImageLoader loader = sImageLoader;
        if (loader == null) {
            synchronized (ImageConfig.class) {
                if (sImageLoader == null) {
                    sImageLoader = new GlideImageLoader();
                }
                loader = sImageLoader;
            }
        }
        return loader;
    }
}
