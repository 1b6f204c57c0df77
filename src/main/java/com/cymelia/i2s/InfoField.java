package com.cymelia.i2s;

/**
 * Type Specification for fields contained within an Info Reader or Info Writer.
 * A type specification is composed of three parts namely, the Field Name, its
 * Type and its Size. They can be specified via the
 * {@link InfoField(String, Type, int)} constructor, referred to below as the
 * "Full Constructor", or via the {@link InfoField(String)} constructor, referred
 * to below as the "Lite Constructor", which parses a formatted string and sets
 * those three properties based on that string. 
 * The formatting is shown below:
 * 
 *   Name:#Types
 *   
 *   Name
 *   	The string which uniquely identifies this field.
 * 
 *   #   (optional)
 *   	An optional size multiplier. Defaults to 1.
 * 
 *   Types
 *   	A Types string consists of a single Type character followed
 *      by zero or more repetitions of that type character.  The Type
 *      character is used to define the type of the field and the
 *      repetitions are used to define the size.  The mapping for 
 *      the type is as follows:
 * 
 *   		'i' or 'I'  :  Integer
 *   		'f' or 'F'  :  Double
 *   		'b' or 'B'  :  Boolean
 *   		'c' or 'C'  :  String
 *      
 */
public class InfoField {
	
	/** Enumeration for the basic types */
	public enum Type {STRING, INTEGER, DOUBLE, BOOLEAN}

	private final Type type;
	private final String name;
	private final int size;
	
	/**
	 * Full Constructor for an InfoField.
	 * 
	 * @param name
	 * @param type
	 * @param size
	 */
	public InfoField(String name, Type type, int size) {
		this.name = name;
		this.type = type;
		this.size = size;
	}
	
	/**
	 * Lite Constructor for an InfoField, which parses the string that is passed in 
	 * and sets the type, name and size properties accordingly.  See the
	 * class example for the formatting of the string.
	 * 
	 * @param nm
	 * @throws IllegalArgumentException
	 */
	public InfoField(String nm) {
		// Exactly one colon is required. "a:b:c" is rejected, and so is "a:", because split drops
		// the trailing empty string.
		String[] parts = nm.split(":");
		if (parts.length != 2) {
			throw new IllegalArgumentException(
				"Malformed type specification '" + nm + "'");
		} else {
			name = parts[0];
			String size_s = parts[1];
			int scan = 0;
			int N = size_s.length();
			int M = 1;
			// A leading digit run is the multiplier M. For example, "rgb:3ii" gives M = 3 and two
			// 'i' characters, so the type is INTEGER with size 6.
			if (N != 0 && java.lang.Character.isDigit(size_s.charAt(0))) {
				while (scan < N && java.lang.Character.isDigit(size_s.charAt(scan))) scan++;
				// A digit run beyond int range throws NumberFormatException.
				M = java.lang.Integer.parseInt(size_s.substring(0, scan));
				size_s = size_s.substring(scan);
				N = size_s.length();
				scan = 0;
			}
			// A spec that has digits but no type character, such as "n:4", ends here.
			if (N == 0) {
				throw new IllegalArgumentException(
						"Missing field type '" + nm + "'");
			}
			char ty = size_s.charAt(0);
			// Only the leading run of the first type character counts toward the size.
			while (scan < N && size_s.charAt(scan) == ty) {
				scan++;
			}
			switch (ty) {
			case 'f': case 'F':
				type = Type.DOUBLE;
				break;
			case 'i': case 'I':
				type = Type.INTEGER;
				break;
			case 'b': case 'B':
				type = Type.BOOLEAN;
				break;
			case 'c': case 'C':
				type = Type.STRING;
				break;
			default:
				throw new IllegalArgumentException(
						"Unsupported field type '" + nm + "'");
			}
			// size is the run length times M, with M = 1 when there are no digits.
			size = scan * M;
		}
	}
	
	/**
	 * Field name.
	 */
	public String getName() { return name; }
	
	/**
	 * Base data type.
	 */
	public Type getType() { return type; }
	
	/**
	 * Field size.
	 */
	public int getSize() { return size; }
	
	@Override
	public String toString() {
		// Writes the size as the multiplier followed by one type character, as in "rgb:6i". The
		// Lite constructor parses this back to the same name, type and size.
		String name_type = name + ":" + size;
		switch (type) {
		case STRING:
			name_type += "c";
			break;
		case INTEGER:
			name_type += "i";
			break;
		case DOUBLE:
			name_type += "f";
			break;
		case BOOLEAN:
			name_type += "b";
			break;
		}
		return name_type;
	}
}
