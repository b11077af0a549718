package com.elritia.cloud.beijing.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader, used to fetch the pictures of rich text synchronously. init runs once
 * at start (after the privacy consent); getLoader initialises it on first use if that did not
 * happen yet.
 */
public class UILKit {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                .defaultDisplayImageOptions(options)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static ImageLoader getLoader() {
        if (!ImageLoader.getInstance().isInited()) {
            init(appContext != null ? appContext : com.elritia.cloud.beijing.base.MyApplication.getContext());
        }
        return ImageLoader.getInstance();
    }
}
