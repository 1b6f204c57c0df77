package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.PrinterSelectionFilter;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Discovery Manager handles all discovery interactions on the behalf of the application.
 */
public class DiscoveryManager {

	public enum DiscoveryMethod {
		mDNS, NetworkSweep, IPAddress
	};

	public static final String XEROX_DISCOVERY_DEVICEID = "deviceid";
	public static final String DISCOVERED_PRINTER_LIST = "printer_list";
	public static final String PRINTER_CAPABILITY = "printer_capability";
	
    // Discovery Service Status
	/**
	 * Printer properties search successfully.<p> 
	 * Printer properties are valid<br>
	 * Obtain printer properties <br>
	 */
	public static final int PRINTER_INFO_SUCCESS = 2003;
	/**
	 * Printer properties search fail.<p> 
	 */
	public static final int PRINTER_INFO_FAILED = 2004;
	/**
	 * Printer search successful.<p>
	 * Printers PDL Supported and on the network<br>
	 * Successfully discover printers<br>
	 */
	public static final int FIND_PRINTER_SUCCESS = 2005;
	/** 
	 * Printer search failed.<p>
	 * Fail to discover printer; or<br>
	 * No printers on Network<br>
	 */
	public static final int FIND_PRINTER_FAILED = 2006;
	/**
	 * Discovered unsupported printer (model/PDL).<p>
	 * Unsupported Printer Model or PDL<br>
	 */
	public static final int FIND_PRINTER_UNSUPPORTED_DEVICE = 2007;
	/**
	 * Discovered unsupported printer.<p> 
	 * Unsupported Printer.<br>
	 */
	public static final int DISCOVERY_UNSUPPORTED_DEVICE = 2002;
	
	/** 
	 * mDNS Search Successful.<p>
	 * Notify the listeners of successful mDNS search<br>
	 */
	public static final int MDNS_DISCOVERY_SUCCESS       = 2011;
	/** 
	 * mDNS Search failed.<p>
	 * Notify the listeners of unsuccessful mDNS search results<br>
	 */
	public static final int MDNS_DISCOVERY_FAILED		 = 2012;
	
	/** 
	 * Network Sweep Discovery Successful.<p>
	 * Notify the listeners of successful Network Sweep Discovery search<br>
	 */
	public static final int SNMP_DISCOVERY_SUCCESS       = 2021;
	/** 
	 * Network Sweep Discovery Failed.<p>
	 * Notify the listeners of unsuccessful Network Sweep Discovery search results<br>
	 */
	public static final int SNMP_DISCOVERY_FAILED        = 2022;
	
	
	/**
	 * This list is static and shared with DiscoveryService through GetCallbackHandlers. Each new
	 * DiscoveryManager replaces it, so handlers added through an earlier instance stop getting
	 * messages.
	 */
	private static ArrayList<Handler> m_CallbackHandlerList;
	private DiscoveryService m_Service = null;
	
	// Class used for the client Binder.
	// Because we know this service always
	// runs in the same process as its clients,
	// we don't need to deal with IPC.
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// We've bound to DiscoveryService, cast the IBinder and get
			// DiscoveryService instance
			DiscoveryService.LocalBinder binder = (DiscoveryService.LocalBinder) service;		
			// m_Service stays null until this asynchronous bind completes. Requests made before
			// that are dropped without a callback.
			m_Service = binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			m_Service = null;
		}

	};

	/**
	 * Constructor method
	 * @param context application context
	 * @throws Exception If discovery service is not found
     */
	public DiscoveryManager(Context context) throws Exception {
		if(context == null)
			throw new InvalidParameterException("parameter(s) are null");
		
		m_CallbackHandlerList = new ArrayList<Handler>();

		Intent intent = new Intent(context, DiscoveryService.class);
		// Starting the service as well as binding keeps it running after UnbindSerivce, because a
		// started service outlives its bindings.
		context.startService(intent);

		if(!BindService(context)){
			// bindService returns false when DiscoveryService cannot be bound, for example when it
			// is not declared for this package.
			throw new Exception("Discovery Service is not started.");
		}
	}

	/**
	 * This returns a copy, so callers can iterate while handlers are added or removed. It returns
	 * null until a DiscoveryManager has been constructed.
	 */
	public synchronized static Handler[] GetCallbackHandlers(){
		if(m_CallbackHandlerList != null){
			return m_CallbackHandlerList.toArray(new Handler[m_CallbackHandlerList.size()]);
		}
		else
			return null;
	}
	
	public boolean BindService(Context context) throws InvalidParameterException{
		if(context == null)
			throw new InvalidParameterException("parameter(s) are null");
		
		return context.bindService(new Intent(context, DiscoveryService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}
	
	public void UnbindSerivce(Context context) throws InvalidParameterException{
		if(context == null)
			throw new InvalidParameterException("parameter(s) are null");

		try{
			if (mConnection != null) {
				context.unbindService(mConnection);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Register a callback handler to get notifications on status of discovery service. Getprinters and GetPrinterInformation will trigger callbacks. 
	 * Applications can register more than one handler 
	 * @param callbacks Handler object
     */
	public void AddCallbackHandler(Handler callbacks) throws InvalidParameterException {
		if(callbacks == null)
			throw new InvalidParameterException("parameter(s) are null");

		// A handler that is already registered is ignored, so each handler gets each message once.
		if((m_CallbackHandlerList != null) && (!m_CallbackHandlerList.contains(callbacks))){
			
			m_CallbackHandlerList.remove(callbacks);
			m_CallbackHandlerList.add(callbacks);
		}
	}

	/**
	 * Removes a callback handler.
	 * @param callbacks Handler object
     */
	public void RemoveCallbackHandler(Handler callbacks) throws InvalidParameterException {
		if(callbacks == null)
			throw new InvalidParameterException("parameter(s) are null");

		if(m_CallbackHandlerList.contains(callbacks)){
			m_CallbackHandlerList.remove(callbacks);
		}
	}
	
	/**
	 * Get printer information
	 * @param ipAddress IP Address of the printer
     */
	public void getPrinterInfo(String ipAddress) {
		if(m_Service != null) {	
			m_Service.getPrinterInfo(ipAddress);
		}
	}
	
	/**
	 * Get discovered printers
	 * @param discoveryMethod Discovery Method
     */
	public void getPrinters(DiscoveryMethod discoveryMethod) {
		if(m_Service != null) {
			// This delegates to the three-argument overload. With IPAddress that overload throws
			// IllegalArgumentException, because no address is given.
			getPrinters(discoveryMethod, null, null);
		}
		else {
			Log.d("b001", "getPrinters : m_service is null");
		}
	}

	/**
	 * Get discovered printers
	 * @param discoveryMethod Discovery Method
	 * @param ipAddress IP Address
     */
	public void getPrinters(DiscoveryMethod discoveryMethod, String ipAddress) {		
		// This overload rejects an empty address as well as null. The three-argument one rejects
		// only null.
		if ((discoveryMethod == DiscoveryMethod.IPAddress) && (TextUtils.isEmpty(ipAddress))) {
			throw new IllegalArgumentException("Illegal arguments supplied");
        }
		
        if (m_Service != null) {
            getPrinters(discoveryMethod, null, ipAddress);        	
        }
	}
	
	/**
	 * Get discovered printers
	 * @param discoveryMethod Discovery Method
	 * @param filter Filter for discovered printers
     */
	public void getPrinters(DiscoveryMethod discoveryMethod, PrinterSelectionFilter filter) {
        if (m_Service != null) {
            // There is no IPAddress check here. The service skips the single-device search when
            // the address is null or empty.
            m_Service.getPrinters(discoveryMethod, filter, null);        	
        }
	}

	/**
	 * Get discovered printers
	 * @param discoveryMethod Discovery Method
	 * @param filter Filter for discovered printers
	 * @param ipAddress IP Address
     */
	public void getPrinters(DiscoveryMethod discoveryMethod, PrinterSelectionFilter filter, String ipAddress) {
		
		// Only null is rejected here. An empty address passes, and the service then starts no
		// search and sends no callback.
		if ((discoveryMethod == DiscoveryMethod.IPAddress) && (ipAddress == null)) {
			throw new IllegalArgumentException("Illegal arguments supplied");
		}

        if (m_Service != null) {
            m_Service.getPrinters(discoveryMethod, filter, ipAddress);        	
        }
	}
}
