package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/*
 * All strings used to specify various collation modes
 */

public class CollationCodes{

    /**
     * The exact spelling is the value sent or matched, so keep the lowercase form.
     */
    public static final String COLLATE_COLLATED = "collated";
    public static final String COLLATE_UNCOLLATED = "uncollated";
}
