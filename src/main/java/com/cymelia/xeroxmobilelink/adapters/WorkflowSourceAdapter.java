/*
 * Binds a list of WorkflowSourceItem entries to rows of one layout that holds three sections: a
 * section header, a printer device row and an other-source row. Each row shows only the section
 * that matches its item's type. Rows are inflated once, their child views are cached in a
 * ViewHolder stored as the row's tag, and the rows are reused on later binds. Each bind must
 * therefore reset every visibility, layout parameter and text it may have changed before. The
 * nested-scroll callback is optional and is read only by the touch listener set on every row,
 * while dpToPx converts the fixed sizes used for the device icon and margins.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adts.WorkflowSourceItem;
import com.cymelia.xeroxmobilelink.callbacks.NestedScrollCallback;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;

import java.util.ArrayList;

public class WorkflowSourceAdapter extends ArrayAdapter<WorkflowSourceItem> {

    /**
     * Must be an Activity, since getView casts it to get a layout inflater; any other Context
     * makes the first inflation throw ClassCastException.
     */
    private final Context context;
    private final int resource;
    /**
     * The same list handed to the superclass; getView indexes it directly, so positions map
     * straight onto this list.
     */
    private final ArrayList<WorkflowSourceItem> data;
    /**
     * Stays null until setNestedScrollCallback is called; while null, touches leave nested
     * scrolling alone.
     */
    private NestedScrollCallback nsCallback;

    public WorkflowSourceAdapter(Context activity, int resource, ArrayList<WorkflowSourceItem> data) {
        super(activity, resource, data);
        this.context = activity;
        this.resource = resource;
        this.data = data;
    }

    public void setNestedScrollCallback(NestedScrollCallback nsCallback) {
        this.nsCallback = nsCallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        final WorkflowSourceItem item = this.data.get(position);

        // A null convertView means no recycled row is available, so a fresh row is inflated and
        // its child views are looked up once; recycled rows get their holder back from the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing false for attachToRoot lets the list add the row itself while the row still
            // gets layout parameters suited to parent.
            row = inflater.inflate(resource, parent, false);

            holder = new ViewHolder();

            holder.itemSectionHeader = (LinearLayout) row.findViewById(R.id.item_section_header);
            holder.tvSectionHeader = (TextView) row.findViewById(R.id.tv_section_header);

            holder.itemMFPDevice = (RelativeLayout) row.findViewById(R.id.item_device);
            holder.image = (ImageView) row.findViewById(R.id.image);
            holder.deviceName = (TextView) row.findViewById(R.id.deviceName);
            holder.deviceModel = (TextView) row.findViewById(R.id.deviceModel);
            holder.deviceLocation = (TextView) row.findViewById(R.id.tv_device_location);

            holder.itemOtherSource = (RelativeLayout) row.findViewById(R.id.item_other_source);
            holder.sourceImage = (ImageView) row.findViewById(R.id.iv_source_icon);
            holder.sourceName = (TextView) row.findViewById(R.id.tv_source_name);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Each branch shows one section and hides the other two, because a recycled row may still
        // show the section of the item it last displayed.
        if (item.getItemType().equals(WorkflowSourceItem.ItemType.SECTION_HEADER)) {
            holder.itemSectionHeader.setVisibility(View.VISIBLE);
            holder.itemMFPDevice.setVisibility(View.GONE);
            holder.itemOtherSource.setVisibility(View.GONE);
            holder.tvSectionHeader.setText(item.getSectionHeaderText());
        } else if (item.getItemType().equals(WorkflowSourceItem.ItemType.MFP_DEVICE)) {
            holder.itemMFPDevice.setVisibility(View.VISIBLE);
            holder.itemSectionHeader.setVisibility(View.GONE);
            holder.itemOtherSource.setVisibility(View.GONE);
            Device device = item.getDevice();
            // An id of -1 turns the row into the add-device entry: a 48 by 48 dp action icon, the
            // name centred vertically beside it, and model and location hidden. The id is compared
            // only after the null check, since unboxing a null id would throw.
            if ((device.getId() != null) && (device.getId() == -1)) {
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(48), dpToPx(48)));
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wf_create_new_accounts));
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.CENTER_VERTICAL);
                rp.addRule(RelativeLayout.RIGHT_OF, holder.image.getId());
                rp.setMargins(dpToPx(12), 0, 0, 0);
                holder.deviceName.setLayoutParams(rp);
                holder.deviceName.setText(R.string.add_device);
                holder.deviceModel.setVisibility(View.GONE);
                holder.deviceLocation.setVisibility(View.GONE);
            } else {
                // Regular devices get a 72 by 56 dp printer image with the name pinned to the top;
                // model and location are made visible again because a recycled add-device row left
                // them gone.
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(72), dpToPx(56)));
                RelativeLayout.LayoutParams rpp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rpp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rpp.addRule(RelativeLayout.RIGHT_OF, holder.image.getId());
                rpp.setMargins(dpToPx(12), 0, 0, 0);
                holder.deviceName.setLayoutParams(rpp);
                holder.deviceName.setText(device.getPrinterNickname());
                holder.deviceModel.setVisibility(View.VISIBLE);
                holder.deviceModel.setText(device.getModelName());
                holder.deviceLocation.setVisibility(View.VISIBLE);
                // A null or empty location shows the location-not-available text instead.
                if ((device.getLocation() != null) && !device.getLocation().equals(""))
                    holder.deviceLocation.setText(device.getLocation());
                else
                    holder.deviceLocation.setText(R.string.location_not_available);
                // Any non-null status other than "offline" shows the online printer icon; a null
                // status counts as offline.
                if ((device.getPrinterStatus() != null) && !device.getPrinterStatus().equals("offline"))
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wf_printer));
                else
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wf_printer_offline));
            }
        } else if (item.getItemType().equals(WorkflowSourceItem.ItemType.OTHER_SOURCE)) {
            holder.itemOtherSource.setVisibility(View.VISIBLE);
            holder.itemMFPDevice.setVisibility(View.GONE);
            holder.itemSectionHeader.setVisibility(View.GONE);
            holder.sourceImage.setImageDrawable(context.getResources().getDrawable(item.getSourceDrawableId()));
            holder.sourceName.setText(item.getSourceName());
        }

        // A new listener replaces the old one on every bind. On tablets, touching a row turns
        // nested scrolling on until the finger lifts or the gesture is cancelled.
        row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Checked on every event, so on phones the callback is never called.
                if (Funcs.isTablet(context)) {
                    if (nsCallback != null)
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                nsCallback.enableNestedScrolling();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                nsCallback.enableNestedScrolling();
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                nsCallback.disableNestedScrolling();
                                break;
                        }
                }
                // Returning false leaves the event unconsumed, so the row's normal press and click
                // handling still runs.
                return false;
            }
        });

        return row;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById; the fields fall into the
     * layout's three sections.
     */
    private class ViewHolder {
        LinearLayout itemSectionHeader;
        TextView tvSectionHeader;

        RelativeLayout itemMFPDevice;
        ImageView image;
        TextView deviceName;
        TextView deviceModel;
        TextView deviceLocation;

        RelativeLayout itemOtherSource;
        ImageView sourceImage;
        TextView sourceName;
    }

    /**
     * Uses the system display density rather than the adapter's context, and truncates: at density
     * 1.5, 12 dp gives 18 px, and at 1.33 it gives 15 px because 15.96 is cut down.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

}
