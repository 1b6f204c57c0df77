/*
 * Compound view that shows either an empty placeholder or one assigned device with its nickname,
 * model, location and an online or offline printer icon. setSelectedDevice(Device) is the one
 * place that stores the device and switches between the two layouts, and init calls it with null,
 * so the view starts empty. A long press while a device is assigned shows a delete button that
 * clears the selection and restores the unfocused look.
 */
package com.cymelia.xeroxmobilelink.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;

public class DeviceSelector extends RelativeLayout implements View.OnLongClickListener {

    private Context mContext;

    private RelativeLayout rlDeviceSelectorContainer;
    private RelativeLayout rlDeviceEmpty;
    private RelativeLayout rlDeviceAssigned;
    private TextView tvWorkflowDevices;
    private TextView tvChangeDevice;
    private TextView tvAssignedDeviceName;
    private TextView tvAssignedDeviceModel;
    private TextView tvAssignedDeviceLocation;
    private ImageView ivAssignedDeviceIcon;
    private ImageButton ibDeleteDevice;


    private Device selectedDevice;

    /**
     * Taken from the hideTitleOnEmpty XML attribute, which defaults to true there; when the view
     * is built without attributes it stays false, so the title remains visible while empty.
     */
    private boolean hideTitleOnEmpty;


    /* Methods */

    public DeviceSelector(Context context) {
        super(context);
        init(context, null);
    }

    public DeviceSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DeviceSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        if (null != attrs) {
            TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.DeviceSelector, 0, 0);
            hideTitleOnEmpty = a.getBoolean(R.styleable.DeviceSelector_hideTitleOnEmpty, true);
            a.recycle();
        }

        // Inflates the layout into this view itself, so the findViewById calls below search the
        // inflated children.
        inflate(mContext, R.layout.comp_device_selector, this);

        // Retrieve references from inflated layout
        rlDeviceSelectorContainer = (RelativeLayout) findViewById(R.id.rl_device_selector_container);
        rlDeviceEmpty = (RelativeLayout) findViewById(R.id.rl_device_empty);
        rlDeviceAssigned = (RelativeLayout) findViewById(R.id.rl_assigned_device);
        tvWorkflowDevices = (TextView) findViewById(R.id.workflowDevicesLabel);
        tvChangeDevice = (TextView) findViewById(R.id.tv_change_device);
        tvAssignedDeviceName = (TextView) findViewById(R.id.deviceName);
        tvAssignedDeviceModel = (TextView) findViewById(R.id.deviceModel);
        tvAssignedDeviceLocation = (TextView) findViewById(R.id.tv_device_location);
        ivAssignedDeviceIcon = (ImageView) findViewById(R.id.image);
        ibDeleteDevice = (ImageButton) findViewById(R.id.ib_delete_device_assigned);


        setOnLongClickListener(this);

        // Set default state to EMPTY device
        setSelectedDevice((Device) null);

    }

    public Device getSelectedDevice() {
        return selectedDevice;
    }

    /**
     * Loads the device by id through a new DeviceManager and hands the result to the Device
     * overload, which treats null as no device.
     */
    public void setSelectedDevice(long deviceId) {
        DeviceManager dm = new DeviceManager(mContext);
        Device device = dm.getDevice(deviceId);
        // will set the value on UI
        setSelectedDevice(device);
    }

    /**
     * Stores the device and shows the matching layout; null hides the assigned layout and the
     * change-device label, and hides the title only when hideTitleOnEmpty is true, while any
     * non-null device makes the title visible again.
     */
    public void setSelectedDevice(Device device) {

        selectedDevice = device;
        if (null == device) {
            rlDeviceEmpty.setVisibility(View.VISIBLE);

            rlDeviceAssigned.setVisibility(View.GONE);
            tvChangeDevice.setVisibility(INVISIBLE);

            if (hideTitleOnEmpty)
                tvWorkflowDevices.setVisibility(INVISIBLE);
        }
        else {
            tvAssignedDeviceName.setText(selectedDevice.getPrinterNickname());
            tvAssignedDeviceModel.setText(selectedDevice.getModelName());

            // A null or empty location shows the location-not-available text instead.
            if (selectedDevice.getLocation() != null && !device.getLocation().equals("")) {
                tvAssignedDeviceLocation.setText(device.getLocation());
            } else {
                tvAssignedDeviceLocation.setText(R.string.location_not_available);
            }

            // The status is lowercased before comparing, so "Online" or "online" gives the online
            // icon; any other value gives the offline icon.
            if (selectedDevice.getPrinterStatus().toLowerCase().equals("online")) {
                ivAssignedDeviceIcon.setImageResource(R.drawable.ic_wf_printer);
            } else {
                ivAssignedDeviceIcon.setImageResource(R.drawable.ic_wf_printer_offline);
            }

            rlDeviceEmpty.setVisibility(View.GONE);
            rlDeviceAssigned.setVisibility(View.VISIBLE);
            tvChangeDevice.setVisibility(VISIBLE);

            tvWorkflowDevices.setVisibility(VISIBLE);
        }
    }

    /**
     * Focused gives a blue container and a white empty area; unfocused gives a light gray empty
     * area and a gray container, the latter set through Funcs.setBG.
     */
    public void setFocused (boolean focused) {
        if (focused) {
            rlDeviceSelectorContainer.setBackgroundResource(R.drawable.rounded_button_blue_bottom_flat);
            rlDeviceEmpty.setBackgroundResource(R.drawable.rounded_button_white);
        }
        else {
            rlDeviceEmpty.setBackgroundResource(R.drawable.rounded_button_light_gray);
            Funcs.setBG(rlDeviceSelectorContainer, (Funcs.getImage(mContext, R.drawable.rounded_button_gray)));
        }
    }

    /* Event Handlers */

    @Override
    public boolean onLongClick(View v) {
        // Acts only when a device is assigned, but returns true in both cases, so every long press
        // is consumed.
        if (selectedDevice != null) {
            ibDeleteDevice.setVisibility(View.VISIBLE);
            setFocused(true);

            // A new listener replaces the old one on each long press; a tap hides the button,
            // clears the selection through setSelectedDevice(null) and removes the focused look.
            ibDeleteDevice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ibDeleteDevice.setVisibility(INVISIBLE);
                    setSelectedDevice((Device)null);
                    setFocused(false);
                }
            });
        }
        return true;
    }
}
