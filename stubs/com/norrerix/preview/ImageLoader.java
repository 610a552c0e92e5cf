// Small working replacement for the image-preview module's ImageLoader contract: shows a url (http(s) or file path) in an ImageView.
package com.norrerix.preview;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void onDisplayImage(Context context, ImageView imageView, String url);
}
