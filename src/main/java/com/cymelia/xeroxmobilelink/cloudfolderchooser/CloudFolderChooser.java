/*
 * Wraps a per-provider folder chooser. openSession looks up a stored account by id, picks a
 * FolderChooserInterface for that account's type string, and reports the result through
 * CFCCallback.onOpenSession. Browsing calls such as getFolderList, back, getCurrentFolder,
 * isFolderExists and cancelRequest are then passed straight to that delegate, so they need a
 * successful openSession first. For box, one_drive and google_drive accounts with an expired
 * access token, and for Evernote accounts, opening goes through an asynchronous refresh that calls
 * openSession again on success. A request counter makes callbacks from an older openSession call
 * drop out once a newer call has started.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import android.app.Activity;
import android.util.Log;

import com.evernote.client.android.EvernoteSession;
import com.cymelia.xeroxmobilelink.cloudAccounts.EverNoteLogin;
import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.BoxAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.DropboxAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.EvernoteAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.GoogleDriveAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.Office365Account;
import com.cymelia.xeroxmobilelink.dataset.accounts.OneDriveAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.OneDriveBusinessAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.SharepointAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.SharepointOnlineAccount;
import com.cymelia.xeroxmobilelink.login.CloudAccountLogin;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;

public class CloudFolderChooser implements FolderChooserInterface {
    private static final String LOGTAG = "CloudFolderChooser";
    /**
     * Delegate chosen by openSession, and null when no session is open. In that state the
     * forwarding methods that skip the null check throw NullPointerException.
     */
    private FolderChooserInterface cloudFolderChooser;
    /**
     * Set true only on a successful open, and cleared by closeSession or a failed refresh. For
     * Evernote delegates, isSessionActive() overrides it.
     */
    private boolean isSessionActive = false;
    /**
     * Generation counter. Each openSession call increments it and captures the new value, and the
     * asynchronous callbacks compare their captured value with the current one to ignore results
     * from superseded calls.
     */
    private int openRequestId = 0;
    /**
     * Supplied through setEvernoteKeySecret. If either this or the secret is null when an Evernote
     * account is opened, openSession fails with EVERNOTE_KEY_SECRET_NOT_EXISTS.
     */
    private String evernoteConsumerKey;
    private String evernoteConsumerSecret;

    /**
     * Static and public, so every instance shares it. Opening a sharepoint account overwrites it
     * with that account's base URL, and the last account opened wins.
     */
    public static String SharePointBaseURL;

    /**
     * Drops any current session first, so a failed open leaves no delegate behind. The result
     * arrives through cfcCallback.onOpenSession, either before this returns or later from a
     * refresh callback. On the refresh path this method runs again with the same arguments and a
     * new request id. An account type that matches no branch leaves the session closed and makes
     * no callback.
     */
    public void openSession(final Activity activity, final CFCCallback cfcCallback, final long accountId) {
        closeSession();
        // Pre-increment, so the first call gets 1. Example: call 1 starts a Box token refresh, and
        // call 2 begins before the refresh answers. openRequestId is now 2, so call 1's refresh
        // callbacks see 1 != 2 and return without touching any state.
        final int requestId = ++openRequestId;
        AccountsManager accountsManager = new AccountsManager(activity);
        Accounts accountDetails = null;
        // A lookup failure is logged and leaves accountDetails null. It is then reported below the
        // same way as an id that does not exist.
        try {
            accountDetails = accountsManager.getAccountDetails(accountId);
        } catch (Exception e) {
            Log.e("Exception", Log.getStackTraceString(e));
            e.printStackTrace();
        }
        if (accountDetails == null) {
            closeSession();
            cfcCallback.onOpenSession(CFCCallback.Status.ERROR, "Account ID does not exist!!!");
            return;
        }
        // Type strings are matched case-insensitively. Each branch casts to the matching account
        // subclass, so the stored object for a type must be that class or the cast throws
        // ClassCastException.
        if (accountDetails.getAccountType().equalsIgnoreCase("dropbox")) {
            DropboxAccount dropboxAccount = (DropboxAccount) accountDetails;
            // A Dropbox account opens with any non-null token. Unlike the box, one_drive and
            // google_drive branches, it has no expiry check or refresh step.
            if (dropboxAccount.getToken() == null) {
                cfcCallback.onOpenSession(CFCCallback.Status.ERROR, "Access token not found !!!");
                return;
            }
            cloudFolderChooser = new DropBoxFolderChooser(activity, dropboxAccount, cfcCallback);
            isSessionActive = true;
            cfcCallback.onOpenSession(CFCCallback.Status.SUCCESS, null);
            Log.v(getClass().getName(), "Session opened successfully.");

        } else if (accountDetails.getAccountType().equalsIgnoreCase("box")) {
            final BoxAccount boxAccount = (BoxAccount) accountDetails;
            if (boxAccount.getAccessToken() == null) {
                cfcCallback.onOpenSession(CFCCallback.Status.ERROR, "Access token not found !!!");
                return;
            }
            // The expiry time is compared with System.currentTimeMillis, so it must be epoch
            // milliseconds. A token whose expiry equals the current millisecond still counts as
            // valid.
            if (System.currentTimeMillis() <= boxAccount.getAccessTokenExpireTime()) {
                cloudFolderChooser = new BoxFolderChooser(activity, boxAccount, cfcCallback);
                isSessionActive = true;
                cfcCallback.onOpenSession(CFCCallback.Status.SUCCESS, null);
                Log.v(getClass().getName(), "^~^~^~^~^Session opened successfully.");
            } else {

                CloudAccountLogin mCloudAccountLogin = new CloudAccountLogin(activity);

                //refresh access token
                System.out.println("------------------------ Calling refresh access token: accountId: " + accountId);
                // The refresh is keyed by the type string and the account id as text. On success
                // openSession runs again, reloads the account from AccountsManager and repeats the
                // token and expiry checks.
                mCloudAccountLogin.refreshAccessToken("box", String.valueOf(accountId), boxAccount.getRefreshToken(), new LoginCallBack() {
                    @Override
                    public void onSuccess(String message, String details) {
                        // Ignore a refresh that finished after a newer openSession call took over.
                        if (requestId != openRequestId) {
                            return;
                        }
                        //access token refreshed successfully
                        // Run this method recursively
                        openSession(activity, cfcCallback, accountId);
                    }

                    @Override
                    public void onFailure(String message, String details) {
                        if (requestId != openRequestId) {
                            return;
                        }
                        // The session stays closed, and the refresh failure message is passed to
                        // the caller as the error text.
                        isSessionActive = false;
                        cfcCallback.onOpenSession(CFCCallback.Status.ERROR, message);
                        Log.v(getClass().getName(), "Session open failed.");
                    }
                });
            }
        } else if (accountDetails.getAccountType().equalsIgnoreCase("one_drive")) {

            final OneDriveAccount oneDriveAccount = (OneDriveAccount) accountDetails;

            if (oneDriveAccount.getAccessToken() == null) {
                cfcCallback.onOpenSession(CFCCallback.Status.ERROR, "Access token not found !!!");
                return;
            }
            // Same token check, expiry test and refresh-then-reopen flow as the box branch, with
            // "one_drive" as the refresh type.
            if (System.currentTimeMillis() <= oneDriveAccount.getAccessTokenExpireTime()) {
                cloudFolderChooser = new OneDriveFolderChooser(activity, oneDriveAccount, cfcCallback);
                isSessionActive = true;
                cfcCallback.onOpenSession(CFCCallback.Status.SUCCESS, null);
                Log.v(getClass().getName(), "^~^~^~^~^Session opened successfully.");
            } else {
                CloudAccountLogin mCloudAccountLogin = new CloudAccountLogin(activity);

                //refresh access token
                System.out.println("------------------------ Calling refresh access token: accountId: " + accountId);
                mCloudAccountLogin.refreshAccessToken("one_drive", String.valueOf(accountId), oneDriveAccount.getRefreshToken(), new LoginCallBack() {
                    @Override
                    public void onSuccess(String message, String details) {
                        if (requestId != openRequestId) {
                            return;
                        }
                        //access token refreshed successfully
                        // Run this method recursively
                        openSession(activity, cfcCallback, accountId);
                    }

                    @Override
                    public void onFailure(String message, String details) {
                        if (requestId != openRequestId) {
                            return;
                        }
                        isSessionActive = false;
                        cfcCallback.onOpenSession(CFCCallback.Status.ERROR, message);
                        Log.v(getClass().getName(), "Session open failed.");
                    }
                });
            }
        } else if (accountDetails.getAccountType().equalsIgnoreCase("google_drive")) {

            final GoogleDriveAccount googleDriveAccount = (GoogleDriveAccount) accountDetails;
            if (googleDriveAccount.getAccessToken() == null) {
                cfcCallback.onOpenSession(CFCCallback.Status.ERROR, "Access token not found !!!");
                return;
            }
            // Same flow again, with "google_drive" as the refresh type.
            if (System.currentTimeMillis() <= googleDriveAccount.getAccessTokenExpireTime()) {
                cloudFolderChooser = new GoogleDriveFolderChooser(activity, googleDriveAccount, cfcCallback);
                isSessionActive = true;
                cfcCallback.onOpenSession(CFCCallback.Status.SUCCESS, null);
                Log.v(getClass().getName(), "^~^~^~^~^Session opened successfully.");
            } else {

                CloudAccountLogin mCloudAccountLogin = new CloudAccountLogin(activity);

                //refresh access token
                System.out.println("------------------------ Calling refresh access token: accountId: " + accountId);
                mCloudAccountLogin.refreshAccessToken("google_drive", String.valueOf(accountId), googleDriveAccount.getRefreshToken(), new LoginCallBack() {
                    @Override
                    public void onSuccess(String message, String details) {
                        if (requestId != openRequestId) {
                            return;
                        }
                        //access token refreshed successfully
                        // Run this method recursively
                        openSession(activity, cfcCallback, accountId);
                    }

                    @Override
                    public void onFailure(String message, String details) {
                        if (requestId != openRequestId) {
                            return;
                        }
                        isSessionActive = false;
                        cfcCallback.onOpenSession(CFCCallback.Status.ERROR, message);
                        Log.v(getClass().getName(), "Session open failed.");
                    }
                });
            }
        } else if (accountDetails.getAccountType().equalsIgnoreCase("office365")) {

            Office365Account office365Account = (Office365Account) accountDetails;
            // The cookie-based types (office365, sharepoint_online, one_drive_business) only need
            // non-null cookies. No expiry or refresh step applies to them.
            if (office365Account.getCookies() == null) {
                cfcCallback.onOpenSession(CFCCallback.Status.ERROR, "Cookies not found !!!");
                return;
            }
            cloudFolderChooser = new Office365FolderChooser(activity, office365Account, cfcCallback);
            isSessionActive = true;
            cfcCallback.onOpenSession(CFCCallback.Status.SUCCESS, null);
            Log.v(getClass().getName(), "^~^~^~^~^Session opened successfully.");
        } else if (accountDetails.getAccountType().equalsIgnoreCase("sharepoint_online")) {

            SharepointOnlineAccount sharepointonlineAccount = (SharepointOnlineAccount) accountDetails;
            if (sharepointonlineAccount.getCookies() == null) {
                cfcCallback.onOpenSession(CFCCallback.Status.ERROR, "Cookies not found !!!");
                return;
            }
            cloudFolderChooser = new SharePointOnlineFolderChooser(activity, sharepointonlineAccount, cfcCallback);
            isSessionActive = true;
            cfcCallback.onOpenSession(CFCCallback.Status.SUCCESS, null);
            Log.v(getClass().getName(), "^~^~^~^~^Session opened successfully.");

        } else if (accountDetails.getAccountType().equalsIgnoreCase("one_drive_business")) {
            OneDriveBusinessAccount oneDriveBusinessAccount = (OneDriveBusinessAccount) accountDetails;
            if (oneDriveBusinessAccount.getCookies() == null) {
                cfcCallback.onOpenSession(CFCCallback.Status.ERROR, "Cookies not found !!!");
                return;
            }
            cloudFolderChooser = new OneDriveBusinessFolderChooser(activity, oneDriveBusinessAccount, cfcCallback);
            isSessionActive = true;
            cfcCallback.onOpenSession(CFCCallback.Status.SUCCESS, null);
            Log.v(getClass().getName(), "^~^~^~^~^Session opened successfully.");

        } else if (accountDetails.getAccountType().equalsIgnoreCase("evernote")) {

            // Checked before the account cast. The session is closed again before reporting, so a
            // missing key or secret never leaves a delegate.
            if (evernoteConsumerKey == null || evernoteConsumerSecret == null) {
                closeSession();
                cfcCallback.onOpenSession(CFCCallback.Status.ERROR, Constants.EVERNOTE_KEY_SECRET_NOT_EXISTS);
                return;
            }
            final EvernoteAccount finalEvernoteAccount = (EvernoteAccount) accountDetails;
            if (activity == null) {
                Log.d(LOGTAG, "activity =null in open session");
            } else {
                Log.d(LOGTAG, "activity !=null in open session");
            }
            // Uses the PRODUCTION Evernote service with the consumer key and secret stored on this
            // instance.
            final EverNoteLogin mEverNoteLogin = new EverNoteLogin(activity, EvernoteSession.EvernoteService.PRODUCTION, evernoteConsumerKey, evernoteConsumerSecret);

            // Receives the result of the session-expiry check started at the bottom of this
            // branch. Success builds the delegate; failure tries one session refresh.
            LoginCallBack mLoginCallBack = new LoginCallBack() {
                @Override
                public void onSuccess(String message, String details) {
                    if (requestId != openRequestId) {
                        return;
                    }
                    Log.d(LOGTAG, "Onsuccess of session expired");

                    // 1 means personal user, -1 means business user
                    int user_type = 0;
                    // A null user type counts as personal and gives USER_TYPE_NORMAL. Any other
                    // value gives USER_TYPE_BUSINESS.
                    if (finalEvernoteAccount.getUserType() == null || finalEvernoteAccount.getUserType() == EvernoteAccount.UserType.PERSONAL) {
                        //personal users
                        user_type = EverNoteLogin.USER_TYPE_NORMAL;

                    } else {
                        // business user
                        user_type = EverNoteLogin.USER_TYPE_BUSINESS;
                    }
                    // Set through the class rather than through mEverNoteLogin, before the
                    // EvernoteFolderChooser is constructed.
                    EverNoteLogin.setUser_type(user_type);
                    Log.d(LOGTAG, "User type =" + user_type);
                    if (activity == null) {
                        Log.d(LOGTAG, "activity =null in open session on success of session exp");
                    } else {
                        Log.d(LOGTAG, "activity !=null in open session on success of session exp");
                    }
                    cloudFolderChooser = new EvernoteFolderChooser(activity, finalEvernoteAccount, cfcCallback, evernoteConsumerKey, evernoteConsumerSecret);
                    isSessionActive = true;
                    isSessionActive = true;
                    cfcCallback.onOpenSession(CFCCallback.Status.SUCCESS, null);
                    Log.v(getClass().getName(), "Session opened successfully.");

                }

                @Override
                public void onFailure(String message, String details) {
                    // When the expiry check fails, a second EverNoteLogin asks refreshSession to
                    // renew the session, using the account name and the id as text.
                    Log.d(LOGTAG, "Onfailure of session expired");
                    // try to refresh the session
                    final EverNoteLogin mEverNoteLogin = new EverNoteLogin(activity, EvernoteSession.EvernoteService.PRODUCTION, evernoteConsumerKey, evernoteConsumerSecret);
                    LoginCallBack mLoginCallBack = new LoginCallBack() {
                        @Override
                        public void onSuccess(String message, String details) {
                            if (requestId != openRequestId) {
                                return;
                            }
                            Log.d(LOGTAG, "Onsuccess of login refresh");

                            // Cleared before openSession runs again. The re-entry closes the
                            // session anyway and repeats the network and expiry checks.
                            isSessionActive = false;
                            // Run this method recursively
                            openSession(activity, cfcCallback, accountId);
                        }

                        @Override
                        public void onFailure(String message, String details) {
                            if (requestId != openRequestId) {
                                return;
                            }
                            // Null or blank details are replaced, so on this path the caller
                            // always gets a non-empty error text.
                            if (details == null || details.trim().length() < 1) {
                                details = "Session Failed";
                            }
                            Log.d(LOGTAG, "Onfailure of refresh");
                            // A delegate is still assigned here even though the open is reported
                            // as failed. Later forwarding calls therefore reach it instead of
                            // hitting a null delegate.
                            cloudFolderChooser = new EvernoteFolderChooser(activity, finalEvernoteAccount, cfcCallback, evernoteConsumerKey, evernoteConsumerSecret);
                            isSessionActive = false;
                            cfcCallback.onOpenSession(CFCCallback.Status.ERROR, details);
                            Log.v(getClass().getName(), "Session Refresh failed.");
                        }
                    };
                    mEverNoteLogin.refreshSession(finalEvernoteAccount.getAccountName(), mLoginCallBack, "" + accountId);


                }
            };
            // checkinhg for network connectivity
            if (Funcs.isNetworkOnline(activity)) {
                // Called on this login object before the static expiry check runs.
                mEverNoteLogin.createImplementationOfEvernoteLoginCallBack();
                // check for session expire
                EverNoteLogin.checkForSessonExpired(activity, mLoginCallBack);
            } else {

                // When offline, fail straight away with Constants.NO_NETWORK, without checking the
                // session.
                cfcCallback.onOpenSession(CFCCallback.Status.ERROR, Constants.NO_NETWORK);

            }
        } else if (accountDetails.getAccountType().equalsIgnoreCase("sharepoint")) {
            // Sharepoint opens without any token or cookie check. The base URL is published to the
            // static field before the chooser is built.
            SharepointAccount sharepointAccount = (SharepointAccount) accountDetails;
            CloudFolderChooser.SharePointBaseURL = sharepointAccount.getBaseURL();
            cloudFolderChooser = new Sharepoint2013Chooser(activity, sharepointAccount, cfcCallback);
            isSessionActive = true;
            cfcCallback.onOpenSession(CFCCallback.Status.SUCCESS, null);
        }
    }

    /**
     * Close the open session
     */
    public void closeSession() {
        isSessionActive = false;
        // Dropping the delegate is what makes isParentFolderAvailable and isSelectButtonEnable
        // return false afterwards.
        cloudFolderChooser = null;
    }

    public boolean isSessionActive() {
        // Evernote delegates always read as inactive. The flag is cleared and false is returned,
        // even after a successful Evernote open.
        if (cloudFolderChooser != null && cloudFolderChooser instanceof EvernoteFolderChooser) {
            isSessionActive = false;
        }
        return isSessionActive;
    }

    @Override
    public void getFolderList(Folder folder) {
        // folder must be non-null, since its id is read here before forwarding.
        System.out.println("<><><><><><><><><><><> Current Folder: " + folder.getFolderId() + "Item: " + folder.getFolderId());

        // Forwarded without a null check, so an open session is needed. Results come through the
        // CFCCallback given to openSession, not as a return value.
        cloudFolderChooser.getFolderList(folder);
    }

    @Override
    public String getCurrentFolder(String folderName) {
        return cloudFolderChooser.getCurrentFolder(folderName);
    }

    @Override
    public boolean isParentFolderAvailable() {
        // Null-safe, unlike getFolderList, getCurrentFolder, back, isFolderExists and
        // cancelRequest. With no session this reports no parent.
        if (cloudFolderChooser == null) {
            Log.d(LOGTAG, "cloud folder chooser is null");
            return false;
        }
        return cloudFolderChooser.isParentFolderAvailable();
    }

    @Override
    public void back() {
        // Forwarded without a null check; throws NullPointerException if no session is open.
        cloudFolderChooser.back();
    }

    @Override
    public void isFolderExists(String folderName) {
        cloudFolderChooser.isFolderExists(folderName);
    }

    @Override
    public boolean cancelRequest() {
        // Also unchecked; the delegate decides what "cancelled" means and what to return.
        return cloudFolderChooser.cancelRequest();
    }

    /**
     * Set the evernote platform key and secret
     *
     * @param evernoteConsumerKey    -not null or not empty
     * @param evernoteConsumerSecret -not null or not empty
     */
    public void setEvernoteKeySecret(String evernoteConsumerKey, String evernoteConsumerSecret) {
        // Stored as given and read only when an Evernote account is opened. Call this before
        // openSession for such accounts.
        this.evernoteConsumerKey = evernoteConsumerKey;
        this.evernoteConsumerSecret = evernoteConsumerSecret;
    }

    @Override
    public boolean isSelectButtonEnable() {
        // With no session, the select button reports disabled.
        if (cloudFolderChooser == null) {
            Log.d(LOGTAG, "folder chooser is null.");
            return false;
        }
        return cloudFolderChooser.isSelectButtonEnable();
    }
}
