/*
 * Reads an IPP response from a stream and fills in the request: first the status code, then each
 * attribute, sorted into the operation, unsupported or additional list by the group tag before it.
 * readAttribute folds extra values of one attribute into a 1setOf list and recurses through
 * readCollection for collections, while readValue turns each value into text. After parsing, a
 * fetched scan image is written to a file. A printer attributes reply is turned into
 * IPPPrinterInformation and handed to the discovery activity's callback. A read failure sets
 * ParseError instead of throwing.
 */
package com.cymelia.xeroxmobilelink.discoverylib.coreIPP;

import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPDeviceStatusInfo;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPMedia;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPMediaSize;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPPrinterInformation;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPResolution;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPStatusCodes;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.AttributeDelimiter;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.AttributeType;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.IPPRequest;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.Operation;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.ResponseAttribute;
import com.cymelia.xeroxmobilelink.discoverylib.ippclient.IPPClient;
import com.cymelia.xeroxmobilelink.discoverylib.ippclient.IPPService;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an IPP/1.1 response (RFC 8010) into the request's status code and attribute lists, and
 * reports printer attributes and fetched scan images to the attached clients.
 */
public class IPPResponseParser {

	public void ParseResponse(IPPRequest request, InputStream in, IPPService.Device device) {
		// Fresh lists on each call, so a reused request keeps nothing from an earlier parse.
		request.OperationAttributes = new ArrayList<ResponseAttribute>();
		request.AdditionalAttributes = new ArrayList<ResponseAttribute>();
		request.UnsupportedAttributes = new ArrayList<ResponseAttribute>();
		try {
			DataInputStream data = new DataInputStream(in);
			// The version and request id are read only to move past them. The status is unsigned,
			// so 0x0400 reads as 1024.
			data.readShort(); // version
			request.statusCode = data.readUnsignedShort();
			data.readInt(); // request id
			// Attributes that come before any group tag are put into AdditionalAttributes.
			List<ResponseAttribute> group = request.AdditionalAttributes;
			int tag;
			// Reads tag by tag up to the end tag. If the stream ends first, readUnsignedByte
			// throws EOFException, which the catch below turns into ParseError.
			while ((tag = data.readUnsignedByte()) != AttributeDelimiter.EndOfAttributesTag) {
				// Tags below 0x10 are group delimiters and only switch the target list. Job,
				// printer and any other group tags all map to AdditionalAttributes.
				if (tag < 0x10) {
					group = tag == AttributeDelimiter.OperationAttributesTag ? request.OperationAttributes
							: tag == AttributeDelimiter.UnsupportedAttributesTag ? request.UnsupportedAttributes
							: request.AdditionalAttributes;
				} else {
					readAttribute(data, tag, group);
				}
			}
			// Status codes below 0x100 are the successful range. The image bytes are read only for
			// GetNextDocumentImages with an output folder set.
			if (request.Operation == Operation.GetNextDocumentImages && request.outputDestDirectory != null
					&& request.statusCode < 0x100) {
				saveImage(request, data);
			}
		} catch (IOException e) {
			// Whatever attributes were read before the failure stay in the lists.
			request.ParseError = true;
		}
		if (request.Operation == Operation.GetPrinterAttributes && device == IPPService.Device.PRINTER) {
			IPPClient.IPPClientCallbacks client = (IPPClient.IPPClientCallbacks) IPPService.GetDiscoveryAppActivity();
			// A parse error or a status of 0x100 or above reports failure with null information.
			// Otherwise the attributes are converted and reported as success.
			if (request.ParseError || request.statusCode >= 0x100) {
				client.DeviceInfoCallback(null, device, IPPStatusCodes.IPP_REQUEST_FAILED);
			} else {
				client.DeviceInfoCallback(getPrinterInformation(request), device, IPPStatusCodes.IPP_REQUEST_SUCCESS);
			}
		}
	}

	/**
	 * A value with an empty name is one more value of the attribute before it; a collection's
	 * members go into its subItems up to the end tag.
	 */
	private void readAttribute(DataInputStream data, int tag, List<ResponseAttribute> group) throws IOException {
		// The name is read before the tag is checked, because every attribute, end tags included,
		// starts with a name.
		String name = readString(data);
		// A stray end-collection tag at top level has its value skipped and stores nothing.
		if (tag == AttributeType.EndCollection) {
			readBytes(data);
			return;
		}
		ResponseAttribute attribute = new ResponseAttribute();
		attribute.key = name;
		if (tag == AttributeType.Collection) {
			// The collection's own value is skipped; its members follow as separate records.
			readBytes(data);
			attribute.isCollection = true;
			attribute.subItems = readCollection(data);
		} else {
			attribute.value = readValue(data, tag);
			attribute.isRangeOfInt = tag == AttributeType.IntegerRange;
		}
		// The first nameless value turns the previous attribute into a 1setOf by copying its own
		// value into a new first sub-item. For sides-supported with three values, subItems ends up
		// holding all three in order, and previous.value still holds the first one. A nameless
		// value with an empty group is added on its own with an empty key.
		if (name.length() == 0 && group.size() > 0) {
			ResponseAttribute previous = group.get(group.size() - 1);
			attribute.key = previous.key;
			if (!previous.is1SetOf) {
				previous.is1SetOf = true;
				ResponseAttribute first = new ResponseAttribute();
				first.key = previous.key;
				first.value = previous.value;
				first.isCollection = previous.isCollection;
				first.subItems = previous.subItems;
				previous.subItems = new ArrayList<ResponseAttribute>();
				previous.subItems.add(first);
			}
			previous.subItems.add(attribute);
		} else {
			group.add(attribute);
		}
	}

	private List<ResponseAttribute> readCollection(DataInputStream data) throws IOException {
		List<ResponseAttribute> members = new ArrayList<ResponseAttribute>();
		String memberName = null;
		int tag;
		// Each member starts with a memberAttrName record whose value is the member's name. The
		// value records after it have empty names, which are read and dropped here.
		while ((tag = data.readUnsignedByte()) != AttributeType.EndCollection) {
			readString(data);
			if (tag == AttributeType.NewCollectionMember) {
				// The name is kept for every value that follows until the next memberAttrName.
				// Several values of one member become separate entries sharing the same key.
				memberName = new String(readBytes(data), "UTF-8");
				continue;
			}
			ResponseAttribute member = new ResponseAttribute();
			member.key = memberName;
			if (tag == AttributeType.Collection) {
				readBytes(data);
				member.isCollection = true;
				member.subItems = readCollection(data);
			} else {
				member.value = readValue(data, tag);
			}
			members.add(member);
		}
		// After the loop, the end-collection tag's name and value are skipped so the stream lines
		// up on the next record.
		readString(data);
		readBytes(data);
		return members;
	}

	private String readValue(DataInputStream data, int tag) throws IOException {
		byte[] value = readBytes(data);
		DataInputStream v = new DataInputStream(new java.io.ByteArrayInputStream(value));
		// Integer and enum values become decimal text, and a boolean becomes true when its first
		// byte is non-zero. A range reads as, for example, 1-999. A resolution reads as 600x600,
		// with the units byte after the two numbers ignored. A value shorter than four bytes
		// throws EOFException.
		if (tag == AttributeType.Integer || tag == AttributeType.Enum) {
			return String.valueOf(v.readInt());
		} else if (tag == AttributeType.Boolean) {
			return String.valueOf(value.length > 0 && value[0] != 0);
		} else if (tag == AttributeType.IntegerRange) {
			return v.readInt() + "-" + v.readInt();
		} else if (tag == AttributeType.Resolution) {
			return v.readInt() + "x" + v.readInt();
		} else if (tag < 0x20) {
			return null;
		}
		// Every other type is decoded as UTF-8 text.
		return new String(value, "UTF-8");
	}

	private String readString(DataInputStream data) throws IOException {
		return new String(readBytes(data), "UTF-8");
	}

	private byte[] readBytes(DataInputStream data) throws IOException {
		// The length is a two-byte unsigned number from 0 to 65535. readFully throws EOFException
		// if the stream holds fewer bytes than that.
		byte[] bytes = new byte[data.readUnsignedShort()];
		data.readFully(bytes);
		return bytes;
	}

	/**
	 * The image data follows the attributes; it is written to a new file in the output folder
	 * and handed to the scanning client.
	 */
	private void saveImage(IPPRequest request, InputStream in) throws IOException {
		String format = findValue(request.OperationAttributes, "document-format");
		// A format ending in pdf, such as application/pdf, gives .pdf. Anything else, including no
		// format, gives .jpg.
		String extension = format != null && format.endsWith("pdf") ? ".pdf" : ".jpg";
		// The file name uses the current time in milliseconds.
		File file = new File(request.outputDestDirectory, "scan_" + System.currentTimeMillis() + extension);
		FileOutputStream out = new FileOutputStream(file);
		boolean complete = false;
		try {
			byte[] buffer = new byte[8192];
			int count;
			// Copies the rest of the stream after the end tag as the image.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			complete = true;
		} finally {
			out.close();
			// If the copy fails, the partial file is deleted and the exception moves on to
			// ParseResponse, so the client is never told.
			if (!complete) {
				file.delete();
			}
		}
		// The callback runs only when a scanning activity is set.
		Object client = IPPService.GetScanningAppActivity();
		if (client != null) {
			((IPPClient.IPPClientCallbacks) client).ScanImagesCallback(file.getAbsolutePath(),
					IPPStatusCodes.IPP_REQUEST_SUCCESS);
		}
	}

	private IPPPrinterInformation getPrinterInformation(IPPRequest request) {
		List<ResponseAttribute> attributes = request.AdditionalAttributes;
		IPPPrinterInformation info = new IPPPrinterInformation();
		info.HostAddr = request.HostName;
		// findValue returns the first value, which for a 1setOf is its first entry. findValues
		// returns every value, or an empty list when the attribute is absent.
		info.DeviceName = findValue(attributes, "printer-name");
		info.DeviceMakeAndModel = findValue(attributes, "printer-make-and-model");
		info.DeviceId = findValue(attributes, "printer-device-id");
		info.DeviceInfo = findValue(attributes, "printer-info");
		info.DeviceLocation = findValue(attributes, "printer-location");
		info.DeviceGeoLocation = findValue(attributes, "printer-geo-location");
		info.DeviceUUID = findValue(attributes, "printer-uuid");
		info.DevicePrinterDnsSdName = findValue(attributes, "printer-dns-sd-name");
		info.DevicePrinterMoreInfoManufacturer = findValue(attributes, "printer-more-info-manufacturer");
		info.DeviceOrientationRequestedDefault = findValue(attributes, "orientation-requested-default");
		info.DeviceOrientationRequestedSupported = findValues(attributes, "orientation-requested-supported");
		info.DevicePrintColorModeDefault = findValue(attributes, "print-color-mode-default");
		info.DevicePrintColorModeSupported = findValues(attributes, "print-color-mode-supported");
		info.DevicePrinterResolutionDefault = toResolution(findValue(attributes, "printer-resolution-default"));
		info.DevicePrinterResolutionSupported = new ArrayList<IPPResolution>();
		for (String value : findValues(attributes, "printer-resolution-supported")) {
			info.DevicePrinterResolutionSupported.add(toResolution(value));
		}
		// A missing or non-numeric number becomes -1 through toInt.
		info.DevicePrintQualityDefault = toInt(findValue(attributes, "print-quality-default"));
		info.DevicePrintQualitySupported = toInts(findValues(attributes, "print-quality-supported"));
		info.DeviceSidesDefault = findValue(attributes, "sides-default");
		info.DeviceSidesSupported = findValues(attributes, "sides-supported");
		info.DeviceSheetCollationDefault = findValue(attributes, "sheet-collate-default");
		info.DeviceSheetCollationSupported = findValues(attributes, "sheet-collate-supported");
		info.DeviceMediaSupported = findValues(attributes, "media-supported");
		info.DeviceMediaTypeSupported = findValues(attributes, "media-type-supported");
		info.DeviceMediaSourceSupported = findValues(attributes, "media-source-supported");
		info.DeviceMediaColorSupported = findValues(attributes, "media-color-supported");
		info.DeviceFinishingsSupported = toInts(findValues(attributes, "finishings-supported"));
		info.DeviceMediaSizeSupported = new ArrayList<IPPMediaSize>();
		info.DeviceMediaColReady = new ArrayList<IPPMedia>();
		for (ResponseAttribute attribute : attributes) {
			// The default is read only if it arrived as a collection. media-col-ready is read
			// whether it holds one collection or several.
			if ("media-col-default".equals(attribute.key) && attribute.isCollection) {
				info.DeviceMediaColDefault = toMedia(attribute.subItems);
			} else if ("media-col-ready".equals(attribute.key)) {
				for (ResponseAttribute col : attribute.is1SetOf ? attribute.subItems : single(attribute)) {
					info.DeviceMediaColReady.add(toMedia(col.subItems));
				}
			}
		}
		IPPDeviceStatusInfo status = new IPPDeviceStatusInfo();
		status.DeviceState = toInt(findValue(attributes, "printer-state"));
		// A missing attribute gives Boolean.valueOf(null), which is false.
		status.DeviceIsAcceptingJobs = Boolean.valueOf(findValue(attributes, "printer-is-accepting-jobs"));
		status.DeviceQueuedJobCount = toInt(findValue(attributes, "queued-job-count"));
		status.DeviceStateMessage = findValue(attributes, "printer-state-message");
		status.DeviceStateReasons = findValues(attributes, "printer-state-reasons");
		info.DeviceStatus = status;
		return info;
	}

	private IPPMedia toMedia(List<ResponseAttribute> members) {
		IPPMedia media = new IPPMedia();
		// A missing member list gives an IPPMedia with no fields set.
		if (members == null) {
			return media;
		}
		media.mediaType = findValue(members, "media-type");
		media.mediaSource = findValue(members, "media-source");
		media.mediaColor = findValue(members, "media-color");
		media.bottomMargin = toInt(findValue(members, "media-bottom-margin"));
		media.topMargin = toInt(findValue(members, "media-top-margin"));
		media.leftMargin = toInt(findValue(members, "media-left-margin"));
		media.rightMargin = toInt(findValue(members, "media-right-margin"));
		for (ResponseAttribute member : members) {
			if ("media-size".equals(member.key) && member.subItems != null) {
				// The dimensions come from the nested media-size collection, but the size name is
				// looked up among the outer members.
				media.mediaSize = new IPPMediaSize(toInt(findValue(member.subItems, "x-dimension")),
						toInt(findValue(member.subItems, "y-dimension")), findValue(members, "media-size-name"));
			}
		}
		return media;
	}

	/**
	 * Wraps a single value so that plain and 1setOf attributes can go through the same loop.
	 */
	private List<ResponseAttribute> single(ResponseAttribute attribute) {
		List<ResponseAttribute> list = new ArrayList<ResponseAttribute>();
		list.add(attribute);
		return list;
	}

	private String findValue(List<ResponseAttribute> attributes, String key) {
		for (ResponseAttribute attribute : attributes) {
			if (key.equals(attribute.key)) {
				return attribute.value;
			}
		}
		return null;
	}

	private List<String> findValues(List<ResponseAttribute> attributes, String key) {
		List<String> values = new ArrayList<String>();
		for (ResponseAttribute attribute : attributes) {
			if (key.equals(attribute.key)) {
				for (ResponseAttribute value : attribute.is1SetOf ? attribute.subItems : single(attribute)) {
					values.add(value.value);
				}
			}
		}
		return values;
	}

	private int toInt(String value) {
		try {
			// Both null and unparsable text give -1, so -1 can't tell the two apart.
			return value == null ? -1 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private List<Integer> toInts(List<String> values) {
		List<Integer> ints = new ArrayList<Integer>();
		for (String value : values) {
			ints.add(toInt(value));
		}
		return ints;
	}

	private IPPResolution toResolution(String value) {
		// Text without an x, or null, gives a default IPPResolution. For 600x1200, the split gives
		// 600 and 1200.
		if (value == null || value.indexOf('x') < 0) {
			return new IPPResolution();
		}
		String[] xy = value.split("x");
		return new IPPResolution(toInt(xy[0]), toInt(xy[1]));
	}
}
