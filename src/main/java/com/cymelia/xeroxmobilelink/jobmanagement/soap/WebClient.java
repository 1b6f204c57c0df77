/*
 * Client for a job-management SOAP service on a device. Each of the six job operations fills a
 * SoapRequest with the device URL, method name, SOAPAction and a hand-built body, then passes it
 * to sendSoapRequest. sendSoapRequest wraps the body in an envelope, POSTs it, and turns HTTP
 * statuses and I/O failures into exceptions; the caller then parses the returned stream or just
 * closes it. The two list operations pull the XML from a single line of a multipart response,
 * while job details reads a plain SOAP response with an embedded XML document; both hand each job
 * element to parseJobInfo. The only shared state is the optional log listener and one xmlUtility
 * instance, so calls need no particular order.
 */
package com.cymelia.xeroxmobilelink.jobmanagement.soap;

import com.cymelia.xeroxmobilelink.jobmanagement.exception.HTTPException;
import com.cymelia.xeroxmobilelink.jobmanagement.exception.JobManagementException;
import com.cymelia.xeroxmobilelink.jobmanagement.model.JobInfo;
import com.cymelia.xeroxmobilelink.jobmanagement.xml.Utility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WebClient {

	/**
	 * The hostname is substituted for %1$s as the URL authority, so a value with a port such as
	 * host:8080 keeps that port.
	 */
	private static final String JOB_MANAGEMENT_URL = "http://%1$s/webservices/JobManagement/1";

	/**
	 * Receives messages passed to log; while it is null, those messages are dropped.
	 */
	private LogListener logListener;

	/**
	 * Used for every getFirstNodeTextValue lookup in parseJobInfo and parseSoapFaultException.
	 */
	private Utility xmlUtility = new Utility();

	public interface LogListener {
		void logMessage(String message);
	}

	public void setLogListener(LogListener logListener) {
		this.logListener = logListener;
	}

	/**
	 * Forwards to the registered listener and does nothing when none is set.
	 */
	public void log(String message) {
		if (logListener != null) {
			logListener.logMessage(message);
		}
	}

	/**
	 * Returns the parsed jobs. Exceptions from sendSoapRequest propagate to the caller, and null
	 * means no SOAP part was found or parsing failed.
	 */
	public List<JobInfo> listActiveJobQueue(String deviceHostname) {
		SoapRequest soapRequest = new SoapRequest();
		soapRequest.url = String.format(JOB_MANAGEMENT_URL, deviceHostname);
		soapRequest.methodName = "ListActiveJobQueue";
		soapRequest.soapAction = "http://xml.namespaces.cymelia.com/enterprise/JobManagement/1/ListActiveJobQueue";
		soapRequest.body = composeListActiveJobQueueSOAPBody();

		InputStream responseInputStream = sendSoapRequest(soapRequest);

		List<JobInfo> jobInfoList = responseInputStream != null ? parseListJobQueueResponse(responseInputStream)
				: null;
		// This line is always reached after parsing, because parseListJobQueueResponse catches its
		// own exceptions.
		closeQuietly(responseInputStream);

		return jobInfoList;
	}

	/**
	 * The request has no parameters, so the body is one empty element carrying the same namespace
	 * declarations as the other bodies.
	 */
	private String composeListActiveJobQueueSOAPBody() {
		StringBuilder builder = new StringBuilder();
		builder.append("<ns1:ListActiveJobQueueRequest xmlns:ns1=\"http://xml.namespaces.cymelia.com/enterprise/JobManagement/1\" xmlns:ns2=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" xmlns:ns3=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" xmlns:ns4=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:ns5=\"http://www.w3.org/2004/08/xop/include\"/>");
		return builder.toString();
	}

	/**
	 * Same flow and null rule as listActiveJobQueue; only the method name, action and body element
	 * differ.
	 */
	public List<JobInfo> listCompletedJobQueue(String deviceHostname) {
		SoapRequest soapRequest = new SoapRequest();
		soapRequest.url = String.format(JOB_MANAGEMENT_URL, deviceHostname);
		soapRequest.methodName = "ListCompletedJobQueue";
		soapRequest.soapAction = "http://xml.namespaces.cymelia.com/enterprise/JobManagement/1/ListCompletedJobQueue";
		soapRequest.body = composeListCompletedJobQueueSOAPBody();

		InputStream responseInputStream = sendSoapRequest(soapRequest);

		List<JobInfo> jobInfoList = responseInputStream != null ? parseListJobQueueResponse(responseInputStream)
				: null;
		closeQuietly(responseInputStream);

		return jobInfoList;
	}

	private String composeListCompletedJobQueueSOAPBody() {
		StringBuilder builder = new StringBuilder();
		builder.append("<ns1:ListCompletedJobQueueRequest xmlns:ns1=\"http://xml.namespaces.cymelia.com/enterprise/JobManagement/1\" xmlns:ns2=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" xmlns:ns3=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" xmlns:ns4=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:ns5=\"http://www.w3.org/2004/08/xop/include\"/>");
		return builder.toString();
	}

	/**
	 * Treats the first line as the boundary and expects the SOAP XML on one line, two lines after
	 * a Content-ID header. Trace for the lines --b, Content-ID: <1>, blank, <x/>, --b, Content-ID:
	 * <2>, blank, <Env/>, --b--: the first loop stops at Content-ID: <1> and skips the blank line.
	 * The second loop stops at the next --b. The third stops at Content-ID: <2>, skips the blank
	 * line and takes <Env/> as the body. An empty stream leaves every line null and returns null.
	 */
	private List<JobInfo> parseListJobQueueResponse(InputStream responseInputStream) {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(responseInputStream));
		String line;
		String boundary;
		List<JobInfo>  jobList = null;
		try {
			// Get the first line of the boundary String
			boundary = reader.readLine();

			// Skip lines till Content-ID
			while ((line = reader.readLine()) != null) {
				// If no Content-ID line exists, this loop consumes the whole stream and the method
				// returns null.
				if (line.contains("Content-ID:")) {
					// Skip one more line
					reader.readLine();
					break;
				}
			}

			// Read the XML SOAP Response till boundary
			String bodyLine;

			// Skip lines till boundary
			while ((bodyLine = reader.readLine()) != null) {
				// A line that merely contains the boundary text also matches, for example the
				// closing --b-- line.
				if (bodyLine.contains(boundary)) {
					break;
				}
			}
			
			// Searches the next part for its Content-ID header. A boundary seen first means that
			// part has none, and bodyLine is cleared so no list is built.
			while ((bodyLine = reader.readLine()) != null) {
				if (bodyLine.contains(boundary)) {
					bodyLine = null;
					break;
				}
				
				if (bodyLine.contains("Content-ID:")) {
					// Skip one more line
					reader.readLine();
					// Read one more line for the SOAP Response body
					bodyLine = reader.readLine();
					// Only this single line is parsed, so the XML must have no line breaks.
					break;
				}
			}
			
			System.out.println(bodyLine);
			if(bodyLine != null)
			{
				// The list is created only once a body line exists, so a response without one
				// returns null rather than an empty list.
				jobList = new ArrayList<JobInfo>();
				//Parsing the SOAP Response XML and get result parameters for ListActiveJobQueue or ListCompletedJobQueue response
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				// The line is re-encoded with the platform default charset, the same one the
				// InputStreamReader above used to decode it.
				Document doc1 = db.parse(new ByteArrayInputStream(bodyLine.getBytes()));
				Element parent = doc1.getDocumentElement();
				System.out.println("root Node : " + parent.getNodeName());
				// Matches JobInfo elements at any depth below the root by their literal name. The
				// factory is not namespace-aware, so a prefixed tag such as ns:JobInfo would not
				// match.
				NodeList jobInfoNodeList = parent.getElementsByTagName("JobInfo");
				System.out.println("No of Active Jobs : " + jobInfoNodeList.getLength());
				for(int i = 0; i < jobInfoNodeList.getLength(); i++)
				{
				    // Jobs are added in document order.
				    jobList.add(parseJobInfo((Element)jobInfoNodeList.item(i)));
				}
				
			}
		

		} catch (Exception e) {
			// Any failure is printed, and jobList is returned as it stands: null if no body line
			// was reached, otherwise the jobs added before the error.
			e.printStackTrace();
		}
		return jobList;
	}

	/**
	 * Returns null when the response has no embedded job document or it cannot be parsed.
	 * Transport and status errors propagate from sendSoapRequest.
	 */
	public JobInfo getJobDetails(String deviceHostname, String jobIdentifierType,
			String jobIdentifierString, String jobType) {

		SoapRequest soapRequest = new SoapRequest();
		soapRequest.url = String.format(JOB_MANAGEMENT_URL, deviceHostname);
		soapRequest.methodName = "GetJobDetails";
		soapRequest.soapAction = "http://xml.namespaces.cymelia.com/enterprise/JobManagement/1/GetJobDetails";
		soapRequest.body = composeGetJobDetailsSOAPBody(jobIdentifierType,
				jobIdentifierString, jobType);

		InputStream responseInputStream = sendSoapRequest(soapRequest);

		JobInfo jobInfo = null;
		if (responseInputStream != null) {
			jobInfo = parseGetJobDetailsResponse(responseInputStream);
		}
		// Safe to call on null, and reached after parsing because parseGetJobDetailsResponse
		// catches its parse exceptions.
		closeQuietly(responseInputStream);

		return jobInfo;
	}

	/**
	 * The three arguments are inserted without escaping, so a value containing < or & must already
	 * be escaped or the body is not well-formed XML. For example, type T, id 42 and job type P
	 * give JobIdentifierType T, JobIdentifierString 42 and JobType P.
	 */
	private String composeGetJobDetailsSOAPBody(String jobIdentifierType,
			String jobIdentifierString, String jobType) {
		StringBuilder builder = new StringBuilder();
		builder.append("<ns1:GetJobDetailsRequest xmlns:ns1=\"http://xml.namespaces.cymelia.com/enterprise/JobManagement/1\" ");
		builder.append("xmlns:ns2=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" ");
		builder.append("xmlns:ns3=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" ");
		builder.append("xmlns:ns4=\"http://www.w3.org/2000/09/xmldsig#\" ");
		builder.append("xmlns:ns5=\"http://www.w3.org/2004/08/xop/include\">");
		builder.append("<ns1:JobData><ns1:JobIdentifierType>");
		builder.append(jobIdentifierType);
		builder.append("</ns1:JobIdentifierType><ns1:JobIdentifierString>");
		builder.append(jobIdentifierString);
		builder.append("</ns1:JobIdentifierString></ns1:JobData>");
		builder.append("<ns1:JobType>");
		builder.append(jobType);
		builder.append("</ns1:JobType></ns1:GetJobDetailsRequest>");
		return builder.toString();
	}

	/**
	 * Unlike the list responses, this response is parsed directly from the stream as plain XML,
	 * with no multipart scanning.
	 */
	private JobInfo parseGetJobDetailsResponse(InputStream inputStream) {
		JobInfo job = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder documentBuilder = dbFactory.newDocumentBuilder();
			// Getting the xml document from the input stream
			Document document = documentBuilder.parse(inputStream);
			// Getting the root element of the document and look for the child element
			Element rootElement = document.getDocumentElement();
			// Matched by its literal prefixed name, so the element must use exactly the jbmgmnt
			// prefix. Only the first match is used.
			NodeList jobInfoXmlDocList = rootElement.getElementsByTagName("jbmgmnt:JobInfoXmlDocument");
			if(jobInfoXmlDocList.getLength() > 0) {
				// The text content, with entities or CDATA resolved, is itself an XML document
				// string and is parsed a second time with the same builder.
				String textContent = jobInfoXmlDocList.item(0).getTextContent();
				
				// The job info is an XML document embedded as text
				Document doc = documentBuilder.parse(new InputSource(new StringReader(textContent)));
				Element docElement = doc.getDocumentElement();		
				// The embedded document's root serves as the element under which the job fields
				// are looked up.
				job = parseJobInfo(docElement);
			}

		} catch (ParserConfigurationException e) {
			// Parse and read failures are printed and leave job null.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return job;
	}

	/**
	 * Returns true when a response stream came back; the body is closed without being read. Error
	 * statuses and connection failures reach the caller as exceptions from sendSoapRequest, not as
	 * false.
	 */
	public boolean cancelJob(String deviceHostname, String jobIdentifierType,
			String jobIdentifierString, String jobType) {
		SoapRequest soapRequest = new SoapRequest();
		soapRequest.url = String.format(JOB_MANAGEMENT_URL, deviceHostname);
		soapRequest.methodName = "CancelJob";
		soapRequest.soapAction = "http://xml.namespaces.cymelia.com/enterprise/JobManagement/1/CancelJob";
		soapRequest.body = composeCancelJobSOAPBody(jobIdentifierType,
				jobIdentifierString, jobType);
		InputStream responseInputStream = sendSoapRequest(soapRequest);
		closeQuietly(responseInputStream);
		// Only the reference is tested; the stream itself was already closed.
		return responseInputStream != null;
	}

	/**
	 * Same layout and escaping rule as the GetJobDetails body, wrapped in a CancelJobRequest
	 * element.
	 */
	private String composeCancelJobSOAPBody(String jobIdentifierType,
			String jobIdentifierString, String jobType) {
		StringBuilder builder = new StringBuilder();
		builder.append("<ns1:CancelJobRequest xmlns:ns1=\"http://xml.namespaces.cymelia.com/enterprise/JobManagement/1\" ");
		builder.append("xmlns:ns2=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" ");
		builder.append("xmlns:ns3=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" ");
		builder.append("xmlns:ns4=\"http://www.w3.org/2000/09/xmldsig#\" ");
		builder.append("xmlns:ns5=\"http://www.w3.org/2004/08/xop/include\">");
		builder.append("<ns1:JobData><ns1:JobIdentifierType>");
		builder.append(jobIdentifierType);
		builder.append("</ns1:JobIdentifierType><ns1:JobIdentifierString>");
		builder.append(jobIdentifierString);
		builder.append("</ns1:JobIdentifierString></ns1:JobData>");
		builder.append("<ns1:JobType>");
		builder.append(jobType);
		builder.append("</ns1:JobType></ns1:CancelJobRequest>");
		return builder.toString();
	}

	/**
	 * Same flow and true/exception rule as cancelJob.
	 */
	public boolean pauseJob(String deviceHostname, String jobIdentifierType,
			String jobIdentifierString, String jobType) {
		SoapRequest soapRequest = new SoapRequest();
		soapRequest.url = String.format(JOB_MANAGEMENT_URL, deviceHostname);
		soapRequest.methodName = "PauseJob";
		soapRequest.soapAction = "http://xml.namespaces.cymelia.com/enterprise/JobManagement/1/PauseJob";
		soapRequest.body = composePauseJobSOAPBody(jobIdentifierType,
				jobIdentifierString, jobType);

		InputStream responseInputStream = sendSoapRequest(soapRequest);
		closeQuietly(responseInputStream);
		return responseInputStream != null;
	}

	/**
	 * Same layout and escaping rule as the CancelJob body, wrapped in PauseJobRequest.
	 */
	private String composePauseJobSOAPBody(String jobIdentifierType,
			String jobIdentifierString, String jobType) {
		StringBuilder builder = new StringBuilder();
		builder.append("<ns1:PauseJobRequest  ");
		builder.append("xmlns:ns1=\"http://xml.namespaces.cymelia.com/enterprise/JobManagement/1\" ");
		builder.append("xmlns:ns2=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" ");
		builder.append("xmlns:ns3=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" ");
		builder.append("xmlns:ns4=\"http://www.w3.org/2000/09/xmldsig#\" ");
		builder.append("xmlns:ns5=\"http://www.w3.org/2004/08/xop/include\">");

		builder.append("<ns1:JobData><ns1:JobIdentifierType>");
		builder.append(jobIdentifierType);
		builder.append("</ns1:JobIdentifierType><ns1:JobIdentifierString>");
		builder.append(jobIdentifierString);
		builder.append("</ns1:JobIdentifierString></ns1:JobData>");

		builder.append("<ns1:JobType>");
		builder.append(jobType);
		builder.append("</ns1:JobType></ns1:PauseJobRequest >");

		return builder.toString();
	}

	/**
	 * Same flow and true/exception rule as cancelJob.
	 */
	public boolean resumeJob(String deviceHostname, String jobIdentifierType,
			String jobIdentifierString, String jobType) {
		SoapRequest soapRequest = new SoapRequest();
		soapRequest.url = String.format(JOB_MANAGEMENT_URL, deviceHostname);
		soapRequest.methodName = "ResumeJob";
		soapRequest.soapAction = "http://xml.namespaces.cymelia.com/enterprise/JobManagement/1/ResumeJob";
		soapRequest.body = composeResumeJobSOAPBody(jobIdentifierType,
				jobIdentifierString, jobType);

		InputStream responseInputStream = sendSoapRequest(soapRequest);
		closeQuietly(responseInputStream);
		return responseInputStream != null;
	}

	/**
	 * Same layout and escaping rule as the CancelJob body, wrapped in ResumeJobRequest.
	 */
	private String composeResumeJobSOAPBody(String jobIdentifierType,
			String jobIdentifierString, String jobType) {
		StringBuilder builder = new StringBuilder();
		builder.append("<ns1:ResumeJobRequest  ");
		builder.append("xmlns:ns1=\"http://xml.namespaces.cymelia.com/enterprise/JobManagement/1\" ");
		builder.append("xmlns:ns2=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" ");
		builder.append("xmlns:ns3=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" ");
		builder.append("xmlns:ns4=\"http://www.w3.org/2000/09/xmldsig#\" ");
		builder.append("xmlns:ns5=\"http://www.w3.org/2004/08/xop/include\">");

		builder.append("<ns1:JobData><ns1:JobIdentifierType>");
		builder.append(jobIdentifierType);
		builder.append("</ns1:JobIdentifierType><ns1:JobIdentifierString>");
		builder.append(jobIdentifierString);
		builder.append("</ns1:JobIdentifierString></ns1:JobData>");

		builder.append("<ns1:JobType>");
		builder.append(jobType);
		builder.append("</ns1:JobType></ns1:ResumeJobRequest >");

		return builder.toString();
	}

	/**
	 * For a 200 reply, returns the open response body, which the caller must close. Every other
	 * outcome throws: a 500 is read as a SOAP fault, other statuses become HTTPException, and I/O
	 * failures become JobManagementException.
	 */
	private InputStream sendSoapRequest(SoapRequest soapRequest) throws SOAPFaultException  {
		InputStream responseInputStream = null;
		try {
			// A malformed URL throws MalformedURLException, an IOException, which ends in the last
			// catch below.
			URL url = new URL(soapRequest.url);
			String requestString = composeSOAPRequestXML(soapRequest);

			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection(Proxy.NO_PROXY);
			// Must be set before getOutputStream so the request body can be written.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/soap+xml");
			conn.setRequestProperty("charset", "utf-8");
			conn.setRequestProperty("SOAPAction", soapRequest.soapAction);

			OutputStreamWriter writer = new OutputStreamWriter(
					conn.getOutputStream(), "UTF-8");
			writer.write(requestString);
			writer.flush();
			// Closing the writer completes the request body before getResponseCode waits for the
			// reply.
			writer.close();
			int responseStatusCode = conn.getResponseCode();
			if (responseStatusCode == HttpURLConnection.HTTP_OK) {
				// Returned unread; from here the caller owns the stream.
				responseInputStream = conn.getInputStream();
			} else if (responseStatusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				// For error statuses HttpURLConnection gives the body through getErrorStream,
				// since getInputStream would throw.
				responseInputStream = conn.getErrorStream();
				try {
					// Throws SOAPFaultException when a fault element is found, and
					// SOAPParseException when the body cannot be parsed. A normal return means no
					// fault was matched, and the line after the finally reports that.
					parseSoapFaultException(responseInputStream);
				} finally {
					// The error stream is closed on every path, including when a fault exception
					// is propagating.
					closeQuietly(responseInputStream);
				}
				throw new SOAPParseException("Incorrect SOAP XML or Expected parameters missing in response");
			} else {
				// The error stream is passed unread and left open; it is null when the reply had
				// no body.
				throw new HTTPException(soapRequest.methodName
						+ " SOAP Call Failed!", responseStatusCode,
						conn.getErrorStream());
			}
		} catch (ConnectException e) {
			// These three IOException subclasses must be caught before IOException itself. All
			// three mean the device could not be reached, so they share one message.
			e.printStackTrace();
			throw new JobManagementException("The device is either offline or hostname is incorrect");
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new JobManagementException("The device is either offline or hostname is incorrect");

		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new JobManagementException("The device is either offline or hostname is incorrect");
		} catch (IOException e) {
			// Any other I/O failure, including a malformed URL, is reported with the method name.
			e.printStackTrace();
			throw new JobManagementException(soapRequest.methodName + " SOAP Call Failed!");
		}
		return responseInputStream;
	}

	/**
	 * Wraps the body in a SOAP 1.1 envelope with WS-Addressing headers. To is the request URL,
	 * Action is the service namespace plus methodName, ReplyTo is the anonymous address, and
	 * MessageID is the same constant for every request. soapAction goes only into the HTTP header.
	 */
	private String composeSOAPRequestXML(SoapRequest soapRequest) {
		String url = soapRequest.url;
		String actionHeader = "<Action xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">"
				+ "http://xml.namespaces.cymelia.com/enterprise/JobManagement/1/"
				+ soapRequest.methodName + "</Action>";
		String messageId = "uuid:9bd40137-3127-411c-b2f9-3032f64627bf";
		String content = soapRequest.body;
		String soapEnvelope = "<?xml version='1.0' encoding='UTF-8'?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<S:Header>"
				+ "<To xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">"
				+ url
				+ "</To>"
				+ actionHeader
				+ "<ReplyTo xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">"
				+ "<Address>http://schemas.xmlsoap.org/ws/2004/08/addressing/role/anonymous</Address></ReplyTo>"
				+ "<MessageID xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">"
				+ messageId + "</MessageID></S:Header>" + "<S:Body>" + content
				+ "</S:Body>" + "</S:Envelope>";

		return soapEnvelope;
	}

	
	/**
	 * Looks for a fault element anywhere below the root, using the literal SOAP-ENV prefix. A
	 * fault with another prefix, or a root that is itself the fault, is not matched, and the
	 * method returns normally.
	 */
	private void parseSoapFaultException(InputStream in) {
		 try {
		      DocumentBuilderFactory dbFactory=DocumentBuilderFactory.newInstance();
		      DocumentBuilder documentBuilder=dbFactory.newDocumentBuilder();

		      //Getting the xml document from the input stream
		      Document document=documentBuilder.parse(in);

		      //Getting the root element of the document and look for the child element
		      Element rootElement=document.getDocumentElement();
		      NodeList elemNodeList=rootElement.getElementsByTagName("SOAP-ENV:Fault");


		      if(elemNodeList.getLength() > 0) {
		        Element element  = (Element) elemNodeList.item(0);
		        // The faultcode, faultstring and detail values are looked up inside the first
		        // fault element and carried in the thrown SOAPFaultException.
		        String faultCode = xmlUtility.getFirstNodeTextValue(element, "faultcode");
		        String faultString = xmlUtility.getFirstNodeTextValue(element, "faultstring");
		        String details = xmlUtility.getFirstNodeTextValue(element, "detail");
		        throw new SOAPFaultException(faultCode,faultString,details);
		       
		      }

		    }
		    catch(ParserConfigurationException |SAXException | IOException e) {
		      // Unparseable XML or a read failure is turned into SOAPParseException.
		      throw new SOAPParseException("Incorrect SOAP XML or Expected parameters missing in response");

		    } 
		  }
	

	/**
	 * Builds a JobInfo from eight values looked up under docElement. The same tag names serve both
	 * a JobInfo element of a list response and the root of a job-details document. The two dates
	 * come from DateTimeAtCompleted and DateTimeAtCreation.
	 */
	private JobInfo parseJobInfo(Element docElement) {
		
		JobInfo jobInfo = new JobInfo();
		jobInfo
				.setJobId(xmlUtility.getFirstNodeTextValue(docElement, "JobId"));
		jobInfo.setJobName(xmlUtility.getFirstNodeTextValue(docElement,
				"JobName"));
		jobInfo.setJobType(xmlUtility.getFirstNodeTextValue(docElement,
				"JobType"));
		jobInfo.setJobState(xmlUtility.getFirstNodeTextValue(docElement,
				"JobState"));
		jobInfo.setJobOriginatingUserName(xmlUtility.getFirstNodeTextValue(
				docElement, "JobOriginatingUserName"));
		jobInfo.setJobStateReasons(xmlUtility.getFirstNodeTextValue(
				docElement, "JobStateReasons"));
		jobInfo.setCompletedDate(xmlUtility.getFirstNodeTextValue(docElement,
				"DateTimeAtCompleted"));
		jobInfo.setCreatedDate(xmlUtility.getFirstNodeTextValue(docElement,
				"DateTimeAtCreation"));
		return jobInfo;
	}

	/**
	 * Accepts null and prints instead of throwing, so it can run after parsing or in a finally
	 * without masking an earlier exception.
	 */
	private void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads 1024-byte chunks until read returns -1 and decodes each chunk with the platform
	 * default charset. An IOException is printed and the text read so far is returned. The stream
	 * is left open.
	 */
	private String convertToString(InputStream in) {
		String line = null;
		byte[] b = new byte[1024];
		StringBuilder builder = new StringBuilder();
		try {
			int length = 0;
			while ((length = in.read(b, 0, b.length)) >= 0) {
				line = new String(b, 0, length);
				builder.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return builder.toString();
	}
}
