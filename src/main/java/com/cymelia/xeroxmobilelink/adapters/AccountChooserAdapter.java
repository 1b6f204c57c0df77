/*
 * Backs a list of account kinds the user can add. Each row shows an item's text and icon, and a
 * tap starts a setup activity chosen by the row's position rather than by the item, passing TYPE
 * or ACCOUNT_TYPE and LOGO extras and request code 1. Position 6 is the evernote kind. Before
 * launching it, the click handler asks EverNoteLogin for an existing account, and if one is found,
 * showAlertForAlreadyEvernoteAccountThere offers to sign it out first. Signing out logs out
 * through CloudAccountLogin, deletes the stored account and its workflow destinations, and sets
 * the static flag before starting setup. The context must be an Activity, because the constructor,
 * getView and startTheCloudActivities all cast it.
 */
package com.cymelia.xeroxmobilelink.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.constants.GlobalConstants;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.WorkflowUtils;
import com.cymelia.xeroxmobilelink.activities.AddGenericAccountActivity;
import com.cymelia.xeroxmobilelink.activities.AddPasswordAccountActivity;
import com.cymelia.xeroxmobilelink.activities.EmailSetupActivity;
import com.cymelia.xeroxmobilelink.adts.AccountItem;
import com.cymelia.xeroxmobilelink.cloudAccounts.EverNoteLogin;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.login.CloudAccountLogin;

import java.util.ArrayList;

public class AccountChooserAdapter extends ArrayAdapter<AccountItem> {
    private static final String TAG = "AccountChooserAdapter";
    private final Context context;
    private final int resource;
    private final ArrayList<AccountItem> data;
    /**
     * Used only by the sign-out button, to delete the existing evernote account record.
     */
    AccountsManager accountsManager;
    /**
     * Set by a position-6 click and read right after the switch in the same click; every other
     * position resets it to false, so it carries meaning only within one click.
     */
    private boolean evernote_account_already_there = false;
    private CloudAccountLogin cloudAccountLogin = null;
    /**
     * Filled by the most recent position-6 click and read later by the sign-out button, so the
     * dialog acts on the account found by that click.
     */
    private Accounts evernoteAccount = null;
    /**
     * Equals "evernote" only after a position-6 click; the check after the switch uses it to
     * choose between launching directly and showing the alert.
     */
    private String account_type = "";
   /**
    * Static, so every instance shares it. Each constructor call resets it to false, and only the
    * alert's sign-out button sets it to true.
    */
   public static boolean is_evernote_account_deleted = false;
    public AccountChooserAdapter(Context context, int resource, ArrayList<AccountItem> data) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.data = data;
        accountsManager = new AccountsManager(context);
        account_type = "";
         evernote_account_already_there = false;
        // The cast needs an Activity context; a plain Context throws ClassCastException here,
        // before any row is drawn.
        cloudAccountLogin = new CloudAccountLogin((Activity) context);
        // Configured once per adapter so the sign-out button can call logout without further
        // setup.
        cloudAccountLogin.setEvernoteKeySecret(GlobalConstants.EVERNOTE_CONSUMER_KEY, GlobalConstants.EVERNOTE_CONSUMER_SECRET);
is_evernote_account_deleted=false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder on every call; the text view is looked up again whether or not
        // convertView was recycled.
        ViewHolder holder = new ViewHolder();
        final AccountItem item = data.get(position);
        account_type = "";
        evernote_account_already_there = false;
        // Inflates only when there is no recycled row to reuse.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resource, parent, false);
        }
        holder.accountItem = (TextView) convertView.findViewById(R.id.accountItem);
        holder.accountItem.setText(item.getText());
        holder.accountItem.setCompoundDrawablesWithIntrinsicBounds(item.getDrawable(), null, null, null);
        // A new listener is attached on each bind and replaces any listener left on a recycled
        // row, so the captured position always matches the row now shown.
        holder.accountItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Routing follows the row index, not the item. For example, index 2 always opens
                // AddGenericAccountActivity with ACCOUNT_TYPE "box", whatever text that item
                // shows.
                switch (position) {

                    // Only this case uses the "TYPE" key instead of "ACCOUNT_TYPE".
                    case 0:
                        account_type = "";
                        evernote_account_already_there = false;
                        intent = new Intent(context, EmailSetupActivity.class);
                        intent.putExtra("TYPE", "email");
                        intent.putExtra("LOGO", context.getString(R.string.email));
                        break;
                    case 1:
                        account_type = "";
                        evernote_account_already_there = false;
                        intent = new Intent(context, AddGenericAccountActivity.class);
                        intent.putExtra("ACCOUNT_TYPE", "dropbox");
                        intent.putExtra("LOGO", context.getString(R.string.dropbox));
                        break;
                    case 2:
                        account_type = "";
                        evernote_account_already_there = false;
                        intent = new Intent(context, AddGenericAccountActivity.class);
                        intent.putExtra("ACCOUNT_TYPE", "box");
                        intent.putExtra("LOGO", context.getString(R.string.box));
                        break;
                    case 3:
                        account_type = "";
                        evernote_account_already_there = false;
                        intent = new Intent(context, AddGenericAccountActivity.class);
                        intent.putExtra("ACCOUNT_TYPE", "one_drive");
                        intent.putExtra("LOGO", context.getString(R.string.one_drive));
                        break;
                    case 4:
                        account_type = "";
                        evernote_account_already_there = false;
                        intent = new Intent(context, AddPasswordAccountActivity.class);
                        intent.putExtra("ACCOUNT_TYPE", "one_drive_business");
                        intent.putExtra("LOGO", context.getString(R.string.one_drive_business));
                        break;
                    case 5:
                        account_type = "";
                        evernote_account_already_there = false;
                        intent = new Intent(context, AddPasswordAccountActivity.class);
                        intent.putExtra("ACCOUNT_TYPE", "office365");
                        intent.putExtra("LOGO", context.getString(R.string.office_365));
                        break;
                    // Unlike the other cases, this one looks for an existing account before
                    // launching; evernoteAccount keeps the result for the alert's sign-out button.
                    case 6:
                        intent = new Intent(context, AddGenericAccountActivity.class);
                        intent.putExtra("ACCOUNT_TYPE", "evernote");
                        intent.putExtra("LOGO", context.getString(R.string.ever_note));
                        account_type = "evernote";
                        evernote_account_already_there = false;
                        evernoteAccount = null;
                        evernoteAccount = EverNoteLogin.getExistingEvernoteAccount(context);
                        if (evernoteAccount == null)
                            evernote_account_already_there = false;
                        else
                            evernote_account_already_there = true;
                        break;
                    case 7:
                        account_type = "";
                        evernote_account_already_there = false;
                        intent = new Intent(context, AddPasswordAccountActivity.class);
                         intent.putExtra("ACCOUNT_TYPE", "sharepoint_online");
                        intent.putExtra("LOGO", context.getString(R.string.sharepoint_online));
                        break;
                }
                // Every position except 6 leaves account_type empty and launches at once with
                // request code 1.
                if (!account_type.equals("evernote")) {
                    startTheCloudActivities(intent, 1);
                } else {

                    if (!evernote_account_already_there)
                        startTheCloudActivities(intent, 1);
                    else {
                        // When an account is already stored, launching waits for the user's
                        // choice; the same intent and request code are handed to the alert.
                        showAlertForAlreadyEvernoteAccountThere(context.getString(R.string.evernoteAlertString), intent, 1);
                    }

                }


            }
        });
        return convertView;
    }


    /**
     * "Signout" removes the stored evernote account and then starts the given intent; "Continue"
     * only closes the dialog and launches nothing.
     */
    public void showAlertForAlreadyEvernoteAccountThere(String alert_text, final Intent intent, final int final_request_code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("Signout", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "signout button is clicked");
                // Logout runs before the local delete, on the account found by the last position-6
                // click.
                cloudAccountLogin.logout(evernoteAccount, context);
                try {
                    // Destinations are removed only when deleteAccount returns true; any exception
                    // is printed and the flow carries on.
                    if (accountsManager.deleteAccount(evernoteAccount.getAccountId())) {
                        WorkflowUtils.deleteAccountDestinations(context, evernoteAccount.getAccountId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is set even when deletion threw, so it records that sign-out was chosen,
                // not that deletion succeeded.
                is_evernote_account_deleted=true;
                startTheCloudActivities(intent, final_request_code);

                dialog.dismiss();

            }
        });
        builder.setNegativeButton("Continue", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "continue button is clicked");
                dialog.dismiss();
            }
        });
        builder.setTitle("Evernote");
        builder.setMessage(alert_text);
        builder.show();
    }
    /**
     * The result returns to the hosting Activity's onActivityResult with this request code; every
     * caller here passes 1.
     */
    public void startTheCloudActivities(Intent intent, int final_request_code) {
        ((Activity) context).startActivityForResult(intent, final_request_code);
    }
    /**
     * Lives for one getView call only; it is never stored as the view's tag.
     */
    private class ViewHolder {
        TextView accountItem;
    }


}
