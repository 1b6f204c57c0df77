package com.cymelia.xeroxmobilelink.discoverylib.ippclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPBaseAttributes;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPCancelRequest;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPPrintJobInfo;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPPrintSettings;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPScanJobInfo;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPScanSettings;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringWriter;
import java.security.InvalidParameterException;
import java.util.List;

/**
 * Client-side front end for IPPService. Every request is forwarded to the bound service and does
 * nothing while no service is connected.
 */
public class IPPClient 
{
	
	/**
	 * Null until onServiceConnected runs and reset to null when the service is lost. Every public
	 * request method checks it first.
	 */
	private IPPService m_Service = null; //Interface to service component
	
	private XeroxPrinterInfo mPrinterInfo = null;
	
	/**
	 * Interface class implemented by client applications.
	 * These callbacks are methods that return device data.
	 */
	public interface IPPClientCallbacks
	{
		/**
		 * Called when exceptions have occurred.
		 * @param strExceptionDescription Depending on where it was generated from
		 * will output exception details
		 */
		void ExceptionCallback(String strExceptionDescription);
		/**
		 * Reports device information.
		 * @param baseAttr
		 * @param device
		 * @param status
		 */
		public void DeviceInfoCallback(IPPBaseAttributes baseAttr, IPPService.Device device, int status);
		/**
		 * Report print job information
		 * @param jobInfo - Log data about the print job submitted to the device
		 */
		public void PrintJobInfoCallback(IPPPrintJobInfo jobInfo, int status);
		
		public void CancelPrintJobCallback(int id, int status);
		
		public void ScanJobInfoCallback(IPPScanJobInfo jobInfo, int status);
		
		public void ScanImagesCallback(String destination, int status);
		
		public void CancelScanJobCallback(int jobId, int status);
	}
	
/******************************Connection to Service***********************************************/	
	
	/**
	 * Constructor of class. Starts the IPP service.
	 * @param context Current context
	 */
	public IPPClient(Context context) 
	{
		// Starting the service as well as binding lets it outlive the binding. A failure here is
		// only logged, and the client is still built.
		try
		{	
            context.startService(new Intent(context,IPPService.class));			
		}
		catch(Exception exception)
		{
  			Log.e("IPP_CLIENT", "IPPClient: Unable to start ipp service \n" + exception.getMessage()); 
 			exception.printStackTrace();
		}		
	}
	
	private ServiceConnection mConnection = new ServiceConnection()
	{
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// The cast works only for a binder from a service in the same process, because
			// LocalBinder is a local class.
			IPPService.LocalBinder binder = (IPPService.LocalBinder) service;
		    m_Service = binder.getService();
		    
  			if(null != m_Service)
  			{
	  			// Callback contexts are forwarded only at connection time, so Attach* calls must
	  			// come before BindService to take effect without reconnecting.
	  			if(null != m_DiscoveryCallbackClassInstance)
	  			{
	  				m_Service.AttachDiscoveryClient(m_DiscoveryCallbackClassInstance);
	  			}
	  			if(null != m_PrintingCallbackClassInstance)
	  			{
	  				m_Service.AttachPrintingClient(m_PrintingCallbackClassInstance);
	  			}
	  			if(null != m_ScanningCallbackClassInstance)
	  			{
	  				m_Service.AttachScanningClient(m_ScanningCallbackClassInstance);
	  			}
  			}  			    
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) 
		{
			m_Service = null;
		}		
	};
	
	/**
	 * Attach the callback context so clients can be notified of discovery events. 
	 * @param callbackClassInstance class implementating the callback interfaces.
	 */
	public void AttachDiscoveryClient(Context callbackClassInstance)
	{
		m_DiscoveryCallbackClassInstance = callbackClassInstance;
	}
	private Context m_DiscoveryCallbackClassInstance = null;
	
	
	/**
	 * Attach the callback context so client can be notified of printing events.
	 * @param callbackClassInstance class implementating the callback interfaces.
	 */
	public void AttachPrintingClient(Context callbackClassInstance)
	{
		m_PrintingCallbackClassInstance = callbackClassInstance;
	}
	private Context m_PrintingCallbackClassInstance = null;
	
	/**
	 * Attach the callback context so clients can be notified of scanning events.
	 * @param callbackClassInstance Context to your Activity.
	 */
	public void AttachScanningClient(Context callbackClassInstance) 
	{
		m_ScanningCallbackClassInstance = callbackClassInstance;
	}
	private Context m_ScanningCallbackClassInstance = null;
	
	/**
	 * Binds activity to service. Service provides all IPP methods
	 * @param cxt Context to your Activity.
	 * @return true if the service binding was requested successfully
	 * @throws  InvalidParameterException
	 */
	public boolean BindService(Context cxt)throws InvalidParameterException
	{
		if(cxt == null) 
		{
			throw new InvalidParameterException("parameter(s) are null");
		}

		// Binding is asynchronous: true means only that the request was accepted, and m_Service
		// stays null until onServiceConnected.
		return cxt.bindService(new Intent(cxt,IPPService.class), mConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Unbinds application from IPP service
	 * @param cxt Context to your Activity.
	 */
	public void UnbindSerivce(Context cxt) throws InvalidParameterException 
	{
		if(cxt == null) 
		{
			throw new InvalidParameterException("parameter(s) are null");
		}
		
		cxt.unbindService(mConnection);
	}	

/******************************Printer Specific***********************************************************/		
	
	/**
	 * Requests printer device information.
	 * @param hostAddress  the host address
	 */
	public void GetPrinterDeviceInformation(String hostAddress)
	{
		if(m_Service != null)
		{
			m_Service.GetPrinterDeviceInformation(hostAddress);
		}
	}

	/**
	 * If the file is not found, the exception is printed and dropped, so the caller gets no signal
	 * from this method.
	 */
	public void SendPrintJob(XeroxPrinterInfo printerInfo, IPPPrintSettings printSettings, File documentPath, StringWriter sw) 
	{
		if(m_Service != null)
		{
			try 
			{
				// A null printerInfo leaves the last stored printer in place, although it is still
				// passed on to the service as null.
				if(printerInfo != null) {
					mPrinterInfo = printerInfo;
				}
				m_Service.SendPrintJob(printerInfo, printSettings, documentPath, sw);
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends print job to target printer device.
	 */
	public void SendPrintJob(XeroxPrinterInfo printerInfo, IPPPrintSettings printSettings, InputStream documentPath, StringWriter sw) 
	{
		if(m_Service != null)
		{
			// Same rule as the File overload: only a non-null printerInfo replaces the stored one.
			if(printerInfo != null) {
				mPrinterInfo = printerInfo;
			}
			m_Service.SendPrintJob(printerInfo, printSettings, documentPath, sw);	
		}
	}	
	
	/**
	 * Gets information about the specified print job.
	 * @param hostAddress -  the host address
	 * @param getJobInfoObject - Additional details related to this request.
	 */
	public void GetPrintJobInfo(String hostAddress, IPPGetJobInfoSettings getJobInfoObject)
	{
		if(m_Service != null)
		{
			m_Service.GetPrintJobInfo(hostAddress, getJobInfoObject);
		}
	}	

	/**
	 * Cancels a print job which is queued in the device.
	 * @param hostAddress - the host address
	 * @param cancelSettings - Additional details related to this request. 
	 */
	public void CancelPrintJob(String hostAddress, IPPCancelRequest cancelSettings)
	{
		if(m_Service != null)
		{
			m_Service.CancelPrintJob(hostAddress, cancelSettings);	
		}
	}
	
/******************************Scanner Specific***********************************************************/	
	
	/**
	 * Gets the device status and capabilities of the specified scanner device.
	 * @param hostAddress - the host address
	 */
	public void GetScannerDeviceInformation(String hostAddress)
	{	
		// Like the other requests, this is silently skipped when the service is not yet connected
		// or has been lost.
		if(m_Service != null)
		{
			m_Service.GetScannerDeviceInformation(hostAddress);	
		}
	}
	
	/**
	 * Scans list of images with the specified scan settings and stores them at the specified location.
	 * @param hostAddress - the host address
	 * @param storageDir - Directory where the scanned images will be stored.
	 * @param scanSettings - scan settings 
	 */
	public void GetScanImages(String hostAddress, File storageDir, IPPScanSettings scanSettings)
	{
		if(m_Service != null)
		{
			m_Service.GetScanImages(hostAddress, storageDir, scanSettings); 		
		}
	}
	
	/**
	 * Scans the image at printer and sends it to specified destination.
	 * @param hostAddress - the host address
	 * @param destinationUri - Workflow scanning destination URIs.
	 * @param scanSettings - scan settings
	 */
	public void StartWorkflowScan(String hostAddress, List<String> destinationUri, IPPScanSettings scanSettings)
	{
		if(m_Service != null)
		{
			m_Service.StartWorkflowScan(hostAddress, destinationUri, scanSettings);
		}
	}
	
	/**
	 * Cancels the specified scan job which is queued in the device.
	 * @param hostAddress - the host address
	 * @param cancelSettings - Additional details related to this request. 
	 */
	public void CancelScanJob(String hostAddress, IPPCancelRequest cancelSettings)
	{
		if(m_Service != null)
		{
			m_Service.CancelScanJob(hostAddress, cancelSettings);
		}
	}
}
