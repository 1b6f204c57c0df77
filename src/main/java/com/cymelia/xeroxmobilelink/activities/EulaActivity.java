/*
 * Shows the bundled EULA PDF from a raw resource and lets the user agree or disagree. onCreate
 * sets the action bar, loads the PDF, then calls hideButtons; when the stored "Agree" preference
 * is already true, the agree and disagree controls are hidden and the title changes, so the screen
 * only displays the terms. Agreeing returns RESULT_OK with an "Agree_value" extra to the caller;
 * disagreeing only shows an information dialog and keeps the screen open.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;

import java.io.InputStream;

public class EulaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        setupActionBar();
        setupPDFView();
        // Runs after setupActionBar because it may replace the title set there.
        hideButtons();
    }

    /**
     * Method setup ActionBar. The action bar is customized to display the desired appearance
     */
    private void setupActionBar() {
        Funcs.setSupportActionBar(this, R.drawable.ic_notification, R.string.eula_document);
    }

    /**
     * Setup PDFView with necessary configuration
     */
    private void setupPDFView() {
        PDFView pdfView = (PDFView) findViewById(R.id.pdfViewerEula);
        // The raw resource stream is handed straight to the viewer, which fits each page to the
        // view width.
        displayFromStream(pdfView, getResources().openRawResource(R.raw.aspeneula));

    }

    private void hideButtons() {
        if (isFirstLoad()) {
            findViewById(R.id.disagreeButton).setVisibility(View.GONE);
            findViewById(R.id.agreeButton).setVisibility(View.GONE);
            findViewById(R.id.eulaButtonContainer).setVisibility(View.GONE);
            findViewById(R.id.eulaBlueLine).setVisibility(View.GONE);
            Funcs.setSupportActionBar(this, R.drawable.ic_notification, R.string.SDE_TERMS_CONDITIONS);
        }

    }

    private boolean isFirstLoad() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // True only when the key exists and is stored as true; a missing key gives false, so the
        // buttons stay visible.
        return (sharedPrefs.contains("Agree") && sharedPrefs.getBoolean("Agree", false));
    }

    /**
     * Handles Click event of Agree button
     *
     * @param view - button agree
     */
    public void onAgree(View view) {
        Intent i = new Intent();
        // The result carries the string "Agree" under "Agree_value" for the launching activity to
        // read.
        i.putExtra("Agree_value", "Agree");
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Handles Click event of Disagree button
     *
     * @param view - button disagree
     */
    public void onDisAgree(View view) {
        showEulaDisagreeInformationDialog(R.string.need_to_agree_eula);
    }

    private void showEulaDisagreeInformationDialog(int message) {
        // Dialog failures are only logged, so a tap on Disagree never closes the activity.
        try {
            CustomDialog dialog = new CustomDialog(EulaActivity.this, getString(R.string.terms_of_use), getString(message));
            dialog.alertDialogBuilder.setPositiveButton(Funcs.getString(EulaActivity.this, R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.createAndShow();
        } catch (Exception e) {
            Log.d("EULA_ACTIVITY", "Exception : " + e.getMessage());
        }
    }

    /**
     * Load PDF file from resources
     *
     * @param pdfView - PDFView which has pdf document displayed in it
     */
    private void displayFromStream(PDFView pdfView, InputStream inputStream) {
        pdfView.fromStream(inputStream)
                .pageFitPolicy(FitPolicy.WIDTH)
                .load();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
