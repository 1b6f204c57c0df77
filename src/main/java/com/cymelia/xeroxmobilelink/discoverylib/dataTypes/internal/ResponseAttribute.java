/*
 * One parsed attribute as a string key and value, with flags for its shape; subItems lets
 * attributes nest as a tree.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal;

import java.util.List;

public class ResponseAttribute {
	public String key = null;
	public String value = null;
	public boolean isCollection = false;
	public boolean is1SetOf = false;
	public boolean isRangeOfInt = false;
	public List<ResponseAttribute> subItems = null;
}
