/*
 * An ImageView whose setImageUri passes the URI to the shared Universal Image Loader, which loads
 * it off the main thread and then sets the picture on this view.
 */
package com.mibedor.pss.view.collocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mibedor.pss.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An ImageView that loads its picture from a URI ("file:///...") through Universal Image Loader.
 */
public class RemoteImageView extends ImageView {
    /**
     * These options are shared by every instance. A failed load or a null or empty URI shows the
     * placeholder, and decoded bitmaps are kept in the memory cache as RGB_565 (two bytes per
     * pixel, no alpha).
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.no_exist_collocation_bg).showImageForEmptyUri(R.mipmap.no_exist_collocation_bg)
            .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ImageLoader must already be initialised with a configuration before the first call.
     */
    public void setImageUri(String uri) {
        ImageLoader.getInstance().displayImage(uri, this, OPTIONS);
    }
}
