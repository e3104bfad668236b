package io.rong.imageloader.core;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stand-in for the IM SDK's bundled image loader: hands on to universal-image-loader.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    private static volatile ImageLoader instance;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /** Sets the loader up for the application with the default configuration (RongIM.init does this). */
    public static void init(Context context) {
        if (getInstance().isInited()) {
            getInstance().destroy();
        }
        getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        super.displayImage(uri, imageView, options == null ? null : options.options);
    }
}
