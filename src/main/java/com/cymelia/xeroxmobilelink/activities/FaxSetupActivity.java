/*
 * An Android screen that creates a new fax account or edits a stored one, chosen by the "ID" extra
 * of the launching intent. A positive id makes initializeControls load that account into the form
 * and makes save issue update calls; any other id makes save build and store a new FaxAccount. The
 * RecipientList calls back into addContact, which opens ContactsListActivity with request code 1,
 * and onActivityResult inserts the picked contact at the position it carried. Save checks the
 * fields in order, turns ContactItems into Recipients, writes through AccountsManager and finishes
 * with RESULT_OK; cancel finishes with RESULT_CANCELED.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adts.ContactItem;
import com.cymelia.xeroxmobilelink.components.RecipientList;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.FaxAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.Recipient;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class FaxSetupActivity extends AppCompatActivity implements RecipientList.Callback {

    AccountsManager am;

    /**
     * Set from the field initializer, so it always holds this activity and is used wherever a
     * Context is passed.
     */
    private Context GLOBAL_CONTEXT = this;

    private EditText from;
    private EditText company;
    private EditText coverLetter;
    private EditText accountName;
    private Button saveBtn;
    private Button cancelBtn;
    private ScrollView scrollView;

    /**
     * Positive means edit mode for that stored account; zero or below means a new account is being
     * added.
     */
    private long faxAccountId;
    RecipientList recipientList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fax_setup);
        Funcs.setUpBackEnabledActionBar(GLOBAL_CONTEXT, R.string.fax_setup);

        // The id must be read before initializeControls runs, since that method decides between
        // loading and a blank form from this value.
        if (getIntent() != null) {
            Intent intent = getIntent();
            faxAccountId = intent.getLongExtra("ID", 0); // 0 is the default value
        }

        // Created before initializeControls because loading an existing account reads through it.
        am = new AccountsManager(this);

        initializeControls();
        setListeners();
    }

    public void initializeControls() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        accountName = (EditText) findViewById(R.id.accountName);
        // Limits the account name to 32 characters through the shared text filter.
        accountName.setFilters(Funcs.textFilter(GLOBAL_CONTEXT, 32));
        from = (EditText) findViewById(R.id.from);
        company = (EditText) findViewById(R.id.company);

        coverLetter = (EditText) findViewById(R.id.message);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        recipientList = (RecipientList) findViewById(R.id.recipientList);

        if (faxAccountId <= 0) // Adding new account
            return;

        FaxAccount account;

        // If no account exists for the id, the form stays blank, but faxAccountId is still
        // positive, so save will still take the update path.
        account = (FaxAccount) am.getAccountDetails(faxAccountId);
        if (account == null)
            return;

        accountName.setText(account.getAccountName());
        from.setText(account.getFrom());
        company.setText(account.getCompany());
        coverLetter.setText(account.getComment());

        List<Recipient> recipients = account.getRecipients();
        // With no stored recipients the text fields are already filled and only the recipient list
        // is left as the layout created it.
        if (recipients == null)
            return;

        ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();

        for (int i = 0; i < recipients.size(); i++) {
            contacts.add(new ContactItem(recipients.get(i)));
        }
        recipientList.setRecipients(contacts);
    }

    public void setListeners() {
        // Registers this activity so the list can ask for a contact (addContact) and report a new
        // row (onNewContcatAdded).
        recipientList.setCallback(this);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list is read once up front and reused for the empty check and for building
                // the Recipient objects.
                ArrayList<ContactItem> contacts = recipientList.getRecipients();

                // Checks run in a fixed order (account name, from, company, cover letter,
                // recipients); the first failure shows a dialog and returns, so later fields are
                // not checked until it is fixed.
                if (accountName.getText().toString().trim().length() == 0) {
                    CustomDialog dialog = new CustomDialog(FaxSetupActivity.this, getString(R.string.information), Funcs.getString(FaxSetupActivity.this, R.string.account_name_required));

                    dialog.alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Trims a whitespace-only name before focusing it, so "   " becomes an
                            // empty box for the user to retype.
                            accountName.setText(accountName.getText().toString().trim());
                            accountName.requestFocus();
                        }
                    });

                    dialog.create();
                    dialog.show();
                    return;
                }

                if (from.getText().toString().trim().length() == 0) {
                    CustomDialog dialog = new CustomDialog(FaxSetupActivity.this, Funcs.getString(FaxSetupActivity.this, R.string.error), Funcs.getString(FaxSetupActivity.this, R.string.invalid_from));

                    dialog.alertDialogBuilder.setPositiveButton(Funcs.getString(FaxSetupActivity.this, R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            from.requestFocus();
                        }
                    });

                    dialog.create();
                    dialog.show();
                    return;
                }

                if (company.getText().toString().trim().length() == 0) {
                    CustomDialog dialog = new CustomDialog(FaxSetupActivity.this, Funcs.getString(FaxSetupActivity.this, R.string.error), Funcs.getString(FaxSetupActivity.this, R.string.blank_company_name_error));

                    dialog.alertDialogBuilder.setPositiveButton(Funcs.getString(FaxSetupActivity.this, R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            company.requestFocus();
                        }
                    });

                    dialog.create();
                    dialog.show();
                    return;
                }

                if (coverLetter.getText().toString().trim().length() == 0) {
                    CustomDialog dialog = new CustomDialog(FaxSetupActivity.this, Funcs.getString(FaxSetupActivity.this, R.string.error), Funcs.getString(FaxSetupActivity.this, R.string.blank_comment_error));

                    dialog.alertDialogBuilder.setPositiveButton(Funcs.getString(FaxSetupActivity.this, R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            coverLetter.requestFocus();
                        }
                    });

                    dialog.create();
                    dialog.show();
                    return;
                }

                if (contacts.isEmpty()) { // No contacts
                    CustomDialog dialog = new CustomDialog(FaxSetupActivity.this, getString(R.string.error), Funcs.getString(FaxSetupActivity.this, R.string.invalid_recipient));

                    dialog.alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });

                    dialog.create();
                    dialog.show();
                    return;
                }

                // Copies each contact's name, address and photo URI into a new Recipient, the type
                // AccountsManager stores.
                ArrayList<Recipient> recipients = new ArrayList<Recipient>();

                for (ContactItem contact : contacts) {
                    System.out.println(contact.getContactName() + " - " + contact.getContactAddress());
                    Recipient recipient = new Recipient();
                    recipient.setName(contact.getContactName());
                    recipient.setAddress(contact.getContactAddress());
                    recipient.setPhotoURI(contact.getPhotoURI());
                    recipients.add(recipient);
                }

                try {
                    // Validation used trimmed text, but the values saved here are the untrimmed
                    // field contents.
                    if (faxAccountId > 0) { // update mode
                        am.updateAccountName(faxAccountId, accountName.getText().toString());
                        am.updateFaxAccountFrom(faxAccountId, from.getText().toString());
                        am.updateFaxAccountCompany(faxAccountId, company.getText().toString());
                        am.updateFaxAccountComment(faxAccountId, coverLetter.getText().toString());
                        am.updateRecipients(faxAccountId, recipients);
                    } else { // Save as new
                        FaxAccount fa = new FaxAccount();
                        fa.setAccountName(accountName.getText().toString());
                        fa.setFrom(from.getText().toString());
                        fa.setCompany(company.getText().toString());
                        fa.setComment(coverLetter.getText().toString());
                        fa.setRecipients(recipients);

                        am.saveFaxAccount(fa);
                    }
                } catch (DuplicateAccountException duplicateAccountException) {
                    // A duplicate name shows a dialog that includes the entered name and returns,
                    // so the activity stays open for the user to rename.
                    CustomDialog dialog = new CustomDialog(FaxSetupActivity.this, getString(R.string.error), String.format(getString(R.string.duplicate_account_name), accountName.getText().toString()));

                    dialog.alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // No action needed
                        }
                    });

                    dialog.create();
                    dialog.show();
                    return;

                } catch (Exception exception) {
                    // Any other failure is logged and shown as a toast; the activity stays open
                    // and no result is set.
                    Log.e("EXCEPTION", "Exception : " + exception.getMessage());
                    Funcs.toast(FaxSetupActivity.this, getString(R.string.error_occurred_try_later));
                    return;
                }

                // Reached only after the save completed without an error.
                setResult(RESULT_OK);
                finish();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void addContact(int position) {
        // The position is sent out and returned by the contact picker, so the chosen contact lands
        // in the row that asked for it.
        Intent contactIntent = new Intent(FaxSetupActivity.this, ContactsListActivity.class);
        contactIntent.putExtra("POSITION", position);
        contactIntent.putExtra("CALLING_ACTIVITY", "fax");

        // Request code 1 must match the check in onActivityResult, or the picked contact is
        // ignored.
        startActivityForResult(contactIntent, 1);
    }

    @Override
    public void onNewContcatAdded() {
        // Posting defers the scroll until after the current UI work, so the list already includes
        // the new row when scrolling to the bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // A missing POSITION becomes -1; the value is passed to addRecipient unchanged.
                int itemPosition = intent.getIntExtra("POSITION", -1);
                String name = intent.getStringExtra("NAME");
                String faxNumber = intent.getStringExtra("CONTACT_INFO");
                String photoURI = intent.getStringExtra("PHOTO_URI");

                ContactItem contactItem = new ContactItem(name, faxNumber, true, photoURI);

                recipientList.addRecipient(itemPosition, contactItem);
            } catch (NullPointerException e) {
                Log.e("ERROR", "Error caught...");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The action bar home arrow behaves like the system back key, which leaves the result at
        // Android's default of RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }
}
