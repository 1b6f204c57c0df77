/*
 * Drives RateUs in Robolectric with a real activity. Each test counts successful prints, asks
 * checkForRating with an object and a position, taps dialog buttons, and checks which dialog,
 * started intent or callback follows. Each test gets a freshly built activity and RateUs from
 * setUp.
 */
package com.cymelia.rateus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Rate-us rules: three successful prints open the two-step prompt; each answer decides what comes next. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    private Activity activity;
    private RateUs rateUs;
    /**
     * Slot 0 holds the object and slot 1 the position that RateUs hands back to the registered
     * listener.
     */
    private final Object[] handedBack = new Object[2];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        rateUs = new RateUs(activity);
        rateUs.registerForInteractions((inRating, obj, position) -> {
            handedBack[0] = obj;
            handedBack[1] = position;
        });
    }

    /**
     * Each call to documentPrintSuccess counts one successful print.
     */
    private void prints(int n) {
        for (int i = 0; i < n; i++) rateUs.documentPrintSuccess();
    }

    private void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work that the click posted, so the next assertions see
        // the dialog's new state.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void threePrintsThenYesYesOpensTheStoreAndNeverAsksAgain() {
        prints(2);
        // Two prints are below the threshold of three, so no prompt shows.
        assertFalse(rateUs.checkForRating("wf", 4));
        prints(1);
        assertTrue(rateUs.checkForRating("wf", 4));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you like Mobile Link?", shadowOf(dialog).getMessage().toString());
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        // Yes on the first question keeps the same dialog open and turns it into the review step.
        assertTrue(dialog.isShowing());
        assertEquals("Review", shadowOf(dialog).getTitle().toString());
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // The second Yes starts the store page for this app's package and closes the dialog.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        prints(3);
        // After a full Yes-Yes, three more prints bring no further prompt.
        assertFalse(rateUs.checkForRating("wf", 4));
    }

    @Test
    public void reviewNoHandsTheTapBackAndRestartsTheCount() {
        prints(3);
        assertTrue(rateUs.checkForRating("wf", 7));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        tap(dialog, DialogInterface.BUTTON_NEGATIVE);
        // No at the review step hands back the exact object and position given to checkForRating.
        assertSame("wf", handedBack[0]);
        assertEquals(7, handedBack[1]);
        // a No answer waits out its seven days: no prompt even after three more prints
        prints(3);
        assertFalse(rateUs.checkForRating("wf", 7));
    }

    @Test
    public void dislikeOffersTheSupportAddressAndCancelHandsTheTapBack() {
        prints(3);
        rateUs.checkForRating("wf", 5);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        tap(first, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
        // No at the first question opens a separate contact dialog instead of changing the first
        // one.
        assertNotSame(first, contact);
        assertEquals("Contact Us", shadowOf(contact).getTitle().toString());
        TextView body = (TextView) shadowOf(contact).getView();
        Spanned text = (Spanned) body.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The message holds exactly one clickable span, and that span covers the support address.
        assertEquals(1, links.length);
        assertEquals("support@vendor.example", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        tap(contact, DialogInterface.BUTTON_NEGATIVE);
        assertSame("wf", handedBack[0]);
        assertEquals(5, handedBack[1]);
    }

    @Test
    public void yesYesWithNoStoreOrBrowserInstalledStillCountsAsRated() {
        // With activity checking on, starting an intent that nothing resolves throws, as on a
        // phone with neither a store nor a browser.
        shadowOf(activity.getApplication()).checkActivities(true);
        prints(3);
        assertTrue(rateUs.checkForRating("wf", 4));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        prints(3);
        // The failed start still counts as a rating, so no later prompt shows.
        assertFalse(rateUs.checkForRating("wf", 4));
    }
}
