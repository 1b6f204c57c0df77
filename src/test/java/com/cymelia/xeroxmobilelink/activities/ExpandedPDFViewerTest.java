/*
 * Checks the full-screen viewer with a password-protected two-page PDF and with a JPEG. The static
 * pages helper, which other activity tests also use, walks a view tree depth-first and collects
 * each ImageView that has a drawable. That is how page counts and sizes are read. The intents
 * carry the file path and, for the PDF, the password and a page number under the viewer's bundle
 * keys.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtilityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpandedPDFViewerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The page images a viewer shows, in order. */
    public static List<ImageView> pages(View view) {
        List<ImageView> pages = new ArrayList<>();
        // An ImageView without a drawable is neither counted nor searched further. Children are
        // visited in index order, so pages come back in the order they were added to the layout.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            pages.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pages.addAll(pages(((ViewGroup) view).getChildAt(i)));
            }
        }
        return pages;
    }

    @Test
    public void showsEachPageOfAProtectedPdfAndDoneCloses() throws Exception {
        // One page per width argument: the first 100 wide, the second 200 wide.
        String path = PDFEditUtilityTest.pdf(tmp.newFile("p.pdf"), 100, 200).getPath();
        // The file at the same path is protected with the password "secret", which is then passed
        // to the viewer as the PDF key.
        PDFEditUtility.createPasswordProtectedFile(path, "secret");
        // The page number extra is 1, yet both pages are expected below, so it does not limit
        // which pages are rendered.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpandedPDFViewer.class)
                .putExtra(ExpandedPDFViewer.BUNDLE_KEY_FILE_PATH, path)
                .putExtra(ExpandedPDFViewer.BUNDLE_KEY_PDF_KEY, "secret")
                .putExtra(ExpandedPDFViewer.BUNDLE_KEY_PAGE_NO, 1);
        AppCompatActivity viewer = Robolectric.buildActivity(ExpandedPDFViewer.class, intent).setup().get();

        List<ImageView> pages = pages(viewer.findViewById(R.id.expandedPDfViewer));
        assertEquals(2, pages.size());
        // The second page is wider in the source, so its bitmap is wider too. This shows each page
        // keeps its own size and its place in the order.
        assertTrue(pages.get(1).getDrawable().getIntrinsicWidth() > pages.get(0).getDrawable().getIntrinsicWidth());

        // The done button lives in a custom action-bar view, not in a menu item.
        View bar = viewer.getSupportActionBar().getCustomView();
        assertNotNull(bar);
        bar.findViewById(R.id.doneBtn).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void showsAnImageAtTheDisplaysSizeNotAThumbnail() throws Exception {
        // The image is 640 by 960, larger than a thumbnail.
        Bitmap image = Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888);
        File file = tmp.newFile("scan.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpandedPDFViewer.class)
                .putExtra(ExpandedPDFViewer.BUNDLE_KEY_FILE_PATH, file.getPath());
        AppCompatActivity viewer = Robolectric.buildActivity(ExpandedPDFViewer.class, intent).setup().get();

        List<ImageView> shown = pages(viewer.findViewById(R.id.expandedPDfViewer));
        assertEquals(1, shown.size());
        // Comparing the drawable's intrinsic width with the display width in pixels makes a
        // scaled-down preview bitmap fail.
        assertTrue(shown.get(0).getDrawable().getIntrinsicWidth() >= viewer.getResources().getDisplayMetrics().widthPixels);
    }
}
