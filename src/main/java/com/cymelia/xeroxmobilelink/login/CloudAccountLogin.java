/*
 * Sends cloud-storage login checks, token refreshes and logout to a provider-specific handler,
 * chosen by exact, case-sensitive string comparison of an account type. Each handler is built
 * fresh per call from the stored Activity context, and results reach the caller through
 * LoginCallBack rather than return values. The Evernote paths pass the consumer key and secret
 * held in fields, which stay null until setEvernoteKeySecret is called, so that setter must run
 * first.
 */
package com.cymelia.xeroxmobilelink.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evernote.client.android.EvernoteSession;
import com.example.cloudaccountslogin.R;
import com.cymelia.xeroxmobilelink.cloudAccounts.BoxLogin;
import com.cymelia.xeroxmobilelink.cloudAccounts.DropBoxLogin;
import com.cymelia.xeroxmobilelink.cloudAccounts.EverNoteLogin;
import com.cymelia.xeroxmobilelink.cloudAccounts.GoogleDriveLogin;
import com.cymelia.xeroxmobilelink.cloudAccounts.OneDrive;
import com.cymelia.xeroxmobilelink.cloudAccounts.OneDriveForBussiness;
import com.cymelia.xeroxmobilelink.cloudAccounts.Sharepoint;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.login.error.Error;

public class CloudAccountLogin {
    private Context context = null;
    private static final String LOG_TAG = "CloudAccountLogin";
    private String evernoteConsumerKey;

    private String evernoteConsumerSecret;


    /**
     * Rejects a null Activity because every branch below builds handlers or reads resources from
     * this context; the exception leaves the caller with no instance.
     */
    public CloudAccountLogin(Activity context) throws NullPointerException {
        this.context = context;
        if (this.context == null) {
            throw new NullPointerException("Unable to instantiate CloudAccountLogin, " +
                    "null context passed");
        }
    }

    public void testLoginCredentials(String storageName, String storageId, String accountName,
                                     String userEMail, String password, String baseUrl, String
                                             accountId, LoginCallBack loginCallBack) {

        Log.d("EditLog", "Titile=" + storageName + "," + "Type  :" + storageId + "   Acoount Name  :" + accountName + "   Acoount Id  :" + accountId
                + ",base url=" + baseUrl);

        // Only these three arguments are checked, and they throw instead of calling onFailure;
        // accountId, email, password and baseUrl may be null and are passed through as they are.
        if (loginCallBack == null) {
            throw new NullPointerException("Login call back is null");
        }
        if (accountName == null) {
            throw new NullPointerException("Account name is null");
        }
        if (storageId == null) {
            throw new NullPointerException("Account id is null");
        }

        // Any exception from building or running a handler becomes onFailure with UNKNOWN_ERROR
        // and the localized unknown_error text, so the caller gets a callback rather than a crash.
        try {

            if (storageId.equals("box")) {
                BoxLogin boxLogin = new BoxLogin(this.context);
                boxLogin.testLoginCredentials(storageName, accountName, loginCallBack, accountId);
            } else if (storageId.equals("dropbox")) {
                DropBoxLogin dropBoxLogin = new DropBoxLogin(this.context);
                dropBoxLogin.testLoginCredentials(storageName, accountName, loginCallBack,
                        accountId);
            } else if (storageId.equals("one_drive")) {
                OneDrive oneDrive = new OneDrive(this.context);
                oneDrive.testLoginCredentials(storageName, accountName, loginCallBack, accountId);
            } else if (storageId.equals("one_drive_business") || storageId.equals("office365") ) {
                OneDriveForBussiness oneDriveForBussiness = new OneDriveForBussiness(this.context);
                oneDriveForBussiness.testLoginCredentials(storageName, storageId, accountName,
                        userEMail, password, baseUrl, loginCallBack, accountId);

            } else if (storageId.equals("sharepoint_online")) {
                OneDriveForBussiness oneDriveForBussiness = new OneDriveForBussiness(this.context);
                oneDriveForBussiness.testLoginCredentials(storageName, storageId, accountName,
                        userEMail, password, baseUrl, loginCallBack, accountId, true);

            } else if (storageId.equals("google_drive")) {
                // Google Drive login is not handled here; no callback is invoked.

            } else if (storageId.equals("evernote")) {


                Log.d("login", "Inside evernote block");

                // Cleared first so that no value from an earlier Evernote call remains in this
                // static field during the presence check and login.
                EverNoteLogin.accountId = null;


                boolean evernoteAccountPresentStatus = EverNoteLogin.isEvernoteAccountIsAlreadyPresent(context);


                // A non-empty accountId means editing, which needs an Evernote account to exist
                // already; a null or empty id means adding one, which is refused if one exists.
                // For example, id "7" with no stored account gives INVALID_ACCOUNT, and null with
                // a stored account gives the already-there failure.
                if (accountId != null && accountId.length() >= 1) {
                    Log.d(LOG_TAG, "Evernote Account edition");
                    if (evernoteAccountPresentStatus) {
                        EverNoteLogin evernote = new EverNoteLogin(this.context,
                                EvernoteSession.EvernoteService.PRODUCTION,
                                this.evernoteConsumerKey, this.evernoteConsumerSecret);
                        EverNoteLogin.accountName = accountName;
                        evernote.testLoginCredentials(storageName, accountName, loginCallBack
                                , accountId);

                    } else {
                        Log.d(LOG_TAG, "invalid account");
                        loginCallBack.onFailure(Error.INVALID_ACCOUNT, "Invalid account");
                    }

                } else {
                    Log.d(LOG_TAG, "acc id is empty");
                    if (evernoteAccountPresentStatus) {
                        // The error type passed here is the message text itself, not an Error
                        // constant.
                        loginCallBack.onFailure("Evernote account already there.", "Evernote " +
                                "account already there.");
                    } else {
                        EverNoteLogin evernote = new EverNoteLogin(this.context,
                                EvernoteSession.EvernoteService.PRODUCTION,
                                this.evernoteConsumerKey, this.evernoteConsumerSecret);
                        EverNoteLogin.accountName = accountName;

                        evernote.testLoginCredentials(storageName, accountName, loginCallBack, null);
                    }


                }


            } else if (storageId.contentEquals("sharepoint")) {
                Sharepoint alfresco = new Sharepoint(this.context);
                alfresco.testLoginCredentials(storageName, storageId, accountName, userEMail,
                        password, baseUrl, loginCallBack, accountId);
            } else {
                // Reached by any other storage id, including a case variant such as Box.
                loginCallBack.onFailure(Error.ERROR_UNKNOWN_CLOUD, context.getResources()
                        .getText(R.string.error_unknown_cloud).toString());
            }

        } catch (Exception e) {
            loginCallBack.onFailure(Error.UNKNOWN_ERROR, context.getResources().getText(R.string
                    .unknown_error).toString());
        }

    }

    /**
     * Here the provider is chosen by storageName, not storageId as in testLoginCredentials, and
     * storageId is only passed along; all four arguments must be non-null or the method throws.
     */
    public void refreshAccessToken(String storageName, String storageId, String refreshToken,
                                   LoginCallBack loginCallBack) {
        if (storageName == null) {
            throw new NullPointerException("Account type is null");
        }
        if (storageId == null) {
            throw new NullPointerException("Account Id is null");
        }
        if (refreshToken == null) {
            throw new NullPointerException("Refresh token is null");
        }
        if (loginCallBack == null) {
            throw new NullPointerException("LoginCallback instance  is null");
        }


        // Dropbox, Evernote and sharepoint have no refresh branch and end in ERROR_UNKNOWN_CLOUD,
        // while Google Drive, which does nothing in testLoginCredentials, is handled here.
        if (storageName.equals("box")) {
            BoxLogin boxLogin = new BoxLogin(this.context);
            boxLogin.refreshAccessToken(storageName, storageId, refreshToken, loginCallBack);
        } else if (storageName.equals("one_drive")) {
            OneDrive oneDrive = new OneDrive(this.context);
            oneDrive.refreshAccessToken(storageName, storageId, refreshToken, loginCallBack);
        } else if (storageName.equals("google_drive")) {

            GoogleDriveLogin googleDriveLogin = new GoogleDriveLogin(this.context);
            googleDriveLogin.refreshAccessToken(storageName, storageId, refreshToken,
                    loginCallBack);

        } else if (storageName.equals("office365") || storageName.equals("one_drive_business")) {

            // The business handlers are not given refreshToken; only storageName and storageId are
            // passed.
            OneDriveForBussiness oneDriveForBussiness = new OneDriveForBussiness(this.context);
            oneDriveForBussiness.refreshAccessToken(storageName, storageId, loginCallBack);

        } else if(storageName.equals("sharepoint_online")){

            OneDriveForBussiness oneDriveForBussiness = new OneDriveForBussiness(this.context);
            oneDriveForBussiness.refreshAccessToken(storageName,storageId,loginCallBack);

        } else {
            loginCallBack.onFailure(Error.ERROR_UNKNOWN_CLOUD, context.getResources().getText(R
                    .string.error_unknown_cloud).toString());
        }

    }

    public void setEvernoteKeySecret(String key, String secretkey) {
        this.evernoteConsumerKey = key;
        this.evernoteConsumerSecret = secretkey;
    }


    /**
     * Acts only when the account type is exactly evernote and returns silently otherwise;
     * mAccounts must be non-null, since getAccountType is called on it directly.
     */
    public void logout(Accounts mAccounts, Context context) {

        if (mAccounts.getAccountType().equals("evernote")) {

            String mAccountName = mAccounts.getAccountName();
            // Failures while building the handler or logging out are printed and swallowed, so the
            // caller gets no signal that logout failed.
            try {
                EverNoteLogin everNoteLogin = new EverNoteLogin(context,
                        EvernoteSession.EvernoteService.PRODUCTION,
                        this.evernoteConsumerKey, this.evernoteConsumerSecret);


                EverNoteLogin.accountName = mAccountName;
                everNoteLogin.logout(context);

            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }


    }
}
