package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/**
 * Defines currently supported staple codes per physical measurement:
 * 'Staple-top-left,'Staple-top-right' etc.
 */
public class StapleCodes
{
   	/**
	 * Defines stapling supported/Not Supported. 
	 */
	public static final int STAPLE = 4, STAPLE_NONE = 3;
	
	/**
	 * Defines currently supported staple codes per physical measurement: 
	 * 'Staple-top-left,'Staple-top-right'
	 */
  	public static final int STAPLE_TOP_LEFT = 20, STAPLE_TOP_RIGHT = 22;
  	
  	/**
  	 * Defines currently supported staple codes per physical measurement: 
  	 *'Staple-bottom-left','Staple-bottom-right'
  	 */
  	public static final int STAPLE_BOTTOM_LEFT = 21, STAPLE_BOTTOM_RIGHT = 23;
  	  
  	/**
  	 * Defined currently supported staple codes per physical measurement: 
  	 * 'Staple-dual-bottom','Staple-dual-left','Staple-dual-right','Staple-dual-top'
  	 */
  	public static final int STAPLE_DUAL_BOTTOM = 31, STAPLE_DUAL_LEFT = 28, 
  		STAPLE_DUAL_RIGHT = 30, STAPLE_DUAL_TOP = 29;
}
