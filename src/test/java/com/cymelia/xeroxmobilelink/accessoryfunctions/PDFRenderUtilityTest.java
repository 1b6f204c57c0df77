/*
 * Tests the password prompt of PDFRenderUtility.renderPDF on a protected one-page PDF shown in a
 * bare activity's FrameLayout. Each test fills the dialog's newNameTxt field, clicks OK and idles
 * the main looper so work posted by the click runs. ExpandedPDFViewerTest.pages then counts the
 * pages rendered into the container. One test starts with a wrong password, the other presses OK
 * on an empty field; both must end with the page shown once the right password is typed.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.activities.ExpandedPDFViewerTest;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtilityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PDFRenderUtilityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aWrongPasswordAsksAgainAndTheRightOneShowsTheDocument() throws Exception {
        // The file is written with PDFEditUtilityTest's helper, then encrypted with "secret".
        String path = PDFEditUtilityTest.pdf(tmp.newFile("p.pdf"), 100).getPath();
        PDFEditUtility.createPasswordProtectedFile(path, "secret");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final Bundle[] shown = new Bundle[1];

        // Starts with a wrong password; the listener keeps the bundle it is given, which is read
        // after the right password succeeds.
        PDFRenderUtility.renderPDF(activity, container, path, "wrong", null, false, new PDFRenderUtility.PDFViewListener() {
            @Override
            public void onResult(boolean success, String pdfPath, Bundle bundle) {
                shown[0] = bundle;
            }
        });
        // Nothing is rendered while the password is wrong; a prompt is raised instead.
        assertEquals(0, ExpandedPDFViewerTest.pages(container).size());

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.newNameTxt)).setText("secret");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the rendering posted by the click before pages are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ExpandedPDFViewerTest.pages(container).size());
        // The bundle passed to onResult carries the accepted password under "password".
        assertEquals("secret", shown[0].getString("password"));
        assertTrue(!prompt.isShowing());
    }

    @Test
    public void okWithAnEmptyPasswordAsksAgain() throws Exception {
        String path = PDFEditUtilityTest.pdf(tmp.newFile("p.pdf"), 100).getPath();
        PDFEditUtility.createPasswordProtectedFile(path, "secret");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // A null password and a null listener: renderPDF must prompt at once and cope with having
        // no listener.
        PDFRenderUtility.renderPDF(activity, container, path, null, null, false, null);

        AlertDialog empty = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK is pressed with the field left empty.
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog retry = null;
        // Finds a showing dialog, other than the first, that has the password field; the last
        // match wins. If none is found, retry stays null and the next line throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d != empty && d.isShowing() && d.findViewById(R.id.newNameTxt) != null) retry = (AlertDialog) d;
        }
        ((EditText) retry.findViewById(R.id.newNameTxt)).setText("secret");
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ExpandedPDFViewerTest.pages(container).size());
    }
}
