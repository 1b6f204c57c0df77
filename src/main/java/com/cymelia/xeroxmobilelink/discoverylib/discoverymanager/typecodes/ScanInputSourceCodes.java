package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/*
 * All values used to specify various scan input sources
 */

public class ScanInputSourceCodes {

    /**
     * Lowercase keyword strings. Compare them exactly, including the hyphen in film-reader.
     */
    public static final String SOURCE_ADF = "adf";
    public static final String SOURCE_FILM_READER = "film-reader";
    public static final String SOURCE_PLATEN = "platen";

}
