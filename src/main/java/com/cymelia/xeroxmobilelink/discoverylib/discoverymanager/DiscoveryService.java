/*
 * Runs as an Android service that carries out printer discovery and printer-information queries,
 * and reports the results as Messages to every Handler registered with DiscoveryManager.
 * getPrinters starts mDNS, network-sweep or single-address discovery. All three engines share one
 * DiscoveryListener, which turns their outcomes into status codes. Results travel through the
 * static printer list and the single searched printer to statusCallback, which sends each handler
 * a Bundle and then empties the list. getPrinterInfo goes through the IPP client, whose
 * DeviceInfoCallback has parseIppInfo build a XeroxPrinterInfo with capabilities and status.
 * onCreate builds the engines, the list and the persisted network map, so it must run before any
 * other call.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPBaseAttributes;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPPrintJobInfo;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPPrinterInformation;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPScanJobInfo;
import com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external.IPPStatusCodes;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.DeviceResolution;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.PrinterSelectionFilter;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterCapabilities;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterStatus;
import com.cymelia.xeroxmobilelink.discoverylib.ippclient.IPPClient;
import com.cymelia.xeroxmobilelink.discoverylib.ippclient.IPPService;
import com.cymelia.xeroxmobilelink.discoverylib.mDNS.mDnsDiscovery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class DiscoveryService extends Service implements IPPClient.IPPClientCallbacks {

	public static final String DISCOVERY_SERVICE = "DiscoveryService";
	public static final String WIFI_CHANGE = "WifiChange";
	private static final String ColorQubeStr = "ColorQube";
	private static final String PhaserStr = "Phaser";
	private static final String WorkCentreStr = "WorkCentre";
	private static final String XeroxLabel = "Xerox";
	// Binder given to clients
	private final IBinder m_Binder = new LocalBinder();    
	
	// Reference to IPPClient 
	private static IPPClient m_IppClient;
	
	//Reference to the service context 
	private static Context m_ServiceContext;
	
	//Reference to SingleDeviceDiscovery;
	private SingleDeviceDiscovery m_SingleDeviceDiscovery = null;
	private mDnsDiscovery m_mDNSDiscovery = null;
	private NetworkSweepDiscovery m_NSDiscovery = null;
	private boolean m_IppServiceBound = false;
	
	/**
	 * Static so the static statusCallback and getDiscoveredPrinters can read it; addPrinter fills
	 * it and statusCallback clears it after each broadcast.
	 */
	private static ArrayList<XeroxPrinterInfo> m_PrinterList;
	/**
	 * Holds the latest single-address result; it is sent alone, in a one-element list, for
	 * FIND_PRINTER_SUCCESS and is never cleared here.
	 */
	private static XeroxPrinterInfo singleSearchedPrinter;
	/**
	 * Keys are network bases from strToNetworkBaseIntP with the last octet zero; values are the
	 * bases of printer addresses seen on that network. It is loaded in onCreate and rewritten to
	 * preferences on every addNetwork.
	 */
	private HashMap<Integer, HashSet<Integer>> m_networkMap = null;
	/**
	 * Replaced by every getPrinters call, even with null; when null, getModelNumber returns null
	 * and isdModelFilter returns false.
	 */
	private PrinterSelectionFilter m_SupportedModels = null;
	/**
	 * Guards addPrinter, the network map and parseIppInfo.
	 */
	private Object PrinterListLock = new Object();

	private IPPParser parse = new IPPParser();
	
	/**
	 * One listener instance is shared by the sweep, mDNS and single-device engines created in
	 * onCreate.
	 */
	private DiscoveryListener m_discoveryListener = new DiscoveryListener() {
		
		@Override
		public void discoveryComplete(int discoveryMethod, String identifier) { 
			// Maps method codes 0, 1 and 2 to MDNS_DISCOVERY_SUCCESS, SNMP_DISCOVERY_SUCCESS and
			// FIND_PRINTER_SUCCESS; any other code sends nothing, and the identifier is not
			// forwarded.
			Log.d(DISCOVERY_SERVICE, "DiscoveryService:: discoveryComplete -> method : " + discoveryMethod);
			if(discoveryMethod ==  DiscoveryListener.DISCOVERY_METHOD_MDNS) {
				statusCallback(DiscoveryManager.MDNS_DISCOVERY_SUCCESS);
			} else if(discoveryMethod ==  DiscoveryListener.DISCOVERY_METHOD_NETWORK_SWEEP) {
				statusCallback(DiscoveryManager.SNMP_DISCOVERY_SUCCESS);
			} else if(discoveryMethod ==  DiscoveryListener.DISCOVERY_METHOD_SINGLE_DEVICE) {
				statusCallback(DiscoveryManager.FIND_PRINTER_SUCCESS);		
			}
		}
		
		@Override
		public void singleDeviceDiscoveryFailed(int discoveryMethod, String identifier) {
			// Failures and unsupported devices carry only the identifier, not a printer list.
			singleDeviceErrorCallback(DiscoveryManager.FIND_PRINTER_FAILED,identifier);
		}
		
		@Override
		public void singleDeviceDiscoveryUnsupported(int discoveryMethod, String identifier) {
			singleDeviceErrorCallback(DiscoveryManager.FIND_PRINTER_UNSUPPORTED_DEVICE,identifier);
		}
	};

	/**
	 * Hands out the service object itself; DiscoveryManager casts the IBinder to this class, which
	 * only works for an in-process bind.
	 */
	public class LocalBinder extends Binder {
		DiscoveryService getService() {        
			return DiscoveryService.this;
		}
	}
	
	public static IPPClient GetIppClient(){
		return m_IppClient;
	}
	
	public static Context GetServiceContext(){
		return m_ServiceContext;
	}
	
	public void onCreate(){
		Log.i(DISCOVERY_SERVICE,"onCreate");
		// Stored statically so GetServiceContext and GetIppClient reach this instance; onDestroy
		// sets the client back to null.
		m_ServiceContext = this;
		m_IppClient = new IPPClient(this); 
		if(m_IppClient != null){
			m_IppClient.AttachDiscoveryClient(this);
			// The result is kept so onDestroy unbinds only a connection that was actually made.
			m_IppServiceBound = m_IppClient.BindService(this);
		}

		m_NSDiscovery = new NetworkSweepDiscovery(this, m_discoveryListener);
		m_mDNSDiscovery = new mDnsDiscovery(m_discoveryListener);
		m_SingleDeviceDiscovery = new SingleDeviceDiscovery(this,m_discoveryListener);
		
		m_PrinterList = new ArrayList<XeroxPrinterInfo>();
		// Must be loaded here, because getNetworkSet and addNetwork dereference m_networkMap
		// without a null check.
		m_networkMap = readNetworkMap();
		
	}
	
	/**
	 * Writes each entry as "key,v1,v2" under keys networkMap0, networkMap1 and so on, committing
	 * each one. For example, {108736: {108736}} becomes networkMap0 = "108736,108736".
	 */
	private void saveNetworkPreference( HashMap<Integer, HashSet<Integer>> map){

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

		Set<Integer> keys = map.keySet();
		String key = null;
		String value = null;
		int count = 0;
		for(Integer k:keys){
			HashSet<Integer> values = map.get(k);
			value = "";
			for(Iterator it = values.iterator(); it.hasNext();){
				value += (Integer)it.next();
				if(it.hasNext()){
					value += ",";
				} 
			}

			key = k+","+value;
			pref.edit().putString("networkMap"+count++, key).commit();
		}
	}

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, HashSet<Integer>> readNetworkMap(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		HashMap<Integer, HashSet<Integer>> map =  new HashMap<Integer, HashSet<Integer>>();
		int count = 0;
		String value = null;
		// Reads consecutive indexes until the first missing one, so the entries must stay numbered
		// without gaps from 0.
		while((value = pref.getString("networkMap"+count, null)) != null){
			String values[] = value.split(",");
			if(values != null && values.length > 0){
				Set<Integer> set = new HashSet<Integer>();
				for(int i = 1; i < values.length; i++){
					// Index 0 is the network key; every later field is an address, and a
					// non-numeric field throws NumberFormatException.
					set.add(Integer.valueOf(values[i]));
				}

				map.put(Integer.valueOf(values[0]),(HashSet<Integer>)set);
			}
			count++;
		}
		return map;
	}	
	
	@Override
	public IBinder onBind(Intent intent) {			
		return m_Binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {	
		// Only releases the IPP binding; the discovery engines are not stopped here.
		if(m_IppClient != null && m_IppServiceBound) {
			m_IppServiceBound = false;
			m_IppClient.UnbindSerivce(this);
			m_IppClient = null;
		}
		super.onDestroy();
	}

	
	/**
	 * The filter is stored before discovery starts so that getModelNumber sees it while results
	 * arrive.
	 */
	public void getPrinters(DiscoveryManager.DiscoveryMethod discoveryMethod, PrinterSelectionFilter filter, String ipAddress) {
		
		//rewrite filter
		m_SupportedModels = filter;
		
		switch(discoveryMethod) {
		case mDNS:                  	
			if (m_mDNSDiscovery != null) {
				m_mDNSDiscovery.StartDiscovery();
			}
			break;
		case NetworkSweep:
			if(m_NSDiscovery != null) {
				m_NSDiscovery.StartDiscovery();
			}
			break;
		case IPAddress:
			// An IPAddress request with a null or empty address starts nothing and sends no
			// callback.
			if (m_SingleDeviceDiscovery != null && !TextUtils.isEmpty(ipAddress)) {
				m_SingleDeviceDiscovery.FindPrinter(ipAddress);
			}
			break;
		// Unreachable for the three current enum values; it falls back to mDNS.
		default:
        if (m_mDNSDiscovery != null) {
            m_mDNSDiscovery.StartDiscovery();
        }
			break;
		}
	}
		
	public void getPrinterInfo(String ipAddress) {
		if(m_IppClient != null) {
			m_IppClient.GetPrinterDeviceInformation(ipAddress);
		}
	}
	
	/**
	 * Returns a new list holding the same XeroxPrinterInfo objects, so statusCallback can clear
	 * m_PrinterList without emptying lists already put into Bundles.
	 */
	private static ArrayList<XeroxPrinterInfo> getDiscoveredPrinters(){
		ArrayList<XeroxPrinterInfo> printerList = new ArrayList<XeroxPrinterInfo>();
		
		if(m_PrinterList != null) {
            for (XeroxPrinterInfo xeroxPrinterInfo : m_PrinterList) {
                printerList.add(xeroxPrinterInfo);
            }
		}
		
		return printerList;
	}
	
	/**
	 * Handlers come from DiscoveryManager's static list; the result is null if no manager was ever
	 * built, and then nothing is sent.
	 */
	public static void singleDeviceErrorCallback(int mesgID, String deviceid){
		// Notify every registered handler of the single device error
		Handler[] callbacks = DiscoveryManager.GetCallbackHandlers();
		
		if(callbacks != null){
			for(Handler cb : callbacks){
				// Each handler gets its own Bundle and a Message whose what is mesgID, since a
				// Message can be sent to only one target.
				Bundle bundle = new Bundle();
				bundle.putString(DiscoveryManager.XEROX_DISCOVERY_DEVICEID, deviceid);
				Message msg = cb.obtainMessage(mesgID);
				msg.setData(bundle);
				msg.sendToTarget(); 					
			}
		}
	}
	
	public static void statusCallback(int mesgID) {
		// Discovery finished -- sending the discovered printer list to every registered handler
		Handler[] callbacks = DiscoveryManager.GetCallbackHandlers();
		
		if(callbacks != null){
			for (Handler cb : callbacks) {
				Message msg = cb.obtainMessage();
				Bundle bundle = new Bundle();
				// Building Printer List
				ArrayList<XeroxPrinterInfo> printerList = null;
				
				// FIND_PRINTER_SUCCESS sends only the single searched printer, or an empty list if
				// there is none; every other code sends a copy of the discovered list.
				if(mesgID == DiscoveryManager.FIND_PRINTER_SUCCESS){
					printerList = new ArrayList<XeroxPrinterInfo>();
					if(singleSearchedPrinter != null){
						printerList.add(singleSearchedPrinter);
					}
				} else {
					printerList = getDiscoveredPrinters();
				}
				bundle.putParcelableArrayList(DiscoveryManager.DISCOVERED_PRINTER_LIST, printerList);

				msg.setData(bundle);
				msg.what = mesgID;
				cb.sendMessage(msg);
			}

			// Runs once, after all handlers have their copies, so the next discovery starts from
			// an empty list; with no handlers, the list is kept.
			m_PrinterList.clear();
		}
	}
	
	@Override
	public void DeviceInfoCallback(IPPBaseAttributes ippInfo, IPPService.Device info, int mesgId) {

		switch (mesgId) {
		// IPP_REQUEST_SUCCESS leads to parsing and a PRINTER_INFO_SUCCESS message. IPP_REQUEST_FAILED
		// sends PRINTER_INFO_FAILED with a null printer. Any other code is ignored.
		case IPPStatusCodes.IPP_REQUEST_SUCCESS:
			parseIppInfo(ippInfo, info, mesgId);
			break;

		case IPPStatusCodes.IPP_REQUEST_FAILED:
			statusCallback(DiscoveryManager.PRINTER_INFO_FAILED, null);
			break;
		}
		
	}
	
	
	/**
	 * These scan and print callbacks are required by IPPClientCallbacks and do nothing in this
	 * service.
	 */
	@Override
	public void ScanImagesCallback(String path, int messageId) {
		
	}

	@Override
	public void ExceptionCallback(String message) {
		
	}
	
	@Override
	public void ScanJobInfoCallback(IPPScanJobInfo scanJobInfo, int messageId) {
		
	}

	@Override
	public void CancelScanJobCallback(int statusCode, int messageId) {
		
	}

	@Override
	public void PrintJobInfoCallback(IPPPrintJobInfo printJobInfo, int messageId) {
		
	}

	@Override
	public void CancelPrintJobCallback(int statusCode, int messageId) {
		
	}

	public boolean addPrinter(XeroxPrinterInfo printerInfo){
		synchronized (PrinterListLock) {
			// Entries without a ModelNumber are rejected and false is returned; the caller decides
			// what to do with them.
			if ( printerInfo.ModelNumber != null) { 
				m_PrinterList.add(printerInfo);
				return true;
			}
			
			return false;
			
		}
	}
	
	public HashSet<Integer> getNetworkSet(String networkaddress){
		synchronized (PrinterListLock) {
			// Looks up by the network base, so any address in the same first three octets finds
			// the same set; null if that network was never recorded.
			return m_networkMap.get(strToNetworkBaseIntIP(networkaddress));
		}
	}
	
	public void addNetwork(String ipaddress,String networkAddress){
		// The printer address is also reduced to its base, so the stored values have the last
		// octet zero. A malformed address gives 0, and the method returns without recording
		// anything.
		int address = strToNetworkBaseIntIP(ipaddress);
		int networkSet = strToNetworkBaseIntIP(networkAddress);
		if(address == 0){
			return;
		}
		synchronized (PrinterListLock) {
			HashSet<Integer> addresses = m_networkMap.get(networkSet);
			if(addresses != null){
				if(!addresses.contains(address)){
					addresses.add(address);
				}
			} else {
				addresses = new HashSet<Integer>();
				addresses.add(address);
				m_networkMap.put(networkSet, addresses);
			}
			saveNetworkPreference(m_networkMap);
		}
	}
	
	public String intToIPAddr(long i){
		return String.format("%d.%d.%d.%d", (i & 0xff),
				(i >>8 & 0xff), (i >>16 & 0xff), (i>> 24 & 0xff));
	}
	
	
	public int strToNetworkBaseIntIP(String s){
		StringTokenizer st = new StringTokenizer(s, ".");
		long result = 0;
		if(st.countTokens() == 4){
			String one = st.nextToken();
			String two = st.nextToken();
			String three = st.nextToken();
			String four = "0";
			result = Long.valueOf(one)|Long.valueOf(two)<<8|
					Long.valueOf(three)<<16|Long.valueOf(four)<<24;
		}
		return (int)result;
	}
	
	
	/**
	 * Stores the printer as the single result, then records its address under the given network.
	 */
	public void addSearchedPrinter(XeroxPrinterInfo printer,String networkAddress){
		addSearchedPrinter(printer);
		addNetwork(printer.PrinterAddress,networkAddress);
	}
	
	public void addSearchedPrinter(XeroxPrinterInfo printer){
		singleSearchedPrinter = printer;
	}
	
	@SuppressLint("DefaultLocale")
	public String getModelNumber(final String modelName, String mfgName) {
		String modelString = null;
		PrinterSelectionFilter.SupportedManufacturer manufacturer = PrinterSelectionFilter.SupportedManufacturer.ANY;
		if(m_SupportedModels != null) {
			String lowerResponseValue = modelName.toLowerCase();
			modelString = m_SupportedModels.getModelNumber(lowerResponseValue);
		}
        return modelString;
	}
	
	public boolean isdModelFilter(){
		return (m_SupportedModels != null); 
		
	}
	
	
	/**
	 * This runs under PrinterListLock. Any message other than IPP_REQUEST_SUCCESS reports
	 * PRINTER_INFO_FAILED through the single-device error path.
	 */
	public void parseIppInfo(IPPBaseAttributes ippBasePtr,IPPService.Device deviceptr,int message) {
		synchronized (PrinterListLock) {
		
			// The cast assumes the IPP client delivers printer-information attributes for this
			// callback.
			IPPPrinterInformation ippInfo = (IPPPrinterInformation)ippBasePtr;
		
			XeroxPrinterInfo printerinfo = new XeroxPrinterInfo();
		
			if(message != IPPStatusCodes.IPP_REQUEST_SUCCESS){
				singleDeviceErrorCallback(DiscoveryManager.PRINTER_INFO_FAILED, printerinfo.PrinterAddress);
				return;
			}	
			
									
			
			// If any step throws, the exception is swallowed and the partly filled printerinfo is
			// still sent with PRINTER_INFO_SUCCESS below. Capabilities and status are attached
			// only if every copy before them succeeded.
			try{
			
			if(printerinfo.PrinterName == null) {
				printerinfo.PrinterName = ippInfo.DeviceName;
			}
				printerinfo.PrinterAddress = ippInfo.HostAddr;
				printerinfo.ModelNumber = getModelNo(ippInfo.DeviceId);
				printerinfo.DeviceIdInfo = ippInfo.DeviceId;
				printerinfo.DeviceInfo = ippInfo.DeviceInfo;
				printerinfo.DeviceLocation = ippInfo.DeviceLocation;
				printerinfo.DeviceMakeAndModel = ippInfo.DeviceMakeAndModel;
				printerinfo.DevicePrinterDNSSDName = ippInfo.DevicePrinterDnsSdName;
				printerinfo.DeviceId = ippInfo.DeviceUUID;
				printerinfo.DevicePrinterMoreInfoManufacturer = ippInfo.DevicePrinterMoreInfoManufacturer;
				printerinfo.DeviceGeoLocation = ippInfo.DeviceGeoLocation;
				
				XeroxPrinterCapabilities devCaps = new XeroxPrinterCapabilities();
				devCaps.DeviceOrientationDefault = ippInfo.DeviceOrientationRequestedDefault;
				devCaps.DeviceOrientationSupported = parse.GetListOfStrings(ippInfo.DeviceOrientationRequestedSupported);
				devCaps.DevicePrintColorModeDefault = ippInfo.DevicePrintColorModeDefault;
				devCaps.DevicePrintColorModeSupported = parse.GetListOfStrings(ippInfo.DevicePrintColorModeSupported);
				devCaps.DeviceResolutionDefault = new DeviceResolution(ippInfo.DevicePrinterResolutionDefault.xRes
							,ippInfo.DevicePrinterResolutionDefault.yRes);
				devCaps.DeviceResolutionSupported = parse.GetListOfResolution(ippInfo.DevicePrinterResolutionSupported);
				devCaps.DevicePrintQualityDefault = ippInfo.DevicePrintQualityDefault;
				devCaps.DevicePrintQualitySupported = parse.GetListOfInts(ippInfo.DevicePrintQualitySupported);
				devCaps.DeviceSidesDefault = ippInfo.DeviceSidesDefault;
				devCaps.DeviceSidesSupported = parse.GetListOfStrings(ippInfo.DeviceSidesSupported);
				devCaps.DeviceSheetCollateDefault = ippInfo.DeviceSheetCollationDefault;
				devCaps.DeviceSheetCoolateSupported = parse.GetListOfStrings(ippInfo.DeviceSheetCollationSupported);
				devCaps.DeviceMediaReady = parse.GetMediaColReady(ippInfo.DeviceMediaColReady);
				devCaps.DeviceMediaDefault = parse.GetDeviceMedia(ippInfo.DeviceMediaColDefault);
				devCaps.DeviceMediaTypeSupported = parse.GetListOfStrings(ippInfo.DeviceMediaTypeSupported);
				devCaps.DeviceMediaSourceSupported = parse.GetListOfStrings(ippInfo.DeviceMediaSourceSupported);
				devCaps.DeviceMediaColorSupported = parse.GetListOfStrings(ippInfo.DeviceMediaColorSupported);
				devCaps.DeviceMediaSizeSupported = parse.GetListOfDeviceMediaSize(ippInfo.DeviceMediaSizeSupported);

				// When the printer lists no media sizes, or the list is empty, sizes are derived
				// from the media-supported names instead.
				if(devCaps.DeviceMediaSizeSupported == null || devCaps.DeviceMediaSizeSupported.size() == 0){
					devCaps.DeviceMediaSizeSupported = parse.GetListOfDeviceMediaSizeFromMediaSupported(ippInfo.DeviceMediaSupported);
				}

				devCaps.DeviceMediaSupported = parse.GetListOfStrings(ippInfo.DeviceMediaSupported);
				devCaps.DeviceFinishingsSupported = parse.GetListOfInts(ippInfo.DeviceFinishingsSupported);
				
				XeroxPrinterStatus deviceStatus = new XeroxPrinterStatus();
				deviceStatus.DeviceState = ippInfo.DeviceStatus.DeviceState;
				deviceStatus.DeviceIsAcceptingJobs = ippInfo.DeviceStatus.DeviceIsAcceptingJobs;
				deviceStatus.DeviceQueuedJobCount = ippInfo.DeviceStatus.DeviceQueuedJobCount;
				deviceStatus.DeviceStateMessage = ippInfo.DeviceStatus.DeviceStateMessage;
				deviceStatus.DeviceStateReasons = ippInfo.DeviceStatus.DeviceStateReasons;
				printerinfo.DeviceStatus = deviceStatus;
				printerinfo.DeviceCapabilities = devCaps;
				
				// Set last, so it is reached only after every capability and status field was
				// copied without an exception.
				printerinfo.DeviceCapabilities.devCapsObtained = true;
				
				Bundle bundle = new Bundle();
				bundle.putParcelable("Capability", printerinfo);
			}catch(Exception e){
				
			}
			// Sent while still holding PrinterListLock, so handler messages are queued before
			// another parse can start.
			statusCallback(DiscoveryManager.PRINTER_INFO_SUCCESS, printerinfo);
		}
		 
	}

	/**
	 * Takes the third semicolon-separated field: "A;B;C;D" gives "C". A null ID, or one with fewer
	 * than three fields, gives null.
	 */
	private String getModelNo(String deviceId){
		String modelNo = null;
		
		if(deviceId != null){
			String[] idInfo = deviceId.split(";");
			if(idInfo != null && idInfo.length > 2){
				modelNo = idInfo[2];
			}	
		}
		
		return modelNo;
	}
	
	/**
	 * Unlike the single-argument overload, it sends one printer under PRINTER_CAPABILITY, possibly
	 * null, and leaves m_PrinterList untouched.
	 */
	private void statusCallback(int mesgID, XeroxPrinterInfo capabilities) {
		// Sending the printer information result to every registered handler
		Handler[] callbacks = DiscoveryManager.GetCallbackHandlers();
		
		if(callbacks != null){
			for (Handler cb : callbacks) {
				Message msg = cb.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putParcelable(DiscoveryManager.PRINTER_CAPABILITY, capabilities);

				msg.setData(bundle);
				msg.what = mesgID;
				cb.sendMessage(msg);
			}
		}
	}
}
