/*
 * One entry from the parsed forms list; its label starts equal to its name and the parser may
 * override it.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

public class FormEntry {
	public String name;
	public String label;
	
	public void initWithName(String name) {
		this.name = name;
		this.label = name;
	}
	
	public String toString() {
		return "FormEntry: " + this.name + " " + this.label;
	}

}
