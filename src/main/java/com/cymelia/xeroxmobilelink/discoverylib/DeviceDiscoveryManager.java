/*
 * Keeps one shared DeviceDiscoveryManager that wraps a DiscoveryManager, runs printer searches
 * through it and reports results through the two callback interfaces. A network search is a chain
 * of two stages. An mDNS handler is registered first; on its first success or failure message it
 * unregisters itself and registers an SNMP handler, then starts the network sweep. The sweep
 * result goes to the caller together with everything gathered so far. A search by IP address uses
 * a single handler that removes itself after one outcome. Results accumulate in mPrinterSet and
 * the flag and counter fields, which live on the singleton, so overlapping network searches share
 * them; the model filter is built once in the constructor and passed to every getPrinters call.
 */
package com.cymelia.xeroxmobilelink.discoverylib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.DiscoveryManager;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.PrinterSelectionFilter;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class finds various kinds of device which are supported by Xerox.
 */
public class DeviceDiscoveryManager {

	private Context context;

	private DiscoveryManager discoveryManager;

	/**
	 * Discovered printers from both stages of a network search. Being a HashSet, a printer
	 * reported by both mDNS and the sweep is kept once, as decided by XeroxPrinterInfo's equals
	 * and hashCode.
	 */
	Set<XeroxPrinterInfo> mPrinterSet = new HashSet<XeroxPrinterInfo>();

	/**
	 * The single instance, created lazily by getInstance and kept for the life of the process.
	 */
	private static DeviceDiscoveryManager deviceDiscoveryManager;

	/** Interface for Receiving Discovered Printer List **/
	public interface PrinterDiscoveryCallback {

			public void onDeviceDiscovered(Set<XeroxPrinterInfo> printerList);

			public void onDiscoveryFailed();
	}

	/** Interface for Finding Printer Using IP Address **/
	public interface ManualPrinterSearchCallback {

			public void onDeviceFound(XeroxPrinterInfo printerInfo);

			public void onManualSearchFailed(int errorCode);

			public void onUnsupportedDeviceFound(String printerAddress);
	}

	// Printer Models
	private PrinterSelectionFilter mSupportedModels = null;

	/**
	 * The model filter is filled here, before any search can start, so every getPrinters call sees
	 * the complete list.
	 */
	private DeviceDiscoveryManager(Context context) throws Exception {
		this.context = context;
		this.discoveryManager = new DiscoveryManager(this.context);
		getPrinterSupportedModels();
	}

	/**
	 * The context is only checked and used on the first call; later calls return the existing
	 * instance and ignore the argument. The application context is stored so the singleton does
	 * not hold on to an activity.
	 */
	public static DeviceDiscoveryManager getInstance(Context context) throws Exception {

		if (deviceDiscoveryManager == null) {
			if (context == null) {
				throw new NullPointerException("Unable to instantiate DeviceDiscoveryManager, null context passed");
			}
			deviceDiscoveryManager = new DeviceDiscoveryManager(context.getApplicationContext());
		}
		return deviceDiscoveryManager;
	}

	/**
	 * The handler is registered on the same DiscoveryManager the search handlers use. It is not
	 * removed automatically, so it must be paired with removeDeviceStatusHandler.
	 */
	public void addDeviceStatusHandler(Handler handler) {
		this.discoveryManager.AddCallbackHandler(handler);
	}

	public void removeDeviceStatusHandler(Handler handler) {
		this.discoveryManager.RemoveCallbackHandler(handler);
	}

	/**
	 * Finds networked printers on the same subnet using mDNS first
	 * and followed by a SNMP sweep of subnet.
	 * 
	 * @param printerDiscoveryCallback
	 * 
	 */
	public void findNetworkSearch(PrinterDiscoveryCallback printerDiscoveryCallback) throws Exception {

		// The set is cleared at the start of each search. The callback receives this same live set
		// rather than a copy, so a new search empties what an earlier callback was given.
		this.mPrinterSet.clear();
		// The flag is raised and the counter reset so that each message reaching either stage's
		// handler increments flagCount.
		FLAG_MDNS_AND_NWSWEEP_SEARCH = true;
		flagCount = 0;
		MDNSDiscoveryCallbackHandler mdnsDiscoveryCallbackHandler = new MDNSDiscoveryCallbackHandler(printerDiscoveryCallback);
		this.discoveryManager.AddCallbackHandler(mdnsDiscoveryCallbackHandler);
		Log.d("CALLBACK", "DDM :: findNetworkSearch : Callback added : " + mdnsDiscoveryCallbackHandler);
		// Only the mDNS stage starts here; the sweep is started later from
		// MDNSDiscoveryCallbackHandler.handleMessage.
		this.discoveryManager.getPrinters(DiscoveryManager.DiscoveryMethod.mDNS, this.mSupportedModels);
	}

	private boolean FLAG_MDNS_AND_NWSWEEP_SEARCH;
	private int flagCount;

	/**
	 * Handles the mDNS discovery result and then starts the network sweep.
	 * 
	 */
	class MDNSDiscoveryCallbackHandler extends Handler {

		private PrinterDiscoveryCallback printerDiscoveryCallback;

		MDNSDiscoveryCallbackHandler(PrinterDiscoveryCallback printerDiscoveryCallback) {
			this.printerDiscoveryCallback = printerDiscoveryCallback;
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			Log.d("CALLBACK", "DDM :: MDNSDiscoveryCallbackHandler : handleMessage -> " + msg.what);
			// Incremented before the switch, so messages that fall into the default branch are
			// counted too.
			if (FLAG_MDNS_AND_NWSWEEP_SEARCH == true)
				flagCount++;
			// Any code other than the two mDNS results returns early and leaves this handler
			// registered, so unrelated messages do not advance the chain.
			switch (msg.what) {
			case DiscoveryManager.MDNS_DISCOVERY_SUCCESS:
				Log.d("CALLBACK", "DDM :: MDNSDiscoveryCallbackHandler : MDNS_DISCOVERY_SUCCESS");
				List<XeroxPrinterInfo> tempList = data.getParcelableArrayList("printer_list");
				Log.d("CALLBACK", "DDM :: CallbackHandler : No of Devices : " + tempList.size());
				mPrinterSet.addAll(tempList);
				break;
			case DiscoveryManager.MDNS_DISCOVERY_FAILED:
				Log.d("CALLBACK", "DDM :: MDNSDiscoveryCallbackHandler : MDNS_DISCOVERY_FAILED");
				Toast.makeText(context, "Discovery Failed", Toast.LENGTH_SHORT).show();
				// The failure is reported, yet execution continues below the switch, so the sweep
				// still runs and the caller can later also receive onDeviceDiscovered.
				printerDiscoveryCallback.onDiscoveryFailed();
				break;
			default:
				return;
			}
			// Removing itself makes this handler one-shot, so sweep messages are not handled by
			// the mDNS stage.
			DeviceDiscoveryManager.this.discoveryManager.RemoveCallbackHandler(this);
			Log.d("CALLBACK", "DDM :: MDNSDiscoveryCallbackHandler : Callback removed : " + this);
			SNMPDiscoveryCallbackHandler snmpDiscoveryCallbackHandler = new SNMPDiscoveryCallbackHandler(printerDiscoveryCallback);
			DeviceDiscoveryManager.this.discoveryManager.AddCallbackHandler(snmpDiscoveryCallbackHandler);
			Log.d("CALLBACK", "DDM :: MDNSDiscoveryCallbackHandler : Callback added : " + snmpDiscoveryCallbackHandler);
			DeviceDiscoveryManager.this.discoveryManager.getPrinters(DiscoveryManager.DiscoveryMethod.NetworkSweep, DeviceDiscoveryManager.this.mSupportedModels);
		}
	}

	/**
	 * Handles the network sweep result and reports the discovered printers.
	 * 
	 */
	class SNMPDiscoveryCallbackHandler extends Handler {

		private PrinterDiscoveryCallback printerDiscoveryCallback;

		SNMPDiscoveryCallbackHandler(PrinterDiscoveryCallback printerDiscoveryCallback) {
			this.printerDiscoveryCallback = printerDiscoveryCallback;
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			Log.d("CALLBACK", "DDM :: SNMPDiscoveryCallbackHandler : handleMessage -> " + msg.what);
			if (FLAG_MDNS_AND_NWSWEEP_SEARCH == true)
				flagCount++;
			switch (msg.what) {
			case DiscoveryManager.SNMP_DISCOVERY_SUCCESS:
				Log.d("CALLBACK", "DDM :: SNMPDiscoveryCallbackHandler : SNMP_DISCOVERY_SUCCESS");
				List<XeroxPrinterInfo> tempList = data.getParcelableArrayList("printer_list");
				Log.d("CALLBACK", "DDM :: CallbackHandler : No of Devices : " + tempList.size());
				mPrinterSet.addAll(tempList);
				Log.d("CALLBACK", "DDM :: CallbackHandler : Tot Devices : " + mPrinterSet.size());
				// The whole accumulated set is reported. For example, 3 printers from mDNS and 4
				// from the sweep, with 1 printer in both, give 6 entries.
				printerDiscoveryCallback.onDeviceDiscovered(mPrinterSet);
				break;

			case DiscoveryManager.SNMP_DISCOVERY_FAILED:
				Log.d("CALLBACK", "DDM :: SNMPDiscoveryCallbackHandler : SNMP_DISCOVERY_FAILED");
				Toast.makeText(context, "Discovery Failed", Toast.LENGTH_SHORT).show();
				printerDiscoveryCallback.onDiscoveryFailed();
				break;

			default:
				return;
			}
			// Reached after both success and failure, ending the chain; no handler from this
			// search stays registered.
			DeviceDiscoveryManager.this.discoveryManager.RemoveCallbackHandler(this);
			Log.d("CALLBACK", "DDM :: SNMPDiscoveryCallbackHandler : Callback removed : " + this);
		}
	}

	/**
	 * Does not touch mPrinterSet or the flag fields, so it can run alongside a network search
	 * without clearing its results.
	 */
	public void findPrinter(String ipAddress, ManualPrinterSearchCallback manualPrinterSearchCallback) throws Exception {
		ManualSearchHandler manualSearchHandler = new ManualSearchHandler(manualPrinterSearchCallback);
		this.discoveryManager.AddCallbackHandler(manualSearchHandler);
		Log.d("CALLBACK", "DDM :: findPrinter : Callback added : " + manualSearchHandler);
		this.discoveryManager.getPrinters(DiscoveryManager.DiscoveryMethod.IPAddress, this.mSupportedModels, ipAddress);
	}

	class ManualSearchHandler extends Handler {

		private ManualPrinterSearchCallback manualPrinterSearchCallback;

		ManualSearchHandler(ManualPrinterSearchCallback manualPrinterSearchCallback) {
			this.manualPrinterSearchCallback = manualPrinterSearchCallback;
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			Log.d("CALLBACK", "DDM :: ManualSearchHandler : handleMessage -> " + msg.what);
			// Error code 1 means the lookup succeeded but returned no printer, and 2 means the
			// lookup failed. An unsupported device is reported through its own callback instead.
			switch (msg.what) {
			case DiscoveryManager.FIND_PRINTER_SUCCESS:
				Log.d("CALLBACK", "DDM :: ManualSearchHandler : FIND_PRINTER_SUCCESS");
				List<XeroxPrinterInfo> tempList = data.getParcelableArrayList("printer_list");
				XeroxPrinterInfo xeroxPrinter = null;
				// Only the first printer in the list is reported. A null or empty list is treated
				// as failure code 1.
				if (tempList != null && tempList.size() > 0) {
					xeroxPrinter = tempList.get(0);
					this.manualPrinterSearchCallback.onDeviceFound(xeroxPrinter);
				}
				else
					this.manualPrinterSearchCallback.onManualSearchFailed(1);
				break;
			case DiscoveryManager.FIND_PRINTER_FAILED:
				Log.d("CALLBACK", "DDM :: ManualSearchHandler : FIND_PRINTER_FAILED");
				this.manualPrinterSearchCallback.onManualSearchFailed(2);
				break;
			case DiscoveryManager.FIND_PRINTER_UNSUPPORTED_DEVICE:
				Log.d("CALLBACK", "DDM :: ManualSearchHandler : FIND_PRINTER_UNSUPPORTED_DEVICE");
				// The string passed to onUnsupportedDeviceFound as the printer address is read from
				// the "deviceid" entry.
				String printerAddress = msg.getData().getString("deviceid");
				this.manualPrinterSearchCallback.onUnsupportedDeviceFound(printerAddress);
				break;
			default:
				return;
			}
			DeviceDiscoveryManager.this.discoveryManager.RemoveCallbackHandler(this);
			Log.d("CALLBACK", "DDM :: ManualSearchHandler : Callback removed : " + this);
		}

	}

	/**
	 * Starts one thread per address and returns at once without a result. The try block only
	 * covers creating and starting each thread, so exceptions thrown inside getPrinterInfo are not
	 * caught here.
	 */
	public void getDeviceStatus(List<String> printerIPList) throws Exception {
		for (int i = 0; i < printerIPList.size(); i++) {

			final String ipAddress = printerIPList.get(i);
			try {
				Thread t = new Thread() {
					public void run() {
						DeviceDiscoveryManager.this.discoveryManager.getPrinterInfo(ipAddress);
					}
				};
				t.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * Get the printer model names.
	 * 
	 */
	private void getPrinterSupportedModels() {
		// This is the single list of model names placed in mSupportedModels, which every discovery
		// method passes to getPrinters.
		addPrinterModels("9301");
		addPrinterModels("9302");
		addPrinterModels("9303");
		addPrinterModels("5845");
		addPrinterModels("5855");
		addPrinterModels("5865");
		addPrinterModels("5865");
		addPrinterModels("5875");
		addPrinterModels("5890");
		addPrinterModels("7220");
		addPrinterModels("7225");
		addPrinterModels("8700S");
		addPrinterModels("8700X");
		addPrinterModels("8700XF");
		addPrinterModels("8900S");
		addPrinterModels("8900X");
		addPrinterModels("5945");
		addPrinterModels("5955");
		addPrinterModels("3655S");
		addPrinterModels("3655X");
		addPrinterModels("7830");
		addPrinterModels("7835");
		addPrinterModels("7845");
		addPrinterModels("7855");
		addPrinterModels("7970");
		addPrinterModels("6655");
		addPrinterModels("4265");
		addPrinterModels("6515");
		addPrinterModels("3335");
		addPrinterModels("3345");

		addPrinterModels("B7025");
		addPrinterModels("B7030");
		addPrinterModels("B7035");
		addPrinterModels("C405");
		addPrinterModels("B405");
		addPrinterModels("C505");
		addPrinterModels("C605");
		addPrinterModels("B8045");
		addPrinterModels("B8055");
		addPrinterModels("B8065");
		addPrinterModels("B8075");
		addPrinterModels("B8090");
		addPrinterModels("C8030");
		addPrinterModels("C8035");
		addPrinterModels("C8045");
		addPrinterModels("C8055");
		addPrinterModels("C8070");
		addPrinterModels("C7030");
		addPrinterModels("C7025");
		addPrinterModels("C7020");
		addPrinterModels("B605");
		addPrinterModels("B615");
		addPrinterModels("EC7836");
		addPrinterModels("EC7856");
	}

	/**
	 * 
	 * Add supported model names to set.
	 * 
	 * @param modelName
	 */
	private void addPrinterModels(String modelName) {
		// The filter is created on the first add, so after getPrinterSupportedModels it is never
		// null.
		if (this.mSupportedModels == null) {
			this.mSupportedModels = new PrinterSelectionFilter();
		}
		// Null or empty model names are skipped, because TextUtils.isEmpty is true for both.
		if ((this.mSupportedModels != null) && (!TextUtils.isEmpty(modelName))) {

			this.mSupportedModels.add(modelName);

		}

	}
}
