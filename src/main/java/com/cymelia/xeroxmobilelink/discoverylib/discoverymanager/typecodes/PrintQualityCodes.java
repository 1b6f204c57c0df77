package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/*
 * All values to specify various print quality values
 */
public class PrintQualityCodes {

	/**
	 * The values 3 to 5 follow the IPP print-quality enum and must not be shifted.
	 */
	public static final int PRINT_QUALITY_DRAFT = 3;
	public static final int PRINT_QUALITY_NORMAL = 4;
	public static final int PRINT_QUALITY_HIGH = 5;
}
