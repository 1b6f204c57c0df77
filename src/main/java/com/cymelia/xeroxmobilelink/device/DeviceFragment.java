package com.cymelia.xeroxmobilelink.device;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.components.DeviceListview;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's devices, shares them by email as an XDL file, and passes "add device" taps to
 * the host activity. The host must implement OnDeviceListener, or onAttach throws.
 */
public class DeviceFragment extends Fragment {
    DeviceListview dlvMyDevices;
    /**
     * Object for managing database related operations from DeviceInfo table.
     */
    private DeviceManager dm;

    private TextView shareMyDevices;

    private Context mContext;
    private String SHARE_DEVICE_EMAIL_SUBJECT;
    private String SHARE_DEVICE_EMAIL_BODY;

    OnDeviceListener callback;

    // Container Activity must implement this interface
    public interface OnDeviceListener {
        void onAddDeviceClicked();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Log.d("T-FRAG", "DeviceFragment::onAttach");

        // Stored here because onCreate runs after onAttach and builds DeviceManager from this
        // context.
        mContext = activity;

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement OnDeviceListener fails right away with a clear
            // message, instead of failing later when an item is tapped.
            callback = (OnDeviceListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDeviceListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.d("T-FRAG", "DeviceFragment::onDetach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("T-FRAG", "DeviceFragment::onCreate");

        // Instantiate device manager class to perform database operations
        try {
            // If construction throws, the exception is only logged and dm stays null.
            dm = new DeviceManager(this.mContext);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("EXCEPTION", "Exception (DeviceFragment:: onCreate) : " + ex.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here because getString needs the fragment attached. The share click handler reads
        // these fields later instead of looking them up again.
        SHARE_DEVICE_EMAIL_SUBJECT = getString(R.string.share_device_email_subject);
        SHARE_DEVICE_EMAIL_BODY = getString(R.string.share_device_email_body);

        Log.d("T-FRAG", "DeviceFragment::onCreateView");

        View view = inflater.inflate(R.layout.fragment_device, container, false);

        // Must run before addEventListeners, which uses the views looked up here.
        initializeControls(view);
        addEventListeners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Status callbacks are enabled only while the fragment is resumed. onPause disables them
        // again.
        dlvMyDevices.enableStatusCallback();
        dlvMyDevices.refreshDeviceList();
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d("T-FRAG", "DeviceFragment::onPause");

        // Pairs with enableStatusCallback in onResume.
        dlvMyDevices.disableStatusCallback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d("T-FRAG", "DeviceFragment::onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("T-FRAG", "DeviceFragment::onDestroy");
    }

    public void initializeControls(View view) {
        // Initialize controls
        shareMyDevices = (TextView) view.findViewById(R.id.shareMyDevices);
        dlvMyDevices = (DeviceListview) view.findViewById(R.id.dlv_my_devices);
    }

    public void addEventListeners() {
        // Add button click event listener
        shareMyDevices.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // List all my devices
                    ArrayList<Device> listMyDevices = dlvMyDevices.getMyDevices();
                    Log.d("JJ003", "listMyDevices.size : " + listMyDevices.size());

                    // If no devices available then display appropriate message
                    if (listMyDevices.size() <= 0) {
                        String strMessage = Funcs.getString(getActivity(), R.string.share_device_no_item);
                        Log.e("NO DEVICE FOUND", strMessage);

                        CustomDialog mNoDevicesDialog = new CustomDialog(mContext,
                                Funcs.getString(mContext, R.string.no_device),
                                Funcs.getString(mContext, R.string.share_device_no_item));
                        mNoDevicesDialog.alertDialogBuilder.setPositiveButton(
                                Funcs.getString(mContext, R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //do nothing
                                    }
                                });
                        mNoDevicesDialog.create();
                        mNoDevicesDialog.show();
                        return;
                    }

                    // Create JSON data format from the list i.e. Compose content
                    String deviceList = composeShareMyDeviceContent(listMyDevices);
                    Log.d("JJ003", "deviceList : \n" + deviceList);

                    // Now create XDL file
                    File myDeviceFile = createMyDeviceFile(deviceList);
                    // createMyDeviceFile returns null if the file could not be built or written. A null
                    // here throws in this line and ends in the catch below, so no email is sent.
                    Log.d("JJ003", "myDeviceFile : \n" + myDeviceFile + " # " + myDeviceFile.length());

                    // Get email intent for sending email having above created XDL file attached
                    Intent emailIntent = Funcs.getEmailIntent(mContext, myDeviceFile);

                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, SHARE_DEVICE_EMAIL_SUBJECT);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, SHARE_DEVICE_EMAIL_BODY);

                    // The chooser lets the user pick which mail app sends the attached file.
                    mContext.startActivity(Intent.createChooser(emailIntent, Funcs.getString(getActivity(), R.string.send_email_using_dots)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Add item click event listener of device listview
        dlvMyDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Disable options menu
                dlvMyDevices.removeOptionsMenu();

                Device dev = (Device) parent.getAdapter().getItem(position);

                // Navigate to add device screen
                if (dev.getId() == -1) {
                    callback.onAddDeviceClicked();
                }
            }
        });

        // Add long click event listener of device listview
        dlvMyDevices.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // The return value tells the list whether the long click was consumed.
                return dlvMyDevices.showOptionsMenu(position, v);
            }
        });

        // Add scroll listener to hide the context menu while scrolling
        dlvMyDevices.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hide context menu on list scroll
                dlvMyDevices.removeOptionsMenu();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Composes the content from device list to create XDL file.
     *
     * @param deviceList : List of devices to be shared through email.
     * @return Content of XDL file to be shared along with email.
     */
    private String composeShareMyDeviceContent(ArrayList<Device> deviceList) {
        // Variable for storing file content
        String strContent = "";

        // A null or empty list yields an empty string.
        if (deviceList != null && deviceList.size() > 0) {
            // Data will be stored in JSON format so create JSONObject out of it.
            JSONObject jsonObject = new JSONObject();

            try {
                // Add version first
                jsonObject.put("ShareMyDevicesVersion", "1.0");

                // Add devices list now
                JSONArray deviceArray = new JSONArray();

                for (Device dev : deviceList) {
                    JSONObject jsonDevice = new JSONObject();
                    jsonDevice.put("mfpName", dev.getMfpName());
                    jsonDevice.put("modelName", dev.getModelName());
                    // The "ipAddress" key holds the config file URL. On import it is read back as
                    // that URL, and the IPv4 address is derived from the part after "://".
                    jsonDevice.put("ipAddress", dev.getConfigFileUrl());

                    deviceArray.put(jsonDevice);
                }

                // If a put throws, the object built so far is still serialized below.
                jsonObject.put("DevicesList", deviceArray);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Prepare string object out of this JSONObject
            strContent = jsonObject.toString();
        }

        return strContent;
    }

    /**
     * Creates physical XDL file in the app's files directory from given content and returns its instance.
     *
     * @param deviceList : Device list in the form of string which will be used to create XDL file.
     * @return File instance representing actual XDL file on filesystem.
     */
    private File createMyDeviceFile(String deviceList) {
        File file = null;
        FileOutputStream fos = null;

        try {
            // Get handle to file directory first and then XDL file in it
            File fileDir = new File(mContext.getFilesDir(), "device");

            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            file = new File(fileDir, "sharedDevices.xdl");
            fos = new FileOutputStream(file);

            // Write string content to file instance using output stream
            fos.write(deviceList.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            file = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }

        return file;
    }
}
