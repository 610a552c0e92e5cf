// Small working replacement for the image-preview module's Glide loader: Glide 4 loads the url into the ImageView.
package com.norrerix.preview;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url) {
        if (context == null || imageView == null) {
            return;
        }
        // Glide refuses loads for a destroyed activity.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
