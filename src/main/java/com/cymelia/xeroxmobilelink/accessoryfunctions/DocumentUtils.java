/*
 * Static helpers that put a display-sized view of an image into a caller's container, replacing
 * whatever it held. One path decodes the file through Funcs and shows it in a zoomable WebView by
 * embedding the picture as a JPEG data URI in an HTML template. The other two fill a stretched
 * ImageView, either from a ready bitmap or from a file decoded the same way. In each method the
 * container is only changed when both the bitmap and the container are non-null.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class DocumentUtils {

    /**
     * The WebView is built before decoding, so a null bitmap leaves the container untouched and
     * the new view unused.
     */
    public static void getImageViewer(Activity activity, ViewGroup viewGroup, String filePath) {
        final WebView imageView = new WebView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // File access lets the page, which gets a file: base URL below, reach local files; the
        // image itself arrives inline.
        imageView.getSettings().setAllowFileAccess(true);
        imageView.getSettings().setBuiltInZoomControls(true);

        // The WebView has not been laid out yet, so the image is decoded for the whole display.
        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(display);
        Bitmap bitmap = Funcs.getBitmapFromImage(activity,
                filePath,
                display.x,
                display.y);
        if (bitmap != null) {
            String htmlContent = Funcs.htmlImageViewCode;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps re-encoding loss low; the bitmap becomes JPEG whatever the source
            // format was, matching the image/jpeg type in the data URI.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            // The result is inlined as a data URI in place of the template's placeholder.
            String encodedImage = "data:image/jpeg;base64," + Base64.encodeToString(imageBytes, Base64.DEFAULT);
            // String.replace swaps every occurrence of the placeholder, not just the first.
            String html = htmlContent.replace(Funcs.htmlImageReplacer, encodedImage);
            // The file:/ base URL gives the page a file origin; the empty last argument is the
            // history URL.
            imageView.loadDataWithBaseURL(
                    "file:/",
                    html,
                    "text/html",
                    "utf-8",
                    "");
            if (viewGroup != null) {
                // Clearing first means the container ends up holding only this viewer.
                viewGroup.removeAllViews();
                viewGroup.addView(imageView);
            }
        }

    }

    /**
     * Shows an already decoded bitmap without scaling it here; any exception while building the
     * view is printed rather than thrown.
     */
    public static void getImagePreviewerFromBitmap(final Activity activity, final ViewGroup viewGroup, Bitmap bitmapCheck) {
        try {
            final ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_XY stretches the bitmap to fill both dimensions, so its aspect ratio is not
            // kept.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            final Bitmap bitmap = bitmapCheck;
            System.out.println("bitmapCheck  : " + bitmapCheck);
            System.out.println("parentView  : " + viewGroup);
            if (bitmap != null && viewGroup != null) {
                imageView.setImageBitmap(bitmap);
                viewGroup.removeAllViews();
                viewGroup.addView(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same steps as the bitmap variant, but the file is decoded first, and there is no catch, so
     * exceptions reach the caller.
     */
    public static void getImagePreviewerFromImageFile(final Activity activity, final ViewGroup viewGroup, String filePath) {
        final ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The new view has no size yet, so the image is decoded for the whole display rather
        // than at the thumbnail size that 0 x 0 would give.
        Point display = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(display);
        final Bitmap bitmap = Funcs.getBitmapFromImage(activity,
                filePath,
                display.x,
                display.y);
        if (bitmap != null && viewGroup != null) {
            imageView.setImageBitmap(bitmap);
            viewGroup.removeAllViews();
            viewGroup.addView(imageView);
        }
    }
}
