package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/*
 * All strings used to report various media treatments
 */

public class MediaPrePrintedCodes {
    /**
     * Values are lowercase, hyphenated keyword strings.
     */
    public static final String MEDIA_PRE_PRINTED_BLANK = "blank";
    public static final String MEDIA_PRE_PRINTED_LETTER_HEAD = "letter-head";
    public static final String MEDIA_PRE_PRINTED_PRE_PRINTED = "pre-printed";
}
