/*
 * Lists printers as rows with a name, model, location and status icon. A device with id -1 is
 * drawn as an "add device" row instead. The two row kinds size the image and place the name
 * differently, and getView sets every such property in both cases, so a recycled row can switch
 * kinds. At most one row shows its menu container, chosen through setSelectedDevice. On tablets,
 * touches switch the outer view's nested scrolling through NestedScrollCallback without consuming
 * the event.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.callbacks.NestedScrollCallback;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;

import java.util.ArrayList;

public class DevicesAdapter extends ArrayAdapter<Device> {
    private static final String DEBUG_TAG = "Velocity";
    private final Context context;
    private final int resource;
    private final ArrayList<Device> data;
    private GestureDetector gestureDetector;
    private NestedScrollCallback nsCallback;
    private VelocityTracker mVelocityTracker = null;
    /**
     * -1 matches no row, so no menu shows until setSelectedDevice gets a valid index.
     */
    private int selectedPosition = -1;

    public DevicesAdapter(Context context, int layoutResourceId, ArrayList<Device> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.resource = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Device device = data.get(position);
        final ViewHolder holder;
        // Child views are looked up once per inflated row and cached in the holder tag; recycled
        // rows reuse them.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
            holder.deviceModel = (TextView) convertView.findViewById(R.id.deviceModel);
            holder.deviceLocation = (TextView) convertView.findViewById(R.id.tv_device_location);
            holder.deleteBtn = (ImageView) convertView.findViewById(R.id.deleteBtn);
            holder.renameBtn = (ImageView) convertView.findViewById(R.id.renameBtn);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.menuContainer = (LinearLayout) convertView.findViewById(R.id.device_menu_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getId returns a boxed value, so null is tested first; comparing a null with -1 would
        // throw while unboxing.
        if (device.getId() != null && device.getId() == -1) {
            // The add-device row gets a 48x48 dp icon with the name centred vertically beside it.
            // Model and location are hidden, and the menu stays invisible even if selectedPosition
            // points here.
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
                    DevicesAdapter.dpToPx(48), DevicesAdapter.dpToPx(48)));
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wf_create_new_accounts));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.RIGHT_OF, holder.image.getId());
            params.setMargins(DevicesAdapter.dpToPx(12), 0, 0, 0);
            holder.deviceName.setLayoutParams(params);
            holder.deviceName.setText(R.string.add_device);
            holder.deviceModel.setVisibility(View.GONE);
            holder.deviceLocation.setVisibility(View.GONE);
            holder.menuContainer.setVisibility(View.INVISIBLE);
        } else {
            // A printer row gets a 72x56 dp image with the name aligned to the top beside it.
            // Visibilities hidden by the other branch are restored here.
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
                    DevicesAdapter.dpToPx(72), DevicesAdapter.dpToPx(56)));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.RIGHT_OF, holder.image.getId());
            params.setMargins(DevicesAdapter.dpToPx(12), 0, 0, 0);
            holder.deviceName.setLayoutParams(params);
            holder.deviceName.setText(device.getPrinterNickname());
            holder.deviceModel.setVisibility(View.VISIBLE);
            holder.deviceModel.setText(device.getModelName());
            holder.deviceLocation.setVisibility(View.VISIBLE);
            // A null location and an empty one both show the not-available text.
            if (device.getLocation() == null || device.getLocation().equals("")) {
                holder.deviceLocation.setText(R.string.location_not_available);
            } else {
                holder.deviceLocation.setText(device.getLocation());
            }
            holder.menuContainer.setVisibility((position == selectedPosition) ? View.VISIBLE : View.INVISIBLE);
            // A null status is treated like "offline"; any other value shows the online printer
            // icon.
            if (device.getPrinterStatus() == null || device.getPrinterStatus().equals("offline")) {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wf_printer_offline));
            } else
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wf_printer));
            // This runs after the status icon, so a device whose MFP name equals the create_new
            // string ends up with the create-new icon.
            if (device.getMfpName().equals(context.getResources().getString(R.string.create_new))) {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wf_create_new));
            }
        }

        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (Funcs.isTablet(context)) {
                    // With no callback set, the listener does nothing and the event passes on.
                    if (nsCallback == null) return false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            nsCallback.enableNestedScrolling();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            nsCallback.disableNestedScrolling();
                    }
                }
                // Returning false leaves every event unconsumed, so the row's own touch handling
                // still runs after the scroll switch.
                return false;
            }
        });

        return convertView;
    }

    public void setNestedScrollCallback(NestedScrollCallback nsCallback) {
        this.nsCallback = nsCallback;
    }

    /**
     * Stores the index and calls notifyDataSetChanged so visible rows rebind and the menu moves;
     * -1 hides it on every row.
     */
    public void setSelectedDevice(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Uses the system display density and truncates: at density 2.0, 48 dp gives 96 px, and at
     * 2.625, 12 dp gives 31.5, cast to 31 px. Resources.getSystem means no context is needed.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }


    private class ViewHolder {
        TextView deviceName;
        TextView deviceModel;
        TextView deviceLocation;
        ImageView renameBtn;
        ImageView deleteBtn;
        ImageView image;
        LinearLayout menuContainer;
    }
}
