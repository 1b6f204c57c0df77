/*
 * Shows a fixed list of eight account types for the user to pick from, each drawn by
 * AccountChooserAdapter. onCreate resets a static flag on the adapter, sets the layout and a
 * back-enabled action bar, builds the list, then attaches the adapter. The chooser closes with
 * RESULT_OK only when a child result arrives for request code 1 with RESULT_OK; back and the up
 * arrow close it with RESULT_CANCELED.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adapters.AccountChooserAdapter;
import com.cymelia.xeroxmobilelink.adts.AccountItem;

import java.util.ArrayList;

public class AccountChooserActivity extends AppCompatActivity {
    /**
     * Alias of this activity, passed to the Funcs helpers.
     */
    private final Context GLOBAL_CONTEXT = this;

    private ListView list;
    private ArrayList<AccountItem> values;
    private AccountChooserAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static flag shared by every instance, reset on each creation before the adapter is
        // built.
        AccountChooserAdapter.is_evernote_account_deleted = false;
        setContentView(R.layout.activity_account_chooser);
        Funcs.setUpBackEnabledActionBar(GLOBAL_CONTEXT, R.string.accounts);

        initializeControls();
        setListeners();
        initializeList();
    }

    public void initializeControls(){
        list = (ListView) findViewById(R.id.list);

        // Each entry holds an icon, a localized label and a fixed key string; the order added here
        // is the order shown.
        values = new ArrayList<>();
        values.add(new AccountItem(Funcs.getDrawable(GLOBAL_CONTEXT, R.drawable.ic_wf_email), Funcs.getString(GLOBAL_CONTEXT, R.string.email), "email"));
        values.add(new AccountItem(Funcs.getDrawable(GLOBAL_CONTEXT, R.drawable.ic_wf_scanto_dropbox), Funcs.getString(GLOBAL_CONTEXT, R.string.dropbox), "dropbox"));
        values.add(new AccountItem(Funcs.getDrawable(GLOBAL_CONTEXT, R.drawable.ic_wf_scanto_box), Funcs.getString(GLOBAL_CONTEXT, R.string.box), "box"));
        values.add(new AccountItem(Funcs.getDrawable(GLOBAL_CONTEXT, R.drawable.ic_wf_scanto_onedrive), Funcs.getString(GLOBAL_CONTEXT, R.string.one_drive), "one_drive"));
        values.add(new AccountItem(Funcs.getDrawable(GLOBAL_CONTEXT, R.drawable.ic_wf_scanto_onedrive_business), Funcs.getString(GLOBAL_CONTEXT, R.string.one_drive_business), "one_drive_business"));
        values.add(new AccountItem(Funcs.getDrawable(GLOBAL_CONTEXT, R.drawable.ic_wf_office_360), Funcs.getString(GLOBAL_CONTEXT, R.string.office_365), "office365"));
        values.add(new AccountItem(Funcs.getDrawable(GLOBAL_CONTEXT, R.drawable.ic_wf_scanto_evernote), Funcs.getString(GLOBAL_CONTEXT, R.string.ever_note), "evernote"));
        values.add(new AccountItem(Funcs.getDrawable(GLOBAL_CONTEXT, R.drawable.ic_wf_scanto_microsoft_sharepoint), Funcs.getString(GLOBAL_CONTEXT, R.string.sharepoint_online), "sharepoint_online"));
        // The adapter is built here but attached in initializeList, so initializeControls must run
        // first.
        adapter = new AccountChooserAdapter(this, R.layout.item_accounts, values);
    }

    public void setListeners(){
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result only sets RESULT_CANCELED and leaves the chooser open for another pick.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == android.R.id.home){
            // The up arrow behaves exactly like back, returning RESULT_CANCELED.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initializeList(){
        // Attach adapters and set list here
        list.setAdapter(adapter);
    }
}
