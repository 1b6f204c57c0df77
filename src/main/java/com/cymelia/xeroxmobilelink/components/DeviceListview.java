/*
 * Shows the user's saved devices in a list, optionally ending with a placeholder entry whose id is
 * -1, and marks entries online from two sources. Construction registers a DeviceStatusHandler with
 * the shared discovery manager and loads devices from DeviceManager into listDevices, which is the
 * list given to the adapter. refreshDeviceList then starts a background SNMP check, and its
 * results come back through a DeviceStatus handler. Both handlers and the rename and delete
 * dialogs change that same listDevices list. The discovery handler is unregistered when instance
 * state is saved and can be added again with enableStatusCallback.
 */
package com.cymelia.xeroxmobilelink.components;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adapters.DevicesAdapter;
import com.cymelia.xeroxmobilelink.callbacks.NestedScrollCallback;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.discoverylib.DeviceDiscoveryManager;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.DiscoveryManager;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.typecodes.PrinterStateCodes;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInformation;

import java.net.InetAddress;
import java.util.ArrayList;

import org.snmp4j.XeroxWrapper.SnmpRequestWrapper;

/**
 * A ListView specifically for displaying user devices
 */
public class DeviceListview extends ListView {


    /**
     * Receives discovery results; it is set to null by disableStatusCallback, which is how
     * enableStatusCallback knows it must register a new one.
     */
    DeviceStatusHandler deviceStatusHandler;
    DevicesAdapter adapter;

    /**
     * Upper bound on the length passed to the rename field's input filter.
     */
    private final int DEVICE_NAME_MAX_LENGTH = 64;

    private Context mContext;

    // we maintain a slightly different device list in case we need to show an Add device item at the end of device list
    private ArrayList<Device> listDevices;
    /**
     * Stays null if anything in the try block of init throws before it is created;
     * refreshDeviceList checks for that before loading devices.
     */
    private DeviceManager dm;
    private DeviceDiscoveryManager deviceDiscoveryManager;
    /**
     * Taken from the showAddDevice XML attribute, which defaults to true there; when the view is
     * built without attributes it keeps the field default of false.
     */
    private boolean showAddDevice;

    public DeviceListview(Context context) {
        super(context);
        init(context, null);
    }

    public DeviceListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Log.d("DLV", "onSaveInstanceState :: deviceStatusHandler : " + deviceStatusHandler);

        // Unregisters the discovery handler each time the system saves state, so after that the
        // owner has to call enableStatusCallback to get discovery updates again.
        disableStatusCallback();

        return super.onSaveInstanceState();
    }

    /*
     * Private Functions
     */

    private void init (Context context, AttributeSet attrs) {
        mContext = context;

        // get values from XML attributes
        if (null != attrs) {
            TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.DeviceListview, 0, 0);
            showAddDevice = a.getBoolean(R.styleable.DeviceListview_showAddDevice, true);
            a.recycle();

        }

        // Failures here are only logged: the view is still built, but dm may stay null, in which
        // case no saved devices are loaded into the list.
        try {

            deviceDiscoveryManager = DeviceDiscoveryManager.getInstance(mContext);
            deviceStatusHandler = new DeviceStatusHandler();
            deviceDiscoveryManager.addDeviceStatusHandler(deviceStatusHandler);
            Log.d("DLV", "init :: DeviceStatusHandler Added : " + deviceStatusHandler.toString());

            dm = new DeviceManager(mContext);
        }catch(Exception e){
            e.printStackTrace();
            Log.d("DLV","Exception (Creating Discovery Manager) : "+e.getMessage());
        }

        // init list Adapter
        listDevices = new ArrayList<Device>();
        // The list is created first and handed to the adapter; later code changes it in place
        // rather than replacing it.
        adapter = new DevicesAdapter(mContext, R.layout.item_devices, listDevices);

        setAdapter(adapter);

        refreshDeviceList();

    }

    /**
     * Rebuilds listDevices from DeviceManager, appends the placeholder if enabled, then starts one
     * background online check over the addresses of the rebuilt entries.
     */
    public void refreshDeviceList()
    {
        // Cleared in place so the list object handed to the adapter in init stays the one being
        // filled.
        listDevices.clear();

        if (null!=dm) {
            ArrayList<Device> devices = (ArrayList<Device>) dm.getCompleteDeviceList();

            if (null != devices) {
                listDevices.addAll(devices);

            }
        }

        // if flag showAddDevice is true, then add a dummy object to list
        if (showAddDevice) {
            // The -1 id is how showOptionsMenu and getMyDevices tell this placeholder apart from
            // real devices.
            Device dummyDevice = new Device();
            dummyDevice.setId(-1L);
            listDevices.add(dummyDevice);

            // The same -1 value is what removeOptionsMenu and both dialogs pass when they close a
            // device menu.
            adapter.setSelectedDevice(-1);
        }
        else {
            // notify adapter
            adapter.notifyDataSetChanged();
        }

        try {
            String printerAddress;
            ArrayList<String> listPrinterAddress = new ArrayList<>();
            // Each device adds at most one address, IPv4 preferred over IPv6; devices with neither
            // add none, so positions in this list need not match positions in listDevices.
            for (Device device : listDevices) {
                if (device.getIpv4Address() != null) {
                    printerAddress = device.getIpv4Address();
                    listPrinterAddress.add(printerAddress);
                } else if(device.getIpv6Address() != null) {
                    // IPv6 addresses are kept in brackets, so the first and last characters are
                    // cut, e.g. "[fe80::1]" becomes "fe80::1", before InetAddress.getByName sees
                    // it.
                    printerAddress = device.getIpv6Address().substring(1, device.getIpv6Address().length() - 1);
                    listPrinterAddress.add(printerAddress);
                }
            }
            // DeviceStatus is created here with the no-argument Handler constructor, so it binds
            // to the looper of the thread calling refreshDeviceList and its handleMessage runs
            // there.
            new DeviceOnlineCheckTask(listPrinterAddress, new DeviceStatus()).execute();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void clearDeviceList()
    {
        listDevices.clear();
        adapter.notifyDataSetChanged();
    }
    /*
    Used to get the real time status of the devices
     */
    public class DeviceOnlineCheckTask extends AsyncTask<Void, Void, Void> {
        ArrayList<String> listPrinterAddress;
        Handler deviceStatus;

        public DeviceOnlineCheckTask(ArrayList<String> list_device_address, Handler statusHandler) {
            this.listPrinterAddress = list_device_address;
            this.deviceStatus = statusHandler;
        }

        /**
         * Queries the addresses one by one on a worker thread and sends one message per address:
         * 2021 with the index and host when a name and model came back, 2022 otherwise or on any
         * exception, so one failing address does not stop the rest.
         */
        @Override
        protected Void doInBackground(Void... params) {

            for (int i = 0; i < listPrinterAddress.size(); i++) {
                try {
                    DeviceInformation deviceInformation;
                    deviceInformation = new DeviceInformation();

                    String device_name = null;
                    String model_name = null;

                    // The resolved getHostAddress form is used both for the SNMP request and as
                    // the ipAddress reported back, so DeviceStatus compares against this numeric
                    // text.
                    InetAddress netAddress = InetAddress.getByName(listPrinterAddress.get(i));
                    String hostname = netAddress.getHostAddress().toString();

                    deviceInformation.setHostname(hostname);
                    SnmpRequestWrapper _snmpReqWrap = new SnmpRequestWrapper(hostname, null);
                    ArrayList<String> oidList = new ArrayList<>();
                    // Nine OIDs are requested in all; only the first two results are read below,
                    // as device name and model.
                    oidList.add("1.3.6.1.2.1.1.5.0");
                    oidList.add("1.3.6.1.2.1.1.1.0");

                    oidList.add("1.3.6.1.2.1.43.15.1.1.5.1.1");
                    oidList.add("1.3.6.1.2.1.43.15.1.1.5.1.2");
                    oidList.add("1.3.6.1.2.1.43.15.1.1.5.1.3");
                    oidList.add("1.3.6.1.2.1.43.15.1.1.5.1.4");
                    oidList.add("1.3.6.1.2.1.43.15.1.1.5.1.5");
                    oidList.add("1.3.6.1.2.1.43.15.1.1.5.1.6");
                    oidList.add("1.3.6.1.2.1.43.15.1.1.5.1.8");

                    ArrayList<String> oidValues = _snmpReqWrap.GetSnmpOIDVals(oidList);
                    // Name and model are set only when exactly nine values come back, one per
                    // requested OID; any other count leaves them null and the address is reported
                    // with 2022.
                    if (oidValues.size() == 9) {

                        device_name = oidValues.get(0);
                        model_name = oidValues.get(1);
                        deviceInformation.setDeviceName(device_name);
                        deviceInformation.setModel(model_name);
                        deviceInformation.setEipVersion(3.0);
                    }
                    if ((null != deviceInformation.getDeviceName()) && (null != deviceInformation.getModel())) {
                        Bundle deviceInfo;
                        deviceInfo = new Bundle();
                        // devicePosition is the index in listPrinterAddress, not in listDevices;
                        // DeviceStatus matches entries by ipAddress instead.
                        deviceInfo.putInt("devicePosition", i);
                        deviceInfo.putString("ipAddress", hostname);

                        Message on_device_status;
                        on_device_status = new Message();
                        on_device_status.what = 2021;      // device answered, it is online
                        on_device_status.setData(deviceInfo);

                        this.deviceStatus.sendMessage(on_device_status);
                        System.out.println("Online status : " + deviceInformation.getDeviceName() + " : " + deviceInformation.getModel());

                    } else {
                        // Sent without data; Message.getData on the receiving side then yields an
                        // empty Bundle, so position reads 0 and ipAddress null, and case 2022 uses
                        // neither.
                        Message fail_message = new Message();
                        fail_message.what = 2022;
                        this.deviceStatus.sendMessage(fail_message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    Message fail_message = new Message();
                    fail_message.what = 2022;
                    this.deviceStatus.sendMessage(fail_message);
                }
            }
            return null;
        }
    }

    /**
     * Keeps only entries with an id above 0, which drops the -1 placeholder; the result is a new
     * list, so changing it does not change what the view shows.
     */
    public ArrayList<Device> getMyDevices() {

        ArrayList<Device> listFilteredDevices = new ArrayList<Device>();

        for (Device device : listDevices)
            if (device.getId() > 0)
                listFilteredDevices.add(device);
        return listFilteredDevices;
    }

    public void setNestedScrollCallback(NestedScrollCallback callback) {
        if (null != adapter)
            adapter.setNestedScrollCallback(callback);
    }

    /**
     * Registers a new handler only when none is set, so calling this twice does not add a second
     * one.
     */
    public void enableStatusCallback()
    {
        if(deviceStatusHandler == null) {
            deviceStatusHandler = new DeviceStatusHandler();
            deviceDiscoveryManager.addDeviceStatusHandler(deviceStatusHandler);
            Log.d("DLV", "enableStatusCallback :: DeviceStatusHandler Added : " + deviceStatusHandler.toString());
        }
        else
        {
            Log.d("DLV", "enableStatusCallback :: DeviceStatusHandler Already Added : "+deviceStatusHandler.toString());
        }
    }
    /**
     * Unregisters and nulls the handler; a second call finds null and only logs.
     */
    public void disableStatusCallback()
    {
        if(deviceStatusHandler == null) {
            Log.d("DLV","disableStatusCallback :: deviceStatusHandler is NULL");
        }
        else {
            Log.d("DLV","disableStatusCallback :: DeviceStatusHandler Removed : "+deviceStatusHandler.toString());
            deviceDiscoveryManager.removeDeviceStatusHandler(deviceStatusHandler);
            deviceStatusHandler = null;
        }
    }


    /**
     * Shows the delete and rename buttons inside the given row view, wires them to this position
     * and marks the row selected; for the -1 placeholder it only selects the row and returns
     * false.
     */
    public boolean showOptionsMenu(final int position, View deviceItemView)
    {
        final Device selectedDevice = listDevices.get(position);

        if (selectedDevice.getId() == -1)
        {
            adapter.setSelectedDevice(position);
            return false;       // no menu for dummy device
        }

        // get inflated references from listviews's layout view
        LinearLayout llDeviceMenuContainer = ((LinearLayout) deviceItemView.findViewById(R.id.device_menu_container));
        llDeviceMenuContainer.setVisibility(View.VISIBLE);

        ImageView ivDelete = (ImageView) llDeviceMenuContainer.findViewById(R.id.deleteBtn);
        ImageView ivRename = (ImageView) llDeviceMenuContainer.findViewById(R.id.renameBtn);

        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDeleteDevice (position, selectedDevice);
            }
        });

        ivRename.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("JJ001", "Rename onClick");
                handleRenameDevice (position, selectedDevice);
            }
        });

        adapter.setSelectedDevice(position);

        return true;
    }

    public void removeOptionsMenu()
    {
        adapter.setSelectedDevice(-1);
    }

    /**
     * Asks for confirmation, then deletes by id through DeviceManager and removes the entry at
     * position from listDevices only if that delete reports success; the selection is cleared
     * either way, and also on cancel.
     */
    private void handleDeleteDevice(final int position, final Device selectedDevice) {

        CustomDialog customDialog = new CustomDialog (mContext, R.string.delete, R.string.confirm_delete);

        customDialog.alertDialogBuilder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                try {
                    String deviceName = selectedDevice.getMfpName();
                    if (dm.deleteDevice(selectedDevice.getId())) {

                        // delete the selected device

                        listDevices.remove(position);

                        Log.d("DLV", "Deleted Device - " + deviceName);
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                    Log.d("DLV", "Exception(Delete Device) - "+e.getMessage());
                }
                adapter.setSelectedDevice(-1);
            }
        });

        customDialog.alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                adapter.setSelectedDevice(-1);
            }
        });

        customDialog.createAndShow();
    }

    /**
     * Shows a text prompt filled with the current nickname and limited by Funcs.textFilter to
     * DEVICE_NAME_MAX_LENGTH characters. The button labelled cancel is registered as the positive
     * button, and the one labelled OK is registered as the negative button and does the save.
     */
    private void handleRenameDevice(final int position, final Device selectedDevice) {
        LayoutInflater li = LayoutInflater.from(mContext);
        View promptsView = li.inflate(R.layout.dialog_prompt, null);

        CustomDialog customDialog = new CustomDialog (mContext, R.string.device_rename_dialog_title, R.string.new_name);
        customDialog.alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView.findViewById(R.id.et_prompt_input);
        userInput.setFilters(Funcs.textFilter(mContext, DEVICE_NAME_MAX_LENGTH));
        userInput.setHint(R.string.device_rename_dialog_hint);
        userInput.setText(selectedDevice.getPrinterNickname());

        customDialog.alertDialogBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                adapter.setSelectedDevice(-1);
            }
        });

        customDialog.alertDialogBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // save the user input as the new nickname
                try{
                    // Blank or whitespace-only input saves nothing; any other input is saved
                    // untrimmed, so "  Lab  " is stored with its spaces in both DeviceManager and
                    // the list entry.
                    if (!userInput.getText().toString().trim().equals("")) {
                        dm.updateDeviceNickName(selectedDevice.getId(), userInput.getText().toString());
                        listDevices.get(position).setPrinterNickname(userInput.getText().toString());
                    } else {
                        dialog.cancel();
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                    Log.d("DLV","Exception(Update Device Nickname) - "+e.getMessage());
                }
                adapter.setSelectedDevice(-1);
            }
        });

        customDialog.createAndShow();
    }
    /**
     * Matches discovery results to listed devices by address and marks a device online only when
     * the reported state is idle, processing or stopped; other states leave the entry's status as
     * it was.
     */
    private class DeviceStatusHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {

                Bundle b = msg.getData();
                switch (msg.what) {
                    case DiscoveryManager.PRINTER_INFO_SUCCESS: {
                        XeroxPrinterInfo printerInfo = (XeroxPrinterInfo) b.getParcelable("printer_capability");
                        Log.d("DLV", "DeviceStatusHandler -> handleMessage : "
                                + (printerInfo != null ? printerInfo.PrinterAddress : null) + "(" + toString() + ")");
                        if (printerInfo != null) {
                            int deviceState = printerInfo.DeviceStatus.DeviceState;
                            for (int j = 0; j < listDevices.size(); j++) {
                                Device device = listDevices.get(j);
                                // IPv4 entries compare the reported address directly; IPv6 entries
                                // are stored in brackets, so the reported address is wrapped
                                // before comparing, e.g. fe80::1 matches "[fe80::1]".
                                if (device.getIpv4Address() != null
                                        && device.getIpv4Address().equals(printerInfo.PrinterAddress)
                                        && (deviceState == PrinterStateCodes.PRINTER_STATE_IDLE
                                        || deviceState == PrinterStateCodes.PRINTER_STATE_PROCESSING
                                        || deviceState == PrinterStateCodes.PRINTER_STATE_STOPPED)) {
                                    listDevices.get(j).setPrinterStatus("online");
                                } else if (device.getIpv6Address() != null
                                        && device.getIpv6Address().equals("[" + printerInfo.PrinterAddress + "]")
                                        && (deviceState == PrinterStateCodes.PRINTER_STATE_IDLE
                                        || deviceState == PrinterStateCodes.PRINTER_STATE_PROCESSING
                                        || deviceState == PrinterStateCodes.PRINTER_STATE_STOPPED)) {
                                    listDevices.get(j).setPrinterStatus("online");
                                }
                            }
                            // The adapter is told once after the whole list has been scanned.
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        // Reached only when printerInfo is null, because the non-null branch
                        // breaks above.
                        Log.d("JJ002", "printerInfo is null");
                        break;
                    }
                    case DiscoveryManager.PRINTER_INFO_FAILED: {
                        Log.d("DLV", "Failed to obtain device capability");
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Receives the results of DeviceOnlineCheckTask on the thread that started it.
     */
    private class DeviceStatus extends Handler {
        /**
         * On 2021 every entry whose IPv4 address equals the reported address, ignoring case, is
         * marked online and the adapter is refreshed; IPv6-only entries are never matched here. On
         * 2022 the adapter is only refreshed.
         */
        @Override
        public void handleMessage(Message msg) {
            try {

                Bundle b = msg.getData();
                int position = b.getInt("devicePosition");
                String ipAddress = b.getString("ipAddress");
                switch (msg.what) {
                    case 2021: {
                        for (int j = 0; j < listDevices.size(); j++) {
                            if (listDevices.get(j).getIpv4Address() != null && listDevices.get(j).getIpv4Address().equalsIgnoreCase(ipAddress)) {
                                listDevices.get(j).setPrinterStatus("online");
                                adapter.notifyDataSetChanged();
                            } else {
                                Log.d("SNMP", "offline device ipaddress " + ipAddress);

                            }
                        }
                        break;
                    }
                    case 2022: {
                        Log.d("SNMP", "Failed to find the MFP");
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
