package com.cymelia.xeroxmobilelink.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.DocumentUtils;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;

import java.io.File;

/**
 * Expanded view of attachment. Shows a zoomable view of a PDF or image file.
 */
public class ExpandedPDFViewer extends AppCompatActivity implements OnPageErrorListener {
    /**
     * Also used as the log tag throughout this class.
     */
    public static final String TAG = "filePath";
    private PDFView expandedPDfViewer;

    /**
     * Bundle keys to retrieve file path, password, and current page number
     */
    public static final String BUNDLE_KEY_PDF_KEY = "password";
    public static final String BUNDLE_KEY_PAGE_NO = "pageNo";
    public static final String BUNDLE_KEY_FILE_PATH = "EXP_PDF_VIEW";

    private TextView expandedPDFTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanded_pdf_viewer);
        initActionBar();

        // All three keys open a PDF. A path alone is shown as an image. Any other bundle only logs
        // and leaves the screen open. A missing bundle closes the activity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            expandedPDfViewer = (PDFView) findViewById(R.id.expandedPDfViewer);
            // containsKey only checks presence, so the password read here may still be null.
            if (bundle.containsKey(BUNDLE_KEY_FILE_PATH) && bundle.containsKey(BUNDLE_KEY_PDF_KEY) && bundle.containsKey(BUNDLE_KEY_PAGE_NO)) {
                setupPDFView(bundle.getString(BUNDLE_KEY_FILE_PATH), bundle.getString(BUNDLE_KEY_PDF_KEY), bundle.getInt(BUNDLE_KEY_PAGE_NO));
            } else if (bundle.containsKey(BUNDLE_KEY_FILE_PATH)) {
                loadImageFile(expandedPDfViewer, bundle.getString(BUNDLE_KEY_FILE_PATH));
            } else {
                Log.e(TAG, "onCreate: unknown call detected");
            }
        } else {
            Log.e(TAG, "onCreate: Unable to load PDF");
            finish();
        }
    }

    private void setupPDFView(String filePath, String pdfKey, int pageNo) {
        if (filePath != null && !filePath.isEmpty()) {
            // The view is looked up in onCreate before either loader is called.
            if (expandedPDfViewer == null) {
                Log.e(TAG, "setupPDFView: View is null");
                return;
            }
            // A non-PDF path falls back to the image loader even when a password and page are
            // supplied.
            if (Funcs.isPDFDocument(filePath)) {
                File file = new File(filePath);
                // expandedPDFTitle is set in initActionBar, which onCreate calls first. Reordering
                // those calls would leave it null here.
                expandedPDFTitle.setText(file.getName());
                // A dark blue background is used for PDFs and light gray for images.
                expandedPDfViewer.getRootView().setBackgroundColor(Funcs.getColor(this, R.color.dark_blue));
                displayPDFFromFile(expandedPDfViewer, file, pdfKey, pageNo);
            } else {
                loadImageFile(expandedPDfViewer, filePath);
            }

        } else {
            Log.e(TAG, "setupPDFView: Empty file name");
        }
    }


    private void loadImageFile(PDFView pdfView, String filePath) {
        if (filePath != null && !filePath.isEmpty()) {
            if (pdfView == null) {
                Log.e(TAG, "loadImageFile: View is null");
                return;
            }
            pdfView.getRootView().setBackgroundColor(Funcs.getColor(this, R.color.light_gray));
            DocumentUtils.getImagePreviewerFromImageFile(this, pdfView, filePath);
        } else {
            Log.e(TAG, "loadImageFile: Empty file name");

        }
    }

    /**
     * Load a pdf file in the PDFView by setting up some parameters for loading pdf
     * using third party library
     *
     * @param pdfView             -- pdfView
     * @param file                - pdf file
     * @param password            - password if any
     * @param currentPageToShow - current page to show
     */
    private void displayPDFFromFile(PDFView pdfView, File file, String password, int currentPageToShow) {
        // Page and password are passed through unchecked. Page load failures go to onPageError,
        // which only logs.
        pdfView.fromFile(file)
                .defaultPage(currentPageToShow)
                .password(password)
                .onPageError(this)
                .enableAnnotationRendering(true)
                .pageFitPolicy(FitPolicy.BOTH)
                .load();
    }


    /**
     * Inflate the custom action bar menu
     */
    private void initActionBar() {


        // Inflated without a parent, then set as the action bar's custom view below.
        View view = LayoutInflater.from(this).inflate(R.layout.expanded_pdf_viewer_custom_action_bar, null);
        view.findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandedPDFViewer.this.finish();
            }
        });

        // This must be assigned before setupPDFView writes the file name into it.
        expandedPDFTitle = (TextView) view.findViewById(R.id.expandedPDFTitle);
        Funcs.setUpBackEnabledActionBar(this, R.string.document);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view);
    }

    /**
     * Handles press event of back button displayed on top left of the screen on action bar
     * Calls onBackPressed() to handle animation.
     *
     * @param item - Menu item tapped
     * @return true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPageError(int page, Throwable t) {
        Log.e(getClass().getSimpleName(), "onPageError: page " + page, t);
    }
}
