/*
 * Byte value tags that come before each attribute value in IPP binary encoding, telling a parser
 * how to read the bytes that follow. Integer-like types sit at 0x21–0x23, structured types at
 * 0x30–0x37, and character-string types from 0x41. Collection (0x34) opens a nested group that
 * EndCollection (0x37) closes, and NewCollectionMember (0x4a) names each member inside it.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal;

public class AttributeType {
	public static final byte Integer = 0x21;
	public static final byte Boolean = 0x22;
	public static final byte Enum = 0x23;
	public static final byte OctetStream = 0x30;
	public static final byte DateTime = 0x31;
	public static final byte Resolution = 0x32;
	public static final byte IntegerRange = 0x33;
	public static final byte Collection = 0x34;
	public static final byte TextWithLanguage = 0x35;
	public static final byte NameWithLanguage = 0x36;
	public static final byte EndCollection = 0x37;
	public static final byte TextWithoutLanguage = 0x41;
	public static final byte NameWithoutLanguage = 0x42;
	public static final byte Keyword = 0x44;
	public static final byte Uri = 0x45;
	public static final byte UriScheme = 0x46;
	public static final byte Charset = 0x47;
	public static final byte NaturalLanguage = 0x48;
	public static final byte MimeMediaType = 0x49;
	public static final byte NewCollectionMember = 0x4a;
	/**
	 * 0x10 is an out-of-band tag, below all the value-type ranges above.
	 */
	public static final byte UnsupportedTag = 0x10;
}
