/*
 * Checked exception whose only content is the caller-supplied reason text.
 */
package com.cymelia.xeroxmobilelink.dataset.devicemanager.exception;

public class DeviceNotFoundException extends Exception {

    public DeviceNotFoundException(String reason) {
        super(reason);
    }

}
