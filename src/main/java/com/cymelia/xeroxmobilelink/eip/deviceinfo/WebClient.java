/*
 * Fetches a device's identity and EIP version over SOAP. The address is put into a fixed URL, a
 * constant request envelope is POSTed to it, and any status other than 200 becomes an
 * HTTPException that carries the status code and the error stream. A 200 body is parsed in two
 * passes: first the SOAP envelope, then the XML document held as text inside its Information
 * element. The result is null when no Information element is found, and only partly filled when
 * the inner device or version element is missing.
 */
package com.cymelia.xeroxmobilelink.eip.deviceinfo;

import android.util.Log;

import com.cymelia.xeroxmobilelink.eip.deviceinfo.exception.HTTPException;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * WebClient that sends web service call from/to the device. This
 * {@link WebClient} is responsible for sending and returning a Soap Response
 * from the device.
 * 
 */
public class WebClient {

	private static final String DEVICE_INFORMATION_URL = "http://%1$s/webservices/office/device_configuration/1";
	
	/**
	 * Get EIP Device Information that is configured from the device.
	 * 
	 */
	public DeviceInformation GetDeviceInformation(String deviceIPAddress) throws Exception {		
		String requestURL = String.format(DEVICE_INFORMATION_URL, deviceIPAddress);
		return sendDeviceInformationRequest(requestURL);
	}

	
	private DeviceInformation sendDeviceInformationRequest(String requestURL) throws Exception {
		InputStream is = null;
		HttpURLConnection conn = null;
		DeviceInformation response = null;

		URL url = new URL(requestURL);

		// Connect directly to the device, bypassing any configured proxy
		conn = (HttpURLConnection)url.openConnection(Proxy.NO_PROXY);

		// Output must be enabled before getOutputStream is called, or the request body cannot be
		// written.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml");
		conn.setRequestProperty("charset", "utf-8");

		// Only the connect phase is limited here, to 20 seconds.
		conn.setConnectTimeout(20000);
		OutputStreamWriter wr = new OutputStreamWriter(
				conn.getOutputStream());
		wr.write(composeGetDeviceInformationRequest());

		wr.flush();
		wr.close();

		// This call waits for the device's reply. Any code other than 200, including other 2xx
		// codes, takes the exception path, and the caller receiving the exception then owns the
		// error stream.
		int httpResponseCode = conn.getResponseCode();
		Log.d("soap-test", "GetDeviceInformation - Response Code : " + httpResponseCode);
		if (httpResponseCode != HttpURLConnection.HTTP_OK) {
			throw new HTTPException("GetDeviceInformation SOAP Call Failed!",
					httpResponseCode, conn.getErrorStream());
		}

		is = conn.getInputStream();
		// The finally block closes the response stream and disconnects even when parsing throws.
		try {
			response = parseGetDeviceInformationResponse(is);
		} finally {
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return response;
	}

	/**
	 * The operation takes no parameters, so the request element is empty and the envelope is the
	 * same on every call.
	 */
	private String composeGetDeviceInformationRequest() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("\n");
		sb.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xrxdevcfg=\"http://www.cymelia.com/webservices/office/device_configuration/1\">");
		sb.append("<SOAP-ENV:Body id=\"_0\">");
		sb.append("<GetDeviceInformationRequest xmlns=\"http://www.cymelia.com/webservices/office/device_configuration/1\">");
		sb.append("</GetDeviceInformationRequest>");
		sb.append("</SOAP-ENV:Body>");
		sb.append("</SOAP-ENV:Envelope>");

		return sb.toString();
	}

	private DeviceInformation parseGetDeviceInformationResponse(
			InputStream is) throws Exception {
		DeviceInformation deviceInformation = null;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Reject DOCTYPE declarations where the parser supports it
		try {
			// This feature name is parser specific. A parser that does not support it throws,
			// which is ignored, and parsing goes on without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();

		Document doc = builder.parse(is);
		Element rootElement = doc.getDocumentElement();
		
		// The Information element may carry different prefixes depending on the device
		NodeList informationNodeList = rootElement.getElementsByTagName("devcfg:Information");
		// The factory is not namespace aware by default, so tag names match the literal prefixed
		// name. The two prefixed forms are tried first, then the bare name.
		if (informationNodeList.getLength() == 0)
			informationNodeList = rootElement.getElementsByTagName("EIPDeviceConfiguration:Information");
		if (informationNodeList.getLength() == 0)
			informationNodeList = rootElement.getElementsByTagName("Information");
		
		if (informationNodeList.getLength() > 0) {
			// The Information element's text is itself an XML document
			String informationNodeText = informationNodeList.item(0).getTextContent();
			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(informationNodeText));
			doc = builder.parse(inputSource);
			rootElement = doc.getDocumentElement();
			
			// The object exists as soon as Information is found, so a missing device or version
			// element leaves those fields unset rather than returning null.
			deviceInformation = new DeviceInformation();
			NodeList deviceNodeList = rootElement.getElementsByTagName("device");
			if (deviceNodeList.getLength() > 0) {
				Element deviceElement = (Element)deviceNodeList.item(0);
				// These lookups assume that name, mac, serial and model are all present under the
				// first device element.
				deviceInformation.setDeviceName(deviceElement.getElementsByTagName("name").item(0).getTextContent());
				deviceInformation.setMac(deviceElement.getElementsByTagName("mac").item(0).getTextContent());
				deviceInformation.setSerial(deviceElement.getElementsByTagName("serial").item(0).getTextContent());
				deviceInformation.setModel(deviceElement.getElementsByTagName("model").item(0).getTextContent());
			}
			
			NodeList versionNodeList = rootElement.getElementsByTagName("version");
			if (versionNodeList.getLength() > 0) {
				Element versionElement = (Element)versionNodeList.item(0);
				Element eipSoftElement = (Element)versionElement.getElementsByTagName("eipSoftware").item(0);
				// Major and minor are joined with a dot and parsed, so a major of 3 and a minor of
				// 7 gives 3.7.
				double eipVer = Double.parseDouble(eipSoftElement.getElementsByTagName("majorVersion").item(0).getTextContent()
						+ "." + eipSoftElement.getElementsByTagName("minorVersion").item(0).getTextContent());
				deviceInformation.setEipVersion(eipVer);
			}
		}
		
		return deviceInformation;
	}
}
