/*
 * Runs one scan at a time against a networked multifunction device and returns the scanned file. A
 * scan first fetches device information over EIP, and falls back to an SNMP query when that call
 * throws DeviceConnectException. It then adjusts the job ticket for the device program, starts the
 * job with the SOAP InitiateScanWithTicket call and polls GetImageFile until an image is ready.
 * The singleton holds the current job and the SOAP client, and the job's state is the shared flag
 * that blocks a second scan, marks completion and lets a stop request break the polling. Blocking
 * and AsyncTask-based entry points share this path, and a separate call enables remote scanning
 * over SNMP.
 */
package com.cymelia.xeroxmobilelink.scanmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInfoEipClient;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInformation;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceModel;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.exception.DeviceConnectException;
import com.cymelia.xeroxmobilelink.jobmanagement.JobManagementClient;
import com.cymelia.xeroxmobilelink.scanmanager.exception.HTTPException;
import com.cymelia.xeroxmobilelink.scanmanager.exception.NoReadyImagesException;
import com.cymelia.xeroxmobilelink.scanmanager.exception.ScanException;
import com.cymelia.xeroxmobilelink.scanmanager.snmp.RemoteScan;
import com.cymelia.xeroxmobilelink.scanmanager.soap.ScanWebClient;
import com.cymelia.xeroxmobilelink.scanmanager.soap.SecurityParams;
import com.cymelia.xeroxmobilelink.scanmanager.soap.exception.SOAPFaultException;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.TicketAttribute;

import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.snmp4j.XeroxWrapper.SnmpRequestWrapper;

public class ScanManager {
	/**
	 * Kept from the first getInstance call and used only to load localized strings for
	 * ScanException messages.
	 */
	private Context context;
	private static ScanManager instance;
	/**
	 * Templates for generateRandHexString: every '?' becomes a random hex digit and all other
	 * characters stay. The token gets 16 digits and the message and timestamp ids 32 digits each,
	 * in 8-4-4-4-12 groups.
	 */
	final static String SECURITY_TOKEN_TEMPLATE = "????-????-????-????";
	final static String MESSAGE_ID_TEMPLATE = "urn:uuid:????????-????-????-????-????????????";
	final static String TIMESTAMP_ID_TEMPLATE = "Timestamp-????????-????-????-????-????????????";
	/**
	 * Created anew at the start of each scanFromMFP, then used by initiateScan and getImageFile.
	 * Those two therefore only work after scanFromMFP has set it for the same job.
	 */
	private ScanWebClient soapClient;
	/**
	 * The most recent job. A scan counts as running while this is non-null and its state is
	 * neither END nor STOPPED_BY_USER. The busy checks, both stop methods and checkScanStopped all
	 * read this field.
	 */
	private ScanJob scanJob;

	private ScanManager(Context context) {
		this.context=context;
	}

	/**
	 * Lazily creates the single instance. The context is checked and stored only on the first
	 * call, so later calls ignore their argument, even if it is null.
	 */
	public static ScanManager getInstance(Context context){
		if(instance==null){
			if(context==null)
				throw new NullPointerException("Unable to instantiate ScanManager, null context passed");
			instance = new ScanManager(context);
		}
		return instance;
	}

	public interface ScanStatusListener {
		void onScanCompleted(File scannedFile);
		void onScanException(Exception scanException);
	}

	public interface ScanCancelListener {
		void onScanCancelled(boolean cancelled);
		void onScanException(Exception scanException);
	}

	public interface RemoteScanEnableStatusListener {
		void onResult(boolean enableStatus);
		void onScanException(Exception enableException);
	}

	/**
	 * Replaces each '?' in turn with Integer.toHexString of a SecureRandom value from 0 to 15,
	 * which is always one lower-case character. For example, "????-????" can become "3fa0-9b1c",
	 * with the dash kept.
	 */
	static String generateRandHexString(String template){
		StringBuilder templateBuilder = new StringBuilder(template);
		Random randomVal = new SecureRandom();
		int indx;
		while((indx = templateBuilder.indexOf("?")) >= 0 ){
			templateBuilder.setCharAt(indx, Integer.toHexString(randomVal.nextInt(16)).charAt(0));
		}
		return templateBuilder.toString();
	}


	/**
	 * Formats in UTC with a literal 'Z', whatever the device's time zone. For example, the epoch
	 * instant becomes "1970-01-01T00:00:00Z".
	 */
	static String getFormattedDate(Date dateObj){
		String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(dateObj);
	}

	private void log(String message){
		Log.d("scan-mngr",message);
	}

	/**
	 * Asynchronous scan. The result or the failure reaches scanStatusListener instead of being
	 * returned. A busy manager is reported through onScanException right away, without starting a
	 * task.
	 */
	public void startScanProcessOnWT(final ScanJob scanJob,final ScanStatusListener scanStatusListener){
		if(scanStatusListener==null)
			throw new NullPointerException("scanStatusListener is null");

		System.out.println("scanJob -> state : "+ (this.scanJob==null));

		// if scan is running then do not initiate new scan.
		if(this.scanJob !=null && !(this.scanJob.getScanState().equals(ScanJob.ScanState.END) || this.scanJob.getScanState().equals(ScanJob.ScanState.STOPPED_BY_USER))){
			// Here scanJob is the parameter, so this marks the rejected job END, not the one still
			// running.
			scanJob.setScanState(ScanJob.ScanState.END);
			scanStatusListener.onScanException(new ScanException("App Scanner Busy",
					"Current Version of Scan Manager support only one scan at a time.",
					"Try after current scan process is finished"));
			return;
		}

		// Claims the slot before the background task starts, so a second call made right after
		// this one already sees the manager busy.
		this.scanJob = scanJob;

		new AsyncTask<Void, Void, File>(){
			@Override
			protected File doInBackground(Void... voids) {
				File file = null ;
				try {
					// Runs on a pool thread. On failure, onScanException is called from this
					// thread and null is returned, so onPostExecute skips onScanCompleted.
					file = scanFromMFP(scanJob);
				} catch (Exception e) {
					log("startScanProcessOnWT::doInBackground -> Exception : "+e.getMessage());
					scanJob.setScanState(ScanJob.ScanState.END);
					scanStatusListener.onScanException(e);
				}
				return file;

			}

			@Override
			protected void onPostExecute(File file) {
				super.onPostExecute(file);
				if(file!=null)
					scanStatusListener.onScanCompleted(file);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Blocking scan on the caller's thread. Returns the scanned file or throws. Hostname and
	 * ticket are checked first, then the same running-scan rule as the asynchronous variant.
	 */
	public File startScanProcess(ScanJob scanJob) throws DeviceConnectException,ScanException{

		if(scanJob.getMfpHostname()==null)
			throw new NullPointerException("scanJob.mfpHostname is null");
		if(scanJob.getJobTicket()==null )
			throw new NullPointerException("scanJob.jobTicket is null");


		if(this.scanJob != null && !(this.scanJob.getScanState().equals(ScanJob.ScanState.END) || this.scanJob.getScanState().equals(ScanJob.ScanState.STOPPED_BY_USER)))
		{
			throw new ScanException("App Scanner Busy",
					"Current Version of Scan Manager support only one scan at a time.",
					"Try after current scan process is finished" );
		}

		this.scanJob = scanJob;


		// Any runtime failure marks the job END before rethrowing. Without this the failed job
		// would keep the slot and every later scan would be rejected as busy.
		try {
			return scanFromMFP(scanJob);
		} catch (RuntimeException e) {
			scanJob.setScanState(ScanJob.ScanState.END);
			throw e;
		}
	}

	/**
	 * Returns the device's cancel result from stopScanEIP, or false when no scan is running.
	 */
	public boolean stopScanProcess(){
		System.out.println("stopScanProcess -> state : "+(scanJob==null ? "null" : scanJob.getScanState().toString()));

		// only a running scan can be stopped.
		if(this.scanJob!=null &&  !(this.scanJob.getScanState().equals(ScanJob.ScanState.END) || this.scanJob.getScanState().equals(ScanJob.ScanState.STOPPED_BY_USER)))
			return stopScanEIP();
		return false;
	}

	public void stopScanProcessOnWT(final ScanCancelListener scanCancelListener){
		if(scanCancelListener==null)
			throw new NullPointerException("scanCancelListener is null");

		// only a running scan can be stopped.
		if(this.scanJob!=null &&  !(this.scanJob.getScanState().equals(ScanJob.ScanState.END) || this.scanJob.getScanState().equals(ScanJob.ScanState.STOPPED_BY_USER))){
			// If stopScanEIP throws, the listener gets onScanException from the worker thread and
			// then onScanCancelled(false) from onPostExecute, so both callbacks fire.
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... voids) {
					try {
						return stopScanEIP();
					} catch (Exception e) {
						scanCancelListener.onScanException(e);
					}
					return false;
				}

				@Override
				protected void onPostExecute(Boolean aBoolean) {
					super.onPostExecute(aBoolean);
					scanCancelListener.onScanCancelled(aBoolean);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
			scanCancelListener.onScanCancelled(false);
	}

	//Scan process
	private File scanFromMFP(ScanJob scanJob){
		// Steps in order: device info, ticket adjustment, initiate, then poll for the image. Each
		// step moves the job through GETTING_DEVICE_INFO, GOT_DEVICE_INFO, INITIATING_SCAN,
		// SCAN_INITIATED and GETTING_IMAGE_FILE to END. checkScanStopped reads these states to
		// notice a stop.
		soapClient = new ScanWebClient(context,scanJob);
		DeviceInformation deviceInformation = getDeviceInformation(scanJob);
		if(deviceInformation==null){
			scanJob.setScanState(ScanJob.ScanState.END);
			throw new ScanException("Unable to initiate Scan process. GetDeviceInformation SOAP Call Failed!");
		}
		// Overrides the resolved IP address set by the SNMP fallback with the hostname the caller
		// gave.
		deviceInformation.setHostname(scanJob.getMfpHostname());
		scanJob.setDeviceInformation(deviceInformation);
		scanJob.setScanState(ScanJob.ScanState.GOT_DEVICE_INFO);
		log("DEVICE INFORMATION");
		log("++++++++++++++++++++++++++++++");
		log("Device Name : "+deviceInformation.getDeviceName());
		log("Program : "+ deviceInformation.getDeviceProgram());
		log("Mac : "+ deviceInformation.getMac());
		log("Model : "+ deviceInformation.getModel());
		log("Serial : "+ deviceInformation.getSerial());
		log("EIP Version : "+ deviceInformation.getEipVersion());
		log("------------------------------");
		// Devices below EIP 2.5 are rejected. For example, 2.0 throws here while 2.5 and 3.0 pass.
		if(deviceInformation.getEipVersion()<2.5) {
			throw new ScanException(context.getResources().getString(R.string.ML_unsupported_eip_version,Double.toString(deviceInformation.getEipVersion())));
		}

		if(deviceInformation.getDeviceProgram()==null){
			throw new ScanException(context.getResources().getString(R.string.ML_unsupported_program_model,String.valueOf(deviceInformation.getDeviceProgram())));
		}

		// CITARA: PDF/A-1b is replaced by plain PDF.
		if(deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.CITARA &&
				scanJob.getJobTicket().getDocumentFormat() == TicketAttribute.DocumentFormat.PDFA1B){
			// These ticket changes act on the caller's ticket object in place, so the job's ticket
			// differs after the scan from what was passed in.
			scanJob.getJobTicket().setDocumentFormat(TicketAttribute.DocumentFormat.PDF);
		}
		// For these programs A3 is replaced with A4 and 11x17 with 8.5x14.
		if(deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.MAMBA_PLUS || deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.BAROLO ||
				deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.CITARA || deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.SURGE ||
				deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.TUSCANY || deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.BOMBORA ||
				deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.KAIMANA || deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.TUSCANY){
			// Both checks run one after the other. A ticket that is A3 becomes A4, and 11x17
			// becomes 8.5x14.
			if(scanJob.getJobTicket().getMediaSizeType()== TicketAttribute.MediaSizeType.ISO_A3SEF)
				scanJob.getJobTicket().setMediaSizeType(TicketAttribute.MediaSizeType.ISO_A4SEF);
			if(scanJob.getJobTicket().getMediaSizeType()== TicketAttribute.MediaSizeType.NA_11x17SEF)
				scanJob.getJobTicket().setMediaSizeType(TicketAttribute.MediaSizeType.NA_8p5x14SEF);
		}

		// For these programs short edge feed A4 / 8.5x11 is replaced with long edge feed.
		if(deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.TESLA_PLUS || deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.LUMINANCE ||
				deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.JAVELIN || deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.BRILINACE ||
				deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.SPYGLASS || deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.SPYGLASS70 ||
				deviceInformation.getDeviceProgram()==DeviceModel.DeviceProgram.TOMBOLO){
			// Only A4 or 8.5x11 short edge feed is changed; every other size passes through as it
			// is.
			if(scanJob.getJobTicket().getMediaSizeType()== TicketAttribute.MediaSizeType.ISO_A4SEF)
				scanJob.getJobTicket().setMediaSizeType(TicketAttribute.MediaSizeType.ISO_A4LEF);
			else if(scanJob.getJobTicket().getMediaSizeType()== TicketAttribute.MediaSizeType.NA_8p5x11SEF)
				scanJob.getJobTicket().setMediaSizeType(TicketAttribute.MediaSizeType.NA_8p5x11LEF);
		}

		log("Media Size Type : "+ scanJob.getJobTicket().getMediaSizeType().toString());


		String jobId = initiateScan(scanJob);
		log("InitiateScanWithTicket SOAP Call finished");
		log("Job Id -> " + jobId);
		// initiateScan starts with an empty string and throws on every failure path, so a null
		// here can only come from InitiateScanWithTicket returning null.
		if(jobId==null){
			scanJob.setScanState(ScanJob.ScanState.END);
			throw new ScanException("Unable to execute Scan process. InitiateScanWithTicket SOAP Call Failed!");
		}
		scanJob.setScanState(ScanJob.ScanState.SCAN_INITIATED);
		scanJob.setJobID(jobId);
		// Blocks until the device returns an image, the scan is stopped or a call fails.
		File scannedFile = getImageFile(scanJob);
		scanJob.setScanState(ScanJob.ScanState.END);
		return scannedFile;
	}

	/**
	 * A DeviceConnectException switches to the SNMP fallback, which returns null on failure, and
	 * scanFromMFP then throws. Any other exception is rethrown as a ScanException carrying only
	 * its message.
	 */
	private DeviceInformation getDeviceInformation(ScanJob scanJob){
		DeviceInformation deviceInformation = null;
		try {
			scanJob.setScanState(ScanJob.ScanState.GETTING_DEVICE_INFO);
			log("GetDeviceInformation SOAP Call initiated");
			deviceInformation = new DeviceInfoEipClient().getDeviceInformation(scanJob.getMfpHostname());
			log("GetDeviceInformation SOAP Response Received");
		}catch(DeviceConnectException devConnExcep){
			devConnExcep.printStackTrace();
			deviceInformation = checkForSurge(scanJob); // Special hack to handle Surge devices...
		}catch(Exception e){
			e.printStackTrace();
			throw new ScanException(e.getMessage());
		}
		return deviceInformation;
	}

	/**
	 * Fallback for devices that do not answer the EIP device information call (such as Surge).
	 * Queries the system name, system description and printer interpreter descriptions over SNMP.
	 * Returns null if the host cannot be resolved or the SNMP query fails.
     */
	private DeviceInformation checkForSurge(ScanJob scanJob){
		try {
			DeviceInformation deviceInformation = new DeviceInformation();
			// Resolving the name here means an unknown host ends in the UnknownHostException catch
			// below, which returns null.
			String hostAddress = InetAddress.getByName(scanJob.getMfpHostname()).getHostAddress().toString() ;
			deviceInformation.setHostname(hostAddress);
			// The order matters: the name and model are read from positions 0 and 1 of the result,
			// and positions 2 to 8 hold the interpreter descriptions.
			ArrayList<String> oidList = new ArrayList<String>(){{
				add("1.3.6.1.2.1.1.5.0"); // System-Name
				add("1.3.6.1.2.1.1.1.0"); // System Description (Model Name)
				// Printer interpreter descriptions
				add("1.3.6.1.2.1.43.15.1.1.5.1.1");
				add("1.3.6.1.2.1.43.15.1.1.5.1.2");
				add("1.3.6.1.2.1.43.15.1.1.5.1.3");
				add("1.3.6.1.2.1.43.15.1.1.5.1.4");
				add("1.3.6.1.2.1.43.15.1.1.5.1.5");
				add("1.3.6.1.2.1.43.15.1.1.5.1.6");
				add("1.3.6.1.2.1.43.15.1.1.5.1.8");
			}};
			ArrayList<String> deviceDetailsArry = new SnmpRequestWrapper(hostAddress,null).GetSnmpOIDVals(oidList);
			if(deviceDetailsArry==null)
				return null;

			// Fields are filled only when all nine values come back. Otherwise a bare
			// DeviceInformation is returned with only the hostname set.
			if(deviceDetailsArry.size()==9){
				deviceInformation.setDeviceName(deviceDetailsArry.get(0));
				deviceInformation.setModel(deviceDetailsArry.get(1));
				int indx = 2;
				while(indx<9){
					if(!deviceDetailsArry.get(indx).contains("PDF") && !deviceDetailsArry.get(indx).contains("Portable Document Format"))
						indx++;
					else
						break;
				}
				// A fixed version of 3.0, so devices found this way pass the 2.5 minimum in
				// scanFromMFP.
				deviceInformation.setEipVersion(3.0);
			}

			return deviceInformation;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return null;
		} catch (Exception ex){
			ex.printStackTrace();
			return null;
		}

	}

	/**
	 * Initiate WebScan Scan process by calling InitiateScanWithTicket SOAP method.
	 *
	 * @param scanJob - ScanJob contains all information which is required by this method.
	 * @return job Id of the initiated scan
	 */
	private String initiateScan(ScanJob scanJob) {
		String jobId = "";

		SecurityParams securityParams = new SecurityParams();
		String jobTicket;

		// These programs get composeTicket(false) and all others get composeTicket(true). The
		// resulting XML is both stored on the job and sent to the device.
		if(scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.SURGE ||
				scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.MARISH ||
				scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.SURFLINE ||
				scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.SAMUDRA ||
				scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.TOMBOLO ||
				scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.BOMBORA ||
				scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.KAIMANA)
			jobTicket = scanJob.getJobTicket().composeTicket(false);
		else

			jobTicket = scanJob.getJobTicket().composeTicket(true);
		scanJob.setJobTicketXML(jobTicket);

		// Checked outside the try block, so a stop that happens before initiation throws its
		// ScanException straight to the caller.
		checkScanStopped();

		log("InitiateScanWithTicket SOAP Call initiated");
		try {
			// CITARA gets a fresh creation time, an expiry one hour later, and random message id,
			// timestamp id and token. For example, a creation time of T10:00:00Z gives an expiry
			// of T11:00:00Z.
			if(scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.CITARA){
				securityParams = new SecurityParams();
				Date dateObj = new Date();
				securityParams.setCreatedDate(getFormattedDate(dateObj));
				// The expiry is one hour after the creation time.
				securityParams.setExpireDate(getFormattedDate(new Date(dateObj.getTime()+DateUtils.HOUR_IN_MILLIS)));
				securityParams.setMessageId(generateRandHexString(MESSAGE_ID_TEMPLATE));
				securityParams.setTimestampId(generateRandHexString(TIMESTAMP_ID_TEMPLATE));
				securityParams.setToken(generateRandHexString(SECURITY_TOKEN_TEMPLATE));
			}
			// This group gets the same kind of parameters. Programs in neither group keep the
			// empty SecurityParams created above.
			if(scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.SURGE ||
					scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.MARISH ||
					scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.SURFLINE ||
					scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.SAMUDRA ||
					scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.TOMBOLO ||
					scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.BOMBORA ||
					scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.KAIMANA ||
					scanJob.getDeviceInformation().getDeviceProgram()==DeviceModel.DeviceProgram.TUSCANY){
				securityParams = new SecurityParams();
				Date dateObj = new Date();
				securityParams.setCreatedDate(getFormattedDate(dateObj));
				securityParams.setExpireDate(getFormattedDate(new Date(dateObj.getTime()+DateUtils.HOUR_IN_MILLIS)));
				securityParams.setMessageId(generateRandHexString(MESSAGE_ID_TEMPLATE));
				securityParams.setTimestampId(generateRandHexString(TIMESTAMP_ID_TEMPLATE));
				securityParams.setToken(generateRandHexString(SECURITY_TOKEN_TEMPLATE));
			}

			// Stored on the job because getImageFile sends the same parameters with its
			// GetImageFile call.
			scanJob.setSecurityParams(securityParams);

			scanJob.setScanState(ScanJob.ScanState.INITIATING_SCAN);
			jobId = soapClient.InitiateScanWithTicket(scanJob.getDeviceInformation(), jobTicket, securityParams);
		}
		catch (ConnectException | SocketTimeoutException | UnknownHostException e) {
			throw new DeviceConnectException("The device is either offline or hostname is incorrect");
		}catch(HTTPException e){
			e.printStackTrace();
			Log.d("scan-mngr", soapClient.convertToString(e.getResponseStream()));
			throw new ScanException(e.getMessage());
		}catch(ScanException e){
			throw e;
		}
		catch(SOAPFaultException soapFaultException){
			String title ;
			String details;
			String solution;

			// The fault subcode is compared ignoring case and mapped to localized title, details
			// and solution strings for the ScanException.
			if("OperationNotAllowedForRemoteClients".equalsIgnoreCase(soapFaultException.getSubCodeValue())){
				title  = context.getResources().getString(R.string.ML_remote_scan_not_allowed_title);
				details = context.getResources().getString(R.string.ML_remote_scan_not_allowed_details);
				solution  = context.getResources().getString(R.string.ML_remote_scan_not_allowed_solution);
			}else if("JobTicketInvalidXML".equalsIgnoreCase(soapFaultException.getSubCodeValue())){
				title = context.getResources().getString(R.string.ML_ticket_invalid_title);
				details = context.getResources().getString(R.string.ML_ticket_invalid_details);
				solution = context.getResources().getString(R.string.ML_ticket_invalid_solution);
			}else if("JobTicketValidationFailed".equalsIgnoreCase(soapFaultException.getSubCodeValue())){
				title = context.getResources().getString(R.string.ML_ticket_validation_failed_title);
				details = context.getResources().getString(R.string.ML_ticket_validation_failed_details);
				solution = context.getResources().getString(R.string.ML_ticket_validation_failed_solution);
			}else if("InvalidStateException".equalsIgnoreCase(soapFaultException.getSubCodeValue())){
				title = context.getResources().getString(R.string.ML_invalid_state_title);
				details = context.getResources().getString(R.string.ML_invalid_state_details);
				solution = context.getResources().getString(R.string.ML_invalid_state_solution);
			} else if("DeviceBusy".equalsIgnoreCase(soapFaultException.getSubCodeValue())){
				title = context.getResources().getString(R.string.ML_device_busy_title);
				details = context.getResources().getString(R.string.ML_device_busy_details);
				solution = context.getResources().getString(R.string.ML_device_busy_solution);
			} else if("InternalServerError".equalsIgnoreCase(soapFaultException.getSubCodeValue())){
				title = context.getResources().getString(R.string.ML_internal_server_error_title);
				details = context.getResources().getString(R.string.ML_internal_server_error_details);
				solution = context.getResources().getString(R.string.ML_internal_server_error_solution);
			}else if("TooManyEmailAddresses".equalsIgnoreCase(soapFaultException.getSubCodeValue())) {
				title = context.getResources().getString(R.string.ML_too_many_email_address_title);
				details = context.getResources().getString(R.string.ML_too_many_email_address_details);
				solution = context.getResources().getString(R.string.ML_too_many_email_address_solution);
			}else if("InvalidEmailAddress".equalsIgnoreCase(soapFaultException.getSubCodeValue())) {
				title = context.getResources().getString(R.string.ML_invalid_email_address_title);
				details = context.getResources().getString(R.string.ML_invalid_email_address_details);
				solution = context.getResources().getString(R.string.ML_invalid_email_address_solution);
			}else if("CouldNotSendEmail".equalsIgnoreCase(soapFaultException.getSubCodeValue())) {
				title = context.getResources().getString(R.string.ML_could_not_send_email_title);
				details = context.getResources().getString(R.string.ML_could_not_send_email_details);
				solution = context.getResources().getString(R.string.ML_could_not_send_email_solution);
			}else if("EmailAddressDomainNotAllowed".equalsIgnoreCase(soapFaultException.getSubCodeValue())) {
				title = context.getResources().getString(R.string.ML_email_domain_not_allowed_title);
				details = context.getResources().getString(R.string.ML_email_domain_not_allowed_details);
				solution = context.getResources().getString(R.string.ML_email_domain_not_allowed_solution);
			}else if("A parameter passed in the request does not validate against the schema".equalsIgnoreCase(soapFaultException.getSubCodeValue())) {
				title = context.getResources().getString(R.string.ML_email_domain_not_allowed_title);
				details = context.getResources().getString(R.string.ML_email_domain_not_allowed_details);
				solution = context.getResources().getString(R.string.ML_email_domain_not_allowed_solution);
			}
			else{
				// For an unrecognized subcode, the raw subcode becomes the title, the fault detail
				// becomes the details, and the solution is left empty.
				title  = soapFaultException.getSubCodeValue();
				details = soapFaultException.getDetail();
				solution = "";
			}

			Log.d("scan-mngr", "SOAPFaultException : Reason="+ soapFaultException.getReasonText() +", Details=" + soapFaultException.getDetail());
			throw new ScanException(title, details, solution);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new ScanException(e.getMessage());
		}
		return jobId;
	}

	/**
	 * Polls GetImageFile until a file is returned. Network, HTTP, SOAP and other failures end the
	 * loop with a DeviceConnectException or ScanException.
	 */
	private File getImageFile(ScanJob scanJob) {
		File scannedImage = null;
		boolean retryGetImageFile = true;

		// There is no retry limit. NoReadyImagesException only means the image is not ready yet,
		// so the loop waits 4 seconds and asks again, ending only on success, another exception or
		// a stop request.
		while(retryGetImageFile){
			retryGetImageFile = false;
			try{
				// This is where a stop during polling takes effect: once stopScanEIP sets
				// STOPPED_BY_USER, the next pass throws within about 4 seconds.
				checkScanStopped();
				log("GetImageFile SOAP Call initiated");
				scanJob.setScanState(ScanJob.ScanState.GETTING_IMAGE_FILE);
				scannedImage = soapClient.getGetImageFile(scanJob.getDeviceInformation(), scanJob.getJobID(), scanJob.getSecurityParams());
				Log.d("scan-mngr","File Path : "+scannedImage.getAbsolutePath());
				log("GetImageFile SOAP Call finished");


			}catch(NoReadyImagesException noReadyImagesExcep){
				log("NoReadyImagesException. Wait for 4 sec and retry ....");
				// retry even if the wait is interrupted
				retryGetImageFile = true;
				try {
					Thread.sleep(4000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			catch (ConnectException | SocketTimeoutException | UnknownHostException e) {
				log("getImageFile -> ConnectException | SocketTimeoutException | UnknownHostException");
				throw new DeviceConnectException("The device is either offline or hostname is incorrect");
			}catch(HTTPException e){
				log("getImageFile -> HTTPException : "+ e.getMessage());
				Log.d("scan-mngr", soapClient.convertToString(e.getResponseStream()));
				throw new ScanException(e.getMessage());
			}catch(ScanException e){
				log("getImageFile -> ScanException : "+ e.getMessage());
				throw e;
			}
			catch(SOAPFaultException soapFaultException){
				log("getImageFile -> SOAPFaultException : "+ soapFaultException.getMessage());
				throw new ScanException("GetImageFile SOAP Call Failed! SOAPFaultException: " + soapFaultException.getReasonText());
			}
			catch (Exception e) {
				log("getImageFile -> Exception : "+ e.getMessage());
				e.printStackTrace();
				throw new ScanException(e.getMessage());
			}
		}
		return scannedImage;
	}

	/**
	 * Reads the state of the shared scanJob field, which stopScanEIP changes from another call,
	 * and throws a ScanException once the user has stopped the scan.
	 */
	private void checkScanStopped()  throws ScanException {
		System.out.println("checkScanStopped : "+ scanJob.getScanState().toString());
		if(scanJob.getScanState().equals(ScanJob.ScanState.STOPPED_BY_USER))
			throw new ScanException("Scan Job Stopped by User");
	}

	private boolean stopScanEIP(){
		// The state is set before the device cancel call, so the running scan aborts at its next
		// checkScanStopped even if cancelJob returns false or throws.
		scanJob.setScanState(ScanJob.ScanState.STOPPED_BY_USER);
		return new JobManagementClient().cancelJob(scanJob.getMfpHostname(), "JobId", scanJob.getJobID(),"WorkflowScanning");
	}

	/**
	 * All four arguments must be non-null. The SNMP enable runs on a pool thread; an exception is
	 * passed to onScanException from that thread, and then onResult(false) follows in
	 * onPostExecute.
	 */
	public void enableRemoteScan(final String mfpAddress, final String communityName, final String password, final RemoteScanEnableStatusListener statusListener){
		if(mfpAddress==null)
			throw new NullPointerException("mfpAddress is null");
		if(communityName==null)
			throw new NullPointerException("communityName is null");
		if(password==null)
			throw new NullPointerException("password is null");
		if(statusListener==null)
			throw new NullPointerException("RemoteScanEnableStatusListener is null");

		new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					return new RemoteScan().enable(mfpAddress,communityName,password);
				} catch (Exception e) {
					statusListener.onScanException(e);
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				statusListener.onResult(aBoolean);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
}
