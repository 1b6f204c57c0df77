/*
 * Shows a scrollable list with a fixed block of source rows followed by the saved devices and,
 * optionally, an entry for adding a new one, and marks device rows online as status reports
 * arrive. init builds the adapter over listWorkflowSource and calls refreshDeviceList. That method
 * rebuilds the rows, collects the device addresses and starts DeviceOnlineCheckTask, which queries
 * each address over SNMP in the background and posts results to a DeviceStatus handler. Once
 * enableStatusCallback has registered a DeviceStatusHandler, printer reports from the discovery
 * manager also mark rows online. Both handlers search listWorkflowSource from index 5, the first
 * device row, and refresh the adapter.
 */
package com.cymelia.xeroxmobilelink.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adapters.WorkflowSourceAdapter;
import com.cymelia.xeroxmobilelink.adts.WorkflowSourceItem;
import com.cymelia.xeroxmobilelink.callbacks.NestedScrollCallback;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.discoverylib.DeviceDiscoveryManager;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.DiscoveryManager;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes.PrinterStateCodes;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInformation;

import java.net.InetAddress;
import java.util.ArrayList;

import org.snmp4j.XeroxWrapper.SnmpRequestWrapper;

public class WorkflowSourceList extends ListView {

    private DeviceManager dm;
    private DeviceDiscoveryManager deviceDiscoveryManager;
    /**
     * Backing list shared with the adapter; every change to it is followed by
     * adapter.notifyDataSetChanged() so the rows redraw.
     */
    private ArrayList<WorkflowSourceItem> listWorkflowSource;
    WorkflowSourceAdapter adapter;
    private Context context;
    /**
     * Stays false for the one-argument constructor, because init only reads it when XML attributes
     * are supplied.
     */
    private boolean showAddDevice;

    public WorkflowSourceList(Context context) {
        super(context);
        init(context, null);

    }

    public WorkflowSourceList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        TypedArray attributes;
        if (attrs != null) {
            attributes = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.WorkflowSourceList, 0, 0);
            // When the attribute is absent from the XML, the add entry is shown.
            showAddDevice = attributes.getBoolean(R.styleable.WorkflowSourceList_showAddDevice, true);
            attributes.recycle();
        }

        // A failure here is only logged, so deviceDiscoveryManager or dm can remain null for the
        // life of the view.
        try {
            deviceDiscoveryManager = DeviceDiscoveryManager.getInstance(context);
            dm = new DeviceManager(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DLV", "Exception (Creating Discovery Manager) : " + e.getMessage());
        }

        listWorkflowSource = new ArrayList<WorkflowSourceItem>();
        adapter = new WorkflowSourceAdapter(context, R.layout.item_workfolw_source, listWorkflowSource);
        setAdapter(adapter);
        refreshDeviceList();
    }

    public void setNestedScrollCallback(NestedScrollCallback nsc) {
        if (adapter != null) {
            adapter.setNestedScrollCallback(nsc);
        }

    }

    /**
     * Non-null exactly while a handler is registered with the discovery manager;
     * enableStatusCallback and disableStatusCallback keep the two in step.
     */
    DeviceStatusHandler deviceStatusHandler;

    /**
     * Registers at most one handler; a second call only logs, so status reports are not delivered
     * twice.
     */
    public void enableStatusCallback() {
        if (deviceStatusHandler == null) {
            deviceStatusHandler = new DeviceStatusHandler();
            deviceDiscoveryManager.addDeviceStatusHandler(deviceStatusHandler);
            Log.d("DLV", "enableStatusCallback :: DeviceStatusHandler Added : " + deviceStatusHandler.toString());
        } else {
            Log.d("DLV", "enableStatusCallback :: DeviceStatusHandler Already Added : " + deviceStatusHandler.toString());
        }
    }

    /**
     * Unregisters and clears the field so a later enableStatusCallback can register a fresh
     * handler.
     */
    public void disableStatusCallback() {
        if (deviceStatusHandler == null) {
            Log.d("DLV", "disableStatusCallback :: deviceStatusHandler is NULL");
        } else {
            Log.d("DLV", "disableStatusCallback :: DeviceStatusHandler Removed : " + deviceStatusHandler.toString());
            deviceDiscoveryManager.removeDeviceStatusHandler(deviceStatusHandler);
            deviceStatusHandler = null;
        }
    }

    /**
     * Rebuilds every row from scratch, so any online status set earlier is lost until the new
     * check reports back.
     */
    public void refreshDeviceList() {
        listWorkflowSource.clear();

        //Header Sources
        listWorkflowSource.add(new WorkflowSourceItem(Funcs.getString(context, R.string.sources)));
        // Together with the header rows, these fill indexes 0 to 4, which is why both handlers
        // start their device scans at index 5.
        listWorkflowSource.add(new WorkflowSourceItem(context, 2));
        listWorkflowSource.add(new WorkflowSourceItem(context, 3));
        listWorkflowSource.add(new WorkflowSourceItem(context, 4));

        //Header Devices
        listWorkflowSource.add(new WorkflowSourceItem(Funcs.getString(context, R.string.devices)));

        ArrayList<Device> listDevices = (ArrayList<Device>) dm.getCompleteDeviceList();

        if (listDevices != null) {
            for (Device device : listDevices) {
                listWorkflowSource.add(new WorkflowSourceItem(device));
            }
        }

        // The add entry is a placeholder Device with id -1 whose name is the add_new string.
        if (showAddDevice) {
            Device addDevice = new Device();
            addDevice.setId(-1L);
            addDevice.setMfpName(Funcs.getString(context, R.string.add_new));
            listWorkflowSource.add(new WorkflowSourceItem(addDevice));
        }

        adapter.notifyDataSetChanged();

        try {
            ArrayList<String> ipList = new ArrayList<String>();
            for (WorkflowSourceItem item : listWorkflowSource) {
                // Only device rows contribute addresses, so header, source and add rows are
                // skipped.
                if (item.getItemType().equals(WorkflowSourceItem.ItemType.MFP_DEVICE)) {
                    Device device = item.getDevice();
                    if (device.getIpv4Address() != null) {
                        ipList.add(device.getIpv4Address());
                    } else if (device.getIpv6Address() != null) {
                        // IPv6 addresses are stored in brackets; dropping the first and last
                        // characters turns "[fe80::1]" into "fe80::1", the form that
                        // InetAddress.getByName accepts.
                        ipList.add(device.getIpv6Address().substring(1, device.getIpv6Address().length() - 1));
                    }
                }
            }
            // The DeviceStatus handler is created on the calling thread, so its results are
            // applied on that thread while the probing runs in the background.
            new DeviceOnlineCheckTask(ipList, new DeviceStatus()).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Scrolls back to the first row after the rebuild.
        setSelection(0);
    }

    /**
     * Removes headers and source rows as well, leaving an empty list until refreshDeviceList runs
     * again.
     */
    public void clearDeviceList() {
        listWorkflowSource.clear();
        adapter.notifyDataSetChanged();
    }

    private class DeviceStatusHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle b = msg.getData();
                switch (msg.what) {

                    // Reports come from the discovery manager with the printer details stored
                    // under the "printer_capability" key.
                    case DiscoveryManager.PRINTER_INFO_SUCCESS: {
                        XeroxPrinterInfo xeroxPrinterInfo = b.getParcelable("printer_capability");
                        Log.d("DLV", "DeviceStatusHandler -> handleMessage : " + xeroxPrinterInfo.PrinterAddress + "(" + this.toString() + ")");

                        if (xeroxPrinterInfo != null) {
                            boolean isOnline = false;
                            int deviceState = xeroxPrinterInfo.DeviceStatus.DeviceState;
                            // Only these states mark a row online. Other states leave the
                            // row's current status unchanged; nothing here sets a row back to
                            // offline.
                            if (deviceState == PrinterStateCodes.PRINTER_STATE_IDLE
                                    || deviceState == PrinterStateCodes.PRINTER_STATE_PROCESSING
                                    || deviceState == PrinterStateCodes.PRINTER_STATE_STOPPED) {
                                isOnline = true;
                            }

                            // A device stored with IPv6 "[fe80::1]" matches a reported
                            // PrinterAddress of "fe80::1", because the brackets are added back
                            // before comparing.
                            for (int i = 5; i < listWorkflowSource.size(); i++) {
                                Device device = listWorkflowSource.get(i).getDevice();
                                if (device.getIpv4Address() != null && device.getIpv4Address().equals(xeroxPrinterInfo.PrinterAddress) && isOnline) {
                                    listWorkflowSource.get(i).getDevice().setPrinterStatus("online");
                                } else if (device.getIpv6Address() != null && device.getIpv6Address().equals("[" + xeroxPrinterInfo.PrinterAddress + "]") && isOnline) {
                                    listWorkflowSource.get(i).getDevice().setPrinterStatus("online");
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Log.d("JJ002", "printerInfo is null");
                        }

                        break;
                    }
                    case DiscoveryManager.PRINTER_INFO_FAILED: {
                        Log.d("DLV", "Failed to obtain device capability");
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Probes the addresses one at a time on a background thread and sends one message per address
     * to the DeviceStatus handler: 2021 with the address when the device answered, and 2022
     * otherwise.
     */
    public class DeviceOnlineCheckTask extends AsyncTask<Void, Void, Void> {

        ArrayList<String> listPrinterAddress;
        DeviceStatus deviceStatus;

        public DeviceOnlineCheckTask(ArrayList<String> listPrinterAddress, DeviceStatus deviceStatus) {
            this.listPrinterAddress = listPrinterAddress;
            this.deviceStatus = deviceStatus;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < listPrinterAddress.size(); i++) {
                try {
                    DeviceInformation deviceInformation = new DeviceInformation();

                    // Resolves the address to its numeric host form, which is used both for the
                    // SNMP request and as the address reported back.
                    String host_name = InetAddress.getByName(listPrinterAddress.get(i)).getHostAddress().toString();
                    deviceInformation.setHostname(host_name);
                    // Requests nine OIDs in one call; only the first two results are used, as the
                    // device name and model.
                    ArrayList<String> values = new SnmpRequestWrapper(host_name, null).GetSnmpOIDVals(new ArrayList<String>() {{
                        add("1.3.6.1.2.1.1.5.0");
                        add("1.3.6.1.2.1.1.1.0");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.1");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.2");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.3");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.4");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.5");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.6");
                        add("1.3.6.1.2.1.43.15.1.1.5.1.8");
                    }});
                    // Name and model are set only when all nine values come back, so a partial
                    // reply falls through to the failure branch below.
                    if (values.size() == 9) {
                        deviceInformation.setDeviceName(values.get(0));
                        deviceInformation.setModel(values.get(1));
                        deviceInformation.setEipVersion(3.0);
                    }

                    if (deviceInformation.getDeviceName() == null || deviceInformation.getModel() == null) {
                        Message msg = new Message();
                        msg.what = 2022;
                        deviceStatus.sendMessage(msg);
                    } else {
                        Bundle b = new Bundle();
                        // DeviceStatus compares this address only against stored IPv4 addresses.
                        b.putString("ipAddress", host_name);
                        Message msg = new Message();
                        msg.what = 2021;
                        msg.setData(b);
                        deviceStatus.sendMessage(msg);
                        System.out.println("Online status : " + deviceInformation.getDeviceName() + " : " + deviceInformation.getModel());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 2022;
                    deviceStatus.sendMessage(msg);
                }
            }
            return null;
        }
    }

    /**
     * Receives the online status results sent by DeviceOnlineCheckTask.
     */
    private class DeviceStatus extends Handler {

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle b = msg.getData();
                // Only 2021 messages carry an address; for 2022 the bundle is empty and ip is
                // null.
                String ip = b.getString("ipAddress");
                switch (msg.what) {
                    case 2021: {
                        // Each matching row is set online and the adapter is refreshed; rows that
                        // do not match keep their current status.
                        for (int j = 5; j < listWorkflowSource.size(); j++) {
                            Device device = listWorkflowSource.get(j).getDevice();
                            if (device.getIpv4Address() != null && device.getIpv4Address().equals(ip)) {
                                device.setPrinterStatus("online");
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                    case 2022: {
                        Log.d("SNMP", "Failed to find the MFP");
                        // A failed probe changes no status and only redraws the list.
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
