/*
 * Backs the list of stored accounts. Each row shows the account name with an icon, and a long
 * press selects the row and reveals its edit and delete strip. Taps and the edit button choose an
 * activity by account type and start it with request code 4. They go through the host Fragment
 * when setFragmentHost has been called, otherwise through the context Activity, so the result
 * reaches whichever one started it. Rows with an id of 0 or less get the create icon and no
 * extras, and cannot be selected. Delete asks for confirmation, logs the account out, then removes
 * it from storage, from this adapter and from workflow destinations. selectedPosition is the
 * shared state: setSelectedAccount changes it and redraws, and getView reads it.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.accessoryfunctions.WorkflowUtils;
import com.cymelia.xeroxmobilelink.activities.AccountChooserActivity;
import com.cymelia.xeroxmobilelink.activities.EditAccountActivity;
import com.cymelia.xeroxmobilelink.activities.EditBusinessAccountActivity;
import com.cymelia.xeroxmobilelink.activities.EmailSetupActivity;
import com.cymelia.xeroxmobilelink.activities.FaxSetupActivity;
import com.cymelia.xeroxmobilelink.constants.GlobalConstants;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.AccountNotFoundException;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.login.CloudAccountLogin;

import java.util.ArrayList;

public class AccountsAdapter extends ArrayAdapter<Accounts> {
    private final Context context;
    private final int resource;
    private final ArrayList<Accounts> data;
    /**
     * Index of the one row showing its edit and delete controls, or -1 for none.
     */
    private int selectedPosition = -1;
    /**
     * When set, activities are started from this Fragment so its onActivityResult receives request
     * code 4; while it is null, the context Activity starts them.
     */
    private Fragment fragmentHost;

    public AccountsAdapter(Context context, int resource, ArrayList<Accounts> data) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.data = data;
    }

    public void setFragmentHost(Fragment fragmentHost) {
        this.fragmentHost = fragmentHost;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Accounts item = data.get(position);

        ViewHolder holder;
        // Views are looked up once per inflated row; recycled rows get them back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.accountItem = (TextView) convertView.findViewById(R.id.accountItem);
            holder.manipulatorLayout = (RelativeLayout) convertView.findViewById(R.id.manipulatorLayout);
            holder.editBtn = (ImageButton) convertView.findViewById(R.id.editBtn);
            holder.deleteBtn = (ImageButton) convertView.findViewById(R.id.deleteBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.accountItem.setText(item.getAccountName());

        // Ids above 0 are stored accounts and get the icon for their type; any other row gets the
        // create-account icon.
        if (item.getAccountId() > 0) {
            int accountImageId = Funcs.getDrawableIDForAccount(context, item.getAccountType());
            Funcs.setImageLeft(context, holder.accountItem, accountImageId);
        } else {
            Funcs.setImageLeft(context, holder.accountItem, R.drawable.ic_wf_create_new_accounts);
        }
        // Both branches set visibility and background, because a recycled row may still carry the
        // other state from an earlier position.
        if (selectedPosition == position) {
            holder.manipulatorLayout.setVisibility(View.VISIBLE);
            Funcs.setBG(holder.accountItem, Funcs.getImage(context, R.drawable.rounded_button_pale_gray_selected));
        } else {
            holder.manipulatorLayout.setVisibility(View.GONE);
            Funcs.setBG(holder.accountItem, Funcs.getImage(context, R.drawable.rounded_button_white));
        }
        // Listeners are replaced on each bind so they capture this row's item and position.
        holder.editBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // "google_drive" and "sharepoint" share these edit screens, but getLogo has no
                // case for them, so their LOGO extra is the raw type string.
                switch (item.getAccountType()) {
                    case "dropbox":
                    case "google_drive":
                    case "box":
                    case "one_drive":
                    case "evernote":
                        intent = new Intent(context, EditAccountActivity.class);
                        break;

                    case "sharepoint":
                    case "one_drive_business":
                    case "office365":
                        intent = new Intent(context, EditBusinessAccountActivity.class);
                        break;
                    case "sharepoint_online":
                        intent = new Intent(context, EditBusinessAccountActivity.class);
                        break;
                    case "email":
                        intent = new Intent(context, EmailSetupActivity.class);
                        break;
                    case "fax":
                        intent = new Intent(context, FaxSetupActivity.class);
                        break;
                }
                // ID is the stored account id. For example, a "box" account gets its LOGO from
                // R.string.box through getLogo.
                intent.putExtra("ID", item.getAccountId());
                intent.putExtra("LOGO", getLogo(item.getAccountType()));
                if (fragmentHost != null) {
                    fragmentHost.startActivityForResult(intent, 4);
                } else {           ((Activity) context).startActivityForResult(intent, 4);}
                // This clears the field without notifyDataSetChanged, so the strip stays visible
                // until the list next redraws.
                selectedPosition = -1;
            }
        });
        holder.deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only from the dialog's positive button; the negative button
                // just closes it.
                CustomDialog alert = new CustomDialog(context,
                        Funcs.getString(context, R.string.confirm_delete_header),
                        Funcs.getString(context, R.string.confirm_delete));
                alert.alertDialogBuilder.setPositiveButton(Funcs.getString(context, R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Activity activity = (Activity) context;
                            // A new CloudAccountLogin is built for each delete, and its evernote
                            // key and secret are set before logout.
                            CloudAccountLogin cLogin = new CloudAccountLogin(activity);
                            cLogin.setEvernoteKeySecret(GlobalConstants.EVERNOTE_CONSUMER_KEY, GlobalConstants.EVERNOTE_CONSUMER_SECRET);
                            // Logout comes before the local delete; if it throws, the catch below
                            // skips the delete entirely.
                            cLogin.logout(item, activity);

                            AccountsManager aMan = new AccountsManager(context);
                            // Only a true result removes the row and the account's workflow
                            // destinations.
                            if(aMan.deleteAccount(item.getAccountId())){
                                // ArrayAdapter.remove takes the item out of the backing list and
                                // notifies the list view.
                                AccountsAdapter.this.remove(item);
                                WorkflowUtils.deleteAccountDestinations(context, item.getAccountId());
                            }
                        } catch (AccountNotFoundException e) {
                            e.printStackTrace();
                            Log.e("ERROR", "Could not find account");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after success or failure, clearing the selection and redrawing the
                        // list.
                        setSelectedAccount(-1);
                    }
                });

                alert.alertDialogBuilder.setNegativeButton(Funcs.getString(context, R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.create();
                alert.show();
            }
        });
        holder.accountItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Unlike the edit button, this switch sends any unlisted type to
                // AccountChooserActivity.
                Intent intent;

                switch (item.getAccountType()) {
                    case "dropbox":
                    case "google_drive":
                    case "box":
                    case "one_drive":
                    case "evernote":
                        intent = new Intent(context, EditAccountActivity.class);
                        break;

                    case "sharepoint":
                    case "one_drive_business":
                    case "office365":
                        intent = new Intent(context, EditBusinessAccountActivity.class);
                        break;
                    case "sharepoint_online":
                        intent = new Intent(context, EditBusinessAccountActivity.class);
                        break;

                    case "email":
                        intent = new Intent(context, EmailSetupActivity.class);
                        break;
                    case "fax":
                        intent = new Intent(context, FaxSetupActivity.class);
                        break;
                    default:
                        intent = new Intent(context, AccountChooserActivity.class);
                        break;
                }
                // Extras go only to stored accounts; rows with an id of 0 or less start their
                // activity with none.
                if (item.getAccountId() > 0) {
                    intent.putExtra("IMAGE_ID", Funcs.getDrawableIDForAccount(context, item.getAccountType()));
                    intent.putExtra("ID", item.getAccountId());
                    intent.putExtra("LOGO", getLogo(item.getAccountType()));
                }
                if (intent != null) {
                    if (fragmentHost != null) {
                        fragmentHost.startActivityForResult(intent, 4);
                    } else {
                        ((Activity) context).startActivityForResult(intent, 4);
                    }
                }
            }
        });
        // Only stored accounts can be selected. Returning true consumes the long press, so no
        // click follows it.
        holder.accountItem.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (item.getAccountId() > 0) {
                    setSelectedAccount(position);
                }
                return true;
            }
        });

        return convertView;

    }

    /**
     * Pass -1 to clear the selection; notifyDataSetChanged re-runs getView so the strip moves to
     * the new row.
     */
    public void setSelectedAccount(int position) {
        selectedPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Attached to each inflated row as its tag so recycled rows skip the lookups.
     */
    public class ViewHolder {
        TextView accountItem;
        RelativeLayout manipulatorLayout;
        ImageButton editBtn;
        ImageButton deleteBtn;
    }

    /**
     * The name of an account's kind, which the edit screens show in their titles (the LOGO extra).
     */
    private String getLogo(String accountType) {
        // Only the listed types map to a string resource; "email", "fax", "google_drive" and
        // "sharepoint" come back unchanged.
        switch (accountType) {
            case "dropbox":
                return Funcs.getString(context, R.string.dropbox);
            case "box":
                return Funcs.getString(context, R.string.box);
            case "one_drive":
                return Funcs.getString(context, R.string.one_drive);
            case "one_drive_business":
                return Funcs.getString(context, R.string.one_drive_business);
            case "office365":
                return Funcs.getString(context, R.string.office_365);
            case "evernote":
                return Funcs.getString(context, R.string.ever_note);
            case "sharepoint_online":
                return Funcs.getString(context, R.string.sharepoint_online);
            default:
                return accountType;
        }
    }
}
