/*
 * Holds one namespace declaration, an optional prefix, an attribute name and a URI, which Utility
 * renders inside an opening tag.
 */
package com.cymelia.xeroxmobilelink.jobmanagement.xml;

public class NameSpace {
	public String prefix;
	public String name;
	public String nameSpace;

	public NameSpace(String prefix, String name, String nameSpace) {
		this.prefix = prefix;
		this.name = name;
		this.nameSpace = nameSpace;
	}
	
	public NameSpace(String name, String nameSpace) {
		this.name = name;
		this.nameSpace = nameSpace;
	}
}
