/*
 * Writes an IPP request into a byte buffer through a DataOutputStream. buildResquest lays down the
 * fixed header and the operation attributes, then passes the job attributes to writePrintSettings
 * or writeScanSettings depending on the operation. Every value goes through writeAttribute,
 * writeInteger or writeEnum, and all three share writeName for the tag-and-name prefix. Null or
 * empty text and unset numbers are left out instead of being written empty. A static counter
 * numbers requests across all builder instances.
 */
package com.cymelia.xeroxmobilelink.discoverylib.coreIPP;

import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPPrintSettings;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPScanSettings;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.AttributeDelimiter;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.AttributeType;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.IPPRequest;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.Operation;
import com.cymelia.xeroxmobilelink.discoverylib.ippclient.IPPService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

/**
 * Encodes an IPP/1.1 request (RFC 8010): version, operation, request id, the operation attributes
 * group, the job attributes taken from the print or scan settings, and the end tag. A print job's
 * document follows the encoded request.
 */
public class IPPRequestBuilder {

	private static int nextRequestId = 1;

	public void buildResquest(IPPRequest request, ByteArrayOutputStream out, IPPService.Device device,
			StringWriter xcptWriter) throws IOException {
		try {
			DataOutputStream data = new DataOutputStream(out);
			// Takes the next id from the counter that every instance shares, so the first request
			// gets 1 and the next one 2.
			request.RequestId = nextRequestId++;
			// Version bytes 1 and 1 give IPP/1.1. The operation then takes two bytes and the
			// request id four, which makes up the fixed eight-byte header.
			data.writeByte(1);
			data.writeByte(1);
			data.writeShort(request.Operation);
			data.writeInt(request.RequestId);

			data.writeByte(AttributeDelimiter.OperationAttributesTag);
			// RFC 8010 requires attributes-charset and attributes-natural-language to be the first
			// two operation attributes, so these writes must stay first. printer-uri follows them.
			writeAttribute(data, AttributeType.Charset, "attributes-charset", request.Charset);
			writeAttribute(data, AttributeType.NaturalLanguage, "attributes-natural-language", request.NaturalLanguage);
			writeAttribute(data, AttributeType.Uri, "printer-uri", request.PrinterUri);

			// The requesting user name comes from whichever settings object matches the operation.
			// If no branch applies it stays null, and writeAttribute then leaves it out.
			String userName = null;
			if (request.Operation == Operation.CancelJob && request.ippCancelRequest != null) {
				writeInteger(data, "job-id", request.ippCancelRequest.JobId);
				userName = request.ippCancelRequest.RequestingUserName;
			} else if (request.Operation == Operation.GetJobAttributes && request.ippGetJobInfoSettings != null) {
				writeInteger(data, "job-id", request.ippGetJobInfoSettings.JobId);
				userName = request.ippGetJobInfoSettings.RequestingUserName;
			} else if (request.Operation == Operation.PrintJob && request.ippPrintSettings != null) {
				userName = request.ippPrintSettings.requestingUserName;
				writeAttribute(data, AttributeType.NameWithoutLanguage, "job-name", request.ippPrintSettings.jobName);
				writeAttribute(data, AttributeType.MimeMediaType, "document-format", request.ippPrintSettings.documentFormat);
			} else if (request.ippScanSettings != null) {
				userName = request.ippScanSettings.requestingUserName;
				writeAttribute(data, AttributeType.NameWithoutLanguage, "job-name", request.ippScanSettings.jobName);
			}
			writeAttribute(data, AttributeType.NameWithoutLanguage, "requesting-user-name", userName);
			if (request.Operation == Operation.GetPrinterAttributes) {
				// Asks the printer for every attribute it has, using the keyword all.
				writeAttribute(data, AttributeType.Keyword, "requested-attributes", "all");
			}

			// Only PrintJob and CreateJob open a job attributes group. Other operations go
			// straight to the end tag.
			if (request.Operation == Operation.PrintJob && request.ippPrintSettings != null) {
				writePrintSettings(data, request.ippPrintSettings);
			} else if (request.Operation == Operation.CreateJob && request.ippScanSettings != null) {
				writeScanSettings(data, request.ippScanSettings, request.WorkflowUris);
			}
			// The end-of-attributes tag closes the request. The flush pushes the bytes into out
			// before any print document is appended.
			data.writeByte(AttributeDelimiter.EndOfAttributesTag);
			data.flush();
		} catch (IOException e) {
			// The exception text is copied to the caller's writer and the exception is then
			// rethrown, so out may hold a partly written request.
			if (xcptWriter != null) {
				xcptWriter.write(e.toString());
			}
			throw e;
		}
	}

	private void writePrintSettings(DataOutputStream data, IPPPrintSettings settings) throws IOException {
		data.writeByte(AttributeDelimiter.JobAttributesTag);
		// Copies is sent only when positive. Zero or a negative number leaves it to the printer's
		// default.
		if (settings.copies > 0) {
			writeInteger(data, "copies", settings.copies);
		}
		writeAttribute(data, AttributeType.Keyword, "sides", settings.sides);
		writeAttribute(data, AttributeType.Keyword, "print-color-mode", settings.colorMode);
		writeAttribute(data, AttributeType.Keyword, "media", settings.media);
		writeAttribute(data, AttributeType.Keyword, "sheet-collate", settings.collate);
		writeEnum(data, "orientation-requested", settings.orientation);
		writeEnum(data, "print-quality", settings.printQuality);
		if (settings.stapling > 0) {
			writeEnum(data, "finishings", settings.stapling);
		}
	}

	private void writeScanSettings(DataOutputStream data, IPPScanSettings settings, List<String> uris)
			throws IOException {
		data.writeByte(AttributeDelimiter.JobAttributesTag);
		writeAttribute(data, AttributeType.Keyword, "input-source", settings.inputSource);
		writeAttribute(data, AttributeType.Keyword, "input-sides", settings.inputSides);
		writeAttribute(data, AttributeType.Keyword, "input-color-mode", settings.inputColorMode);
		if (settings.outputDocumentFormatAccepted != null) {
			writeList(data, AttributeType.MimeMediaType, "output-document-format-accepted",
					settings.outputDocumentFormatAccepted);
		}
		if (uris != null) {
			writeList(data, AttributeType.Uri, "destination-uris", uris);
		}
	}

	/**
	 * Only the first value carries the name. The rest are written with an empty name, which marks
	 * them as further values of the same attribute. With two URIs, for example, the second goes
	 * out with a zero-length name.
	 */
	private void writeList(DataOutputStream data, byte tag, String name, List<String> values) throws IOException {
		boolean first = true;
		for (String value : values) {
			writeAttribute(data, tag, first ? name : "", value);
			first = false;
		}
	}

	/**
	 * A null or empty value leaves the attribute out.
	 */
	private void writeAttribute(DataOutputStream data, byte tag, String name, String value) throws IOException {
		if (value == null || value.length() == 0) {
			return;
		}
		// The layout is tag, two-byte name length, name, two-byte value length, value. For
		// example, sides with one-sided becomes tag, 5, sides, 9, one-sided. Lengths are UTF-8
		// byte counts and must stay within 65535.
		byte[] bytes = value.getBytes("UTF-8");
		writeName(data, tag, name);
		data.writeShort(bytes.length);
		data.write(bytes);
	}

	private void writeInteger(DataOutputStream data, String name, int value) throws IOException {
		writeName(data, AttributeType.Integer, name);
		// Integer and enum values are always four bytes, so the value length is fixed at 4.
		data.writeShort(4);
		data.writeInt(value);
	}

	/**
	 * Enum values start at 3, so 0 means not set and is left out.
	 */
	private void writeEnum(DataOutputStream data, String name, int value) throws IOException {
		if (value > 0) {
			writeName(data, AttributeType.Enum, name);
			data.writeShort(4);
			data.writeInt(value);
		}
	}

	private void writeName(DataOutputStream data, byte tag, String name) throws IOException {
		// The length counts UTF-8 bytes, not characters. An empty name gives length 0, which is
		// how writeList marks an extra value.
		byte[] bytes = name.getBytes("UTF-8");
		data.writeByte(tag);
		data.writeShort(bytes.length);
		data.write(bytes);
	}
}
