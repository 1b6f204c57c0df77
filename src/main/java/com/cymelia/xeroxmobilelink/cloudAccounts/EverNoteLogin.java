/*
 * Wraps an Evernote SDK session for adding, editing and refreshing an Evernote account through
 * EvernoteLoginActivity, and for probing an existing session. The constructor stores the service,
 * consumer key and secret and builds the session. testLoginCredentials checks the network, logs
 * out first when editing, and starts the activity. The refreshSession overloads rebuild the
 * session and callback adapter, then start the activity with referesh_flag set. The session,
 * callback, account id, name and flags are static, so all instances share them and each new call
 * replaces them.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evernote.client.android.AsyncUserStoreClient;
import com.evernote.client.android.ClientFactory;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Notebook;
import com.example.cloudaccountslogin.R;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;

import java.util.Iterator;
import java.util.List;

/**
 * Provides different method for evernote login operations.
 */
public class EverNoteLogin {
    public static final String EVERNOTE_LOGIN = "evenote_login";
    public static final String CALL_BACK = "callback";
    public static final String SESSION_CHECK_TAG = "session_check";
    public static final int USER_TYPE_NORMAL = 1;
    public static final int USER_TYPE_BUSINESS = -1;
    public static final boolean SUPPORT_APP_LINKED_NOTEBOOKS = true;
    public static final int EVERNOTE_LOGIN_REQUEST_FLAG = -100;
    /**
     * Static session shared by all instances and by the static helpers; it starts as null, so
     * those helpers assume an EverNoteLogin has been constructed.
     */
    public static EvernoteSession mEvernoteSession = null;
    public static EvernoteSession.EvernoteService EVERNOTE_SERVICE = null;
    /**
     * True when the activity is started by refreshCredentials and false when it is started by
     * testLoginCredentials.
     */
    public static boolean referesh_flag = false;
    /**
     * Callback for the current login or refresh; each testLoginCredentials or refreshSession call
     * replaces it, and ImplementationOfEvernoteLoginCallBack forwards to whatever it holds at call
     * time.
     */
    public static LoginCallBack loginCallBack = null;
    public static ImplementationOfEvernoteLoginCallBack implementationOfEvernoteLoginCallBack = null;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds, computed in int arithmetic (below
     * 2,147,483,647) and then widened to long.
     */
    public static long MILLI_SECONDS_OF_24_HOURS = 24 * 60 * 60 * 1000;
    public static String accountId = null, accountName = null;
    private static final String LOG_TAG = "EverNoteLogin";
    private static int user_type = USER_TYPE_NORMAL;
    private static EvernoteDetails evernoteDetails = null;
    private Context context = null;
    /**
     * Changed only through setIsAuthorizedSession; nothing else in this class sets it.
     */
    private boolean isAuthorizedSession = false;
    private String evernoteConsumerKey = null;
    private String evernoteConsumerSecret = null;

    /**
     * EVERNOTE_SERVICE is static, so constructing another instance with a different service
     * changes the service used by later session rebuilds on any instance.
     */
    public EverNoteLogin(Context ctx, EvernoteSession.EvernoteService evernoteService, String consumerKey, String consumerSecret) {
        this.context = ctx;
        EVERNOTE_SERVICE = evernoteService;
        evernoteConsumerKey = consumerKey;
        evernoteConsumerSecret = consumerSecret;
        createEvernoteSession();
    }

    public boolean isAuthorizedSession() {
        return isAuthorizedSession;
    }

    public void setIsAuthorizedSession(boolean isAuthorizedSession) {
        this.isAuthorizedSession = isAuthorizedSession;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static void setAccountName(String name) {
        accountName = name;
    }

    public static EvernoteDetails getEvernoteDetails() {
        return evernoteDetails;
    }

    public static void setEvernoteDetails(EvernoteDetails evernoteDetails_) {
        evernoteDetails = evernoteDetails_;
    }

    public void createEvernoteSession() {
        // Replaces the static session, so static helpers such as checkForSessonExpired and logout
        // act on the session built by the most recent caller.
        mEvernoteSession = EvernoteSession.getInstance(context, evernoteConsumerKey, evernoteConsumerSecret, EVERNOTE_SERVICE, true);
    }

    public void testLoginCredentials(final String label, final String accountName, final LoginCallBack loginCallBack) {
        // Passes a null account id, which takes the add-account path.
        testLoginCredentials(label, accountName, loginCallBack, null);
    }

    public void testLoginCredentials(final String label, final String accountName, final LoginCallBack loginCallBack, String accountId) {

        EverNoteLogin.accountName = accountName;
        EverNoteLogin.referesh_flag = false;
        EverNoteLogin.loginCallBack = loginCallBack;
        Log.d("login", "b4 authenticate");
        Log.d("login", "Is logged in=" + EverNoteLogin.mEvernoteSession.isLoggedIn());
        boolean networkAvailable = isNetworkAvailable(context);
        Log.d("login", "net there=" + networkAvailable);
        // Stored before the network check, so the id is kept even when the call fails for lack of
        // a network.
        EverNoteLogin.accountId = accountId;
        // Without a connected active network the callback fails at once and no activity is
        // started.
        if (networkAvailable == false) {
            loginCallBack.onFailure("No network ", "No network");
            return;
        }
        Log.d("Login", "before cheking accoundid is null or empty");
        // A null or empty id means a new account. Otherwise the account is being edited, so the
        // session is logged out and rebuilt to force a fresh sign-in; any logout exception is
        // printed and the launch continues.
        if (EverNoteLogin.accountId == null || EverNoteLogin.accountId.length() < 1) {
            Log.d(LOG_TAG, " acc id null or empty");
        } else {
            Log.d(LOG_TAG, "for editing evernote b4 logout");
            mEvernoteSession = EvernoteSession.getInstance(context, evernoteConsumerKey, evernoteConsumerSecret, EVERNOTE_SERVICE, true);
            try {
                mEvernoteSession.logOut(context);
                mEvernoteSession = EvernoteSession.getInstance(context, evernoteConsumerKey, evernoteConsumerSecret, EVERNOTE_SERVICE, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(context, EvernoteLoginActivity.class);
        // The title is passed through a static setter before the activity starts, as the intent
        // carries no extras.
        EvernoteLoginActivity.setTitleForAddAccount(label);
        context.startActivity(intent);
    }


    private void refreshCredentials(final String label, final LoginCallBack loginCallBack) {
        // Marks this launch as a refresh; unlike testLoginCredentials, it neither checks the
        // network nor logs out.
        EverNoteLogin.referesh_flag = true;
        EverNoteLogin.loginCallBack = loginCallBack;
        Log.d("login", "b4 authenticate");
        Log.d("login", "Is logged in=" + EverNoteLogin.mEvernoteSession.isLoggedIn());
        Intent intent = new Intent(context, EvernoteLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each refreshSession overload rebuilds the session and the callback adapter before launching;
     * this one passes an empty label.
     */
    public void refreshSession(final LoginCallBack loginCallBack) {
        EverNoteLogin.loginCallBack = loginCallBack;
        createEvernoteSession();
        createImplementationOfEvernoteLoginCallBack();
        refreshCredentials("", EverNoteLogin.loginCallBack);
    }

    public void refreshSession(final String label, final LoginCallBack loginCallBack) {
        EverNoteLogin.loginCallBack = loginCallBack;
        createEvernoteSession();
        createImplementationOfEvernoteLoginCallBack();
        refreshCredentials(label, EverNoteLogin.loginCallBack);
    }

    /**
     * Also stores accId in the static accountId before the launch.
     */
    public void refreshSession(final String label, final LoginCallBack loginCallBack, String accId) {
        EverNoteLogin.loginCallBack = loginCallBack;
        createEvernoteSession();
        createImplementationOfEvernoteLoginCallBack();
        EverNoteLogin.accountId = accId;
        refreshCredentials(label, EverNoteLogin.loginCallBack);
    }

    /**
     * Needs mEvernoteSession to be set. A logged-out session fails at once; otherwise an
     * asynchronous listNotebooks call serves as the probe, so the result arrives later through the
     * callback.
     */
    public static void checkForSessonExpired(final Context ctx, final LoginCallBack loginCallBack_final) {
        if (!mEvernoteSession.isLoggedIn()) {
            Log.d(SESSION_CHECK_TAG, "Session expired.Session not logged in");
            loginCallBack_final.onFailure("Session Expired", "Not logged in");
            return;
        }
        try {
            mEvernoteSession.getClientFactory().createNoteStoreClient().listNotebooks(new OnClientCallback<List<Notebook>>() {
                @Override
                public void onSuccess(final List<Notebook> notebooks) {
                    loginCallBack_final.onSuccess(ctx.getResources().getText(R.string.ok).toString(), "Session is valid");
                }

                @Override
                public void onException(final Exception exception) {
                    exception.printStackTrace();
                    // Among user errors, only AUTH_EXPIRED counts as expired, and any other user
                    // error code is reported as a valid session; every exception of another type
                    // is reported as expired.
                    if (exception instanceof EDAMUserException) {
                        Log.d(SESSION_CHECK_TAG, "exception is EDAMUserException");
                        if (((EDAMUserException) exception).getErrorCode() == EDAMErrorCode.AUTH_EXPIRED) {
                            Log.d(SESSION_CHECK_TAG, "Session expired");
                            loginCallBack_final.onFailure("Session Expired", "Session expired");
                        } else {
                            Log.d(SESSION_CHECK_TAG, "Session not expired");
                            loginCallBack_final.onSuccess(ctx.getResources().getText(R.string.ok).toString(), "Session is valid");
                        }
                    } else {
                        Log.d(SESSION_CHECK_TAG, "exception is not EDAMUserException");
                        Log.d(SESSION_CHECK_TAG, "Session expired");
                        loginCallBack_final.onFailure("Session Expired", "Session expired - " + exception.getMessage());
                    }

                }
            });
        } catch (Exception e) {
            // A failure while creating the note store client or starting the call is also reported
            // as an expired session.
            e.printStackTrace();
            Log.d("Session check", "session expired due to exception ");
            loginCallBack_final.onFailure("Session Expired", "Session expired- " + e.getMessage());
        }
    }


    /**
     * Calls the business note store synchronously and only logs each linked notebook's share name;
     * nothing is returned and exceptions are printed.
     */
    public static void getBusinessNoteBooks() {
        Log.d(SESSION_CHECK_TAG, "get bus note book list start");

        try {
            List<LinkedNotebook> list = mEvernoteSession.getClientFactory().createBusinessNoteStoreClient().listNotebooks();
            Log.d(SESSION_CHECK_TAG, "list size=" + list.size());
            for (LinkedNotebook linkedNotebook : list) {
                Log.d(SESSION_CHECK_TAG, "name=" + linkedNotebook.getShareName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(SESSION_CHECK_TAG, "get bus note book list end");
    }

    public static int getUser_type() {
        return user_type;
    }

    public static void setUser_type(int user_type_) {
        user_type = user_type_;
    }

    /**
     * Runs checkForUserType off the calling thread; the boolean it returns is not kept, and
     * user_type is left unchanged.
     */
    public void checkForUserTypeInThread() {

        Thread userCheckThread = new Thread("Check for user type") {
            public void run() {
                EverNoteLogin.checkForUserType();
                Log.d(SESSION_CHECK_TAG, "End of thread for chekcing user type");
            }

        };
        userCheckThread.start();
    }

    /**
     * Returns false both for a non-business user and when creating the client or calling
     * isBusinessUser throws; the two try blocks differ only in what they log.
     */
    public static boolean checkForUserType() {
        ClientFactory clientFactory = mEvernoteSession.getClientFactory();
        boolean is_business_user = false;
        try {
            AsyncUserStoreClient client = clientFactory.createUserStoreClient();
            try {
                is_business_user = client.isBusinessUser();
                Log.d(SESSION_CHECK_TAG, "User type is business user =" + is_business_user);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(SESSION_CHECK_TAG, "Exception in finding user type : " + e.getMessage());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            Log.d(SESSION_CHECK_TAG, "Exception in Creating user store client : " + e2.getMessage());
        }

        return is_business_user;
    }

    public void createImplementationOfEvernoteLoginCallBack() {
        // The new adapter reads the static loginCallBack on every call, so it needs no reference
        // to the callback that was passed in.
        implementationOfEvernoteLoginCallBack = null;
        implementationOfEvernoteLoginCallBack = new ImplementationOfEvernoteLoginCallBack();
    }

    public boolean isSessionActive() {
        return mEvernoteSession.isLoggedIn();
    }

    /**
     * False when there is no active network or it is not connected.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Scans all stored accounts for the first one whose type is "evernote"; a null or empty list
     * gives false. getExistingEvernoteAccount runs the same scan but returns that account, or
     * null.
     */
    public static boolean isEvernoteAccountIsAlreadyPresent(Context ctx) {
        Log.d(LOG_TAG, "isEvernoteAccountIsAlreadyPresent(Context ctx) start");
        boolean is_present = false;
        AccountsManager accountsManager = new AccountsManager(ctx);
        List<Accounts> evernoteAccountsList = accountsManager.getAllAccounts();
        if (evernoteAccountsList != null) {
            int list_size = evernoteAccountsList.size();
            Log.d(LOG_TAG, "list size=" + list_size);
            if (list_size > 0) {
                for (Iterator iterator = evernoteAccountsList.iterator(); iterator.hasNext(); ) {
                    Accounts account = (Accounts) iterator.next();
                    Log.d(LOG_TAG, "Account id=" + account.getAccountId() + ",acc type=" + account.getAccountType());
                    if (account.getAccountType().equals("evernote")) {
                        Log.d(LOG_TAG, "account type is evernote");
                        is_present = true;
                        break;
                    }
                }
            }
        }
        Log.d(LOG_TAG, "already account present =" + is_present);
        Log.d(LOG_TAG, "isEvernoteAccountIsAlreadyPresent(Context ctx) end");
        return is_present;
    }

    /**
     * Propagates any exception from the SDK's logOut; requires the static session to exist.
     */
    public static void logout(Context ctx) throws Exception {
        mEvernoteSession.logOut(ctx);
    }

    public static Accounts getExistingEvernoteAccount(Context ctx) {
        Log.d(LOG_TAG, "getExistingEvernoteAccount(Context ctx) start");
        Accounts evernoteExistingAccount = null;
        AccountsManager accountsManager = new AccountsManager(ctx);
        List<Accounts> evernoteAccountsList = accountsManager.getAllAccounts();
        if (evernoteAccountsList != null) {
            int list_size = evernoteAccountsList.size();
            Log.d(LOG_TAG, "list size=" + list_size);
            if (list_size > 0) {
                for (Iterator iterator = evernoteAccountsList.iterator(); iterator.hasNext(); ) {
                    Accounts account = (Accounts) iterator.next();
                    Log.d(LOG_TAG, "Account id=" + account.getAccountId() + ",acc type=" + account.getAccountType());
                    if (account.getAccountType().equals("evernote")) {
                        Log.d(LOG_TAG, "account type is evernote");
                        evernoteExistingAccount = account;
                        break;
                    }
                }
            }
        }
        if (evernoteExistingAccount == null) {
            Log.d(LOG_TAG, "already account present =false");
        } else {
            Log.d(LOG_TAG, "already account present =true");
        }

        Log.d(LOG_TAG, "getExistingEvernoteAccount(Context ctx) end");
        return evernoteExistingAccount;
    }

    /**
     * An inner class, so creating it needs an EverNoteLogin instance; it adapts
     * EvernoteLoginCallBack to the static LoginCallBack.
     */
    public class ImplementationOfEvernoteLoginCallBack implements EvernoteLoginCallBack {

        @Override
        public void onSuccess(String result_code, String message) {
            EverNoteLogin.loginCallBack.onSuccess(result_code, message);
        }

        @Override
        public void onFailure(String error_code, String message) {
            // A null or empty failure message is replaced with a fixed session-expired text; for
            // example, onFailure("x", "") forwards that text with code "x".
            if (message == null || message.length() < 1) {
                message = "Session Epired";
            }
            EverNoteLogin.loginCallBack.onFailure(error_code, message);
        }

    }

    /**
     * Has the same two methods that LoginCallBack is used with here;
     * ImplementationOfEvernoteLoginCallBack is its implementation in this file.
     */
    public interface EvernoteLoginCallBack {
        public void onSuccess(String result_code, String message);

        public void onFailure(String error_code, String message);
    }

}
