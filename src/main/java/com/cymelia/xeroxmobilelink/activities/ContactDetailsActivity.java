/*
 * Shows one contact's name and photo and the list of labelled values passed in the starting
 * intent. Tapping a row finishes with RESULT_OK and returns the value without its label, together
 * with the name, the photo URI and the POSITION the caller sent. The up button finishes with
 * RESULT_CANCELED.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;

import java.util.ArrayList;

/**
 * Shows the e-mail addresses or phone numbers of one contact ("Label: value" entries) and returns
 * the tapped value without its label, with the contact's name, photo and the caller's POSITION.
 */
public class ContactDetailsActivity extends AppCompatActivity {

    private static final String LABEL_END = ": ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);

        final Intent intent = getIntent();
        final String name = intent.getStringExtra("CONTACT_NAME");
        final String photoURI = intent.getStringExtra("PHOTO_URI");
        // A missing VALUES extra gives an empty list, so the adapter and the click handler never
        // see null.
        final ArrayList<String> values = intent.getStringArrayListExtra("VALUES") != null
                ? intent.getStringArrayListExtra("VALUES") : new ArrayList<String>();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.contact_details);

        ((TextView) findViewById(R.id.name)).setText(name);
        ImageView image = (ImageView) findViewById(R.id.image);
        // Without a photo URI the generic contact icon is shown.
        if (photoURI != null) {
            image.setImageURI(Uri.parse(photoURI));
        } else {
            image.setImageResource(R.drawable.ic_contact_generic);
        }

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = values.get(position);
                int labelEnd = value.indexOf(LABEL_END);
                Intent result = new Intent();
                result.putExtra("NAME", name);
                result.putExtra("CONTACT_INFO", labelEnd < 0 ? value.trim() : value.substring(labelEnd + LABEL_END.length()).trim());
                result.putExtra("PHOTO_URI", photoURI);
                // POSITION is echoed from the starting intent, or -1 if it is absent, so the
                // caller can tell which of its entries this result belongs to.
                result.putExtra("POSITION", intent.getIntExtra("POSITION", -1));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
