/*
 * Builds a fixed five-entry list of strings and dispatches taps by position. Two entries reopen
 * RecentDocumentPhoneActivity with a boolean extra that selects getting started or the FAQ. The
 * others open a web page, a share chooser for a plain-text email, and EulaActivity. The slide-out
 * menu comes from NavigationMenuActivity, and onResume marks menu entry 5 as selected.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;

import java.util.ArrayList;

/**
 * Phone form of the tablet's More panel (MainActivity.setupTabletNonUIStuff): getting started, FAQ,
 * support, contact and the terms, reached from the slide-out menu.
 */
public class MorePhoneActivity extends NavigationMenuActivity {

    /**
     * The address is shown in the Contact Us row's text and preset as the email recipient.
     */
    private String email = "support@vendor.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_phone);

        super.initializeControls();
        super.addEventListeners();
        Funcs.setSupportActionBar(this, R.drawable.ic_drawer_menu, R.string.more);

        // The order of additions is the contract with the switch below: position 0 is getting
        // started through position 4, the terms. Inserting or reordering an entry must be mirrored
        // in the case numbers.
        ArrayList<String> moreItems = new ArrayList<>();
        moreItems.add(Funcs.getString(this, R.string.getting_started));
        moreItems.add(Funcs.getString(this, R.string.faq));
        moreItems.add(Funcs.getString(this, R.string.xerox_mobile_support));
        moreItems.add(Funcs.getString(this, R.string.contact_us) + " " + email);
        moreItems.add(Funcs.getString(this, R.string.SDE_TERMS_CONDITIONS));

        ListView moreList = (ListView) findViewById(R.id.moreList);
        // Each row inflates item_more and puts the string in its itemname view.
        moreList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_more, R.id.itemname, moreItems));
        moreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Getting started
                        Intent gettingStarted = new Intent(MorePhoneActivity.this, RecentDocumentPhoneActivity.class);
                        // Both the getting started and FAQ entries start the same activity; only
                        // the extra's key, "GettingStarted" or "FAQ", differs.
                        gettingStarted.putExtra("GettingStarted", true);
                        startActivity(gettingStarted);
                        break;

                    case 1:
                        // FAQ
                        Intent faq = new Intent(MorePhoneActivity.this, RecentDocumentPhoneActivity.class);
                        faq.putExtra("FAQ", true);
                        startActivity(faq);
                        break;

                    case 2:
                        // Mobile Support
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/support")));
                        break;

                    case 3:
                        // Contact Us
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/plain");
                        // EXTRA_EMAIL takes a String array, even for a single recipient.
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        startActivity(Intent.createChooser(emailIntent, ""));
                        break;

                    case 4:
                        // Terms, read-only once accepted
                        startActivity(new Intent(MorePhoneActivity.this, EulaActivity.class));
                        break;

                    // With five items no other position can occur.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the selection is set again when the user
        // returns from a screen opened here.
        NavigationMenuActivity.setSelectedMenuItem(5);
    }
}
