/*
 * Asks the system picker for one openable JPEG, copies the chosen content into the app's cache
 * folder under its display name, and finishes. onCreate starts the pick. onActivityResult checks
 * the reply and hands its URI to copyToCache. A null from copyToCache becomes a cancel, and a file
 * becomes its absolute path.
 */
package com.cymelia.xeroxmobilelink.photosource;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image from the gallery and returns RESULT_OK with its file path under
 * "result". The picked content is copied into the cache, since a content URI has no path.
 * Nothing picked returns RESULT_CANCELED.
 */
public class GalleryActivity extends Activity {
    private static final String TAG = "GalleryActivity";
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the earlier pick request is still pending,
        // and starting it again would open a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/jpeg");
            // CATEGORY_OPENABLE limits the choice to content that openInputStream can read as a
            // stream.
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies to other requests are ignored, and the activity stays open.
        if (requestCode != PICK_IMAGE) {
            return;
        }
        File file = null;
        // A back press in the picker gives RESULT_CANCELED or no data URI, so nothing is copied
        // and the caller gets a cancel.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            file = copyToCache(data.getData());
        }
        if (file != null) {
            Intent result = new Intent();
            result.putExtra("result", file.getAbsolutePath());
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Reached on both branches, so the caller always receives one result.
        finish();
    }

    private File copyToCache(Uri uri) {
        String name = null;
        // A failed display-name query is only logged; the name then falls back as below.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "copyToCache: " + e.getMessage());
        }
        if (name == null) {
            // Fallback name, e.g. a URI ending in ".../images/page.jpg" gives "page.jpg", and a
            // URI without a path segment gives "gallery.jpg".
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "gallery.jpg";
        }
        // The external cache is used when available; getExternalCacheDir returns null otherwise,
        // and the internal cache is used.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // getName strips any folder part of the name, e.g. "a/b.jpg" becomes "b.jpg" directly
        // inside dir; a later pick with the same name overwrites it.
        File file = new File(dir, new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // try-with-resources closes both streams before the file is returned.
            return file;
        } catch (Exception e) {
            Log.e(TAG, "copyToCache: " + e.getMessage());
            return null;
        }
    }
}
