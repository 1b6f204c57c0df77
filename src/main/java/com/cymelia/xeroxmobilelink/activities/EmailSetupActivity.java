/*
 * Creates or edits an email account made of a name, subject, body and recipient list. onCreate
 * reads an "ID" extra, builds the AccountsManager, fills the views (loading the stored account
 * when the ID is positive) and then attaches listeners, in that order. Recipients are picked in
 * ContactsListActivity, which the RecipientList callback starts with request code 1; the chosen
 * contact comes back through onActivityResult and is placed at the same list position. Saving
 * checks the name and recipients, converts ContactItems to Recipients, then updates or inserts
 * through AccountsManager and reports RESULT_OK only when no exception or check stopped the save.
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
import com.cymelia.xeroxmobilelink.dataset.accounts.EmailAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.Recipient;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.AccountNotFoundException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity has the screen for create / edit email account.
 *
 */

public class EmailSetupActivity extends AppCompatActivity implements RecipientList.Callback {
    /**
     * Refers to this activity itself and is passed to the Funcs helpers that need a Context.
     */
    private final Context GLOBAL_CONTEXT = this;
    private EditText accountName, subject, body, cc;
    private Button saveBtn, cancelBtn;
    AccountsManager am;
    RecipientList recipientList;
    /**
     * Account being edited: a positive value selects edit mode in initializeControls and in the
     * save handler, while -1 (missing extra) or 0 (no intent) means a new account is created.
     */
    private long emailAccountId;
    private ScrollView scrollView;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_setup);
        Funcs.setUpBackEnabledActionBar(GLOBAL_CONTEXT, R.string.email_setup);

        if (getIntent() != null) {
            Intent intent = getIntent();
            // A missing "ID" extra gives -1, which fails every > 0 check and so opens the screen
            // for a new account.
            emailAccountId = intent.getLongExtra("ID", (long)-1);
        }
        // Must exist before initializeControls, which uses it to load the stored account in edit
        // mode.
        am = new AccountsManager(EmailSetupActivity.this);
        initializeControls();
        // Runs after initializeControls because it attaches listeners to the views found there.
        setListeners();
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // Called right after finish so the system applies the slide-out animation to this
        // activity's exit.
        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {//back button when tapped on action bar closes the activity
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to create reference to widgets in layout and initialize them with default values.
     */
    public void initializeControls() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        accountName = (EditText) findViewById(R.id.accountName);
        // Applies the input filters that Funcs.textFilter builds with the argument 32 to the
        // account name field.
        accountName.setFilters(Funcs.textFilter(GLOBAL_CONTEXT, 32));

        subject = (EditText) findViewById(R.id.subject);
        body = (EditText) findViewById(R.id.body);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);

        subject = (EditText) findViewById(R.id.subject);
        body = (EditText) findViewById(R.id.body);
        accountName = (EditText) findViewById(R.id.accountName);
        recipientList = (RecipientList) findViewById(R.id.recipientList);

        // Edit mode copies the stored name, subject, body and recipients into the views; if no
        // account is returned (null) the fields stay empty.
        if (emailAccountId > 0) {
            EmailAccount obj = (EmailAccount) am.getAccountDetails(emailAccountId);
            if (obj != null) {
                accountName.setText(obj.getAccountName());
                subject.setText(obj.getSubject());
                body.setText(obj.getBody());
                List<Recipient> lst = obj.getRecipients();
                if (lst != null) {
                    ArrayList<ContactItem> arrContact = new ArrayList<>();
                    // Each stored Recipient is wrapped as a ContactItem in the same order, so the
                    // list shows recipients as saved; a null recipient list leaves the
                    // RecipientList untouched.
                    for (int i = 0; i < lst.size(); i++) {
                        arrContact.add(new ContactItem(lst.get(i)));
                    }
                    recipientList.setRecipients(arrContact);
                }
            }
        }

    }

    /**
     * Attach listeners to the UI widgets
     */
    public void setListeners() {
        recipientList.setCallback(this);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(RESULT_CANCELED);//cancel button pressed
                finish();
                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_out_bottom);
            }
        });

        /**
         * If valid values for accountName and recipients are entered. then it is saved in db and returns.
         */
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Trimming means a name of only spaces counts as empty; the OK handler then writes
                // the trimmed, empty text back and focuses the field. The name saved below is not
                // trimmed.
                if (accountName.getText().toString().trim().length() == 0) {
                    CustomDialog dialog = new CustomDialog(EmailSetupActivity.this, getString(R.string.error), Funcs.getString(EmailSetupActivity.this, R.string.account_name_required));
                    dialog.alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            accountName.setText(accountName.getText().toString().trim());
                            accountName.requestFocus();
                        }
                    });
                    dialog.create();
                    dialog.show();

                } else {
                    ArrayList<ContactItem> arrContact = recipientList.getRecipients();

                    // Returns before any save when the list is empty, so a saved account has at
                    // least one recipient.
                    if (arrContact.isEmpty()) {//no recipients added
                        Log.d("REC_LIST", "EmailSetupActivity : No Contacts");
                        CustomDialog dialog = new CustomDialog(EmailSetupActivity.this, Funcs.getString(EmailSetupActivity.this, R.string.error), Funcs.getString(EmailSetupActivity.this, R.string.add_recipient));

                        dialog.alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dialog.create();
                        dialog.show();
                        return;
                    }

                    for (ContactItem contactItem : arrContact) {
                        Log.d("REC_LIST", "EmailSetupActivity : " + contactItem.getContactName() + " - " + contactItem.getContactAddress());
                    }

                    // This local shadows the recipientList field for the rest of the handler; it
                    // holds Recipients built field by field (name, address, photo URI) from each
                    // ContactItem.
                    ArrayList<Recipient> recipientList = new ArrayList<Recipient>();

                    for (ContactItem contactItem : arrContact) {
                        System.out.println(contactItem.getContactName() + " - " + contactItem.getContactAddress());

                        Recipient r = new Recipient();
                        r.setName(contactItem.getContactName());
                        r.setAddress(contactItem.getContactAddress());
                        r.setPhotoURI(contactItem.getPhotoURI());
                        recipientList.add(r);
                    }

                    // In edit mode the four update calls run in sequence, so an exception from one
                    // skips those after it; otherwise a new EmailAccount is built and saved.
                    try {
                        if (emailAccountId > 0) {
                            am.updateAccountName(emailAccountId, accountName.getText().toString());
                            am.updateEmailAccountSubject(emailAccountId, subject.getText().toString());
                            am.updateEmailAccountBody(emailAccountId, body.getText().toString());
                            am.updateRecipients(emailAccountId, recipientList);
                        } else {
                            EmailAccount acc = new EmailAccount();
                            acc.setAccountName(accountName.getText().toString());
                            acc.setSubject(subject.getText().toString());
                            acc.setBody(body.getText().toString());
                            acc.setRecipients(recipientList);

                            try {
                                // An AccountNotFoundException here is only logged, and control
                                // then continues to setResult(RESULT_OK) and finish.
                                am.saveEmailAccount(acc);
                            } catch (AccountNotFoundException e) {
                                if (e instanceof AccountNotFoundException) {
                                    Log.e("ERROR", "ERROR: Account Not Found");
                                }
                            }
                        }
                    } catch (DuplicateAccountException e) {
                        // Shown when AccountsManager rejects the name as a duplicate; the entered
                        // name is formatted into the message, and the return keeps the screen open
                        // for editing.
                        CustomDialog dialog = new CustomDialog(EmailSetupActivity.this, getString(R.string.error), String.format(getString(R.string.duplicate_account_name), accountName.getText().toString()));
                        dialog.alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialog.create();
                        dialog.show();
                        return;

                    } catch (Exception e1) {
                        // Any other exception is logged and told to the user, and the screen
                        // stays open without reporting RESULT_OK.
                        Log.e("EXCEPTION", "Exception : " + e1.getMessage());
                        Funcs.toast(EmailSetupActivity.this, getString(R.string.error_occurred_try_later));
                        return;
                    }
                    // Reached only when no check or exception path returned, telling the caller
                    // the account was stored.
                    setResult(RESULT_OK);
                    finish();
                }

            }

        });

    }

    @Override
    public void addContact(int position) {
        // Passes the list position and an "email" caller tag; the position comes back in the
        // result so onActivityResult inserts at the same slot.
        Intent intent = new Intent(EmailSetupActivity.this, ContactsListActivity.class);
        intent.putExtra("POSITION", position);
        intent.putExtra("CALLING_ACTIVITY", "email");
        startActivityForResult(intent, 1);
    }

    @Override
    public void onNewContcatAdded() {
        //scroll down when a new contact is added.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Runs through post so the scroll happens after the queued layout work, when the
                // ScrollView already includes the new row.
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Method to handle result of intents that are launched
     *
     * @param requestCode - request code from the intent launched
     * @param resultCode  - result code from the intent launched
     * @param intent      - intent value
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches addContact; cancelled or other results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //new Recipient is added to list of Recipients from ContactsListActivity
            try {
                // A null intent makes these calls throw NullPointerException, which the catch
                // below logs; a missing POSITION gives -1 to addRecipient.
                int position = intent.getIntExtra("POSITION", -1);
                String name = intent.getStringExtra("NAME");
                String emailAddress = intent.getStringExtra("CONTACT_INFO");
                String photoURI = intent.getStringExtra("PHOTO_URI");
                // The third argument is true for every contact coming back from the picker.
                ContactItem ci = new ContactItem(name, emailAddress, true, photoURI);
                recipientList.addRecipient(position, ci);
            } catch (NullPointerException ne) {
                Log.e("ERROR", "Error caught...\n" + ne.toString());
            }
        }
    }
}
