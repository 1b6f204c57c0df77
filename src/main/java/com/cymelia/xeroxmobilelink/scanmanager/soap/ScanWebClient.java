/*
 * Builds SOAP 1.2 envelopes for a device's scan service, posts them over HTTP and reads the
 * replies with a namespace-aware DOM parser. Each public call assembles its request body.
 * createRequest wraps that body in an envelope with WS-Addressing headers and the optional
 * WS-Security headers from SecurityParams. sendSoapRequest posts it and returns the reply's Body
 * or throws, and throwSoapFault maps fault replies to exceptions. The ScanJob's ticket format
 * picks the extension of the file that getGetImageFile writes.
 */
package com.cymelia.xeroxmobilelink.scanmanager.soap;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInformation;
import com.cymelia.xeroxmobilelink.scanmanager.ScanJob;
import com.cymelia.xeroxmobilelink.scanmanager.exception.HTTPException;
import com.cymelia.xeroxmobilelink.scanmanager.exception.NoReadyImagesException;
import com.cymelia.xeroxmobilelink.scanmanager.soap.exception.SOAPFaultException;
import com.cymelia.xeroxmobilelink.scanmanager.soap.request.SoapRequest;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * WebClient of the device's scan service (SOAP 1.2 over HTTP, like the sibling device-information
 * and job-management clients). InitiateScanWithTicket sends the ticket and returns the job id;
 * GetImageFile fetches the scanned document into the app's images folder.
 */
public class ScanWebClient {

	private static final String SCAN_SERVICE_URL = "http://%1$s/webservices/ScanService/1";
	private static final String SCAN_SERVICE_NAMESPACE = "http://xml.namespaces.cymelia.com/enterprise/ScanService/1";
	/**
	 * Compared case-insensitively against the fault subcode after its prefix is stripped.
	 */
	private static final String NO_READY_IMAGES = "NoReadyImages";

	private Context context;
	private ScanJob scanJob;

	public ScanWebClient(Context context, ScanJob scanJob) {
		this.context = context;
		this.scanJob = scanJob;
	}

	/**
	 * Sends the job ticket (an XML document, carried as text) and returns the job id the device
	 * gives the scan.
	 */
	public String InitiateScanWithTicket(DeviceInformation deviceInformation, String ticketXml, SecurityParams securityParams) throws IOException {
		// The ticket is escaped and travels as character data inside ScanJobTicketXmlDocument, not
		// as nested markup.
		String body = "<InitiateScanWithTicketRequest xmlns=\"" + SCAN_SERVICE_NAMESPACE + "\">"
				+ "<ScanJobTicketXmlDocument>" + escape(ticketXml) + "</ScanJobTicketXmlDocument>"
				+ "</InitiateScanWithTicketRequest>";
		Element response = sendSoapRequest(createRequest(deviceInformation, "InitiateScanWithTicket", body, securityParams), "InitiateScanWithTicket");
		// The trimmed text of the first element named JobId in any namespace under Body, or null
		// when the reply has none.
		return getFirstNodeTextValue(response, "JobId");
	}

	/**
	 * Throws NoReadyImagesException while the device has no image of the job ready yet.
	 */
	public File getGetImageFile(DeviceInformation deviceInformation, String jobId, SecurityParams securityParams) throws IOException {
		String body = "<GetImageFileRequest xmlns=\"" + SCAN_SERVICE_NAMESPACE + "\">"
				+ "<JobId>" + escape(jobId) + "</JobId>"
				+ "</GetImageFileRequest>";
		Element response = sendSoapRequest(createRequest(deviceInformation, "GetImageFile", body, securityParams), "GetImageFile");
		// ImageFile carries the scanned document as base64 text.
		String imageData = getFirstNodeTextValue(response, "ImageFile");
		if (imageData == null)
			throw new IOException("GetImageFile response holds no ImageFile");

		// The images folder sits under internal storage; mkdirs leaves an existing folder as it
		// is.
		File folder = new File(context.getFilesDir(), "images");
		folder.mkdirs();
		// The name comes from the current milliseconds plus the format's extension, e.g.
		// Scan_<millis>.pdf.
		File scannedFile = new File(folder, "Scan_" + System.currentTimeMillis() + getFileExtension());
		FileOutputStream out = new FileOutputStream(scannedFile);
		try {
			// The whole document is decoded in memory; the finally block closes the stream even
			// when decode or write throws.
			out.write(Base64.decode(imageData, Base64.DEFAULT));
		} finally {
			out.close();
		}
		return scannedFile;
	}

	/**
	 * Reads until read returns -1 and decodes the bytes with the platform default charset. A null
	 * stream gives "", and a read error is logged and ends with the text read so far.
	 */
	public String convertToString(InputStream in) {
		if (in == null)
			return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		try {
			int length;
			while ((length = in.read(b, 0, b.length)) >= 0)
				out.write(b, 0, length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * JPEG gives .jpg and both TIFF kinds give .tif. XPS gives .xps. Any other format, or none,
	 * gives .pdf.
	 */
	private String getFileExtension() {
		TicketAttribute.DocumentFormat format = scanJob.getJobTicket().getDocumentFormat();
		if (format == TicketAttribute.DocumentFormat.JPEG)
			return ".jpg";
		if (format == TicketAttribute.DocumentFormat.TIFF6 || format == TicketAttribute.DocumentFormat.XEROX_TIFF6)
			return ".tif";
		if (format == TicketAttribute.DocumentFormat.XPS)
			return ".xps";
		return ".pdf";
	}

	private SoapRequest createRequest(DeviceInformation deviceInformation, String method, String body, SecurityParams securityParams) {
		SoapRequest soapRequest = new SoapRequest();
		soapRequest.url = String.format(SCAN_SERVICE_URL, deviceInformation.getHostname());
		// The action is the service namespace plus "/" and the method, e.g.
		// ".../ScanService/1/GetImageFile"; it is also sent as the SOAPAction header.
		soapRequest.soapAction = SCAN_SERVICE_NAMESPACE + "/" + method;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:wsa=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\"");
		sb.append(" xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\"");
		sb.append(" xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">");
		sb.append("<soap:Header>");
		sb.append("<wsa:To>").append(soapRequest.url).append("</wsa:To>");
		sb.append("<wsa:Action>").append(soapRequest.soapAction).append("</wsa:Action>");
		// MessageID is written only when it is set.
		if (securityParams != null && securityParams.getMessageId() != null)
			sb.append("<wsa:MessageID>").append(securityParams.getMessageId()).append("</wsa:MessageID>");
		// Only createdDate decides whether the Security block is written; the timestamp id, expiry
		// and token go into it as they stand.
		if (securityParams != null && securityParams.getCreatedDate() != null) {
			sb.append("<wsse:Security>");
			sb.append("<wsu:Timestamp wsu:Id=\"").append(securityParams.getTimestampId()).append("\">");
			sb.append("<wsu:Created>").append(securityParams.getCreatedDate()).append("</wsu:Created>");
			sb.append("<wsu:Expires>").append(securityParams.getExpireDate()).append("</wsu:Expires>");
			sb.append("</wsu:Timestamp>");
			sb.append("<wsse:UsernameToken><wsse:Nonce>").append(securityParams.getToken()).append("</wsse:Nonce></wsse:UsernameToken>");
			sb.append("</wsse:Security>");
		}
		sb.append("</soap:Header>");
		sb.append("<soap:Body>").append(body).append("</soap:Body>");
		sb.append("</soap:Envelope>");
		soapRequest.soapContent = sb.toString();
		return soapRequest;
	}

	/**
	 * Returns the SOAP Body of a 200 reply. A 500 reply carrying a SOAP fault becomes
	 * SOAPFaultException (NoReadyImagesException for the NoReadyImages subcode); any other reply
	 * becomes HTTPException.
	 */
	private Element sendSoapRequest(SoapRequest soapRequest, String methodName) throws IOException {
		// Proxy.NO_PROXY connects straight to the device, past any proxy set on the phone.
		HttpURLConnection conn = (HttpURLConnection) new URL(soapRequest.url).openConnection(Proxy.NO_PROXY);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
		conn.setRequestProperty("SOAPAction", soapRequest.soapAction);
		conn.setConnectTimeout(20000);
		// Written as UTF-8 to match the charset in the Content-Type header.
		OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
		writer.write(soapRequest.soapContent);
		writer.flush();
		writer.close();

		// getResponseCode completes the exchange and blocks until the status line arrives.
		int responseStatusCode = conn.getResponseCode();
		Log.d("scan-soap", methodName + " - Response Code : " + responseStatusCode);
		if (responseStatusCode == HttpURLConnection.HTTP_OK) {
			Element body = parseBody(conn.getInputStream());
			conn.disconnect();
			return body;
		}
		// SOAP 1.2 reports faults with status 500. The error body is read into a string first, so
		// it can be parsed and still be attached to the HTTPException.
		if (responseStatusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			InputStream errorStream = conn.getErrorStream();
			String errorText = convertToString(errorStream);
			if (errorStream != null)
				errorStream.close();
			conn.disconnect();
			// Returns only when the text is not XML or holds no Fault; the code then falls through
			// to HTTPException with the saved text.
			throwSoapFault(errorText);
			throw new HTTPException(methodName + " SOAP Call Failed!", responseStatusCode,
					new ByteArrayInputStream(errorText.getBytes("UTF-8")));
		}
		// For any other status the raw error stream, which may be null, goes with the exception.
		throw new HTTPException(methodName + " SOAP Call Failed!", responseStatusCode, conn.getErrorStream());
	}

	private Element parseBody(InputStream in) throws IOException {
		try {
			Document document = newDocumentBuilderFactory().newDocumentBuilder().parse(in);
			// Body is matched by local name in any namespace; if no Body is found, the document
			// element itself is returned.
			NodeList body = document.getElementsByTagNameNS("*", "Body");
			return body.getLength() > 0 ? (Element) body.item(0) : document.getDocumentElement();
		} catch (IOException e) {
			// IOExceptions pass through unchanged; parser setup and SAX errors are wrapped. The
			// stream is closed in every case.
			throw e;
		} catch (Exception e) {
			throw new IOException("Incorrect SOAP XML in response", e);
		} finally {
			in.close();
		}
	}

	private void throwSoapFault(String errorText) {
		Element fault;
		try {
			Document document = newDocumentBuilderFactory().newDocumentBuilder()
					.parse(new ByteArrayInputStream(errorText.getBytes("UTF-8")));
			NodeList faults = document.getElementsByTagNameNS("*", "Fault");
			if (faults.getLength() == 0)
				return;
			fault = (Element) faults.item(0);
		} catch (Exception e) {
			return;
		}
		String subCode = null;
		// Only the first Subcode in document order is used, and its first Value text is read.
		NodeList subcodes = fault.getElementsByTagNameNS("*", "Subcode");
		if (subcodes.getLength() > 0)
			subCode = getFirstNodeTextValue((Element) subcodes.item(0), "Value");
		// A qualified subcode such as "ns:DeviceBusy" is compared by its local part.
		if (subCode != null && subCode.indexOf(':') > 0 && subCode.indexOf(' ') < 0)
			subCode = subCode.substring(subCode.lastIndexOf(':') + 1);
		// equalsIgnoreCase(null) is false, so a fault without a subcode becomes a
		// SOAPFaultException.
		if (NO_READY_IMAGES.equalsIgnoreCase(subCode))
			throw new NoReadyImagesException();
		// Reason and Detail are read from the first Text and Detail elements in the fault,
		// trimmed, or null when absent.
		throw new SOAPFaultException(subCode, getFirstNodeTextValue(fault, "Text"), getFirstNodeTextValue(fault, "Detail"));
	}

	private static DocumentBuilderFactory newDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed because every lookup uses getElementsByTagNameNS with the
		// "*" wildcard.
		factory.setNamespaceAware(true);
		factory.setExpandEntityReferences(false);
		return factory;
	}

	private static String getFirstNodeTextValue(Element element, String localName) {
		NodeList nodes = element.getElementsByTagNameNS("*", localName);
		// Takes the first descendant in document order, so with nested matches the outermost one
		// wins.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
	}

	private static String escape(String text) {
		// & is replaced first so the entities added for < and > are not escaped again, e.g.
		// "a<b&c" becomes "a&lt;b&amp;c"; null gives an empty element.
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
