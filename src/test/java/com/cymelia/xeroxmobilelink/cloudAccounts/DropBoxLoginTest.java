package com.cymelia.xeroxmobilelink.cloudAccounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.example.cloudaccountslogin.R;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;
import com.cymelia.xeroxmobilelink.dataset.accounts.DropboxAccount;
import com.cymelia.xeroxmobilelink.login.CloudAccountLogin;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DropBoxLoginTest {

    @Test
    public void theTokenOfTheSignInRedirectIsSavedWithTheAccount() throws Exception {
        FreshDatabases.drop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] outcome = new String[1];
        new CloudAccountLogin(activity).testLoginCredentials("Add Dropbox Account", "dropbox", "Mine", "", "", "", "",
                new LoginCallBack() {
                    public void onSuccess(String result, String message) {
                        outcome[0] = "success";
                    }

                    public void onFailure(String error, String message) {
                        outcome[0] = error;
                    }
                });
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webv);
        shadowOf(web).getWebViewClient().onPageStarted(web,
                "XeroxMobileLink://authorization-dropbox#access_token=tok-123&token_type=bearer&state=YOUR_OAUTH_STATE", null);

        assertEquals("success", outcome[0]);
        DropboxAccount account = (DropboxAccount) new AccountsManager(activity).getAccountDetailsForAccountName("Mine");
        assertEquals("tok-123", account.getToken());
    }
}
