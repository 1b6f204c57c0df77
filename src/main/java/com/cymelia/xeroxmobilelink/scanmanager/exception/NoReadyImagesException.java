/*
 * Unchecked marker exception without message or fields; callers recognise it by its type alone.
 */
package com.cymelia.xeroxmobilelink.scanmanager.exception;

public class NoReadyImagesException extends RuntimeException {
}
