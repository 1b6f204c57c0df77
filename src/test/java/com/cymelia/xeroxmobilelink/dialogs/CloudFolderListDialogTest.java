/*
 * Signs in to a loopback SharePointSite through CloudAccountLogin, then opens
 * CloudFolderListDialog for that account, opens the Scans folder and selects it. The result intent
 * must hold the folder's path under the site's library, its plain name and the button id passed
 * in. runUntil idles the main looper every 10 ms, for up to 6000 rounds, so background replies can
 * reach the UI.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.cloudAccounts.OneDriveForBussiness;
import com.cymelia.xeroxmobilelink.login.CloudAccountLogin;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.sharepoint.SharePointSite;

/** Choosing a SharePoint Online folder as a destination, against the loopback site. */
@RunWith(RobolectricTestRunner.class)
public class CloudFolderListDialogTest {
    private SharePointSite site;

    @After
    public void stopSite() {
        site.stop();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after about 60 seconds; the assertions that follow report a wait that
        // never ended.
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aChosenFolderComesBackWithItsPath() throws Exception {
        FreshDatabases.drop();
        site = new SharePointSite("ann@contoso.onmicrosoft.com", "secret");
        site.addFolder("Scans/2024");
        // The token service URL is a static field, so it must point at the loopback site before
        // the sign-in starts.
        OneDriveForBussiness.STS_URL = site.getTokenServiceUrl();
        final boolean[] signedIn = {false};
        // A failed sign-in only leaves signedIn false, so the wait below runs to its limit.
        new CloudAccountLogin(Robolectric.buildActivity(Activity.class).setup().get()).testLoginCredentials("Add",
                "sharepoint_online", "Team", "ann@contoso.onmicrosoft.com", "secret", site.getUrl(), "", new LoginCallBack() {
                    public void onSuccess(String result, String message) {
                        signedIn[0] = true;
                    }

                    public void onFailure(String error, String message) {
                    }
                });
        runUntil(() -> signedIn[0]);

        // ITEM_NAME and ACCT_TYPE name the account signed in above; BUTTON_ID must come back
        // unchanged in the result.
        Intent intent = new Intent().putExtra("ITEM_NAME", "Team").putExtra("ACCT_TYPE", "sharepoint_online").putExtra("BUTTON_ID", "2");
        CloudFolderListDialog dialog = Robolectric.buildActivity(CloudFolderListDialog.class, intent).setup().get();
        ListView list = dialog.findViewById(R.id.folder_list);
        runUntil(() -> list.getAdapter().getCount() == 1);
        Folder scans = (Folder) list.getAdapter().getItem(0);
        assertEquals("Scans", scans.getName());

        // Builds the list's child views so the first row can be clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.mainLayout).performClick();
        // Clicking a folder opens it, and the list then shows only its subfolder 2024.
        runUntil(() -> list.getAdapter().getCount() == 1 && ((Folder) list.getAdapter().getItem(0)).getName().equals("2024"));
        assertEquals("2024", ((Folder) list.getAdapter().getItem(0)).getName());
        dialog.findViewById(R.id.selectFolder).performClick();

        Intent result = shadowOf(dialog).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Selecting returns the folder being browsed, Scans, not the listed 2024: its path is
        // under SharePointSite.LIBRARY, while UNENCRYPTED_FOLDER_NAME has the plain name.
        assertEquals(SharePointSite.LIBRARY + "/Scans", result.getStringExtra("FOLDER_NAME"));
        assertEquals("Scans", result.getStringExtra("UNENCRYPTED_FOLDER_NAME"));
        assertEquals("2", result.getStringExtra("BUTTON_ID"));
    }
}
