/*
 * Robolectric tests drive the camera screen through its CapturePreview and a ShadowCamera: each
 * test opens the screen with intent extras, pushes synthetic preview frames, may fire the
 * autofocus callback, then checks the result or camera state. An autofocus request is read as
 * auto-capture starting. startCamera must run before feed or any camera check, since it fills the
 * shared controller, preview and camera fields.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.cymelia.esp.android.camera.CapturePreview;
import com.cymelia.esp.android.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraSourceTest {
    /**
     * Each fed frame is sized from these: 320 * 240 * 3 / 2 = 115200 bytes, the 12-bits-per-pixel
     * size of a 4:2:0 preview frame.
     */
    private static final int W = 320, H = 240;
    private ActivityController<CameraSource> controller;
    private CapturePreview preview;
    private ShadowCamera camera;

    /** Opens the camera screen as ScanningActivity does: singlePage is its multipleImages (any format but PDF). */
    private void startCamera(boolean singlePage) {
        startCamera(new Intent().putExtra("autoCaptureStatus", true).putExtra("multipleImages", singlePage));
    }

    private void startCamera(Intent intent) {
        controller = Robolectric.buildActivity(CameraSource.class, intent).setup();
        FrameLayout frame = controller.get().findViewById(R.id.camera_preview);
        preview = (CapturePreview) frame.getChildAt(0);
        // The surface callbacks are called directly so the preview is set up at W by H before its
        // camera is read.
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), PixelFormat.UNKNOWN, W, H);
        camera = shadowOf(preview.getCamera());
    }

    /** Feeds count preview frames; each analysed one (every second) is still, or differs from the last. */
    private void feed(int count, boolean changing) {
        for (int i = 0; i < count; i++) {
            byte[] frame = new byte[W * H * 3 / 2];
            // With changing set, i = 0,1 give 20, i = 2,3 give 200 and i = 4,5 give 20 again, so
            // the frames the comment calls analysed (every second one) alternate in brightness;
            // otherwise every byte is 20.
            Arrays.fill(frame, (byte) (changing && (i / 2) % 2 == 1 ? 200 : 20));
            camera.invokePreviewCallback(frame);
        }
    }

    @Test
    public void autoCaptureTakesThePictureOnceThePageIsStill() {
        startCamera(false);
        // Forty moving frames are expected to start no capture, while the 24 still frames that
        // follow are expected to start one.
        feed(40, true);
        assertFalse("a moving page is not captured", camera.hasRequestedAutoFocus());
        feed(24, false);
        assertTrue("a still page is captured", camera.hasRequestedAutoFocus());
        // Reporting a successful focus lets the capture finish, so the save click below has a page
        // to return.
        camera.invokeAutoFocusCallback(true, preview.getCamera());

        controller.get().findViewById(R.id.saveBtnTextView).performClick();
        ShadowActivity activity = shadowOf(controller.get());
        assertEquals(Activity.RESULT_OK, activity.getResultCode());
        ArrayList<String> pages = activity.getResultIntent().getStringArrayListExtra("pages");
        assertEquals(1, pages.size());
        assertTrue(new File(pages.get(0)).exists());
        // A single page is expected to come back with exactly one angle, 0.
        assertEquals(Arrays.asList(0), activity.getResultIntent().getIntegerArrayListExtra("angles"));
    }

    @Test
    public void aSecondPageTakenWithinTheSameSecondIsKeptAsItsOwnFile() {
        startCamera(false);
        feed(24, false);
        camera.invokeAutoFocusCallback(true, preview.getCamera());
        // Moving frames separate the two still spells so that a second capture can start; both
        // captures happen quickly, and the test requires two distinct existing files.
        feed(40, true);
        feed(24, false);
        camera.invokeAutoFocusCallback(true, preview.getCamera());

        controller.get().findViewById(R.id.saveBtnTextView).performClick();
        ArrayList<String> pages = shadowOf(controller.get()).getResultIntent().getStringArrayListExtra("pages");
        assertEquals(2, pages.size());
        assertNotEquals(pages.get(0), pages.get(1));
        assertTrue(new File(pages.get(0)).exists() && new File(pages.get(1)).exists());
    }

    @Test
    public void aPdfWithoutAutoCaptureAfterASinglePageFormatStillCaptures() {
        startCamera(true);
        // The second call replaces the shared fields with a fresh screen, which must still run
        // capture even with autoCaptureStatus false.
        startCamera(new Intent().putExtra("autoCaptureStatus", false).putExtra("multipleImages", false));
        assertTrue(preview.isCaptureRunning());
    }

    @Test
    public void singlePageFormatsAreAutoCapturedToo() {
        startCamera(true);
        feed(24, false);
        assertTrue(camera.hasRequestedAutoFocus());
    }

    @Test
    public void cancelledCaptureReturnsNothing() {
        startCamera(false);
        feed(24, false);
        // Back is pressed before any focus callback, so the screen must end cancelled with no
        // result intent.
        controller.get().onBackPressed();
        ShadowActivity activity = shadowOf(controller.get());
        assertEquals(Activity.RESULT_CANCELED, activity.getResultCode());
        assertNull(activity.getResultIntent());
    }

    @Test
    public void theFlashButtonSetsTheCamerasFlashMode() {
        startCamera(true);
        // The flash layout toggles the mode: the first click is expected to set ON, the second
        // OFF.
        controller.get().findViewById(R.id.flash_button_layout).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, preview.getCamera().getParameters().getFlashMode());
        controller.get().findViewById(R.id.flash_button_layout).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, preview.getCamera().getParameters().getFlashMode());
    }
}
