/*
 * Fragment for adding a printer, which can come from an mDNS discovery list, from a typed address
 * or from a scanned QR code. A typed or scanned address is normalised, checked against stored
 * config URLs, and then queried through the EIP device-information client. When that query fails,
 * the fragment falls back to DeviceDiscoveryManager.findPrinter, whose onDeviceFound result goes
 * through addManuallySearchedDevice into addDevice. Tapped list entries go straight to addDevice.
 * searchString is the shared state that carries the address through every step. The host activity
 * must implement OnAddDeviceListener, which receives each stored device.
 */
package com.cymelia.xeroxmobilelink.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.accessoryfunctions.PermissionUtils;
import com.cymelia.xeroxmobilelink.adapters.DevicesAdapter;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.discoverylib.DeviceDiscoveryManager;
import com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes.XeroxPrinterInfo;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInfoEipClient;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInformation;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceModel;
import com.cymelia.xeroxmobilelink.qrcodemanager.QRcodeScannerActivity;

import java.util.ArrayList;
import java.util.Set;

/**********************************************************
 * AddDeviceFragment manages add device screen to search and add a device using Bonjour/IP/QR code
 *
 **********************************************************/
public class AddDeviceFragment extends Fragment implements DeviceDiscoveryManager.PrinterDiscoveryCallback, DeviceDiscoveryManager.ManualPrinterSearchCallback {

    //region Local member variables
    private Context mContext;
    private EditText etSearch;
    /**
     * Address of the current manual search. When it is null or blank, onDeviceFound ignores
     * results and the failure callbacks show no dialog, so discovery alone never adds a device.
     */
    String searchString;
    private ListView lvNewDevice;
    /**
     * Backing list of deviceAdapter; onDeviceDiscovered clears and refills it each time.
     */
    private ArrayList<Device> listNewDevices;
    private DevicesAdapter deviceAdapter;
    private ImageButton informationBtn, qrCodeBtn;

    private DeviceDiscoveryManager deviceDiscoveryManager;
    private DeviceManager deviceDataset;
    /**
     * Created in onAttach on the main thread; EIP failure handling is posted through it so that
     * dialogs and the fallback search start there.
     */
    private Handler handler;

    private ProgressDialog progressDialog;
    /**
     * Only the most recently shown message dialog is tracked; onPause dismisses it.
     */
    private AlertDialog errorDialog;

    private RelativeLayout titleBar;
    private ImageView ivBack;
    /**
     * Taken from the "FROM" argument; it stays null when the fragment has no arguments.
     */
    private String from;
    //endregion

    //region Callback Methods and Constants
    OnAddDeviceListener callback;   // Call back object
    /**
     * onActivityResult reads the scanned text of this request from the extra "qr_code".
     */
    private final int SCAN_REQUEST_CODE = 796;          // QR code scan request code
    /**
     * When GetPermissionActivity returns RESULT_OK for this code, the fragment opens the QR
     * scanner.
     */
    private final int SCAN_REQUEST_PERMISSION = 111;    // Permission activity request code
    private final int CAMERA = 1;               // Camera permission request code

    /**
     * Contract the host activity must fulfil; onAttach casts the activity to it.
     */
    public interface OnAddDeviceListener {
        void onManualSearchedDeviceAdded(Device device);        // Call back on manual search device added
        void onDiscoveredDeviceAdded(Device device);            // Call back on discovered device added
        void onAddDeviceBackClicked();
    }
    //endregion

    //region Fragment Life Cycle Methods
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Log.d("T-FRAG", "AddDeviceFragment::onAttach");
        mContext = activity;
        handler = new Handler();
        try {
            // A host that does not implement the listener fails here at once, with a message
            // naming the activity.
            callback = (OnAddDeviceListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAddDeviceListener");
        }
    }

    /*********************************************************************
     * On create
     * Method called after onAttach()
     * @param savedInstanceState Saved instance if any
     ********************************************************************/
    @Override
    public void onCreate( Bundle savedInstanceState ){

        super.onCreate( savedInstanceState );
        Log.d("T-FRAG", "AddDeviceFragment::onCreate");

        // Failures while creating the managers are only logged, so the fragment still goes on to
        // build its view.
        try {

            // Create discovery manage object
            deviceDiscoveryManager = DeviceDiscoveryManager.getInstance(mContext);

            // Create device data base manage object
            deviceDataset = new DeviceManager(mContext);
        }
        catch(Exception e){

            Log.e("EXCEPTION", "Exception (Creating Discovery Manager): " + e.getMessage());
            e.printStackTrace();
        }
    }

    /*********************************************************************
     * On createView
     * Method called after onCreate()
     * @param inflater LayoutInflater object to inflate the create view
     * @param container ViewGroup container object
     * @param savedInstance Saved instance if any
     ********************************************************************/
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstance ){

        Log.d("T-FRAG", "AddDeviceFragment::onCreateView");

        // The arguments are read before initializeControls because that method uses from to decide
        // whether to show the title bar.
        Bundle dataBundle = getArguments();
        if (dataBundle != null) {
            from = dataBundle.getString("FROM","");
        }

        //region Inflate view layout
        View v = inflater.inflate( R.layout.fragment_add_device, container, false );
        //endregion
        //region Initiate local member variables
        initializeControls(v);
        // Listeners are attached after initializeControls, since they need the views it looks up.
        addEventListeners();
        //endregion

        //region Looking for devices using mDNS finding
        try {
            // Starts mDNS discovery; results arrive through onDeviceDiscovered or
            // onDiscoveryFailed.
            deviceDiscoveryManager.findNetworkSearch(this);
        } catch (Exception e) {
            Log.d("EXCEPTION", "Exception (Finding Printer on mDNS) : " + e.getMessage());
            e.printStackTrace();
        }
        //endregion

        return v;
    }
    //endregion

    //region Fragment Methods
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // A cancelled scan or a refused permission arrives as a non-OK result and is only logged.
        if(resultCode == Activity.RESULT_OK){
            Log.d("ADD-DEVICE","onActivityResult - RESULT_OK");
            Log.d("ADD-DEVICE", "onActivityResult - requestCode : " + requestCode);

            try {
                if (requestCode == SCAN_REQUEST_CODE) {
                    // Scanned text is treated like typed input: it is put in the search field and
                    // searched with the same steps.
                    String strQRCode = data.getStringExtra("qr_code");
                    Log.d("ADD-DEVICE", "onActivityResult - QR Code : " + strQRCode);
                    etSearch.setText(strQRCode);
                    searchString = strQRCode;
                    searchDevice();
                } else if (requestCode == SCAN_REQUEST_PERMISSION) {
                    startQrActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            Log.d("ADD-DEVICE","onActivityResult - RESULT_NOT_OK");
        }
    }
    //endregion

    //region Local Methods
    /*****************************************************************************************
     * Initiate the local member variables
     ****************************************************************************************/
    public void initializeControls( View v ){
        // Looks up the views, ties the device list to its adapter, and hides the title bar when
        // the fragment runs inside AddDeviceDialog.
        titleBar = (RelativeLayout)v.findViewById(R.id.ll_title_bar);

        etSearch = (EditText)v.findViewById( R.id.dnsIPTxt );

        lvNewDevice= (ListView)v.findViewById(R.id.list_devices);

        // Creating devices list view with adapter
        listNewDevices= new ArrayList<Device>();
        // The adapter shares listNewDevices, so changing that list and calling
        // notifyDataSetChanged updates the list view.
        deviceAdapter = new DevicesAdapter( mContext, R.layout.item_devices, listNewDevices );
        lvNewDevice.setAdapter( deviceAdapter );

        informationBtn = (ImageButton)v.findViewById(R.id.informationBtn);

        qrCodeBtn = (ImageButton)v.findViewById(R.id.qrCodeBtn);

        ivBack = (ImageView)v.findViewById(R.id.iv_add_device_back);

        if(from!=null && from.equals("AddDeviceDialog")){
            if(titleBar != null){
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    /*****************************************************************************************
     * Adds event listeners on local member variables
     *****************************************************************************************/
    public void addEventListeners(){

        // Shows a help dialog about entering an IP address; its OK button only closes the dialog.
        informationBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog infoDlg = new CustomDialog(mContext, Funcs.getString(mContext, R.string.ip),
                        Funcs.getString(mContext, R.string.device_ip_message));
                infoDlg.alertDialogBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id){
                            }
                        });
                infoDlg.create();
                infoDlg.show();
            }
        });

        qrCodeBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, the scan goes through GetPermissionActivity first,
                // and onActivityResult starts the scanner after that activity returns OK.
                if (PermissionUtils.doesNotHavePermission(getActivity(), "android.permission.CAMERA")) {
                    getPermission();
                } else {
                    startQrActivity();
                }
            }
        });

        etSearch.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other actions return false,
                // so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    searchString = v.getText().toString();
                    searchDevice();
                    return true;
                }

                return false;
            }
        });

        lvNewDevice.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tapped discovery entry is added with Manual=false, so the host receives
                // onDiscoveredDeviceAdded.
                Device nwDevice = listNewDevices.get(position);
                addDevice(nwDevice, false);
            }
        });

        // The back image may be missing from the layout, hence the null check.
        if(ivBack!=null){
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onAddDeviceBackClicked();
                }
            });
        }

    }

    public void getPermission() {
        Intent intent = new Intent(mContext, GetPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, SCAN_REQUEST_PERMISSION);
    }

    public void startQrActivity() {
        Intent intent = new Intent(mContext, QRcodeScannerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, SCAN_REQUEST_CODE);
    }
    //endregion

    //region Printer Discovery Manager Callbacks
    @Override
    public void onDeviceFound(final XeroxPrinterInfo printerInfo ) {

        // Discovery results are used only while a manual search is under way; this is the path
        // after findPrinter succeeds.
        if(searchString != null && !searchString.trim().equals("")) {
            Log.d("ADD-DEVICE", "Device Found...........");
            addManuallySearchedDevice(printerInfo);
        }
    }

    @Override
    public void onUnsupportedDeviceFound( String printerAddress ) {

        Log.d("ADD-DEVICE", "onUnsupportedDeviceFound :  " + printerAddress);

        // The spinner closes in every case, but the error dialog appears only when a manual search
        // was running.
        disposeProgressDialog();

        if(searchString != null && !searchString.trim().equals("")) {
            showDialog(R.string.information, R.string.SDE_CANNOT_CONNECT_DEVICE, R.string.ok);
        }
    }

    @Override
    public void onManualSearchFailed(int errorCode ){

        Log.d("ADD-DEVICE", "onManualSearchFailed :  " + errorCode);

        disposeProgressDialog();

        if(searchString != null && !searchString.trim().equals("")) {
            showDialog(R.string.information, R.string.SDE_CANNOT_CONNECT_DEVICE, R.string.ok);
        }
    }
    //endregion

    //region EIP Device Information
    private void getPrinterInfoFromEIP(final boolean isMFPFoundInSNMP){

        DeviceInfoEipClient deviceClient = new DeviceInfoEipClient();
        // showProgressDialog does nothing if searchDevice has already shown the spinner.
        showProgressDialog();

        final Device nwDevice = new Device();
        nwDevice.setConfigFileUrl("http://" + searchString);
        if (deviceDataset.isDeviceAvailableForConfigURL(nwDevice.getConfigFileUrl())) {
            showDialog(R.string.information,R.string.device_duplicate_warn_dlg_message,R.string.ok);
            disposeProgressDialog();
        } else {
            deviceClient.getDeviceInformationAsync(nwDevice.getConfigFileUrl().substring("http://".length()), new DeviceInfoEipClient.DeviceInfoListener() {

                @Override
                public void onDeviceInformationSuccess(DeviceInformation deviceInformation) {

                    nwDevice.setPrinterNickname(deviceInformation.getDeviceName());
                    nwDevice.setMfpName(deviceInformation.getDeviceName());
                    nwDevice.setModelName(deviceInformation.getModel());
                    // The address is kept as after a search by SNMP (without a port), so that the
                    // device list can check the device's status.
                    if (Funcs.isValidIPv6(searchString))
                        nwDevice.setIpv6Address(searchString);
                    else
                        nwDevice.setIpv4Address(searchString.replaceFirst(":\\d+$", ""));
                    nwDevice.setPrinterStatus("online");
                    deviceDataset.createDevice(nwDevice);
                    // The host is told about a manual add, so AddDeviceActivity returns 1 in its
                    // extra.
                    callback.onManualSearchedDeviceAdded(nwDevice);
                    disposeProgressDialog();
                }

                @Override
                public void onDeviceInformationFailure(Exception e) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The value true means discovery has already found this device, so
                                // a failed query ends with an error. The value false retries
                                // through findPrinter, whose result comes back through
                                // onDeviceFound, onUnsupportedDeviceFound or onManualSearchFailed.
                                if(isMFPFoundInSNMP) {
                                    disposeProgressDialog();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(R.string.information, R.string.SDE_CANNOT_CONNECT_DEVICE, R.string.ok);
                                            disposeProgressDialog();
                                        }
                                    });
                                }else{
                                    try{
                                        // Hands the fragment in as the search callback, so a found
                                        // printer goes on into addManuallySearchedDevice. That
                                        // path can call this method again only with true, which
                                        // prevents a loop.
                                        deviceDiscoveryManager.findPrinter( searchString, AddDeviceFragment.this );
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
            });
        }
    }
    //endregion

    //region Network Discovery Manager
    @Override
    public void onDeviceDiscovered(Set<XeroxPrinterInfo> xeroxPrinterInfo_list) {
        Log.d("ADD-DEVICE", "onDeviceDiscovered Called");
        // Each discovery result replaces the list, and a null set leaves it empty.
        listNewDevices.clear();

        if (xeroxPrinterInfo_list != null) {
            // DNS Discovered Devices
            Log.d("COMPLETED", "Discovery Completed. Number of devices found: " + xeroxPrinterInfo_list.size());
            for (XeroxPrinterInfo xeroxPrinterInfo : xeroxPrinterInfo_list) {
                Device nwDevice = new Device();
                nwDevice.setPrinterNickname(xeroxPrinterInfo.PrinterName);
                nwDevice.setMfpName(xeroxPrinterInfo.PrinterName);
                nwDevice.setModelName(xeroxPrinterInfo.ModelNumber);
                nwDevice.setPrinterStatus("online");
                nwDevice.setIpv4Address(xeroxPrinterInfo.PrinterAddress);
                nwDevice.setLocation(xeroxPrinterInfo.DeviceLocation);
                nwDevice.setConfigFileUrl("http://" + formatAddress(xeroxPrinterInfo.PrinterAddress).trim());
                listNewDevices.add(nwDevice);
            }
        } else {
            Log.d("NONE FOUND", "Discovery Completed, but No devices found");
        }
        // The adapter is notified after the whole list has been rebuilt.
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDiscoveryFailed() {

        Log.d("ADD-DEVICE", "onDiscoveryFailed Called");

        disposeProgressDialog();

        if(searchString != null && !searchString.trim().equals("")) {
            showDialog(R.string.information, R.string.SDE_CANNOT_CONNECT_DEVICE, R.string.ok);
        }
    }

    private void searchDevice(){

        try {
            // A blank entry shows the cannot-connect dialog instead of starting a search.
            if (searchString == null || searchString.trim().equals("")) {
                showDialog(R.string.information, R.string.SDE_CANNOT_CONNECT_DEVICE, R.string.ok);
                return;
            }


            // searchString is normalised in place, so the EIP query, the findPrinter fallback and
            // addManuallySearchedDevice all see the same cleaned address.
            searchString = formatAddress(searchString);

            Log.d("ADD-DEVICE","onActivityResult - formattedSearchString : "+searchString);

            showProgressDialog();
            getPrinterInfoFromEIP(false);
        }catch (Exception e){
            Log.e("EXCEPTION","Exception (Finding Printer by Search) : "+e.getMessage());
            e.printStackTrace();
        }
    }
    //endregion

    //region Other Methods

    /*****************************************************************************************
     * Format Address
     *****************************************************************************************/
    private String formatAddress(String iPAddress){

        iPAddress = iPAddress.trim();
        if (iPAddress.startsWith("http://"))
            iPAddress = iPAddress.substring("http://".length());

        if (iPAddress.startsWith("https://"))
            iPAddress = iPAddress.substring("https://".length());

        if (iPAddress.startsWith("www."))
            iPAddress = iPAddress.substring("www.".length());
        if (iPAddress.endsWith("/"))
            iPAddress = iPAddress.substring(0, iPAddress.length() - 1);

        if (Funcs.isValidIPv6(iPAddress)) {
            if (!iPAddress.startsWith("["))
                iPAddress = "[" + iPAddress;
            if (!iPAddress.endsWith("]"))
                iPAddress = iPAddress + "]";
        }

        return iPAddress;
    }
    //endregion

    //region Methods Specific to Add a Printer.
    private void addManuallySearchedDevice(XeroxPrinterInfo printerInfo) {

        // Uses the searched address rather than printerInfo for both the URL and the IP field, and
        // the device starts with status offline.
        String printerConfigURL = "http://" + searchString.trim();

        Device nwDevice = new Device();

        nwDevice.setPrinterNickname(printerInfo.PrinterName);
        nwDevice.setMfpName(printerInfo.PrinterName);
        nwDevice.setModelName(printerInfo.ModelNumber);

        boolean isIPV6 = false;
        if (Funcs.isValidIPv6(searchString))
            isIPV6 = true;

        if(isIPV6)
            nwDevice.setIpv6Address(searchString);
        else
            nwDevice.setIpv4Address(searchString);

        nwDevice.setLocation( printerInfo.DeviceLocation );

        nwDevice.setConfigFileUrl( printerConfigURL );
        nwDevice.setPrinterStatus("offline");

        // Manual=true makes a successful add report through onManualSearchedDeviceAdded.
        addDevice(nwDevice, true);
    }

    private void addDevice(Device nwDevice, boolean Manual){
        // A device whose config URL is already stored is refused with a warning, and the spinner
        // is closed.
        if (deviceDataset.isDeviceAvailableForConfigURL(nwDevice.getConfigFileUrl())) {
            showDialog(R.string.information,R.string.device_duplicate_warn_dlg_message,R.string.ok);
            disposeProgressDialog();
        } else {
            DeviceModel deviceModel = new DeviceModel();
            // Models accepted by isNWDevice are stored with the data already at hand; other models
            // need details read over EIP first.
            if (deviceModel.isNWDevice(nwDevice.getModelName())) {
                // The status is offline while createDevice runs and online afterwards, when the
                // listener receives the device.
                nwDevice.setPrinterStatus("offline");
                boolean isAdded = deviceDataset.createDevice(nwDevice);
                nwDevice.setPrinterStatus("online");
                // The listener is called only if createDevice reports success; the spinner closes
                // either way.
                if(isAdded) {
                    if (Manual)
                        callback.onManualSearchedDeviceAdded(nwDevice);
                    else
                        callback.onDiscoveredDeviceAdded(nwDevice);
                }
                disposeProgressDialog();
            } else {
                // The device information is read from the address in searchString, which a tap on
                // a discovered device has not set.
                searchString = nwDevice.getConfigFileUrl().substring("http://".length());
                // Called with true, so a failed query shows the error dialog instead of starting
                // another findPrinter search.
                getPrinterInfoFromEIP(true);
            }
        }
    }
    //endregion

    //region On Life Cycle Methods
    @Override
    public void onPause(){

        super.onPause();

        // Only the message dialog is closed on pause; the progress dialog stays until onDestroy.
        if(errorDialog != null) {
            if (errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroy(){

        // The progress dialog is dismissed here so its window does not outlive the activity.
        disposeProgressDialog();

        super.onDestroy();
    }
    //endregion

    //region Miscellaneous Methods
    private void showDialog(int title, int message,int positiveButtonId){

        // The message resource is used as a format string with two HTML anchors as arguments;
        // String.format ignores any argument a message has no placeholder for.
        String message_to_display = String.format(getResources().getString(message),
                "<a href='http://www.printer-vendor.example/app'>www.printer-vendor.example/app</a>",
                "<a href='open.getmore://Getting Started'>" +getResources().getString(R.string.getting_started)+"</a>"
        );

        // display message as clickable link
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        // Html.fromHtml turns the anchors into link spans, and the message view is then made
        // clickable.
        builder.setMessage(Html.fromHtml(message_to_display));
        builder.setPositiveButton(positiveButtonId, null);
        errorDialog = builder.create();
        // show() runs before the message view is looked up, because the dialog's content exists
        // only once it is shown.
        errorDialog.show();
        ((TextView)errorDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showProgressDialog(){

        // A new spinner is created only when none is showing, so the two calls made during one
        // search yield a single dialog.
        if(progressDialog==null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(mContext, getString(R.string.please_wait),
                    getString(R.string.searching_device));
        }
    }

    private void disposeProgressDialog(){

        // Any exception raised while dismissing is printed and ignored, so cleanup in onDestroy
        // and in the callbacks always finishes.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    //endregion
}
