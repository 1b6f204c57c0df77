/*
 * Collects the generic media type keywords as string constants that name kinds of stock such as
 * paper, cardstock, envelopes, labels, tabs and transparencies. The values are lowercase and
 * hyphenated, and variants share a prefix with their base type, as stationery-glossy does with
 * stationery.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes;

/*
 * All non vendor specific media types strings
 */
public class MediaTypeCodes {
	
	/**
	 * The same string as the auto constants for color and input source, so a bare value does not
	 * show which setting it belongs to.
	 */
	public static final String MEDIA_TYPE_AUTO = "auto";
	public static final String MEDIA_TYPE_CARDSTOCK = "cardstock";
	public static final String MEDIA_TYPE_CARDSTOCK_GLOSSY = "cardstock-glossy";
	public static final String MEDIA_TYPE_CONTINUOUS = "continuous";
	public static final String MEDIA_TYPE_CONTINUOUS_LONG = "continuous-long";
	public static final String MEDIA_TYPE_CONTINUOUS_SHORT = "continuous-short";
	/**
	 * A numbered slot rather than a named kind of media, and its string is longer than the
	 * constant name.
	 */
	public static final String MEDIA_TYPE_CUSTOM1 = "custom-media-type-1"; 
	public static final String MEDIA_TYPE_ENVELOPE = "envelope";
	public static final String MEDIA_TYPE_ENVELOPE_PLAIN = "envelope-plain";
	public static final String MEDIA_TYPE_ENVELOPE_WINDOW = "envelope-window";
	public static final String MEDIA_TYPE_FULL_CUT_TABS = "full-cut-tabs";
	public static final String MEDIA_TYPE_LABELS = "labels";
	public static final String MEDIA_TYPE_MULTI_LAYER = "multi-layer";
	public static final String MEDIA_TYPE_MULTI_PART_FORM = "multi-part-form";
	public static final String MEDIA_TYPE_PHOTOGRAPHIC = "photographic";
	public static final String MEDIA_TYPE_PRE_CUT_TABS = "pre-cut-tabs";
	public static final String MEDIA_TYPE_SCREEN = "screen";
	public static final String MEDIA_TYPE_SCREEN_PAGED = "screen-paged";
	public static final String MEDIA_TYPE_STATIONERY = "stationery";
	public static final String MEDIA_TYPE_STATIONERY_COLORED = "stationery-colored";
	public static final String MEDIA_TYPE_STATIONERY_GLOSSY = "stationery-glossy";
	public static final String MEDIA_TYPE_STATIONERY_LETTERHEAD = "stationery-letterhead";
	public static final String MEDIA_TYPE_STATIONERY_LIGHTWEIGHT = "stationery-lightweight";
	/**
	 * Both preprinted and pre-printed exist as separate strings, so a comparison against one will
	 * not match a value spelled the other way.
	 */
	public static final String MEDIA_TYPE_STATIONERY_PREPRINTED = "stationery-preprinted";
	public static final String MEDIA_TYPE_STATIONERY_PRE_PRINTED = "stationery-pre-printed";
	/**
	 * Prepunched and pre-punched are likewise two distinct strings.
	 */
	public static final String MEDIA_TYPE_STATIONERY_PREPUNCHED = "stationery-prepunched";
	public static final String MEDIA_TYPE_STATIONERY_PRE_PUNCHED = "stationery-pre-punched";
	public static final String MEDIA_TYPE_STATIONERY_RELOADED = "stationery-reloaded";
	public static final String MEDIA_TYPE_TAB_STOCK = "tab-stock";
	public static final String MEDIA_TYPE_TRANSPARENCY = "transparency";

}
