package com.veldania.souyue.circle.model;

/** Layout types of the posts of a circle's list. */
public class CircleResponseResult {
    public static final int POSTS_TYPE_TEXT = 0;
    public static final int POSTS_TYPE_IMAGE_ONE = 1;
    public static final int POSTS_TYPE_IMAGE_MORE = 2;
    public static final int POSTS_TYPE_IMAGE_TOP = 3;

    /** The layout for a post with this many images. */
    public static int getLayoutType(int imageCount) {
        // Any count above one, and any negative count, gives POSTS_TYPE_IMAGE_MORE.
        // POSTS_TYPE_IMAGE_TOP is never returned here.
        return imageCount == 0 ? POSTS_TYPE_TEXT : imageCount == 1 ? POSTS_TYPE_IMAGE_ONE : POSTS_TYPE_IMAGE_MORE;
    }
}
