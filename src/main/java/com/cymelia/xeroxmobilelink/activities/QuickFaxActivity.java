/*
 * Collects the fax cover details and a list of recipients, checks them, asks the user to choose a
 * device, and returns everything to the calling activity as result extras. The send button
 * validates the fields in order and then opens DeviceSelectionActivity for a result. When that
 * result arrives, onActivityResult builds the return Intent from the chosen device's address and
 * the recipient list, and finishes. The RecipientList callbacks open a contact picker, and its
 * result is inserted at the position the list asked for.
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
import com.cymelia.xeroxmobilelink.dataset.accounts.Recipient;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.device.DeviceSelectionActivity;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;

import java.util.ArrayList;

public class QuickFaxActivity extends AppCompatActivity implements RecipientList.Callback {
    /**
     * Request codes that let onActivityResult tell the contact picker apart from the device
     * picker.
     */
    private static final int CONTACT_PICK_INTENT 	= 1;
    private static final int DEVICE_PICK_INTENT 	= 2;

    private String TAG = "[QuickFaxActivity}";

    /**
     * Refers to this activity and is set when the object is constructed; it is used for dialogs,
     * Intents and the managers.
     */
    private Context GLOBAL_CONTEXT = this;
    AccountsManager am;
    RecipientList recipientList;

    private EditText from;
    private EditText company;
    private EditText coverLetter;
    private Button sendBtn;
    private ScrollView scrollView;

    /**
     * Keys of the extras the caller reads from the result Intent built in onActivityResult.
     */
    public static final String EXTRA_IS_QUICK_FAX = "quick_fax";
    public static final String EXTRA_MFP_ADDRESS = "host_address";
    public static final String EXTRA_RECIPIENTS = "recipients";
    public static final String EXTRA_COMMENT = "comment";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_COMPANY = "company";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quick_fax);
        // Sets up an action bar with a back arrow and the fax setup title; the arrow's home id is
        // handled in onOptionsItemSelected.
        Funcs.setUpBackEnabledActionBar(GLOBAL_CONTEXT, R.string.fax_setup);
        am = new AccountsManager(GLOBAL_CONTEXT);

        initializeControls();
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initializeControls() {
        scrollView = (ScrollView)findViewById(R.id.scrollView);

        from = (EditText)findViewById(R.id.from);
        company = (EditText)findViewById(R.id.company);
        coverLetter = (EditText)findViewById(R.id.message);
        sendBtn = (Button)findViewById(R.id.sendBtn);
        recipientList = (RecipientList)findViewById(R.id.recipientList);
        // The list reports back through addContact and onNewContcatAdded on this activity.
        recipientList.setCallback(this);
    }

    public void setListeners() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check shows a dialog. Text is trimmed, so whitespace
                // counts as empty: if From is "  " and Company is also blank, only the
                // invalid-from message appears.
                ArrayList<ContactItem> recipients = recipientList.getRecipients();

                if (from.getText().toString().trim().length() == 0) {
                    CustomDialog dialog = new CustomDialog(
                            QuickFaxActivity.this,
                            Funcs.getString(QuickFaxActivity.this, R.string.error),
                            Funcs.getString(QuickFaxActivity.this, R.string.invalid_from)
                    );

                    // The handler is empty, so OK only acknowledges the message; the form keeps
                    // what was typed.
                    dialog.alertDialogBuilder.setPositiveButton(
                            Funcs.getString(QuickFaxActivity.this, R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) { }
                            });

                    dialog.create();
                    dialog.show();
                }
                else if (company.getText().toString().trim().length() == 0) {
                    CustomDialog dialog = new CustomDialog(
                            QuickFaxActivity.this,
                            Funcs.getString(QuickFaxActivity.this, R.string.error),
                            Funcs.getString(QuickFaxActivity.this, R.string.blank_company_name_error));

                    dialog.alertDialogBuilder.setPositiveButton(Funcs.getString(QuickFaxActivity.this, R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) { }
                                    });
                    dialog.create();
                    dialog.show();
                }
                else if (coverLetter.getText().toString().trim().length() == 0) {
                    CustomDialog dialog = new CustomDialog(
                            QuickFaxActivity.this,
                            Funcs.getString(QuickFaxActivity.this, R.string.error),
                            Funcs.getString(QuickFaxActivity.this, R.string.blank_comment_error));

                    dialog.alertDialogBuilder.setPositiveButton(Funcs.getString(QuickFaxActivity.this, R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) { }
                            });
                    dialog.create();
                    dialog.show();
                }
                else if(recipients.isEmpty()) {
                    CustomDialog dialog = new CustomDialog(
                            QuickFaxActivity.this,
                            getString(R.string.error),
                            Funcs.getString(QuickFaxActivity.this, R.string.blank_destination)
                            );

                    dialog.alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) { }
                            });

                    dialog.create();
                    dialog.show();
                }
                else {
                    // Device selection begins only after every field and at least one recipient
                    // are present.
                    Intent intent = new Intent(GLOBAL_CONTEXT, DeviceSelectionActivity.class);
                    startActivityForResult(intent, DEVICE_PICK_INTENT);
                }
            }
        });
    }

    @Override
    public void addContact(int position) {
        Intent intent = new Intent(GLOBAL_CONTEXT, ContactsListActivity.class);
        // The list position goes to the picker and back, so the chosen contact lands in the slot
        // that requested it.
        intent.putExtra("POSITION", position);
        intent.putExtra("CALLING_ACTIVITY", "fax");
        startActivityForResult(intent,CONTACT_PICK_INTENT);
    }

    @Override
    public void onNewContcatAdded() {
        // Posted so the scroll runs after the new row has been laid out; fullScroll then reveals
        // the bottom of the form.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case CONTACT_PICK_INTENT:
                if (resultCode == RESULT_OK) {
                    // A cancelled or empty result with null data throws NullPointerException here;
                    // it is caught and the list is left unchanged.
                    try{
                        int position = data.getIntExtra("POSITION", -1);
                        String name = data.getStringExtra("NAME");
                        String number = data.getStringExtra("CONTACT_INFO");
                        String photoUri = data.getStringExtra("PHOTO_URI");
                        ContactItem contactItem = new ContactItem(name, number, true, photoUri);
                        
                        recipientList.addRecipient(position, contactItem);
                    }
                    catch (NullPointerException ex){
                        // do nothing
                    }
                }
                break;

            case DEVICE_PICK_INTENT:
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "Fax initiated");
                    // If DEVICE_ID is missing, the lookup below receives -1.
                    long deviceID = -1;
                    if (resultCode == RESULT_OK) {
                        deviceID = data.getLongExtra("DEVICE_ID", -1);
                    }
                    DeviceManager dm = new DeviceManager(getApplicationContext());

                    String urlStr = dm.getDevice(deviceID).getConfigFileUrl();
                    String hostAddress = urlStr.substring(urlStr.indexOf("://") + 3);
                    Intent returnIntent = new Intent();

                    returnIntent.putExtra(EXTRA_FROM, from.getText().toString());
                    returnIntent.putExtra(EXTRA_COMPANY, company.getText().toString());
                    returnIntent.putExtra(EXTRA_COMMENT, coverLetter.getText().toString());
                    returnIntent.putExtra(EXTRA_MFP_ADDRESS, hostAddress);
                    // Marks this result as a quick fax for the caller.
                    returnIntent.putExtra(EXTRA_IS_QUICK_FAX, true);
                    returnIntent.putParcelableArrayListExtra(EXTRA_RECIPIENTS, getRecipients());
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
                break;
        }
    }

    /**
     * Copies each ContactItem's name, address and photo URI into a new Recipient, keeping the list
     * order; an empty recipient list produces an empty result.
     */
    private ArrayList<Recipient> getRecipients() {
        ArrayList<Recipient> recipients = new ArrayList<Recipient>();
        ArrayList<ContactItem> contacts = recipientList.getRecipients();

        String name = "";
        String address = "";
        String photoURI = "";

        for (int i = 0; i < contacts.size(); i++) {
            name = contacts.get(i).getContactName();
            address = contacts.get(i).getContactAddress();
            photoURI = contacts.get(i).getPhotoURI();
            // Writes each recipient's name and address to standard output.
            System.out.println(name + " - " + address);

            Recipient recipient = new Recipient();
            recipient.setName(name);
            recipient.setAddress(address);
            recipient.setPhotoURI(photoURI);

            recipients.add(recipient);
        }

        return recipients;
    }
}
