/*
 * Keeps the Evernote part of an account in the evernote table, keyed by the same id as the account
 * row that AccountsDBHelper.addAccount adds. saveAccount writes both rows under one transaction.
 * getAccountDetails lays the stored row over a basic Accounts object. Each single-column update
 * goes through one private path that first confirms the row exists. Every method gets the database
 * from the shared AccountsDBHelper on each call, so any of them can throw
 * ConnectionNotOpenedException.
 */
package com.cymelia.xeroxmobilelink.dataset.accounts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cymelia.xeroxmobilelink.dataset.accounts.exception.AccountNotFoundException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.ConnectionNotOpenedException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;

@SuppressWarnings("Duplicates")
public class EvernoteAccountHelper {
    /**
     * Used only to load the localized message when an update targets an id with no evernote row.
     */
    private Context context;
    private AccountsDBHelper dbHelper;

    EvernoteAccountHelper(Context context, AccountsDBHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
    }

    /**
     * Writes the base account and its evernote row in one transaction, so an exception in either
     * step leaves neither committed. Returns false, committing nothing, when the id stayed
     * non-positive.
     */
    boolean saveAccount(EvernoteAccount evernoteAccount) throws ConnectionNotOpenedException, DuplicateAccountException {
        // Fetched once, so the same handle begins the transaction, compiles the insert and ends
        // the transaction.
        SQLiteDatabase database = dbHelper.getDatabase();

        database.beginTransactionNonExclusive();
        try {
            dbHelper.addAccount(evernoteAccount);

            // The check relies on addAccount having set a positive id. Otherwise nothing is
            // committed and false is returned.
            if (evernoteAccount.getAccountId() > 0) {
                // The columns are positional: id, folder name, expire time, user type. A parameter
                // left unbound because its field is null is stored as NULL.
                String sql = "INSERT INTO evernote VALUES (?,?,?,?);";
                SQLiteStatement stmt = database.compileStatement(sql);
                try {

                stmt.bindLong(1, evernoteAccount.getAccountId());
                if (evernoteAccount.getFolderName() != null)
                    stmt.bindString(2, evernoteAccount.getFolderName());
                stmt.bindLong(3, evernoteAccount.getExpireTime());
                if (evernoteAccount.getUserType() != null)
                    stmt.bindString(4, evernoteAccount.getUserType().toString());

                // execute the insert
                stmt.execute();
                }
                finally {
                    // Closing in finally releases the compiled statement even when a bind or
                    // execute throws.
                    stmt.close();
                }
            } else
                return false;

            database.setTransactionSuccessful();
        }
        finally {
            // end the transaction
            database.endTransaction();
        }

        return true;
    }

    /**
     * Starts from an EvernoteAccount built from accountBasic and fills the Evernote fields only
     * when a row with that id exists. With no row, the result carries only what the constructor
     * set.
     */
    EvernoteAccount getAccountDetails(Accounts accountBasic) throws ConnectionNotOpenedException {
        EvernoteAccount evernoteAccount = new EvernoteAccount(accountBasic);
        Cursor c = null;

        String query = "SELECT * FROM evernote WHERE id=" + accountBasic.getAccountId();

        c = dbHelper.getDatabase().rawQuery(query, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    evernoteAccount.setFolderName(c.getString(c.getColumnIndex("folder_name")));
                    // The expire time is read as text and parsed, so a NULL in that column makes
                    // Long.parseLong throw NumberFormatException.
                    evernoteAccount.setExpireTime(Long.parseLong(c.getString(c.getColumnIndex("expireTime"))));
                    String userTypeString = c.getString(c.getColumnIndex("user_type"));
                    // The stored text is compared with each enum's toString. NULL clears the type,
                    // and any other text leaves the type as the constructor set it.
                    if (userTypeString == null)
                        evernoteAccount.setUserType(null);
                    else if (userTypeString.equals(EvernoteAccount.UserType.PERSONAL.toString()))
                        evernoteAccount.setUserType(EvernoteAccount.UserType.PERSONAL);
                    else if (userTypeString.equals(EvernoteAccount.UserType.BUSINESS.toString()))
                        evernoteAccount.setUserType(EvernoteAccount.UserType.BUSINESS);
                }
            }
            finally {
                if (c != null && ! c.isClosed())
                    c.close();
            }
        }

        return evernoteAccount;
    }

    /**
     * Existence check run before every update. It returns true once the cursor reaches a first
     * row, and closes the cursor in finally on both paths.
     */
    private boolean isAccountAvailable(long accountId) throws ConnectionNotOpenedException {
        Cursor c = null;
        String query = "SELECT * FROM evernote WHERE id=" + accountId;

        c = dbHelper.getDatabase().rawQuery(query, null);
        if (c != null) {
            try {
                if (c.moveToFirst())
                    return true;
            }
            finally {
                if (c != null && ! c.isClosed())
                    c.close();
            }
        }

        return false;
    }

    boolean updateFolderName(long accountId, String folderName)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("folder_name", folderName);

        return updateAccount(accountId, values);
    }

    boolean updateExpireTime(long accountId, long expireTime)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("expireTime", expireTime);

        return updateAccount(accountId, values);
    }

    /**
     * userType must not be null, because toString is called on it before the update runs.
     */
    boolean updateUserType(long accountId, EvernoteAccount.UserType userType)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("user_type", userType.toString());

        return updateAccount(accountId, values);
    }

    /**
     * Example: updateFolderName(7, "Scans") first runs SELECT * FROM evernote WHERE id=7. With no
     * row, it throws AccountNotFoundException whose message is formatted with 7. Otherwise it
     * updates where id is "7" and returns true when the changed-row count is above zero.
     */
    private boolean updateAccount(long accountId, ContentValues values)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        if (!isAccountAvailable(accountId)) {
            throw new AccountNotFoundException(context.getResources().
                    getString(R.string.acc_evernote_not_found, accountId));
        }

        return dbHelper.getDatabase().update(
                "evernote", values, "id=?",
                new String[] { Long.toString(accountId) }
        ) > 0;    }
}
