/*
 * Checked exception that adds no members beyond those of Exception.
 */
package com.cymelia.esp.android.camera.ui;

public class GLOutOfMemoryException extends Exception {
}
