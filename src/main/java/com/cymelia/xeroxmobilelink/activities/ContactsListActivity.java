/*
 * Lets the user pick a device contact and then one of that contact's email addresses or phone
 * numbers, and hands the choice back to the activity that started this screen. On create it either
 * loads every contact into contactItems or first requests READ_CONTACTS, and then loads the
 * contacts in onRequestPermissionsResult once access is granted. Tapping a row fills detailedInfo
 * with labelled values for that contact and opens ContactDetailsActivity with request code 1. The
 * CALLING_ACTIVITY extra decides whether the values are emails or phone numbers. An OK result from
 * that screen is copied into this activity's own result before it finishes. A read_contacts_nsa
 * flag in private preferences records that the permission flow has already run once, and it
 * decides whether a later permanent denial shows an explanation dialog.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.accessoryfunctions.PermissionUtils;
import com.cymelia.xeroxmobilelink.adapters.ContactAdapter;
import com.cymelia.xeroxmobilelink.adts.ContactItem;

import java.util.ArrayList;
import java.util.Collections;

import static android.Manifest.permission.READ_CONTACTS;

/**
 * Displays contacts list.
 *
 */
public class ContactsListActivity extends AppCompatActivity {

    private ListView list;
    private ContactAdapter adapter;
    /**
     * Backing data for the list, kept in the order set by ContactItem's natural ordering;
     * readContacts appends to it and the click handler indexes it by list position.
     */
    private ArrayList<ContactItem> contactItems = new ArrayList<>();
    /**
     * Rebuilt on each tap by getEmailsForContact or getPhoneNumbersForContact and sent whole as
     * the VALUES extra.
     */
    private ArrayList<String> detailedInfo = new ArrayList<>();
    private Context GLOBAL_CONTEXT = this;
    /**
     * Request code for the READ_CONTACTS request; onRequestPermissionsResult loads contacts only
     * when this code comes back.
     */
    private final int CONTACT = 1;

    private SharedPreferences settings = null;
    private Editor editor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_list);

        Funcs.setUpBackEnabledActionBar(GLOBAL_CONTEXT, R.string.accounts);

        // The read_contacts_nsa flag lives in this preferences file and is read back in
        // onRequestPermissionsResult.
        settings = getSharedPreferences(getString(R.string.permission_prefs), Context.MODE_PRIVATE);
        editor = settings.edit();

        // Created before the permission check so that onRequestPermissionsResult can notify it
        // after a later grant.
        adapter = new ContactAdapter(this, R.layout.item_contact, contactItems);

        // The request is asynchronous, so without permission the list stays empty until
        // onRequestPermissionsResult fills it.
        if (PermissionUtils.doesNotHavePermission(this, READ_CONTACTS)) {
            PermissionUtils.requestPermission(this, READ_CONTACTS, CONTACT);
        } else {
            try {
                readContacts();

                // Marks that contacts were read at least once, so a later "never show again"
                // denial leads to the explanation dialog instead of closing the screen.
                editor.putBoolean(getString(R.string.read_contacts_nsa), true);
                editor.commit();
            } catch (Exception e) {
                System.out.println("Exception: Could not read contacts.");
            }
        }

        list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ContactsListActivity.this, ContactDetailsActivity.class);

                // Only the exact value "email" selects email addresses; any other value selects
                // phone numbers.
                if (getIntent().getStringExtra("CALLING_ACTIVITY").equals("email")) {
                    getEmailsForContact(contactItems.get(position).getId());
                } else {
                    getPhoneNumbersForContact(contactItems.get(position).getId());
                }

                // Echoes the caller's POSITION (default -1) so the chosen value can be routed back
                // to the caller's slot.
                i.putExtra("POSITION", getIntent().getIntExtra("POSITION", -1));
                i.putExtra("CONTACT_NAME", contactItems.get(position).getContactName());
                // detailedInfo was refilled synchronously just above, so this extra holds only the
                // tapped contact's values.
                i.putExtra("VALUES", detailedInfo);
                i.putExtra("PHOTO_URI", contactItems.get(position).getPhotoURI());

                // Request code 1 is the one onActivityResult checks before passing the result on.
                startActivityForResult(i, 1);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the first result is checked because this activity only asks for one permission per
        // request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode  == CONTACT) {
                try {
                    readContacts();
                    adapter.notifyDataSetChanged();

                    editor.putBoolean(getString(R.string.read_contacts_nsa), true);
                    editor.commit();
                } catch (Exception e) {
                    System.out.println("Exception: Could not read contacts.");
                }
            }
        }
        else if (PermissionUtils.userCheckedNeverShowAgain(this, READ_CONTACTS)) {
            if (settings.getBoolean(getString(R.string.read_contacts_nsa), false)) {
                PermissionUtils.showPermissionDialogBox(this, getString(R.string.SDE_ALLOW_PERMISSION), getString(R.string.SDE_PCTNEEDS_PERMISSION_ACCESS, getResources().getString(R.string.xerox_mobile_link), "contacts")).show();
            } else {
                // Setting the flag here means that on the next visit the same denial shows the
                // explanation dialog instead of closing silently.
                editor.putBoolean(getString(R.string.read_contacts_nsa), true);
                editor.commit();

                finish();
            }
        }
        else {
            // A plain denial closes the screen, because the list cannot be filled without contacts
            // access.
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar home arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads device contact details into contactItems list.
     *
     * @throws Exception if the contacts could not be read.
     */
    public void readContacts() throws Exception {

        // Queries every contact with all columns in the provider's default order.
        Cursor cur = getContentResolver().query(Contacts.CONTENT_URI, null, null, null, null);

        // Moves the cursor once per row, count times, so each row is visited exactly once.
        for (int i = 0; i < cur.getCount(); i++) {

            cur.moveToNext();

            String id = cur.getString(cur.getColumnIndex(Contacts._ID));
            String name = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));

            // PHOTO_URI may be null for contacts without a photo; it is stored as is.
            String photoURI = cur.getString(cur.getColumnIndex(Contacts.PHOTO_URI));

            ContactItem item = new ContactItem(id, name, photoURI);
            contactItems.add(item);

        }

        cur.close();

        // Sorting uses ContactItem's natural ordering, so list positions follow that order and not
        // the provider's order.
        Collections.sort(contactItems);

    }

    /**
     * Reads Emails for a contact.
     *
     * @param id id of the contact.
     */
    public void getEmailsForContact(String id) {

        // Cleared first so that values from a previously tapped contact do not remain.
        detailedInfo.clear();

        Uri conatctData = Email.CONTENT_URI;
        // In the Email table DATA2 holds the type code and DATA1 holds the address.
        String typeColumn = Email.DATA2;
        String contactDataName = Email.DATA1;

        // The contact id is bound through the "?" placeholder, which restricts the rows to that
        // one contact.
        Cursor cur = getContentResolver().query(
                conatctData, null,
                Email.CONTACT_ID + " = ?",
                new String[]{id}, null);

        while (cur.moveToNext()) {

            int emailType = cur.getInt(cur.getColumnIndex(typeColumn));

            // A type code that matches no case leaves the label empty, so the bare address is
            // added.
            String label = "";
            switch (emailType) {
                case Email.TYPE_CUSTOM:
                    label = getString(R.string.custom_colon_space) + " ";
                    break;
                case Email.TYPE_HOME:
                    label = getString(R.string.home_colon_space) + " ";
                    break;
                case Email.TYPE_MOBILE:
                    label = getString(R.string.mobile_colon_space) + " ";
                    break;
                case Email.TYPE_WORK:
                    label = getString(R.string.work_colon_space) + " ";
                    break;
                case Email.TYPE_OTHER:
                    label = getString(R.string.other_colon_space) + " ";
                    break;

            }

            // For example, a TYPE_WORK row becomes the work label text, then a space, then the
            // address.
            detailedInfo.add(label + cur.getString(cur.getColumnIndex(contactDataName)));

        }

        cur.close();

    }

    /**
     * Reads PhoneNumbers for a contact.
     *
     * @param id id of the contact.
     */
    public void getPhoneNumbersForContact(String id) {

        // Same reset as for emails; only the tapped contact's numbers remain.
        detailedInfo.clear();

        Uri conatctData = Phone.CONTENT_URI;

        String typeColumn = Phone.TYPE;

        String contactDataName = Phone.NUMBER;

        Cursor cur = getContentResolver().query(
                conatctData, null,
                Phone.CONTACT_ID + " = ?",
                new String[]{id}, null);

        while (cur.moveToNext()) {

            // The type code selects a localized prefix; a code that matches no case below leaves
            // the number without a prefix.
            int phoneType = cur.getInt(cur.getColumnIndex(typeColumn));

            String label = "";
            switch (phoneType) {
                case Phone.TYPE_CUSTOM:
                    label = getString(R.string.custom_colon_space) + " ";
                    break;
                case Phone.TYPE_HOME:
                    label = getString(R.string.home_colon_space) + " ";
                    break;
                case Phone.TYPE_MOBILE:
                    label = getString(R.string.mobile_colon_space) + " ";
                    break;
                case Phone.TYPE_WORK:
                    label = getString(R.string.work_colon_space) + " ";
                    break;

                case Phone.TYPE_OTHER:
                    label = getString(R.string.other_colon_space) + " ";
                    break;

                case Phone.TYPE_ASSISTANT:
                    label = getString(R.string.assistant_colon_space) + " ";
                    break;

                case Phone.TYPE_MMS:
                    label = getString(R.string.mms_colon_space) + " ";
                    break;

                case Phone.TYPE_CALLBACK:
                    label = getString(R.string.callback_colon_space) + " ";
                    break;

                case Phone.TYPE_CAR:
                    label = getString(R.string.car_colon_space) + " ";
                    break;

                case Phone.TYPE_COMPANY_MAIN:
                    label = getString(R.string.company_main_colon_space) + " ";
                    break;

                case Phone.TYPE_FAX_WORK:
                    label = getString(R.string.fax_work_colon_space) + " ";
                    break;

                case Phone.TYPE_FAX_HOME:
                    label = getString(R.string.fax_home_colon_space) + " ";
                    break;

                case Phone.TYPE_ISDN:
                    label = getString(R.string.isdn_colon_space) + " ";
                    break;

                case Phone.TYPE_MAIN:
                    label = getString(R.string.main_colon_space) + " ";
                    break;

                case Phone.TYPE_OTHER_FAX:
                    label = getString(R.string.other_fax_colon_space) + " ";
                    break;

                case Phone.TYPE_PAGER:
                    label = getString(R.string.pager_colon_space) + " ";
                    break;

                case Phone.TYPE_RADIO:
                    label = getString(R.string.radio_colon_space) + " ";
                    break;

                case Phone.TYPE_TELEX:
                    label = getString(R.string.telex_colon_space) + " ";
                    break;

                case Phone.TYPE_TTY_TDD:
                    label = getString(R.string.tty_tdd_colon_space) + " ";
                    break;

                case Phone.TYPE_WORK_MOBILE:
                    label = getString(R.string.work_mobile_colon_space) + " ";
                    break;

                case Phone.TYPE_WORK_PAGER:
                    label = getString(R.string.work_pager_colon_space) + " ";
                    break;
            }

            // Each entry is the label plus the number, in the cursor's order.
            detailedInfo.add(label + cur.getString(cur.getColumnIndex(contactDataName)));

        }

        cur.close();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result from the details screen is passed on; a cancel leaves this list open
        // so the user can choose again.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            String name = data.getStringExtra("NAME");
            String contactInfo = data.getStringExtra("CONTACT_INFO");
            String photoURI = data.getStringExtra("PHOTO_URI");

            Intent i = new Intent();

            i.putExtra("NAME", name);
            i.putExtra("CONTACT_INFO", contactInfo);
            i.putExtra("PHOTO_URI", photoURI);
            // POSITION is taken from the details result (default -1), which had been given the
            // caller's value in the click handler.
            i.putExtra("POSITION", data.getIntExtra("POSITION", -1));

            // Sets the result before finishing, so the caller receives NAME, CONTACT_INFO,
            // PHOTO_URI and POSITION.
            setResult(RESULT_OK, i);
            ContactsListActivity.this.finish();
        }

    }


}
