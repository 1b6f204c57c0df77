/*
 * Exercises the SharePoint Online sign-in screens against a local SharePointSite that accepts one
 * user and password. The site's token service URL replaces OneDriveForBussiness.STS_URL before
 * each test. The add helper builds AddPasswordAccountActivity, fills its fields, taps Continue and
 * pumps the main looper until the screen finishes or a new dialog opens; dialogText then reads
 * that dialog's message. Tests check the saved account's URL, cookies and expiry, the dialogs for
 * a wrong password, a bad URL and a duplicate name, renaming through EditBusinessAccountActivity,
 * and a run from launch that stores a PDF in a folder of the site's personal library.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.AppHost;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.activities.AddPasswordAccountActivity;
import com.cymelia.xeroxmobilelink.activities.EditBusinessAccountActivity;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.dataset.accounts.SharepointOnlineAccount;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.sharepoint.SharePointSite;

/** Adding a SharePoint Online or OneDrive for Business account from its screen, against the loopback site. */
@RunWith(RobolectricTestRunner.class)
public class SharepointOnlineSignInTest {
    private SharePointSite site;

    @Before
    public void startSite() throws Exception {
        // Dropping the databases first keeps an account named Team from an earlier test from
        // sending a new sign-in down the duplicate-name path.
        FreshDatabases.drop();
        site = new SharePointSite("ann@contoso.onmicrosoft.com", "secret");
        // STS_URL is static, so it has to point at this test's site before any sign-in starts.
        OneDriveForBussiness.STS_URL = site.getTokenServiceUrl();
    }

    @After
    public void stopSite() {
        // Stops the site so each test gets its own from startSite.
        site.stop();
    }

    /** Fills the add screen, taps Continue and waits for the screen to close or to show a dialog. */
    private AddPasswordAccountActivity add(String name, String password, String url) throws InterruptedException {
        // These extras select the SharePoint Online variant of the shared add-account screen.
        Intent intent = new Intent().putExtra("ACCOUNT_TYPE", "sharepoint_online").putExtra("LOGO", "SharePoint Online");
        AddPasswordAccountActivity activity = Robolectric.buildActivity(AddPasswordAccountActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.accountName)).setText(name);
        ((EditText) activity.findViewById(R.id.username)).setText("ann@contoso.onmicrosoft.com");
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.baseurl)).setText(url);
        // Remembers the latest dialog so the loop below can tell when a new one has opened.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.continueBtn).performClick();
        // Up to 6000 rounds of 10 ms, about 60 seconds; each round idles the main looper so
        // results posted by the background sign-in get delivered, and the loop ends early once the
        // screen finishes or a different dialog is the latest.
        for (int i = 0; i < 6000 && !activity.isFinishing() && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The activity is returned even if the loop ran out, so callers decide by asserting on its
        // state.
        return activity;
    }

    private static String dialogText() {
        // Reads the standard message view of the latest dialog; fails with a NullPointerException
        // if no dialog was ever shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signingInSavesTheAccountWithTheSitesCookies() throws Exception {
        AddPasswordAccountActivity activity = add("Team", "secret", site.getUrl());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SharepointOnlineAccount account = (SharepointOnlineAccount) new AccountsManager(activity).getAccountDetailsForAccountName("Team");
        assertEquals(site.getUrl(), account.getBaseURL());
        // The cookies are stored as bytes; the site's FedAuth cookie must appear in their UTF-8
        // text.
        assertTrue(new String(account.getCookies(), "UTF-8").contains("FedAuth="));
        assertTrue(account.getTokenExpireTime() > System.currentTimeMillis());
    }

    @Test
    public void aRefusedSignInAURLAndADuplicateNameShowTheAppsMessages() throws Exception {
        AddPasswordAccountActivity activity = add("Team", "wrong", site.getUrl());
        assertEquals(activity.getString(R.string.invalid_login_credentials), dialogText());

        // Each add call builds a new activity, so these three cases share only the database.
        activity = add("Team", "secret", "not a url");
        assertEquals(activity.getString(R.string.url_not_valid), dialogText());

        // The first correct sign-in succeeds and closes the screen; the repeat under the same name
        // must be refused.
        assertTrue(add("Team", "secret", site.getUrl()).isFinishing());
        activity = add("Team", "secret", site.getUrl());
        // The resource carries a %s placeholder filled with the account name, which this replace
        // reproduces.
        assertEquals(activity.getString(R.string.duplicate_account_name).replace("%s", "Team"), dialogText());
        // The account saved by the earlier successful add remains after the refusal.
        assertNotNull(new AccountsManager(activity).getAccountDetailsForAccountName("Team"));
    }

    @Test
    public void editingRenamesTheAccountAndSignsInAgain() throws Exception {
        AddPasswordAccountActivity added = add("Team", "secret", site.getUrl());
        long id = new AccountsManager(added).getAccountDetailsForAccountName("Team").getAccountId();
        // Cookies from the first sign-in, compared at the end to show the edit signed in again.
        String cookies = new String(((SharepointOnlineAccount) new AccountsManager(added).getAccountDetails(id)).getCookies(), "UTF-8");

        Intent intent = new Intent().putExtra("ID", id).putExtra("LOGO", "SharePoint Online");
        EditBusinessAccountActivity edit = Robolectric.buildActivity(EditBusinessAccountActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.accountNameTxt)).setText("Office");
        ((EditText) edit.findViewById(R.id.usernameTxt)).setText("ann@contoso.onmicrosoft.com");
        ((EditText) edit.findViewById(R.id.passwordTxt)).setText("secret");
        ((EditText) edit.findViewById(R.id.baseURLTxt)).setText(site.getUrl());
        edit.findViewById(R.id.saveBtn).performClick();
        // The same 60-second budget as in add, but only finishing ends it early, since a
        // successful save closes the edit screen.
        for (int i = 0; i < 6000 && !edit.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        SharepointOnlineAccount account = (SharepointOnlineAccount) new AccountsManager(edit).getAccountDetails(id);
        assertEquals("Office", account.getAccountName());
        assertTrue(!cookies.equals(new String(account.getCookies(), "UTF-8")));
    }

    @Test
    public void aOneDriveForBusinessFolderChosenFromTheLaunchReceivesTheRunsDocument() throws Exception {
        // The folder is created in the personal library before launch; the returned string
        // identifies it for getFiles at the end.
        String scans = site.addFolder(site.personalLibrary, "Scans");
        AppHost host = new AppHost();
        host.launch();
        Activity main = host.tap("agreeButton");
        File source = new File(main.getCacheDir(), "seed.pdf");
        // Copies a raw PDF resource into the cache so FileOperationManager can place it in the
        // inbox as Minutes.pdf.
        try (InputStream in = main.getResources().openRawResource(R.raw.gs); FileOutputStream out = new FileOutputStream(source)) {
            in.transferTo(out);
        }
        new FileOperationManager(main).createFile(source.getPath(), main.getString(R.string.inbox), "Minutes.pdf", false);
        host.tap("home");
        Activity accounts = host.tap("accountsLayout");
        host.tapText(main.getString(R.string.create_account));
        host.tapText(main.getString(R.string.one_drive_business));
        host.type("accountName", "Mine");
        host.type("username", "ann@contoso.onmicrosoft.com");
        host.type("password", "secret");
        host.type("baseurl", site.getUrl());
        host.tap("continueBtn");
        // A successful sign-in returns to the accounts screen; back then leaves for the main
        // screen.
        host.until(() -> host.top() == accounts, 30);
        host.back();

        host.tapText(main.getString(R.string.create_workflow));
        host.type("workflowTxt", "To my library");
        host.tap("tapToAddAccountTxt");
        ArrayList<View> matches = new ArrayList<>(); // the destination rows answer the finger's lift, not a click
        // Takes the first view whose text contains Mine; its parent is the row that receives the
        // synthetic event below.
        host.top().getWindow().getDecorView().findViewsWithText(matches, "Mine", View.FIND_VIEWS_WITH_TEXT);
        ((View) matches.get(0).getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        host.until(() -> host.texts().contains("Scans"), 30);
        host.tapText("Scans");
        // Opening Scans shows an empty folder, marked by the no-folder text, before the folder is
        // confirmed.
        host.until(() -> host.texts().contains(main.getString(R.string.no_folder_available)), 30);
        host.tap("selectFolder");
        assertTrue(host.texts().contains("Scans"));
        // Confirming the folder returns to the workflow screen, and back from there must land on
        // the main activity.
        assertSame(main, host.back());

        host.tapText("To my library");
        host.tap("device_selector");
        host.tapText(main.getString(R.string.local_document));
        host.tap("startWorkflowBtn");
        // Idles two seconds after starting the workflow before the inbox document is picked.
        host.idle(Duration.ofSeconds(2));
        host.tapText(main.getString(R.string.inbox));
        host.tapText("Minutes.pdf");
        // Waits with a limit of 60 for the completion text, then expects exactly one stored file.
        host.until(() -> host.texts().contains(main.getString(R.string.routing_complete)), 60);
        List<String> stored = site.getFiles(scans);
        assertEquals(1, stored.size());
        // ISO-8859-1 maps each byte to one char, so the first four bytes are compared unchanged
        // against the PDF header.
        assertTrue(new String(site.getFile(stored.get(0)), "ISO-8859-1").startsWith("%PDF"));
    }
}
