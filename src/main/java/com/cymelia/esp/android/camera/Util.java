package com.cymelia.esp.android.camera;

/**
 * Small checks shared by the camera classes.
 */
public class Util {
    private Util() {
    }

    /**
     * Fails at once when a state the caller relies on does not hold.
     */
    public static void Assert(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }
}
