/*
 * Holds one upload session at a time for a stored cloud account and runs that account's file
 * uploads on a fixed pool of four worker threads. Opening a session loads the account by ID and
 * checks the credentials its type string needs. For token types whose stored expiry time has
 * passed, it asks CloudAccountLogin to refresh and then reruns the open. uploadFile works only
 * while the session flag is set: it packs paths and credentials into a string map, starts an
 * UploadTask on the pool and records it under a new task ID. Calls must run open, then uploads,
 * then close, because a second open fails until closeSession runs.
 */
package com.cymelia.xeroxmobilelink.clouduploader.upload;

import android.app.Activity;
import android.util.Log;

import com.evernote.client.android.EvernoteSession;
import com.cymelia.xeroxmobilelink.cloudAccounts.EverNoteLogin;
import com.cymelia.xeroxmobilelink.clouduploader.exceptions.AspenErrors;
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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * XRXDocumentManager object represents the shared entry point of UPLOAD. Obtain it with
 * {@link #sharedInstance(Activity)}.
 * <br>
 * Call sequence:
 * <ol>
 * <li>Open session with specified account ID.</li>
 * <li>Upload file(s) to the cloud account of the session.</li>
 * <li>Close the active session.</li>
 * </ol>
 */
public class XRXDocumentManager {

    /**
     * Shared counter for task IDs. uploadFile pre-increments it, so the first ID handed out is
     * 10001. Because the field is static, IDs keep rising across sessions and across instances.
     */
    private static int UID = 10000;

    /**
     * Account loaded by the latest openSessionWithAccountID call. It is assigned before the
     * credential checks, so it stays set even when the open fails; only closeSession clears it.
     */
    private Accounts accountVO;
    /**
     * Started tasks keyed by task ID. Entries are removed on cancel, on close and through
     * taskStatusNotifier. A ConcurrentHashMap lets cancelAllTasks remove entries while it iterates
     * the key set.
     */
    private Map<Integer, UploadTask> uploadingTask;
    /**
     * Built once per instance and never shut down here, so every session of this instance reuses
     * the same threads.
     */
    private ExecutorService executorService;
    private ThreadFactory threadFactory;
    /**
     * Set to true only on the success paths of an open. It is set back to false by closeSession or
     * a failed refresh. It gates uploadFile and blocks a second open.
     */
    private boolean isSessionActive;
    /**
     * Activity from the most recent sharedInstance call. It is used for network checks, account
     * lookup, the login helpers and every UploadTask.
     */
    private Activity con;
    /**
     * Instance returned by sharedInstance, created on its first call.
     */
    private static XRXDocumentManager xrxDocumentManager;
    private AccountsManager accountsManager;
    /**
     * Evernote consumer key and secret, both null until setEvernoteKeySecret runs. They go to
     * every EverNoteLogin built here and to "evernote" upload tasks.
     */
    private String evernoteConsumerKey;
    private String evernoteConsumerSecret;
    private String TAG;

    /**
     * The constructor is public, so an instance made directly gets its own pool and counter-free
     * state apart from the shared one. A new instance starts with no session open.
     */
    public XRXDocumentManager() {
        isSessionActive = false;
        uploadingTask = new ConcurrentHashMap<Integer, UploadTask>();
        threadFactory = Executors.defaultThreadFactory();
        // At most four uploads run at once. Further tasks wait in the pool's unbounded queue until
        // a thread frees up.
        executorService = Executors.newFixedThreadPool(4, threadFactory);
        // Log tag with the class name in brackets, for example "[XRXDocumentManager]".
        TAG = "[" + getClass().getSimpleName() + "]";
    }

    /**
     * Initialise XRXDocumentManager if not already initialised. If not XRXDocumentManger class object is created for the first time. If already created, returns the singleton object.
     *
     * @param con Context of activity from where this method is called
     * @return XRXDocumentManager class object
     */
    public static XRXDocumentManager sharedInstance(Activity con) {
        // Lazy creation: the instance is only made on the first call. Later calls reuse it, so its
        // session state survives across activities.
        if (xrxDocumentManager == null) {
            xrxDocumentManager = new XRXDocumentManager();
        }
        // The Activity is replaced on every call, so later network checks, lookups and refresh
        // retries use the latest caller's Activity.
        xrxDocumentManager.con = con;
        return xrxDocumentManager;
    }

    /**
     * Opens a session for one stored account. The checks run in this order: no session already
     * open, network available, account found, then the per-type credential checks. The session is
     * marked active only when the callback reports success. An account type that matches none of
     * the branches is reported as a failure.
     */
    public void openSessionWithAccountID(final long accountID, final CloudSessionCallback callback) {
        Log.v(TAG, "Trying to open new session...");
        // A second open is refused until closeSession clears the flag. The account is not reloaded
        // here, so accountVO keeps the earlier account.
        if (isSessionActive) {
            Log.e(TAG, "Previous session not yet closed.");
            if (callback != null)
                callback.onFailure("Previous session not yet closed.");
            return;
        }
        // Connectivity is checked before the account lookup, so an offline call never touches
        // AccountsManager.
        if (!Funcs.isNetworkOnline(con)) {
            Log.e(TAG, "Network Not available");
            if (callback != null)
                callback.onFailure(AspenErrors.NETWORK_ERROR);
            return;
        }
        Log.v(TAG, "accountID: " + accountID);

        // The account is read fresh from AccountsManager on every open, including the reopen after
        // a token refresh. That reread is how a refreshed token and expiry time are picked up.
        accountVO = getAccountDetailsFromAccountManager(accountID);

        // An unknown ID yields null, which ends the open with a failure and leaves the flag false.
        if (accountVO == null) {
            Log.e(TAG, "Account ID not exist!!!");
            if (callback != null)
                callback.onFailure("Account ID not exist!!!");
            return;
        }

        // If account type is DROPBOX.
        if (accountVO.getAccountType().equalsIgnoreCase("dropbox")) {
            DropboxAccount localDropboxAccount = (DropboxAccount) accountVO;

            // For "dropbox", only the presence of a token is checked. There is no expiry check and
            // no refresh.
            if (localDropboxAccount.getToken() == null) {
                Log.e(TAG, "Access token not found !!!");
                if (callback != null)
                    callback.onFailure("Access token not found !!!");
            } else {
                isSessionActive = true;
                Log.v(TAG, "Session opened successfully.");
                if (callback != null)
                    callback.onSuccess();
            }

        } else if (accountVO.getAccountType().equalsIgnoreCase("sharepoint")) {  // If account type is SHAREPOINT.

            // For "sharepoint", no login happens at open time. The stored username, password and
            // base URL are only checked for null and later go into every upload map.
            SharepointAccount localSharepointAccount = (SharepointAccount) accountVO;

            String username = localSharepointAccount.getUsername();
            String password = localSharepointAccount.getPassword();
            String baseUrl = localSharepointAccount.getBaseURL();

            // The three checks run in order, and only the first missing value is reported.
            if (username == null) {
                Log.e(TAG, AspenErrors.USERNAME_INVALID);
                if (callback != null)
                    callback.onFailure(AspenErrors.USERNAME_INVALID);
                return;
            }
            if (password == null) {
                Log.e(TAG, AspenErrors.PASSWORD_INVALID);
                if (callback != null)
                    callback.onFailure(AspenErrors.PASSWORD_INVALID);
                return;
            }
            if (baseUrl == null) {
                Log.e(TAG, AspenErrors.BASE_URL_INVALID);
                if (callback != null)
                    callback.onFailure(AspenErrors.BASE_URL_INVALID);
                return;
            }

            isSessionActive = true;
            Log.v(TAG, "Session opened successfully.");
            if (callback != null)
                callback.onSuccess();

        } else if (accountVO.getAccountType().equalsIgnoreCase("office365")) {  // If account type is OFFICE365.

            Office365Account office365Account = (Office365Account) accountVO;

            // Missing cookies end the open at once. When cookies are present, the stored expiry
            // time decides between opening now and refreshing first.
            if (office365Account.getCookies() == null) {
                Log.e(TAG, "Access token not found !!!");
                if (callback != null)
                    callback.onFailure("Access token not found !!!");
            } else {
                // The token counts as valid while the current time in milliseconds is not past the
                // stored expiry. For example, an expiry 5000 ms ahead opens the session, while one
                // 1 ms behind triggers a refresh.
                if (System.currentTimeMillis() <= office365Account.getTokenExpireTime()) {
                    isSessionActive = true;
                    Log.v(TAG, "Session opened successfully.");

                    if (callback != null)
                        callback.onSuccess();
                } else {
                    CloudAccountLogin cloudAccountLogin = new CloudAccountLogin(con);
                    Log.v(TAG, "Expired access token. Fetching new access token using Refresh token.");
                    // For this type, the third refresh argument is the expiry time as a string.
                    // The "box", "one_drive" and "google_drive" branches pass the refresh token
                    // instead.
                    cloudAccountLogin.refreshAccessToken("office365", String.valueOf(accountID), String.valueOf(office365Account.getTokenExpireTime()), new LoginCallBack() {

                        @Override
                        public void onSuccess(String key, String data) {
                            // After a refresh, the whole open runs again, rereading the account.
                            // The flag is still false here, so the first guard passes. If the
                            // reread expiry is still in the past, another refresh is requested.
                            openSessionWithAccountID(accountID, callback);
                        }

                        @Override
                        public void onFailure(String key, String data) {
                            // A failed refresh leaves no session open and reports the refresh's
                            // data string to the caller.
                            isSessionActive = false;
                            if (callback != null)
                                callback.onFailure(data);
                            Log.v(getClass().getName(), "Session open failed.");
                        }
                    });
                }
            }
        } else if (accountVO.getAccountType().equalsIgnoreCase("sharepoint_online")) {  // If account type is SHAREPOINTONLINE.

            // Same flow as "office365": cookie presence, then expiry time, then a refresh with the
            // expiry as its third argument.
            SharepointOnlineAccount sharepointOnlineAccount = (SharepointOnlineAccount) accountVO;

            if (sharepointOnlineAccount.getCookies() == null) {
                Log.e(TAG, "Access token not found !!!");
                if (callback != null)
                    callback.onFailure("Access token not found !!!");
            } else {
                if (System.currentTimeMillis() <= sharepointOnlineAccount.getTokenExpireTime()) {
                    isSessionActive = true;
                    Log.v(TAG, "Session opened successfully.");
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    CloudAccountLogin cloudAccountLogin = new CloudAccountLogin(con);
                    Log.v(TAG, "Expired access token. Fetching new access token using Refresh token.");
                    cloudAccountLogin.refreshAccessToken("sharepoint_online", String.valueOf(accountID), String.valueOf(sharepointOnlineAccount.getTokenExpireTime()), new LoginCallBack() {

                        @Override
                        public void onSuccess(String key, String data) {
                            openSessionWithAccountID(accountID, callback);
                        }

                        @Override
                        public void onFailure(String key, String data) {
                            isSessionActive = false;
                            if (callback != null)
                                callback.onFailure(data);
                            Log.v(getClass().getName(), "Session open failed.");
                        }
                    });
                }
            }

        } else if (accountVO.getAccountType().equalsIgnoreCase("one_drive_business")) {

            // Same flow as "office365", keyed by the "one_drive_business" type string.
            OneDriveBusinessAccount oneDriveBusinessAccount = (OneDriveBusinessAccount) accountVO;

            if (oneDriveBusinessAccount.getCookies() == null) {
                Log.e(TAG, "Access token not found !!!");
                if (callback != null)
                    callback.onFailure("Access token not found !!!");
            } else {
                if (System.currentTimeMillis() <= oneDriveBusinessAccount.getTokenExpireTime()) {
                    isSessionActive = true;
                    Log.v(TAG, "Session opened successfully.");
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    CloudAccountLogin cloudAccountLogin = new CloudAccountLogin(con);
                    Log.v(TAG, "Expired access token. Fetching new access token using Refresh token.");
                    cloudAccountLogin.refreshAccessToken("one_drive_business", String.valueOf(accountID), String.valueOf(oneDriveBusinessAccount.getTokenExpireTime()), new LoginCallBack() {

                        @Override
                        public void onSuccess(String key, String data) {
                            openSessionWithAccountID(accountID, callback);
                        }

                        @Override
                        public void onFailure(String key, String data) {
                            isSessionActive = false;
                            if (callback != null)
                                callback.onFailure(data);
                            Log.v(getClass().getName(), "Session open failed.");
                        }
                    });
                }
            }

        } else if (accountVO.getAccountType().equalsIgnoreCase("box")) {  // If account type is BOX.

            // "box" checks an access token and its own expiry field. An expired token is refreshed
            // using the stored refresh token.
            final BoxAccount boxAccount = (BoxAccount) accountVO;

            if (boxAccount.getAccessToken() == null) {
                Log.e(TAG, "Access token not found !!!");
                if (callback != null)
                    callback.onFailure("Access token not found !!!");
            } else {
                if (System.currentTimeMillis() <= boxAccount.getAccessTokenExpireTime()) {
                    isSessionActive = true;
                    Log.v(TAG, "Session opened successfully.");
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    CloudAccountLogin cloudAccountLogin = new CloudAccountLogin(con);
                    Log.v(TAG, "Expired access token. Fetching new access token using Refresh token.");
                    System.out.println("------------------------ Calling refresh access token: accountId: " + accountID);
                    cloudAccountLogin.refreshAccessToken("box", String.valueOf(accountID), boxAccount.getRefreshToken(), new LoginCallBack() {

                        @Override
                        public void onSuccess(String key, String data) {
                            openSessionWithAccountID(accountID, callback);
                        }

                        @Override
                        public void onFailure(String key, String data) {
                            isSessionActive = false;
                            if (callback != null)
                                callback.onFailure(data);
                            Log.v(getClass().getName(), "Session open failed.");
                        }
                    });
                }
            }

        } else if (accountVO.getAccountType().equalsIgnoreCase("one_drive")) {  // If account type is ONEDRIVE.

            // "one_drive" follows the "box" flow: access token presence, its expiry time, then a
            // refresh with the stored refresh token.
            final OneDriveAccount oneDriveAccount = (OneDriveAccount) accountVO;

            String accessToken = oneDriveAccount.getAccessToken();
            // Logs only whether a token exists, never its value.
            System.out.println("OneDrive Access token present: " + (accessToken != null));

            if (accessToken == null) {
                Log.e(TAG, AspenErrors.ACCESS_TOKEN_ERROR);
                if (callback != null)
                    callback.onFailure(AspenErrors.ACCESS_TOKEN_ERROR);
            } else {
                if (System.currentTimeMillis() <= oneDriveAccount.getAccessTokenExpireTime()) {
                    isSessionActive = true;
                    Log.v(TAG, "Session opened successfully.");
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    CloudAccountLogin cloudAccountLogin = new CloudAccountLogin(con);
                    Log.v(TAG, "Expired access token. Fetching new access token using Refresh token.");
                    System.out.println("------------------------ Calling refresh access token: accountId: " + accountID);
                    cloudAccountLogin.refreshAccessToken("one_drive", String.valueOf(accountID), oneDriveAccount.getRefreshToken(), new LoginCallBack() {

                        @Override
                        public void onSuccess(String key, String data) {
                            openSessionWithAccountID(accountID, callback);
                        }

                        @Override
                        public void onFailure(String key, String data) {
                            isSessionActive = false;
                            if (callback != null)
                                callback.onFailure(data);
                            Log.v(getClass().getName(), "Session open failed.");
                        }
                    });
                }

            }
        } else if (accountVO.getAccountType().equalsIgnoreCase("google_drive")) {  // If account type is GOOGLEDRIVE.

            // "google_drive" follows the same access-token, expiry and refresh-token flow as
            // "one_drive".
            final GoogleDriveAccount googleDriveAccount = (GoogleDriveAccount) accountVO;
            String accessToken = googleDriveAccount.getAccessToken();
            System.out.println("GoogleDriveAccount Access token present: " + (accessToken != null));
            if (accessToken == null) {
                Log.e(TAG, AspenErrors.ACCESS_TOKEN_ERROR);
                if (callback != null)
                    callback.onFailure(AspenErrors.ACCESS_TOKEN_ERROR);

            } else {
                if (System.currentTimeMillis() <= googleDriveAccount.getAccessTokenExpireTime()) {
                    isSessionActive = true;
                    Log.v(TAG, "Session opened successfully.");
                    if (callback != null)
                        callback.onSuccess();

                } else {
                    CloudAccountLogin cloudAccountLogin = new CloudAccountLogin(con);
                    Log.v(TAG, "Expired access token. Fetching new access token using Refresh token.");

                    cloudAccountLogin.refreshAccessToken("google_drive", String.valueOf(accountID), googleDriveAccount.getRefreshToken(), new LoginCallBack() {

                        @Override
                        public void onSuccess(String key, String data) {
                            System.out.println("Success");
                            openSessionWithAccountID(accountID, callback);
                        }

                        @Override
                        public void onFailure(String key, String data) {
                            System.out.println("Failure");
                            isSessionActive = false;
                            if (callback != null)
                                callback.onFailure(data);

                            Log.v(getClass().getName(), "Session open failed.");

                        }
                    });

                }

            }
        } else if (accountVO.getAccountType().equalsIgnoreCase("evernote")) {

            // For "evernote", nothing stored is checked here. The outcome depends entirely on what
            // checkForSessonExpired reports to sessionExpiredCallback.
            final EvernoteAccount finalEvernoteAccount = (EvernoteAccount) accountVO;

            // On success, the existing session is used as it is. On failure, a session refresh is
            // attempted before the caller hears anything.
            LoginCallBack sessionExpiredCallback = new LoginCallBack() {

                @Override
                public void onSuccess(String key, String data) {
                    Log.d(TAG, "Onsuccess of session expired");
                    // Business is the default. A null or PERSONAL user type switches to normal,
                    // and the value is set statically on EverNoteLogin before the session is
                    // marked active.
                    int user_type = EverNoteLogin.USER_TYPE_BUSINESS;
                    if (finalEvernoteAccount.getUserType() == null
                            || finalEvernoteAccount.getUserType() == EvernoteAccount.UserType.PERSONAL) {
                        user_type = EverNoteLogin.USER_TYPE_NORMAL;
                    }
                    EverNoteLogin.setUser_type(user_type);
                    Log.d(TAG, "User type =" + user_type);
                    isSessionActive = true;
                    callback.onSuccess();
                }

                @Override
                public void onFailure(String key, String data) {
                    Log.d(TAG, "Onfailure of session expired");
                    // This helper uses whatever key and secret setEvernoteKeySecret last stored,
                    // which are null if it was never called.
                    EverNoteLogin everNoteLogin = new EverNoteLogin(con,
                            EvernoteSession.EvernoteService.PRODUCTION, evernoteConsumerKey,
                            evernoteConsumerSecret);
                    LoginCallBack refreshLoginCallback = new LoginCallBack() {
                        @Override
                        public void onSuccess(String key, String data) {
                            Log.d(TAG, "Onsuccess of login refresh");
                            isSessionActive = true;
                            callback.onSuccess();
                        }

                        @Override
                        public void onFailure(String key, String data) {
                            Log.d(TAG, "Onfailure of refresh");
                            isSessionActive = false;
                            // On refresh failure, the caller gets the key argument, not the data
                            // argument.
                            if (callback != null)
                                callback.onFailure(key);
                        }

                    };

                    // The refresh is made with the account name, the callback above and the
                    // account ID converted to a string.
                    everNoteLogin.refreshSession(finalEvernoteAccount.getAccountName(), refreshLoginCallback, "" + accountID);
                }

            };
            LoginCallBack loginCallBack = new LoginCallBack() {
                @Override
                public void onSuccess(String key, String data) {
                    Log.d(TAG, "opensession success");
                    isSessionActive = true;
                    if (callback != null)
                        callback.onSuccess();
                }

                @Override
                public void onFailure(String key, String data) {
                    Log.d(TAG, "opensession failed");
                    isSessionActive = false;
                    if (callback != null)
                        callback.onFailure(key);
                }

            };

            // The first EverNoteLogin only checks the current session. A second one is built
            // inside the failure path only when a refresh is needed.
            EverNoteLogin mEverNoteLogin = new EverNoteLogin(con,
                    EvernoteSession.EvernoteService.PRODUCTION, evernoteConsumerKey, evernoteConsumerSecret);
            mEverNoteLogin.checkForSessonExpired(con, sessionExpiredCallback);
        } else {
            // Any type string outside the ones handled above fails with ACCOUNT_TYPE_NOT_MATCHED,
            // and the flag stays false.
            Log.e(TAG, "Account type not matched.");
            if (callback != null)
                callback.onFailure(AspenErrors.ACCOUNT_TYPE_NOT_MATCHED);
        }
    }

    /**
     * Builds a new AccountsManager on every lookup and keeps it in the field. The caller treats a
     * null result as an unknown ID.
     */
    private Accounts getAccountDetailsFromAccountManager(long accountId) {
        accountsManager = new AccountsManager(con);
        return accountsManager.getAccountDetails(accountId);
    }

    /**
     * Close only active session based on account ID set by user.
     */
    public void closeSession() {
        // Steps run in order. Tasks are cancelled while still in the map so each can be found,
        // then the account and map are cleared, then the flag. The pool is left running for the
        // next session.
        Log.v(TAG, "Closing current session...");

        cancelAllTasks();

        accountVO = null;
        // Clears any entries that were not removed by the cancel loop above, so the count starts
        // from zero for the next session.
        uploadingTask.clear();

        isSessionActive = false;

        Log.v(TAG, "Session closed successfully.");
    }

    /**
     * Uploads file(s) selected by user to cloud repository
     *
     * @param localFilePath  - Absolute path of file(s) to be uploaded
     * @param serverFilePath - Path on cloud repository relative to application folder/root
     * @param callback       - CloudIOCallback object for callback
     * @return value - represents the id of upload task assigned during file upload process
     */
    public int uploadFile(String localFilePath, String serverFilePath, CloudIOCallback callback) {

        // The ID is taken before any check, so failure callbacks also carry an ID. The counter
        // advances even when no task starts; for example, two failed calls then a success gives
        // 10003.
        int taskID = ++XRXDocumentManager.UID;

        if (isSessionActive) {
            // When offline, the callback receives the new ID but the method returns 0. This is the
            // only path that returns 0.
            if (!Funcs.isNetworkOnline(con)) {
                Log.v(TAG, "Internet not enabled.");

                if (callback != null)
                    callback.fileTransferFailedWithError(taskID, "Internet not enabled.");
                return 0;
            }

            // Every branch builds a map with "localPath", "serverPath" and "AccountType", adds the
            // type's credentials, and hands it to a new UploadTask that holds this manager.
            if (accountVO.getAccountType().equalsIgnoreCase("dropbox")) {
                DropboxAccount localDropboxAccount = (DropboxAccount) accountVO;

                UploadTask task = new UploadTask(con, taskID, callback, this);

                Map<String, String> map = new HashMap<String, String>();
                map.put("localPath", localFilePath);
                map.put("serverPath", serverFilePath);
                map.put("AccountType", localDropboxAccount.getAccountType());
                map.put("token", localDropboxAccount.getToken());

                // The task starts on the shared four-thread pool and is then recorded, so
                // cancelTaskWithTaskID and cancelAllTasks can reach it.
                task.executeOnExecutor(executorService, map);
                uploadingTask.put(taskID, task);
            } else if (accountVO.getAccountType().equalsIgnoreCase("sharepoint")) {
                SharepointAccount localSharepointAccount = (SharepointAccount) accountVO;

                UploadTask task = new UploadTask(con, taskID, callback, this);

                Map<String, String> map = new HashMap<String, String>();
                map.put("localPath", localFilePath);
                map.put("serverPath", serverFilePath);
                map.put("AccountType", localSharepointAccount.getAccountType());
                // "sharepoint" sends its base URL and plain username and password instead of a
                // token.
                map.put("base_url", localSharepointAccount.getBaseURL());
                map.put("username", localSharepointAccount.getUsername());
                map.put("password", localSharepointAccount.getPassword());

                task.executeOnExecutor(executorService, map);
                uploadingTask.put(taskID, task);
            } else if (accountVO.getAccountType().equalsIgnoreCase("office365")) {
                Office365Account officeAccount = (Office365Account) accountVO;

                UploadTask task = new UploadTask(con, taskID, callback, this);

                Map<String, String> map = new HashMap<String, String>();
                map.put("localPath", localFilePath);
                map.put("serverPath", serverFilePath);
                map.put("AccountType", officeAccount.getAccountType());
                // The cookies are converted to a String and sent under the same "token" key that
                // token-based types use, along with the base URL.
                map.put("token", new String(officeAccount.getCookies()));
                map.put("base_url", officeAccount.getBaseURL());

                task.executeOnExecutor(executorService, map);
                uploadingTask.put(taskID, task);
            } else if (accountVO.getAccountType().equalsIgnoreCase("sharepoint_online")) {
                SharepointOnlineAccount officeAccount = (SharepointOnlineAccount) accountVO;

                UploadTask task = new UploadTask(con, taskID, callback, this);

                Map<String, String> map = new HashMap<String, String>();
                map.put("localPath", localFilePath);
                map.put("serverPath", serverFilePath);
                map.put("AccountType", officeAccount.getAccountType());
                map.put("token", new String(officeAccount.getCookies()));
                map.put("base_url", officeAccount.getBaseURL());

                task.executeOnExecutor(executorService, map);
                uploadingTask.put(taskID, task);
            } else if (accountVO.getAccountType().equalsIgnoreCase("one_drive_business")) {
                OneDriveBusinessAccount oneDriveBusinessAccount = (OneDriveBusinessAccount) accountVO;

                UploadTask task = new UploadTask(con, taskID, callback, this);

                Map<String, String> map = new HashMap<String, String>();
                map.put("localPath", localFilePath);
                map.put("serverPath", serverFilePath);
                map.put("AccountType", oneDriveBusinessAccount.getAccountType());
                map.put("token", new String(oneDriveBusinessAccount.getCookies()));
                map.put("base_url", oneDriveBusinessAccount.getBaseURL());

                task.executeOnExecutor(executorService, map);
                uploadingTask.put(taskID, task);
            } else if (accountVO.getAccountType().equalsIgnoreCase("box")) {
                BoxAccount boxAccount = (BoxAccount) accountVO;

                UploadTask task = new UploadTask(con, taskID, callback, this);

                Map<String, String> map = new HashMap<String, String>();
                map.put("localPath", localFilePath);
                map.put("serverPath", serverFilePath);
                map.put("AccountType", boxAccount.getAccountType());
                // "box" sends only its access token, read from the account loaded at open time.
                map.put("token", boxAccount.getAccessToken());


                task.executeOnExecutor(executorService, map);
                uploadingTask.put(taskID, task);
            } else if (accountVO.getAccountType().equalsIgnoreCase("one_drive")) {
                OneDriveAccount oneAccount = (OneDriveAccount) accountVO;

                UploadTask task = new UploadTask(con, taskID, callback, this);

                Map<String, String> map = new HashMap<String, String>();
                map.put("localPath", localFilePath);
                map.put("serverPath", serverFilePath);
                map.put("AccountType", oneAccount.getAccountType());
                map.put("token", oneAccount.getAccessToken());

                task.executeOnExecutor(executorService, map);
                uploadingTask.put(taskID, task);
            } else if (accountVO.getAccountType().equalsIgnoreCase("google_drive")) {
                GoogleDriveAccount googleDriveAccount = (GoogleDriveAccount) accountVO;
                // The account is also set statically on GoogleDriveUploader before the task
                // starts.
                GoogleDriveUploader.setGoogleDriveAccount(googleDriveAccount);

                UploadTask task = new UploadTask(con, taskID, callback, this);

                Map<String, String> map = new HashMap<String, String>();
                map.put("localPath", localFilePath);
                map.put("serverPath", serverFilePath);
                Log.d(TAG, "server path in google drive=" + serverFilePath);
                map.put("AccountType", googleDriveAccount.getAccountType());
                map.put("token", googleDriveAccount.getAccessToken());

                task.executeOnExecutor(executorService, map);
                uploadingTask.put(taskID, task);
            } else if (accountVO.getAccountType().equalsIgnoreCase("evernote")) {
                EvernoteAccount evernoteAccount = (EvernoteAccount) accountVO;

                UploadTask task = new UploadTask(con, taskID, callback, this);
                // The key and secret are forwarded only when both are set. Otherwise the task gets
                // neither.
                if (evernoteConsumerKey != null && evernoteConsumerSecret != null) {
                    task.setEvernoteKeySecret(evernoteConsumerKey, evernoteConsumerSecret);
                }

                System.out.println("serverFolderPath: " + serverFilePath);

                // The first character of the server path carries the folder type; the rest is the path.
                String folder_type = "1";
                // The first character becomes folder_type and the rest is the path. For example,
                // "2Notes" gives type "2" and path "Notes". A null or empty path keeps type "1"
                // and is passed on unchanged.
                if (serverFilePath != null && serverFilePath.length() > 0) {
                    folder_type = serverFilePath.charAt(0) + "";
                    serverFilePath = serverFilePath.substring(1);
                }

                System.out.println("---------------- serverFolderPath: " + serverFilePath);
                System.out.println("---------------- folder_type: " + folder_type);

                Map<String, String> map = new HashMap<String, String>();
                map.put("localPath", localFilePath);
                map.put("serverPath", serverFilePath);
                map.put("AccountType", evernoteAccount.getAccountType());
                // The "evernote" map carries no token. Its credentials reach the task only through
                // setEvernoteKeySecret.
                map.put("folder_type", folder_type);

                task.executeOnExecutor(executorService, map);
                uploadingTask.put(taskID, task);
            } else {
                // An unmatched type string reports an error through the callback. The ID is still
                // returned, though no task was recorded.
                Log.e(TAG, "Account type not matched.");
                if (callback != null)
                    callback.fileTransferFailedWithError(taskID, AspenErrors.ACCOUNT_TYPE_NOT_MATCHED);
            }
        } else {
            // Without an open session, the failure callback gets the new ID, and the method still
            // returns that ID.
            Log.e(TAG, "Upload must not be called without opening a session.");
            if (callback != null)
                callback.fileTransferFailedWithError(taskID, AspenErrors.UPLOAD_NOT_CALLED_WITHOUT_OPEN_SESSION);
        }

        // A nonzero ID does not mean a task started: the closed-session and unmatched-type paths
        // also return it.
        return taskID;
    }

    public String downloadFile(String url, Object callback) {
        return "taskID";
    }

    /**
     * Cancel a single task defined by taskID
     *
     * @param taskID - id of task which is been created during upload/download process
     */
    public void cancelTaskWithTaskID(int taskID) {
        // Unknown or already finished IDs are only logged. cancel(true) lets the running task's
        // thread be interrupted, and removal drops the task from getAllTasksCount.
        if (uploadingTask.containsKey(taskID)) {
            Log.v(TAG, "Canceling task :" + taskID);
            uploadingTask.get(taskID).cancel(true);
            uploadingTask.remove(taskID);
        } else {
            Log.v(TAG, "TaskID: " + taskID + " not found.");
        }
    }

    /**
     * Cancel all tasks associated with active session.
     */
    public void cancelAllTasks() {
        Log.v(TAG, "Canceling all tasks..");
        // Each cancel removes its entry during the loop. The ConcurrentHashMap key set allows this
        // without throwing.
        for (int keyID : uploadingTask.keySet()) {
            cancelTaskWithTaskID(keyID);
        }
    }

    /**
     * Checks active session exist or not.
     *
     * @return boolean status - returns true in case if session is active else false
     */
    public boolean isSessionActive() {
        Log.v(TAG, "isSessionActive: " + isSessionActive);
        return isSessionActive;
    }

    /**
     * Get account ID for active session.
     *
     * @return long value - provides the account ID associated with active session
     */
    public long getActiveSessionAccountID() {
        // Returns 0 when no account is loaded. accountVO is set even by failed opens, so a nonzero
        // ID does not prove a session is open.
        if (accountVO != null) {
            Log.v(TAG, "ActiveSessionID: " + accountVO.getAccountId() + "   " + accountVO.getAccountType());
            return accountVO.getAccountId();
        } else {
            Log.w(TAG, "Session not exist");
            return 0;
        }
    }

    /**
     * @return value - will represent the total number of tasks
     */
    public int getAllTasksCount() {
        // Counts tasks that were recorded and not yet removed by cancel, close or
        // taskStatusNotifier.
        return uploadingTask.size();
    }

    /**
     * Removes a task by ID; UploadTask instances get this manager at construction. IDs that are
     * absent, such as already cancelled ones, are ignored.
     */
    protected void taskStatusNotifier(int taskID) {
        if (uploadingTask.containsKey(taskID)) {
            uploadingTask.remove(taskID);
        }
    }

    /**
     * These values are read later by "evernote" opens and uploads, so they take effect only on
     * calls made after this one.
     */
    public void setEvernoteKeySecret(String consumerKey, String consumerSecret) {
        this.evernoteConsumerKey = consumerKey;
        this.evernoteConsumerSecret = consumerSecret;
    }

}
