package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

/**
 * Stand-in for the IM SDK's image view that loads its picture from a URI (through the bundled
 * image loader).
 */
public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAvatar(Uri uri) {
        if (uri != null) {
            ImageLoader.getInstance().displayImage(uri.toString(), this);
        }
    }

    /** Shows the default picture, then the one at url when it loads. */
    public void setResource(String url, int defaultResId) {
        setImageResource(defaultResId);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, this,
                    new DisplayImageOptions.Builder().showImageOnFail(defaultResId).build());
        }
    }
}
