package com.cymelia.xeroxmobilelink.discoverylib.ippclient;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.cymelia.xeroxmobilelink.discoverylib.coreIPP.IPPRequestBuilder;
import com.cymelia.xeroxmobilelink.discoverylib.coreIPP.IPPResponseParser;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPCancelRequest;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPPrintSettings;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPScanSettings;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPStatusCodes;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.IPPRequest;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.Operation;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.ResponseAttribute;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal.StatusCodes;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.xeroxmobilelink.discoverylib.http.HttpManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class IPPService extends Service{
	/**
	 * Static, so one attached client per role is shared by every service instance. The getters
	 * return Object and are cast to IPPClient.IPPClientCallbacks when reporting. A client that
	 * does not implement that interface fails the cast, and a role never attached gives null.
	 */
	private static Object m_DiscoveryCallbackClassInstance;	
	private static Object m_PrintingCallbackClassInstance;	
	private static Object m_ScanningCallbackClassInstance;
	private final static String TAG = IPPService.class.getSimpleName();
	private final IBinder m_Binder = new LocalBinder();	
	
	//Enables creation of files within the SDCard Tmp sub folder, required for debugging usecases
	private final static boolean DUMP_PRINT_JOB_TO_SDCARD = false;	
	
/**
 * The Enum Device.
 */
public enum Device {
		
		/** The scanner. */
		SCANNER,
		
		/** The printer. */
		PRINTER,
		
		/** The fax. */
		FAX
	};

	@Override
	public IBinder onBind(Intent intent) {
		return m_Binder;
	}
	
/**
 * The Class LocalBinder.
 */
public class LocalBinder extends Binder {
		
		/**
		 * Gets the service.
		 *
		 * @return the service
		 */
		IPPService getService() {
			// Binding within the same process hands the caller this service instance directly.
			return IPPService.this;
		}
	}
	
	@Override
	public boolean onUnbind(final Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate(){
		
	}
	
	@Override
	public void onDestroy(){		
		super.onDestroy();		
	}
	
	
	/**
	 * Gets the discovery app activity.
	 *
	 * @return the discovery app activity
	 */
	public static Object GetDiscoveryAppActivity() {
		return m_DiscoveryCallbackClassInstance;
	}
    
    /**
     * Gets the printing app activity.
     *
     * @return the printing app activity
     */
    public static Object GetPrintingAppActivity() {
		return m_PrintingCallbackClassInstance;
	}
    
    /**
     * Gets the scanning app activity.
     *
     * @return the scanning app activity
     */
    public static Object GetScanningAppActivity() {
		return m_ScanningCallbackClassInstance;
	}
	
	/**
	 * Attach discovery client.
	 *
	 * @param app	App Context
	 */
	public void AttachDiscoveryClient(Context app) {		
		m_DiscoveryCallbackClassInstance = app;
	}
	
	/**
	 * Attach printing client.
	 *
	 * @param app	App Context
	 */
	public void AttachPrintingClient(Context app) {
		m_PrintingCallbackClassInstance = app;
	}
	
	/**
	 * Attach scanning client.
	 *
	 * @param app	App Context
	 */
	public void AttachScanningClient(Context app) {
		m_ScanningCallbackClassInstance = app;
	}


	
	/**
	 * Gets the printer device information.
	 *
	 * @param	hostAddress	 the host address
	 */
	public void GetPrinterDeviceInformation(String hostAddress) {
		
		IPPCommunication communication = new IPPCommunication();
		IPPCommunication.IPPComInfo ci = communication.new IPPComInfo();
		ci.request = IPPCommunication.GET_PRINTER_CAPABILITIES;
		ci.deviceType = Device.PRINTER;
		ci.ipAddr = hostAddress;
		communication.SendRequest(ci);
	}
	
	
	/**
	 * Print Service SendPrintJob 
	 *
	 * @param	mPrinterInfo 	the XeroxPrinterInfo
	 * @param	printSettings 	the local IPPPrintSettings
	 * @param	docToPrint 		the input stream file to print
	 * @param	xcptWriter 		the string writer
	 */
	public void SendPrintJob(XeroxPrinterInfo mPrinterInfo, IPPPrintSettings printSettings, InputStream docToPrint, StringWriter xcptWriter) {
		IPPCommunication communication = new IPPCommunication();		
		IPPCommunication.IPPComInfo ci = communication.new IPPComInfo();
		ci.request = IPPCommunication.PRINT_JOB;
		ci.deviceType = Device.PRINTER;
		ci.docToPrint = docToPrint;
		ci.xcptWriter = xcptWriter;
		ci.printSettings = printSettings;
		ci.ipAddr = mPrinterInfo.PrinterAddress;	
		ci.mPrinterInfo = mPrinterInfo;		
		communication.SendRequest(ci); 
	}
	
	/** Print Service SendPrintJob 
	 *
	 * @param	mPrinterInfo 	the XeroxPrinterInfo
	 * @param	printSettings 	the local IPPPrintSettings
	 * @param	file 				the input file to print
	 * @param	xcptWriter 			the string writer
	 * @throws FileNotFoundException the file not found exception
	 */
	public void SendPrintJob(XeroxPrinterInfo mPrinterInfo, IPPPrintSettings printSettings, File file, StringWriter xcptWriter) throws FileNotFoundException {
		IPPCommunication communication = new IPPCommunication();		
		IPPCommunication.IPPComInfo ci = communication.new IPPComInfo();
		ci.request = IPPCommunication.PRINT_JOB;
		ci.deviceType = Device.PRINTER;
		ci.docToPrint = new BufferedInputStream(new FileInputStream(file));
		ci.xcptWriter = xcptWriter;
		ci.printSettings = printSettings;
		ci.ipAddr = mPrinterInfo.PrinterAddress;
		ci.mPrinterInfo = mPrinterInfo;		
		communication.SendRequest(ci); 
	}
	
	/**
	 * Print Service GetPrintJobAttributes 
	 *
	 * @param	hostAddress 			the host address
	 * @param	ippGetJobInfoSettings	IPPGetJobInfoSettings settings
	 */
	public void GetPrintJobInfo(String hostAddress, IPPGetJobInfoSettings ippGetJobInfoSettings) {		
		IPPCommunication communication = new IPPCommunication();
		IPPCommunication.IPPComInfo ci = communication.new IPPComInfo();
		ci.request = IPPCommunication.GET_PRINT_JOB_ATTRIBS;
		ci.deviceType = Device.PRINTER;
		ci.ipAddr = hostAddress;		
		ci.jobInfoSettings = ippGetJobInfoSettings;
		communication.SendRequest(ci);
	}
	
	
	/**
	 * Print Service CancelPrintJob 
	 *
	 * @param	hostAddress 			the host address
	 * @param	cancelRequest	 		IPPCancelRequest object
	 */
	public void CancelPrintJob(String hostAddress, IPPCancelRequest cancelRequest) {
		IPPCommunication communication = new IPPCommunication();
		IPPCommunication.IPPComInfo ci = communication.new IPPComInfo();
		ci.request = IPPCommunication.CANCEL_PRINT_JOB;
		ci.deviceType = Device.PRINTER;
		ci.ipAddr = hostAddress;
		ci.cancel = cancelRequest;
		communication.SendRequest(ci);		
	}
	
	/**
	 * Scan Service GetScannerInfo 
	 *
	 * @param	hostAddress	scanner host address
	 */
	public void GetScannerDeviceInformation(String hostAddress) {
		IPPCommunication communication = new IPPCommunication();
		IPPCommunication.IPPComInfo ci = communication.new IPPComInfo();
		ci.request = IPPCommunication.GET_SCANNER_CAPABILITIES;
		ci.deviceType = Device.SCANNER;
		ci.ipAddr = hostAddress;
		communication.SendRequest(ci);
	}
	
	/**
	 * Scan Service SendScanRequest 
	 *
	 * @param	hostAddress  		the host address
	 * @param	outDir     			the output directory
	 * @param	ippScanSettingsLocal	IPPScanSettings for scan job
	 */
	public void GetScanImages(String hostAddress, File outDir , IPPScanSettings ippScanSettingsLocal) {
		IPPCommunication communication = new IPPCommunication();
		IPPCommunication.IPPComInfo ci = communication.new IPPComInfo();
		ci.request = IPPCommunication.GET_SCAN_IMAGES;        
		ci.ipAddr = hostAddress;
        ci.deviceType = Device.SCANNER;
        ci.outputDir = outDir;
        ci.scanSettings = ippScanSettingsLocal;
    	
        communication.SendRequest(ci);
		
	}
	
	
	/**
	 * Scan Service SendScanRequest 
	 *
	 * @param	hostAddress  	the host address
	 * @param	uris       		the list of URI's 
	 * @param	ippScanSettings		IPPScanSettings for scan job
	 */
	public void StartWorkflowScan(String hostAddress, List<String> uris, IPPScanSettings ippScanSettings) {
		IPPCommunication communication = new IPPCommunication();
		IPPCommunication.IPPComInfo ci = communication.new IPPComInfo();
		ci.request = IPPCommunication.START_SCAN_WORKFLOW;
		ci.ipAddr = hostAddress;
		ci.deviceType = Device.SCANNER;
		ci.uris = uris;
		ci.scanSettings = ippScanSettings;
		communication.SendRequest(ci);		
	}
	
	
	/**
	 * Scan Service CancelScanJob 
	 *
	 * @param	hostAddress  	the host address
	 * @param	cancel        	cancel request object
	 */
	public void CancelScanJob(String hostAddress, IPPCancelRequest cancel) {
		IPPCommunication communication = new IPPCommunication();
		IPPCommunication.IPPComInfo ci = communication.new IPPComInfo();
		ci.request = IPPCommunication.CANCEL_SCAN_JOB;        
		ci.ipAddr = hostAddress;        
		ci.deviceType = Device.SCANNER;
		ci.cancel = cancel;
        communication.SendRequest(ci);
	}

	
	
/**
 * The Class IPPCommunication.
 */
public class IPPCommunication implements Runnable {
		
  	/** The Constant GET_SCANNER_CAPABILITIES. */
  	public static final int GET_SCANNER_CAPABILITIES = 1;
      
      /** The Constant START_SCAN_WORKFLOW. */
      public static final int START_SCAN_WORKFLOW = 2;
      
      /** The Constant CANCEL_SCAN_JOB. */
      public static final int CANCEL_SCAN_JOB = 3;
      
      /** The Constant GET_PRINTER_CAPABILITIES. */
      public static final int GET_PRINTER_CAPABILITIES = 4;
      
      /** The Constant PRINT_JOB. */
      public static final int PRINT_JOB = 5; 
      
      /** The Constant CANCEL_PRINT_JOB. */
      public static final int CANCEL_PRINT_JOB = 6;
      
      /** The Constant GET_PRINT_JOBS. */
      public static final int GET_PRINT_JOBS = 7;
      
      /** The Constant GET_PRINT_JOB_ATTRIBS. */
      public static final int GET_PRINT_JOB_ATTRIBS = 8;
      
      /** The Constant GET_SCAN_IMAGES. */
      public static final int GET_SCAN_IMAGES = 0;
		
		/** The Constant TAG. */
		private static final String TAG = "IPPCommunication";
		
		/** The m ipp com info. */
		private IPPComInfo  mIppComInfo = null;
		
		/** The m http manager. */
		private HttpManager mHttpManager = null;
		
		/**
		 * Instantiates a new iPP communication.
		 */
		public IPPCommunication() {			
			// One HttpManager per instance. DoIPPRequest closes its connection after each request.
			mHttpManager = new HttpManager();
		}
		
		
		/**
		 * The Class IPPComInfo.
		 */
		public class IPPComInfo {
			
			/** The host ip. */
			public String ipAddr = null;
			
			/** The request. */
			public int request;
			
			/** The output dir. */
			public File outputDir = null;
			
			/** The doc to print. */
			public InputStream docToPrint = null;
			
			/** The xcpt writer. */
			public StringWriter xcptWriter = null;
			
			/** The uris. */
			public List<String> uris = null;
			
			/** The device type. */
			public Device deviceType;
			
			public IPPScanSettings scanSettings = null;
			
			public IPPPrintSettings printSettings = null;
			public IPPCancelRequest cancel = null;
			public IPPGetJobInfoSettings jobInfoSettings = null;
			public XeroxPrinterInfo mPrinterInfo = null;
		}
		
		/**
		 * Send request.
		 *
		 * @param ci the ci
		 */
		public void SendRequest(IPPComInfo ci) {
			mIppComInfo = ci;
			// Each call starts a new thread and returns at once, so outcomes reach the caller only
			// through callbacks. Every public service method builds a fresh IPPCommunication,
			// because this instance keeps one request in a field and one HttpManager.
			new Thread(this).start();
		}
		
		@Override
		public void run() {
			try {
				// GET_SCAN_IMAGES is 0 and is the only request that runs a multi-step exchange
				// instead of a single DoIPPRequest.
				if (mIppComInfo.request == IPPCommunication.GET_SCAN_IMAGES)  {
					GetScanImages();
				} else if (mIppComInfo.request == IPPCommunication.GET_SCANNER_CAPABILITIES) { 
					// Scanner and printer capability requests share an operation code. deviceType
					// decides the endpoint path and how the response is parsed.
					DoIPPRequest(Operation.GetPrinterAttributes, mIppComInfo);
				} else if (mIppComInfo.request == IPPCommunication.START_SCAN_WORKFLOW) {
					DoIPPRequest(Operation.CreateJob, mIppComInfo);
				} else if (mIppComInfo.request == IPPCommunication.GET_PRINT_JOB_ATTRIBS) {
					DoIPPRequest(Operation.GetJobAttributes, mIppComInfo);
				} else if (mIppComInfo.request == IPPCommunication.CANCEL_SCAN_JOB) {
					// Both cancel requests share an operation code and differ only by deviceType.
					DoIPPRequest(Operation.CancelJob, mIppComInfo);
				} else if (mIppComInfo.request == IPPCommunication.PRINT_JOB) {
					DoIPPRequest(Operation.PrintJob, mIppComInfo);
				} else if (mIppComInfo.request == IPPCommunication.GET_PRINTER_CAPABILITIES) {
					DoIPPRequest(Operation.GetPrinterAttributes, mIppComInfo);
				} else if (mIppComInfo.request == IPPCommunication.CANCEL_PRINT_JOB) {
					DoIPPRequest(Operation.CancelJob, mIppComInfo);
				}
			} catch (IOException e) {
				e.printStackTrace();
				handleException(mIppComInfo);
			}
		}
		
		
		/**
		 * Do ipp request.
		 *
		 * @param operation the operation
		 * @param ci the ci
		 * @return the iPP request
		 * @throws IOException Signals that an I/O exception has occurred.
		 */
		private IPPRequest DoIPPRequest(short operation, IPPComInfo ci) throws IOException {						
			InputStream inputStream = null;							
			HashMap<String, String> headers = new HashMap<String, String>();

			headers.clear();			
			// This map is passed to HttpManager.httpRequest together with the body.
			headers.put("HTTP_METHOD", "POST");			
			headers.put("DEST_HOST", ci.ipAddr);

			IPPRequest ippRequest = new IPPRequest();				
			ippRequest.HostName = ci.ipAddr;		
			ippRequest.Operation = operation;
			ippRequest.ippCancelRequest = ci.cancel;
			ippRequest.ippGetJobInfoSettings = ci.jobInfoSettings;
			// Only SendPrintJob sets mPrinterInfo, so other requests leave both capability fields
			// unset.
			if (ci.mPrinterInfo != null) {
				ippRequest.mDefaultCapability = ci.mPrinterInfo.defaultCapabilities;
			}
			if (ci.mPrinterInfo != null) {
				ippRequest.mDeviceCapability = ci.mPrinterInfo.DeviceCapabilities;
			}
			
			switch (ci.deviceType) {
			case PRINTER:
				ippRequest.ippPrintSettings = ci.printSettings;
				ippRequest.PrinterUri = "ipp://" + ci.ipAddr + ":631/ipp/print"; 
				headers.put("Uri", "/ipp/print");


				if (ci.docToPrint != null) {
					ippRequest.docToPrint = ci.docToPrint;
				}
				break;
			case SCANNER:
				ippRequest.ippScanSettings = ci.scanSettings;
				ippRequest.PrinterUri = "ipp://" + ci.ipAddr + ":631/ipp/scan"; 	
				headers.put("Uri", "/ipp/scan");
				// An empty list is treated like null and leaves WorkflowUris unchanged.
				if ((ci.uris != null) && (ci.uris.size() > 0)) {
					ippRequest.WorkflowUris = ci.uris;
				}
				if (ci.outputDir != null) {
					ippRequest.outputDestDirectory = ci.outputDir;
				}
				break;
			case FAX:
				break;
			}

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			IPPRequestBuilder requestBuilder = new IPPRequestBuilder();	
			requestBuilder.buildResquest(ippRequest, outputStream, ci.deviceType, ci.xcptWriter);	

			try {
				// Every request waits 500 ms before sending. An interrupt is reported through
				// handleException and nothing is sent.
				Thread.sleep(500);
							
				// the print job sends the document right after the IPP request header
				if(ippRequest.Operation == Operation.PrintJob){
					
					final ByteArrayInputStream headers_inputstream = new ByteArrayInputStream(outputStream
							.toByteArray());
					
					SequenceInputStream mergedInputStream;
					
					if (DUMP_PRINT_JOB_TO_SDCARD)
					{
						DumpTicketAndPrintFileToSDCard(headers_inputstream, ippRequest.docToPrint);
					}
					
					mergedInputStream = new SequenceInputStream(headers_inputstream,
							ippRequest.docToPrint);
					
					inputStream = mHttpManager.httpRequest(headers, mergedInputStream);						
				} else {
					inputStream = mHttpManager.httpRequest(headers, outputStream);
				}		

				outputStream.close();

				IPPResponseParser responseParser = new IPPResponseParser();
				responseParser.ParseResponse(ippRequest, inputStream, ci.deviceType);
			} catch (ClientProtocolException e) {
				handleException(ci);
			} catch (IOException e) {
				e.printStackTrace();
				handleException(ci);
			} catch (InterruptedException e) {
				handleException(ci);
			}	

			// Reached after success and after any exception caught above. An IOException thrown
			// while building the request propagates to run() instead and skips this call.
			mHttpManager.CloseRequestConnection();	
			// Returned so that GetScanImages can read ParseError, statusCode and the attribute
			// lists the parser fills in.
			return ippRequest;
		}
		
		/**
		 * Handles errors from IPP Server or connectivity errors
		 *
		 * @param ci the ci
		 */
		private void handleException(IPPComInfo ci) {
			// Only capability and print-related failures are reported, with IPP_REQUEST_FAILED for
			// capabilities. All other request types fail silently.
			switch (ci.request) {
        	case GET_PRINTER_CAPABILITIES:
        		((IPPClient.IPPClientCallbacks)IPPService.GetDiscoveryAppActivity()).DeviceInfoCallback(null, ci.deviceType, IPPStatusCodes.IPP_REQUEST_FAILED);
        		break;
			case PRINT_JOB:
        	case GET_PRINT_JOB_ATTRIBS:      
        		// A print job has no job info settings, so its failure is reported without a tracking code.
        		((IPPClient.IPPClientCallbacks)IPPService.GetPrintingAppActivity()).ExceptionCallback(ci.jobInfoSettings != null ? ci.jobInfoSettings.trackingCode : null);
                break;
			default:
				break;
			}
		}
		
		/**
		 * Dump ticket and print file.
		 *
		 * @param ticketStream the ticket stream
		 * @param docStream the doc stream
		 * @throws IOException Signals that an I/O exception has occurred.
		 */
		private void DumpTicketAndPrintFileToSDCard(InputStream ticketStream, InputStream docStream) throws IOException{
			int len;
			byte[] buf = new byte[8192];									
    		// The tmp folder under external storage must already exist. Each dump overwrites the
    		// previous ticket and document files.
    		String emulatedTicketFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/ticket.txt";
    		FileOutputStream ticketStreamFile = new FileOutputStream(new File(emulatedTicketFileName));			
			while((len= ticketStream.read(buf)) != -1){
				ticketStreamFile.write(buf, 0, len);
			}							
			ticketStreamFile.flush();
			ticketStreamFile.close();
			
			String emulatedDocFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/doc.pdf";
			FileOutputStream docStreamFile = new FileOutputStream(new File(emulatedDocFileName));
			while((len= docStream.read(buf)) != -1){
				docStreamFile.write(buf, 0, len);
			}							
			docStreamFile.flush();
			docStreamFile.close();
		}
		
		/**
		 * Gets the scan images.
		 *
		 * @throws IOException Signals that an I/O exception has occurred.
		 */
		private void GetScanImages() throws IOException {
			// Starts true, so the loop makes one fetch unless a response explicitly reports
			// "last-document" as false. When a later response lacks that attribute, the previous
			// value carries over.
			boolean lastDocument = true;
			
			// Sends the same operation code as a workflow scan start, then repeatedly sends
			// GetNextDocumentImages while the device reports that more documents follow.
			IPPRequest ippRequest = DoIPPRequest(Operation.CreateJob, mIppComInfo);
			
			if ((!ippRequest.ParseError) && (ippRequest.statusCode == StatusCodes.OK)) {				
				do {
					ippRequest = DoIPPRequest(Operation.GetNextDocumentImages, mIppComInfo);
					if ((!ippRequest.ParseError) && ((ippRequest.statusCode == StatusCodes.OK) || (ippRequest.statusCode == StatusCodes.ServerErrorBusy))) {		
						int waitTimeInSeconds = 0;
						int waitTimeInMillis = 0;
						String value = FindItem("last-document", ippRequest);

						if (value != null) 
							lastDocument = Boolean.parseBoolean(value);       

						// Interval value in seconds.
						value = FindItem("next-image-get-interval", ippRequest);
						if (value != null) {								
							// A non-numeric value throws NumberFormatException, which run() does
							// not catch.
							waitTimeInSeconds = Integer.parseInt(value);
						}
						
						// Seconds to milliseconds, for example an interval of 3 sleeps 3000 ms.
						// There is no wait after the last document or when no positive interval is
						// given.
						if (!lastDocument && (waitTimeInSeconds > 0)) {
							try {
								waitTimeInMillis = waitTimeInSeconds * 1000;
								Thread.sleep(waitTimeInMillis);
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}else {
						// A parse error or any other status ends the loop without reporting to a
						// client.
						lastDocument = true;
					}
				}while (!lastDocument);	
			}else if(ippRequest.statusCode == StatusCodes.ServerErrorBusy){
				((IPPClient.IPPClientCallbacks)IPPService.GetScanningAppActivity()).DeviceInfoCallback(null, mIppComInfo.deviceType, IPPStatusCodes.IPP_REQUEST_ERROR_SERVER_BUSY);
			}
			
		}		
		
		
		/**
		 * Operation attributes are searched before additional attributes, and the first match
		 * wins. Returns null when the key is in neither list, and both lists must be non-null.
		 */
		private String FindItem(String key, IPPRequest ippRequest) {
			String value = null;
			for (ResponseAttribute ra : ippRequest.OperationAttributes) {
				if (ra.key.equals(key)) {						
					value = ra.value;
					break;
				}

			}
				
			if (value == null) {
				for (ResponseAttribute ra : ippRequest.AdditionalAttributes) {								
					if (ra.key.equals(key)) {						
						value = ra.value;
						break;
					}
				}
			}
			return value;
		}

	}


}
