package com.cymelia.esp.android.camera.gallery;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Base interface for images and videos.
 */
public interface IImage {
    /**
     * Marks a size or pixel limit as unconstrained.
     */
    static final int UNCONSTRAINED = -1;
    static final int THUMBNAIL_TARGET_SIZE = 320;
    static final int MINI_THUMB_TARGET_SIZE = 96;
    /**
     * Pixel-count caps: 512*384 = 196608 for thumbnails, 128*128 = 16384 for mini thumbs.
     */
    static final int THUMBNAIL_MAX_NUM_PIXELS = 512 * 384;
    static final int MINI_THUMB_MAX_NUM_PIXELS = 128 * 128;

    /**
     * Named values for a rotate flag.
     */
    public static final boolean NO_ROTATE = false;
    public static final boolean ROTATE_AS_NEEDED = true;

    /**
     * Returns the time when the image/video is taken.
     */
    public long getDateTaken();

    /**
     * Returns the URI of the full size image/video.
     */
    public Uri fullSizeImageUri();

    /**
     * Returns the mini thumb bitmap.
     */
    public Bitmap miniThumbBitmap();
}
