/*
 * Checked exception that only wraps a cause, handed to the superclass.
 */
package com.cymelia.esp.android.camera;

@SuppressWarnings("serial")
public class CameraHardwareException extends Exception {
    public CameraHardwareException(Throwable cause) {
        super(cause);
    }
}
