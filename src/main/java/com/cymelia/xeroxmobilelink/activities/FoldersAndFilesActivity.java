/*
 * Hosts one FoldersAndFilesFragment and acts as its callback target, turning the first document
 * tapped into a RESULT_OK result that carries the file's path, then closing. The caller must start
 * it for a result to get the path; leaving with back or up sets no result, so the platform's
 * default RESULT_CANCELED is returned.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.adts.FileItem;
import com.cymelia.xeroxmobilelink.fragments.FoldersAndFilesFragment;

/**
 * Tablet document chooser ("file.choose"): folders on the left, their documents on the right. A
 * tapped document's path goes back to the caller as BUNDLE_KEY_FILE_PATH.
 */
public class FoldersAndFilesActivity extends AppCompatActivity implements FoldersAndFilesFragment.FragmentCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders_and_files);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.documents);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.foldersAndFilesContainer, new FoldersAndFilesFragment()).commit();
        }
    }

    @Override
    public void onFileClicked(FileItem fileItem) {
        Intent intent = new Intent();
        // The key is a plain string literal, so the caller must read exactly
        // "BUNDLE_KEY_FILE_PATH".
        intent.putExtra("BUNDLE_KEY_FILE_PATH", fileItem.getFilePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves exactly like back, so it also finishes without a result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
