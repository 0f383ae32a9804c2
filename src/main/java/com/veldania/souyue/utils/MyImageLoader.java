/*
 * Holds the one Universal Image Loader instance and the avatar options: cached in memory and on
 * disk, default_head while loading, on failure and for an empty address, and a 1000 px corner
 * radius that draws avatars round.
 */
package com.veldania.souyue.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veldania.huap.R;

/** The shared image loader and its display options (avatars drawn round). */
public class MyImageLoader {
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    public static DisplayImageOptions Circleoptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageOnLoading(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
            .showImageForEmptyUri(R.drawable.default_head).displayer(new RoundedBitmapDisplayer(1000)).build();
}
