package com.cymelia.xeroxmobilelink.accessoryfunctions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads document thumbnails into image views, decoded at about the view's size and kept in a
 * memory cache. A missing or unreadable thumbnail shows the placeholder.
 */
public class BitmapHelper {

    private final Context context;
    private final int placeholderResId;
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public BitmapHelper(Context context, int placeholderResId) {
        this.context = context;
        this.placeholderResId = placeholderResId;
    }

    public void loadBitmap(Uri uri, ImageView imageView, int width, int height) {
        String path = uri.getPath();
        Bitmap bitmap = path == null ? null : cache.get(path);
        if (bitmap == null && path != null && new File(path).isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(placeholderResId));
        }
    }

    /**
     * Drops a thumbnail from the cache and from the disk.
     */
    public void deleteCacheFile(File file) {
        cache.remove(file.getPath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
