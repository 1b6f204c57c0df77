/*
 * Sets up GalleryActivity, which starts a picker for a result when it is created, then feeds that
 * picker a result. A picked content URI, served by the shadow content resolver, comes back as a
 * file path under the result extra. A cancelled pick returns RESULT_CANCELED.
 */
package com.cymelia.xeroxmobilelink.photosource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void pickedImageComesBackAsAFilePath() throws Exception {
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Uri uri = Uri.parse("content://media.test/images/page.jpg");
        GalleryActivity activity = Robolectric.setupActivity(GalleryActivity.class);
        // The stream is registered before the result arrives, because the URI is read only then.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/jpeg", pick.getType()); // documents are made from JPEG only

        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        File file = new File(shadow.getResultIntent().getStringExtra("result"));
        // The copy keeps the URI's last path segment as its name and has the same bytes.
        assertEquals("page.jpg", file.getName());
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void nothingPickedIsCancelled() {
        GalleryActivity activity = Robolectric.setupActivity(GalleryActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        // The pick is cancelled with no data intent.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
    }
}
