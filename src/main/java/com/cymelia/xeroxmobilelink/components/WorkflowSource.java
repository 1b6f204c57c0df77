/*
 * Shows a workflow's source slot as either an empty panel or an assigned panel that displays a
 * printer device's name, model, location and online state, or another source's icon and name.
 * setSelectedSource stores the item and switches panels, and setFocused restyles the container,
 * and on tablets the empty panel too. A long press on an assigned source focuses the view and
 * reveals a delete button, plus an edit button for source id 2. Delete is handled here by clearing
 * the selection, while edit is reported to the host through EventCallbacks. init inflates the
 * layout, registers this view as its own long-click listener and starts with no source.
 */
package com.cymelia.xeroxmobilelink.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adts.WorkflowSourceItem;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;

public class WorkflowSource extends RelativeLayout implements View.OnLongClickListener {

    private Context mContext;


    private RelativeLayout rlDeviceSelectorContainer;
    private RelativeLayout rlDeviceEmpty;
    private RelativeLayout rlSourceAssigned;

    private TextView tvWorkflowDevices;
    private TextView tvChangeDevice;

    private LinearLayout llDeviceDetails;
    private TextView tvAssignedDeviceName;
    private TextView tvAssignedDeviceModel;
    private TextView tvAssignedDeviceLocation;

    private TextView tvAssignedSourceName;
    private ImageButton ibDeleteDevice;
    private ImageButton ibEditSource;

    private ImageView ivAssignedDeviceIcon;

    /**
     * When set, the section title is hidden while no source is chosen.
     */
    private boolean hideTitleOnEmpty;

    private WorkflowSourceItem selectedSource;

    private EventCallbacks eventCallbacks;

    public WorkflowSource(Context context) {
        super(context);
        init(context, null);
    }

    public WorkflowSource(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WorkflowSource(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {

        mContext = context;

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DeviceSelector, 0, 0);
            // The attribute defaults to true. Without attrs the field stays false.
            hideTitleOnEmpty = a.getBoolean(R.styleable.DeviceSelector_hideTitleOnEmpty, true);
            a.recycle();
        }


        View.inflate(context, R.layout.comp_workflow_source, this);

        rlDeviceSelectorContainer = (RelativeLayout) findViewById(R.id.rl_device_selector_container);
        rlDeviceEmpty = (RelativeLayout) findViewById(R.id.rl_device_empty);
        rlSourceAssigned = (RelativeLayout) findViewById(R.id.rl_source_device);

        llDeviceDetails = (LinearLayout) findViewById(R.id.device_details);
        tvWorkflowDevices = (TextView) findViewById(R.id.workflowDevicesLabel);
        tvChangeDevice = (TextView) findViewById(R.id.tv_change_device);

        tvAssignedDeviceName = (TextView) findViewById(R.id.deviceName);
        tvAssignedDeviceModel = (TextView) findViewById(R.id.deviceModel);
        tvAssignedDeviceLocation = (TextView) findViewById(R.id.tv_device_location);

        ivAssignedDeviceIcon = (ImageView) findViewById(R.id.image);

        tvAssignedSourceName = (TextView) findViewById(R.id.tv_source_name);

        ibDeleteDevice = (ImageButton) findViewById(R.id.ib_delete_device_assigned);
        ibEditSource = (ImageButton) findViewById(R.id.ib_edit_source);

        // This view handles its own long presses through onLongClick.
        setOnLongClickListener(this);

        // Starting empty also hides the edit and delete buttons.
        setSelectedSource(null);
    }

    public void setEventCallbacks(EventCallbacks eventCallbacks) {
        this.eventCallbacks = eventCallbacks;
    }

    public WorkflowSourceItem getSelectedSource() {
        return selectedSource;
    }

    public void setSelectedSource(WorkflowSourceItem source) {

        this.selectedSource = source;

        if (source == null) {
            rlDeviceEmpty.setVisibility(VISIBLE);
            rlSourceAssigned.setVisibility(GONE);
            tvChangeDevice.setVisibility(INVISIBLE);
            if (hideTitleOnEmpty) {
                // INVISIBLE rather than GONE keeps the title's space in the layout; choosing a
                // source always makes it visible again.
                tvWorkflowDevices.setVisibility(INVISIBLE);
            }
        } else {

            // An item of neither type changes no details, but the assigned panel is still shown
            // below.
            if(source.getItemType().equals(WorkflowSourceItem.ItemType.MFP_DEVICE)) {

                Device device = source.getDevice();

                tvAssignedDeviceName.setText(device.getPrinterNickname());
                tvAssignedDeviceModel.setText(device.getModelName());

                // A null or empty location shows a placeholder string instead.
                if (device.getLocation() != null && !device.getLocation().equals("")) {
                    tvAssignedDeviceLocation.setText(device.getLocation());
                } else {
                    tvAssignedDeviceLocation.setText(R.string.location_not_available);
                }

                // The status is compared with "online" ignoring case, so "ONLINE" counts as online
                // and any other value shows the offline icon; the status must be non-null.
                if (device.getPrinterStatus().toLowerCase().equals("online")) {
                    ivAssignedDeviceIcon.setImageResource(R.drawable.ic_wf_printer);
                } else {
                    ivAssignedDeviceIcon.setImageResource(R.drawable.ic_wf_printer_offline);
                }

                llDeviceDetails.setVisibility(VISIBLE);
                tvAssignedSourceName.setVisibility(GONE);
            }
            else if(source.getItemType().equals(WorkflowSourceItem.ItemType.OTHER_SOURCE)) {

                ivAssignedDeviceIcon.setImageResource(source.getSourceDrawableId());
                tvAssignedSourceName.setText(source.getSourceName());
                tvAssignedSourceName.setVisibility(VISIBLE);
                llDeviceDetails.setVisibility(GONE);
            }

            rlDeviceEmpty.setVisibility(GONE);
            rlSourceAssigned.setVisibility(VISIBLE);

            tvChangeDevice.setVisibility(VISIBLE);
            tvWorkflowDevices.setVisibility(VISIBLE);
        }

        // A selection change always hides both buttons; only a long press shows them.
        ibEditSource.setVisibility(GONE);
        ibDeleteDevice.setVisibility(GONE);
    }

    public void setFocused(boolean focused) {

        // Both buttons are hidden first, so any focus change also dismisses the long-press
        // controls.
        ibDeleteDevice.setVisibility(GONE);
        ibEditSource.setVisibility(GONE);

        if (focused) {
            rlDeviceSelectorContainer.setBackgroundResource(R.drawable.rounded_button_blue_bottom_flat);
        } else {
            // Unfocused uses the gray drawable through Funcs.setBG, while focused uses the blue
            // flat-bottom drawable directly.
            Funcs.setBG(rlDeviceSelectorContainer, Funcs.getImage(mContext, R.drawable.rounded_button_gray));
        }

        // The empty panel's own background follows focus only on tablets.
        if (Funcs.isTablet(mContext)) {
            if (focused) {
                rlDeviceEmpty.setBackgroundResource(R.drawable.rounded_button_white);
            } else {
                rlDeviceEmpty.setBackgroundResource(R.drawable.rounded_button_light_gray);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {

        // Without a source the press is still consumed, but nothing is shown.
        if (selectedSource != null) {

            setFocused(true);
            ibDeleteDevice.setVisibility(VISIBLE);

            // Delete clears the selection and unfocuses the view without notifying the host.
            ibDeleteDevice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ibDeleteDevice.setVisibility(GONE);
                    ibEditSource.setVisibility(GONE);
                    setSelectedSource(null);
                    setFocused(false);
                }
            });

            // only sources with id 2 can be edited
            if(selectedSource.getSourceId() == 2) {

                ibEditSource.setVisibility(VISIBLE);

                ibEditSource.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ibDeleteDevice.setVisibility(GONE);
                        ibEditSource.setVisibility(GONE);
                        eventCallbacks.onEditClicked(WorkflowSource.this);
                    }
                });
            }
        }

        // Returning true consumes the long press so no regular click follows it.
        return true;
    }

    /**
     * Only editing is reported to the host; deleting is handled inside the view.
     */
    public interface EventCallbacks {
        void onEditClicked(WorkflowSource source);
    }
}
