/*
 * onCreate sets the title from a static set beforehand, starts the Evernote session's
 * authentication and, if the session is not logged in, reports failure and closes at once.
 * Otherwise the business-user check runs on a background thread. Its onPostExecute, on the main
 * thread, records the user type in EverNoteLogin and writes the account, and finish follows in
 * every outcome. All inputs and the callback are read from EverNoteLogin's statics, so they must
 * be set before this activity starts.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.example.cloudaccountslogin.R;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.EvernoteAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;
import com.cymelia.xeroxmobilelink.login.error.Error;

/**
 * Runs the Evernote sign-in for EverNoteLogin, then saves the account named EverNoteLogin.accountName
 * (no accountId), renames it (accountId set) or, for a session refresh, renews it; the user type is asked
 * of the service. The outcome goes to EverNoteLogin.loginCallBack, then the screen closes.
 */
public class EvernoteLoginActivity extends Activity {

    /**
     * Static, so a title set before launch applies to the next instance and stays until it is
     * changed.
     */
    private static String titleForAddAccount = "";

    public static void setTitleForAddAccount(String title) {
        titleForAddAccount = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleForAddAccount);
        EverNoteLogin.mEvernoteSession.authenticate(this);
        if (!EverNoteLogin.mEvernoteSession.isLoggedIn()) {
            EverNoteLogin.loginCallBack.onFailure(Error.AUTHENTICATION_FAILED, getString(R.string.esdk__evernote_login_failed));
            finish();
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // The check runs off the main thread; its result decides both the EverNoteLogin
                // user type and the stored UserType.
                return EverNoteLogin.checkForUserType();
            }

            @Override
            protected void onPostExecute(Boolean businessUser) {
                EverNoteLogin.setUser_type(businessUser ? EverNoteLogin.USER_TYPE_BUSINESS : EverNoteLogin.USER_TYPE_NORMAL);
                saveAccount(businessUser ? EvernoteAccount.UserType.BUSINESS : EvernoteAccount.UserType.PERSONAL);
                finish();
            }
        }.execute();
    }

    private void saveAccount(EvernoteAccount.UserType userType) {
        AccountsManager accountsManager = new AccountsManager(this);
        // The expiry is the current time plus EverNoteLogin.MILLI_SECONDS_OF_24_HOURS; it is used
        // by both the new-account branch and the update branch.
        long expireTime = System.currentTimeMillis() + EverNoteLogin.MILLI_SECONDS_OF_24_HOURS;
        String accountId = EverNoteLogin.accountId;
        try {
            boolean saved;
            // A refresh with no account id writes nothing and counts as saved. With no id and no
            // refresh a new account is created. Otherwise the existing account is updated.
            if (EverNoteLogin.referesh_flag && (accountId == null || accountId.length() < 1)) {
                saved = true;
            } else if (accountId == null || accountId.length() < 1) {
                EvernoteAccount evernoteAccount = new EvernoteAccount();
                evernoteAccount.setAccountName(EverNoteLogin.accountName);
                evernoteAccount.setExpireTime(expireTime);
                evernoteAccount.setUserType(userType);
                saved = accountsManager.saveEvernoteAccount(evernoteAccount);
            } else {
                // A non-numeric id throws NumberFormatException, which the generic catch reports
                // as UNKNOWN_ERROR with its message.
                long id = Long.parseLong(accountId);
                // Example: accountId "12" with no refresh calls updateAccountName(12, name), then
                // the expiry update, then the user type update, stopping at the first false. On a
                // refresh the rename is skipped.
                saved = (EverNoteLogin.referesh_flag || accountsManager.updateAccountName(id, EverNoteLogin.accountName))
                        && accountsManager.updateEvernoteAccountExpireTime(id, expireTime)
                        && accountsManager.updateEvernoteAccountUserType(id, userType);
            }
            if (saved) {
                EverNoteLogin.loginCallBack.onSuccess(getString(R.string.ok), getString(R.string.esdk__evernote_login_successful));
            } else {
                EverNoteLogin.loginCallBack.onFailure(Error.UNKNOWN_ERROR, getString(R.string.database_insert_error));
            }
        } catch (DuplicateAccountException e) {
            // A duplicate account is reported as DATABASE_INSERT_ERROR, apart from other failures.
            EverNoteLogin.loginCallBack.onFailure(Error.DATABASE_INSERT_ERROR, e.getMessage());
        } catch (Exception e) {
            EverNoteLogin.loginCallBack.onFailure(Error.UNKNOWN_ERROR, e.getMessage());
        }
    }
}
