package com.cymelia.esp.android.camera;

/**
 * Receives the auto-capture states that CapturePreview finds from the preview frames' motion.
 */
public interface CaptureCallback {

    /** A page turn was seen; waiting for the next page to settle. */
    void onCaptureIdle();

    /** The page moves again before it was stable long enough. */
    void onCaptureShaking();

    /** The page has become stable; imageData is the current preview frame. */
    void onCaptureStable(byte[] imageData);

    /** The settling time after a picture is over; the next page may come. */
    void onCaptureNext();

    /** A picture is about to be taken. */
    void onCaptureTaking();

    /** The shutter has fired. */
    void onCaptureShutter();
}
