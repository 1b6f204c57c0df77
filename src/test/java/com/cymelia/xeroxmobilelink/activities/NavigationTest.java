/*
 * Walks the app's menus through AppHost. On phone-sized screens the home button opens a slide-out
 * menu whose items each start a section activity. On a tablet configuration the same sections are
 * panels inside MainActivity that replace one another. The more screen is checked item by item,
 * with links that leave the app read from host.outside in the order they were sent.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.device.DevicesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** From the main screen, after accepting the agreement: the phone menu to each section, the more screen, the tablet panels. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final AppHost host = new AppHost();
    private Activity main;

    @Before
    public void acceptTheAgreement() {
        host.launch();
        main = host.tap("agreeButton");
    }

    @Test
    public void thePhoneMenuReachesEachSectionAndComesBack() {
        // Each pair maps a menu item id to the activity class its tap is expected to bring on top.
        Object[][] sections = {
                {"recentDocumentLayout", RecentDocumentPhoneActivity.class}, {"documentsLayout", DocumentsPhoneActivity.class},
                {"devicesLayout", DevicesActivity.class}, {"accountsLayout", AccountsPhoneActivity.class},
                {"moreLayout", MorePhoneActivity.class}};
        for (Object[] section : sections) {
            host.tap("home");
            assertEquals(View.VISIBLE, main.findViewById(R.id.slideout).getVisibility());
            // tap returns the activity left on top, so its class identifies the section reached.
            assertSame(section[1], host.tap((String) section[0]).getClass());
            host.tap("home");
            // The workflows item returns to the very same main instance each time, which the next
            // loop pass relies on when it taps home again.
            assertSame(main, host.tap("workflowsLayout"));
        }
        // a section's menu reaches the others without going home
        host.tap("home");
        host.tap("documentsLayout");
        host.tap("home");
        assertSame(AccountsPhoneActivity.class, host.tap("accountsLayout").getClass());
    }

    @Test
    public void theMoreScreenOpensEachItem() {
        host.tap("home");
        Activity more = host.tap("moreLayout");
        assertEquals("FAQ", title(host.tapText("FAQ")));
        assertSame(more, host.back());
        host.tapText(main.getString(R.string.xerox_mobile_support));
        // The support item leaves the app with a view intent, the first one recorded.
        assertEquals("http://www.vendor.example/support", host.outside.get(0).getDataString());
        host.tapText("support@vendor.example");
        // The mail address opens a chooser, the second recorded intent.
        assertEquals(Intent.ACTION_CHOOSER, host.outside.get(1).getAction());
        Activity terms = host.tapText(main.getString(R.string.SDE_TERMS_CONDITIONS));
        assertTrue(terms instanceof EulaActivity);
        // Opened from the terms item, the agreement screen is read-only: its agree button is
        // hidden.
        assertEquals(View.GONE, terms.findViewById(R.id.agreeButton).getVisibility());
        // If back does not land on the more screen, the comparison against an empty string fails
        // instead of tapping on the wrong screen.
        assertEquals("Getting Started", host.back() == more ? title(host.tapText("Getting Started")) : "");
    }

    /**
     * The width and height qualifiers select the tablet resources, so the sections appear as
     * panels in main rather than as separate activities.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void theTabletPanelsOpenOneAtATime() {
        host.tap("recentDocumentBtn");
        assertEquals(View.VISIBLE, main.findViewById(R.id.recentDocumentLayout).getVisibility());
        assertTrue(host.texts().contains("FAQ"));
        host.tap("moreBtn");
        // Opening the more panel hides the recent-documents panel, so only one panel shows at a
        // time.
        assertEquals(View.GONE, main.findViewById(R.id.recentDocumentLayout).getVisibility());
        host.tapText("Getting Started");
        assertTrue(host.texts().contains("Getting Started"));
        host.tap("devicesBtn");
        // The devices panel is a fragment hosted in devicesLayoutNew rather than a plain view.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.devicesLayoutNew) instanceof com.cymelia.xeroxmobilelink.device.DeviceFragment);
        host.tap("accountsBtn");
        assertTrue(host.texts().contains(main.getString(R.string.create_account)));
        host.tap("documentsBtn");
        assertTrue(host.texts().contains(main.getString(R.string.all_documents)));
        host.back();
        // Back from the documents panel closes it and shows the workflow grid again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.gridView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.documentsLayout).getVisibility());
    }

    private static String title(Activity activity) {
        // Works only for AppCompatActivity screens; any other activity throws ClassCastException
        // and fails the test.
        return ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }
}
