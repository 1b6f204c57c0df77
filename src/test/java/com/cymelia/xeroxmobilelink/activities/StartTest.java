/*
 * Follows the first start through AppHost. The splash hands over to the licence agreement;
 * agreeing opens MainActivity with the three seeded workflows and stores the Agree preference,
 * while declining leaves nothing open. The preference persists in the app's default shared
 * preferences, and the remaining tests check how later starts, shares and opened device lists
 * depend on it.
 */
package com.cymelia.xeroxmobilelink.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.device.ImportDeviceActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** The start: splash, licence agreement, main screen; the agreement stays in force on every start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @Test
    public void splashThenAgreementThenMainWithTheSeededWorkflows() {
        // start returns the activity on top once the splash has handed over, which on a first
        // start is the agreement screen.
        assertTrue(host.start(new Intent().setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)) instanceof EulaActivity);
        assertTrue(host.texts().contains("Agree"));
        Activity main = host.tap("agreeButton");
        assertTrue(main instanceof MainActivity);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList(
                main.getString(R.string.scan_inbox), main.getString(R.string.scan_photos), main.getString(R.string.scan_email))));
        // Agreeing is recorded as true under Agree; the tests below read the same key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("Agree", false));
    }

    @Test
    public void backDuringTheSplashOpensNothingAfterwards() {
        // Started with only half a second of idling, so the splash is still showing when back is
        // pressed.
        Activity splash = host.start(new Intent().setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class), Duration.ofMillis(500));
        // back returns null when no activity remains on top.
        assertNull(host.back());
        host.idle(Duration.ofSeconds(3));
        // Three more seconds pass the splash delay; once backed out, the splash must not start
        // anything.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void declineKeepsTheMainScreenClosed() {
        host.launch();
        host.tap("disagreeButton");
        assertTrue(host.texts().contains(host.top().getString(R.string.need_to_agree_eula)));
        host.tap("button1");
        // Confirming the refusal and then pressing back leaves no screen open.
        assertTrue(host.back() == null);
        // Declining writes nothing under Agree, so the next start asks again.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("Agree"));
    }

    @Test
    public void anAcceptedAgreementIsNotAskedAgainAndTermsShowItReadOnly() {
        host.launch();
        host.tap("agreeButton");
        AppHost again = new AppHost();
        // A second AppHost in the same test shares the stored preference, so its launch goes
        // straight to MainActivity.
        assertTrue(again.launch() instanceof MainActivity);
        Activity terms = Robolectric.buildActivity(EulaActivity.class).setup().get();
        // Built directly, as the terms entry opens it, the agreement screen hides its agree and
        // decline buttons.
        assertEquals(View.GONE, terms.findViewById(R.id.eulaButtonContainer).getVisibility());
    }

    @Test
    public void aShareWithoutAnAcceptedAgreementGoesToTheSplash() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/a.pdf"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The share is diverted to the agreement screen before main handles it.
        assertTrue(host.start(share) instanceof EulaActivity);
    }

    @Test
    public void aDeviceListOpenedWithoutAnAcceptedAgreementGoesToItAndIsImportedAfterAgree() throws Exception {
        File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "office.xdl");
        // A one-device list whose mfpName is Office and whose address points at the loopback host.
        Files.write(list.toPath(), "{\"DevicesList\":[{\"mfpName\":\"Office\",\"modelName\":\"WorkCentre 7855\",\"ipAddress\":\"http://127.0.0.1\"}]}".getBytes());
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(list)).setClass(RuntimeEnvironment.getApplication(), ImportDeviceActivity.class);
        DeviceManager devices = new DeviceManager(RuntimeEnvironment.getApplication());
        assertTrue(host.start(open) instanceof EulaActivity);
        // Nothing is imported while the agreement is pending.
        assertNull(devices.getDeviceForIPv4("127.0.0.1"));
        host.tap("agreeButton");
        // The same view intent is sent again after agreeing, and this time the device is stored
        // with Office as its nickname.
        host.start(open);
        assertEquals("Office", devices.getDeviceForIPv4("127.0.0.1").getPrinterNickname());
    }
}
