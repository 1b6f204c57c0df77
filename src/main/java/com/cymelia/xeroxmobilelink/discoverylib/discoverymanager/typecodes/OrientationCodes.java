package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/*
 * All values used to specify various orientations
 */
public class OrientationCodes {

	/**
	 * Numbering starts at 3, as in the IPP orientation enum. Renumbering would break values
	 * exchanged with printers.
	 */
	public static final int PORTRAIT = 3;
	public static final int LANDSCAPE = 4;
	public static final int REVERSE_LANDSCAPE = 5;
	public static final int REVERSE_PORTRAIT = 6;
}
