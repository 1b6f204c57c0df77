package com.cymelia.xeroxmobilelink.callbacks;

/**
 * A destination picked in the phone destination list (DestinationsAdapter).
 */
public interface DestinationCallback {

    /** result is the destination's name, sender its type; quick types pass account id 0. */
    void setSelection(String result, String sender, long accountId);

    void setLocalFolder();
}
