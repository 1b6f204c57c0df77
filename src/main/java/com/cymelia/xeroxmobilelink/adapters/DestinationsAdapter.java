/*
 * Shows destination entries, each a name with an icon, and turns a finished touch on a row into a
 * selection callback chosen by the destination type. The type groups are quick email, fax and
 * print, the local folder, plain "email" or "fax" accounts, and everything else, which goes to the
 * cloud path. On tablets the touch also switches the outer view's nested scrolling through
 * NestedScrollCallback and reports the choice to CreateWorkflowCallback. On other devices it
 * reports to DestinationCallback or opens CloudFolderListDialog to pick a folder. The callbacks
 * are plain fields filled by the setters and must be set before rows are touched.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adts.DestinationItem;
import com.cymelia.xeroxmobilelink.callbacks.CreateWorkflowCallback;
import com.cymelia.xeroxmobilelink.callbacks.DestinationCallback;
import com.cymelia.xeroxmobilelink.callbacks.NestedScrollCallback;
import com.cymelia.xeroxmobilelink.dialogs.CloudFolderListDialog;

import java.util.ArrayList;

public class DestinationsAdapter extends ArrayAdapter<DestinationItem> {
    private final String TAG = "DestinationsAdapter";
    private final Context context;
    private final int resource;
    private final ArrayList<DestinationItem> data;
    private NestedScrollCallback nsCallback;
    private CreateWorkflowCallback cwCallback;
    private DestinationCallback dCallback;

    /**
     * The context must be an Activity, because rows are inflated and CloudFolderListDialog is
     * started through that cast.
     */
    public DestinationsAdapter(Context context, int layoutResourceId, ArrayList<DestinationItem> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.resource = layoutResourceId;
        this.data = data;
        Log.d("Robin", "called adapter");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored as the row's tag, so a recycled view brings its holder back and
        // only the position and item are rebound.
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.position = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }
        // The item is kept on the holder, so the touch listener created below reads whichever
        // destination is bound when the touch happens.
        holder.item = data.get(holder.position);
        holder.destinationName = (TextView) convertView.findViewById(R.id.destinationName);
        holder.destinationName.setText(holder.item.getName());
        Log.d(TAG, "dest name=" + holder.item.getName());
        // The destination's image is drawn at the start of the name at its intrinsic size.
        holder.destinationName.setCompoundDrawablesWithIntrinsicBounds(holder.item.getImage(), null, null, null);
        holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // A new listener replaces the earlier one on every bind. Returning true consumes every
        // event, so the layout's own touch and click handling never run, and the selection is made
        // here on ACTION_UP.
        holder.mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Down and move events let the outer view scroll nested. Up or cancel turns that
                // off again, and up then dispatches the selection.
                if (Funcs.isTablet(context)) {
                    // On a tablet, nsCallback and cwCallback must already be set, since every
                    // down, move, up or cancel calls them.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            nsCallback.enableNestedScrolling();
                            break;
                        // Cancel only turns nested scrolling off; a cancelled gesture selects
                        // nothing.
                        case MotionEvent.ACTION_CANCEL:
                            nsCallback.disableNestedScrolling();
                            break;
                        case MotionEvent.ACTION_UP:
                            nsCallback.disableNestedScrolling();
                            // The three quick types are matched against localized resource
                            // strings, while plain account types further down are matched against
                            // the literals "email" and "fax".
                            if (holder.item.getDestinationType().equals(
                                    context.getResources().getString(R.string.quick_email))
                                    || holder.item.getDestinationType().equals(
                                    context.getResources().getString(R.string.quick_fax))
                                    || holder.item.getDestinationType().equals(
                                    context.getResources().getString(R.string.quick_print))) {
                                // Quick types hand over the whole item; every account branch hands
                                // over only item.getAccounts().
                                cwCallback.onQuickTypeAccountSelected(holder.item);
                            } else if (holder.item.getDestinationType().equals(
                                    context.getResources().getString(R.string.local_folder))) {
                                cwCallback.onLocalFolderSelected();
                            } else {
                                if (holder.item.getDestinationType().equals("email")
                                        || holder.item.getDestinationType().equals("fax")) {
                                    cwCallback.onNonCloudAccountSelected(holder.item.getAccounts());
                                } else {
                                    // Any type that is not a quick type, the local folder, "email"
                                    // or "fax" ends up here as a cloud account.
                                    cwCallback.onCloudAccountSelected(holder.item.getAccounts());
                                }
                            }
                            break;
                    }
                } else {
                    // On phones only ACTION_UP acts, and dCallback must be set by then; down and
                    // move are consumed without effect.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (holder.item.getDestinationType().equals(
                                context.getResources().getString(R.string.quick_email))) {
                            // Quick email and quick print pass the resource string as both name
                            // and type, with account id 0L; quick fax passes the item's own name
                            // instead.
                            dCallback.setSelection(
                                    context.getResources().getString(R.string.quick_email),
                                    context.getResources().getString(R.string.quick_email),
                                    0L
                            );
                        } else if (holder.item.getDestinationType().equals(
                                context.getResources().getString(R.string.quick_fax))) {
                            dCallback.setSelection(
                                    holder.item.getName(),
                                    context.getResources().getString(R.string.quick_fax),
                                    0L
                            );

                        } else if (holder.item.getDestinationType().equals(
                                context.getResources().getString(R.string.quick_print))) {
                            dCallback.setSelection(
                                    context.getResources().getString(R.string.quick_print),
                                    context.getResources().getString(R.string.quick_print),
                                    0L
                            );

                        } else if (holder.item.getDestinationType().equals(
                                context.getResources().getString(R.string.local_folder))) {
                            dCallback.setLocalFolder();

                        } else {
                            if (holder.item.getDestinationType().equals("email")
                                    || holder.item.getDestinationType().equals("fax")) {
                                // Plain email and fax accounts are selected directly with the item
                                // name, its type and the account id of its accounts.
                                dCallback.setSelection(
                                        holder.item.getName(),
                                        holder.item.getDestinationType(),
                                        holder.item.getAccounts().getAccountId()
                                );
                            } else {
                                // Other types open CloudFolderListDialog as an activity for a
                                // folder choice; the result returns to the hosting activity's
                                // onActivityResult with request code 3.
                                Intent intent = new Intent(context, CloudFolderListDialog.class);
                                intent.putExtra("ITEM_NAME", holder.item.getName());
                                intent.putExtra("ACCT_TYPE", holder.item.getDestinationType());
                                intent.putExtra("ACCT_ID", holder.item.getAccounts().getAccountId());
                                ((Activity) context).startActivityForResult(intent, 3);
                            }
                        }
                    }
                }
                return true;
            }
        });
        return convertView;
    }

    /**
     * Each setter only stores its callback, replacing any earlier one. Listeners read these fields
     * at touch time, so a later call also affects rows already bound.
     */
    public void setNestedScrollCallback(NestedScrollCallback nsCallback) {
        this.nsCallback = nsCallback;
    }

    public void setCreateWorkflowCallback(CreateWorkflowCallback cwCallback) {
        this.cwCallback = cwCallback;
    }

    public void setDestinationCallback(DestinationCallback dCallback) {
        this.dCallback = dCallback;
    }

    /**
     * The position is rewritten on every bind, so it always names the row's current index.
     */
    private class ViewHolder {
        TextView destinationName;
        LinearLayout mainLayout;
        DestinationItem item;
        int position;
    }
}
