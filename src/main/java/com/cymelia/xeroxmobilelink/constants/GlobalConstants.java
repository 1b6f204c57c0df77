/*
 * Holds the Evernote consumer key and secret as shared string constants.
 */
package com.cymelia.xeroxmobilelink.constants;

public class GlobalConstants {
    public static final String EVERNOTE_CONSUMER_KEY        = "YOUR_EVERNOTE_CONSUMER_KEY";
    public static final String EVERNOTE_CONSUMER_SECRET     = "YOUR_EVERNOTE_CONSUMER_SECRET";
}
