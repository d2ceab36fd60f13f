package com.zallato.sdk.abroad.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Hands out the shared ImageLoader, configured with the defaults on first use.
 */
public class ImageLoaderFactory {

    /**
     * Synchronized so two threads cannot both find the loader uninitialised and init it twice.
     */
    public static synchronized ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // The application context, so the shared loader keeps no activity alive.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }
}
