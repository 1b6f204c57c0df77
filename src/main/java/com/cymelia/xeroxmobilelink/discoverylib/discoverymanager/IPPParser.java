/*
 * Each list method builds a new ArrayList, so the caller never gets its input list back and later
 * changes to the input do not show in the result. The media and media-size list methods pass each
 * element through GetDeviceMedia or GetDeviceMediaSize, so a null element becomes a null entry
 * rather than being dropped. GetListOfDeviceMediaSizeFromMediaSupported instead derives sizes from
 * media names by matching MEDIA_NAME_SIZE, the class's only state, which is a shared immutable
 * constant.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager;

import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPMedia;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPMediaSize;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPResolution;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.DeviceMedia;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.DeviceMediaSize;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.DeviceResolution;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts the IPP attribute types into the parcelable types of the discovery results. A null
 * input gives an empty list (or null for a single value).
 */
public class IPPParser {

	/**
	 * The size part of a self-describing PWG media name, e.g. "210x297mm" or "8.5x11in".
	 */
	private static final Pattern MEDIA_NAME_SIZE = Pattern.compile("_([0-9.]+)x([0-9.]+)(mm|in)$");

	public List<String> GetListOfStrings(List<String> list) {
		List<String> result = new ArrayList<String>();
		if (list != null) {
			result.addAll(list);
		}
		return result;
	}

	public List<Integer> GetListOfInts(List<Integer> list) {
		List<Integer> result = new ArrayList<Integer>();
		if (list != null) {
			result.addAll(list);
		}
		return result;
	}

	public List<DeviceResolution> GetListOfResolution(List<IPPResolution> list) {
		List<DeviceResolution> result = new ArrayList<DeviceResolution>();
		if (list != null) {
			for (IPPResolution resolution : list) {
				// Each resolution keeps its x and y values unchanged; no unit conversion happens
				// here.
				result.add(new DeviceResolution(resolution.xRes, resolution.yRes));
			}
		}
		return result;
	}

	public List<DeviceMedia> GetMediaColReady(List<IPPMedia> list) {
		List<DeviceMedia> result = new ArrayList<DeviceMedia>();
		if (list != null) {
			for (IPPMedia media : list) {
				result.add(GetDeviceMedia(media));
			}
		}
		return result;
	}

	public DeviceMedia GetDeviceMedia(IPPMedia media) {
		if (media == null) {
			return null;
		}
		DeviceMedia deviceMedia = new DeviceMedia();
		// The copy is field by field: type, colour, coating, source and margins pass through
		// unchanged, and only the size is converted.
		deviceMedia.mediaType = media.mediaType;
		deviceMedia.mediaColor = media.mediaColor;
		deviceMedia.mediaPrePrinted = media.mediaPrePrinted;
		deviceMedia.mediaFrontCoating = media.mediaFrontCoating;
		deviceMedia.mediaBackCoating = media.mediaBackCoating;
		deviceMedia.mediaRecycled = media.mediaRecycled;
		deviceMedia.mediaSource = media.mediaSource;
		deviceMedia.mediaSize = GetDeviceMediaSize(media.mediaSize);
		deviceMedia.bottomMargin = media.bottomMargin;
		deviceMedia.topMargin = media.topMargin;
		deviceMedia.leftMargin = media.leftMargin;
		deviceMedia.rightMargin = media.rightMargin;
		return deviceMedia;
	}

	public List<DeviceMediaSize> GetListOfDeviceMediaSize(List<IPPMediaSize> list) {
		List<DeviceMediaSize> result = new ArrayList<DeviceMediaSize>();
		if (list != null) {
			for (IPPMediaSize size : list) {
				result.add(GetDeviceMediaSize(size));
			}
		}
		return result;
	}

	/**
	 * Media names such as "iso_a4_210x297mm" carry their size; it is given in hundredths of a
	 * millimetre, truncated like the MediaSizeCodes values. Names without a size are skipped.
	 */
	public List<DeviceMediaSize> GetListOfDeviceMediaSizeFromMediaSupported(List<String> list) {
		List<DeviceMediaSize> result = new ArrayList<DeviceMediaSize>();
		if (list != null) {
			for (String name : list) {
				// A null name gives no matcher and is skipped. The name is trimmed so that
				// trailing spaces do not defeat the end anchor of the pattern.
				Matcher matcher = name == null ? null : MEDIA_NAME_SIZE.matcher(name.trim());
				if (matcher != null && matcher.find()) {
					// Scale to hundredths of a millimetre: one millimetre is 100 units, and one
					// inch, being 25.4 mm, is 2540.
					double unit = matcher.group(3).equals("in") ? 2540 : 100;
					// The int cast truncates: "na_letter_8.5x11in" gives 8.5 × 2540 = 21590 by 11
					// × 2540 = 27940, and "iso_a4_210x297mm" gives 21000 by 29700. The trimmed
					// full name is kept as the size's name.
					result.add(new DeviceMediaSize((int) (Double.parseDouble(matcher.group(1)) * unit),
							(int) (Double.parseDouble(matcher.group(2)) * unit), name.trim()));
				}
			}
		}
		return result;
	}

	/**
	 * Carries the dimensions, their ranges and the name across as given, without scaling.
	 */
	private DeviceMediaSize GetDeviceMediaSize(IPPMediaSize size) {
		if (size == null) {
			return null;
		}
		return new DeviceMediaSize(size.xDimension, size.yDimension, size.xDimensionRange,
				size.yDimensionRange, size.name);
	}
}
