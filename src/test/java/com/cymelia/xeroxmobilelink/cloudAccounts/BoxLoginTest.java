/*
 * Opens the add-account screen for Box with Robolectric, enters a name and continues, which shows
 * a sign-in dialog holding a WebView. The test hands the WebView client a redirect to the app's
 * Box authorization address carrying error=access_denied. It then checks that the dialog closed,
 * the app's access-denied message is shown, the screen stays open and no account under that name
 * was saved.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.activities.AddGenericAccountActivity;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BoxLoginTest {

    @Test
    public void aRefusedBoxSignInShowsTheAppsMessageAndSavesNothing() throws Exception {
        // Empties the databases so a missing account afterwards proves this sign-in saved nothing.
        FreshDatabases.drop();
        // These extras pick the Box sign-in on the account screen.
        Intent intent = new Intent().putExtra("ACCOUNT_TYPE", "box").putExtra("LOGO", "Box");
        AddGenericAccountActivity activity = Robolectric.buildActivity(AddGenericAccountActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.accountNameTxt)).setText("Work box");
        activity.findViewById(R.id.continueBtn).performClick();
        Dialog signIn = ShadowDialog.getLatestDialog();
        WebView web = signIn.findViewById(com.example.cloudaccountslogin.R.id.webv);
        // The client's onPageStarted is called directly, as the WebView would on reaching the
        // redirect. The app must react on page start, since no page is ever loaded.
        shadowOf(web).getWebViewClient().onPageStarted(web,
                "com.cymelia.xeroxmobilelink://authorization-box?error=access_denied&state=YOUR_OAUTH_STATE", null);

        assertFalse(signIn.isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.access_denied), message.getText().toString());
        assertFalse(activity.isFinishing());
        assertNull(new AccountsManager(activity).getAccountDetailsForAccountName("Work box"));
    }
}
