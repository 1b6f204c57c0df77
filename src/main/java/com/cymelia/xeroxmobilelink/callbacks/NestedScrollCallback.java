package com.cymelia.xeroxmobilelink.callbacks;

/**
 * Lets an inner list take touches from the outer scroll view while it is being scrolled.
 */
public interface NestedScrollCallback {

    void enableNestedScrolling();

    void disableNestedScrolling();
}
