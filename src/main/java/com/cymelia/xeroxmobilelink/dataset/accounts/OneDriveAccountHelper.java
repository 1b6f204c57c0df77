/*
 * Keeps the OneDrive part of an account in the one_drive table, storing access and refresh tokens
 * as the output of Crypto.encryptValue. saveAccount writes the base account and this row under one
 * transaction. Each update builds a one-column ContentValues and passes it to updateAccount, which
 * first confirms that a one_drive row with the id exists and then applies the change.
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
import com.cymelia.xeroxmobilelink.dataset.accounts.security.Crypto;

@SuppressWarnings("Duplicates")
public class OneDriveAccountHelper {
    private Context context;
    private AccountsDBHelper dbHelper;
    /**
     * A single Crypto, built from the context at construction and used by the insert and both
     * token updates.
     */
    private Crypto crypto;

    OneDriveAccountHelper(Context context, AccountsDBHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
        this.crypto = new Crypto(context);
    }

    /**
     * The base row and the one_drive row commit together. False is returned, committing nothing,
     * when the id stayed non-positive.
     */
    boolean saveAccount(OneDriveAccount onedriveAccount) throws ConnectionNotOpenedException, DuplicateAccountException {
        SQLiteDatabase database = dbHelper.getDatabase();

        database.beginTransactionNonExclusive();
        try {
            dbHelper.addAccount(onedriveAccount);

            if (onedriveAccount.getAccountId() > 0) {
                // The columns are positional: id, folder name, encrypted access token,
                // access-token expiry, encrypted refresh token. Null strings stay unbound and are
                // stored as NULL.
                String sql = "INSERT INTO one_drive VALUES (?,?,?,?,?);";

                SQLiteStatement stmt = database.compileStatement(sql);
                try {
                stmt.bindLong(1, onedriveAccount.getAccountId());
                if (onedriveAccount.getFolderName() != null)
                    stmt.bindString(2, onedriveAccount.getFolderName());
                if (onedriveAccount.getAccessToken() != null)
                    stmt.bindString(3, this.crypto.encryptValue(onedriveAccount.getAccessToken()));
                stmt.bindLong(4, onedriveAccount.getAccessTokenExpireTime());
                if (onedriveAccount.getRefreshToken() != null)
                    stmt.bindString(5, this.crypto.encryptValue(onedriveAccount.getRefreshToken()));

                // execute the insert
                stmt.execute();
                } finally {
                    // The statement is closed even if a bind or execute throws; the exception then
                    // skips setTransactionSuccessful, rolling back the base row.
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
     * Returns true once a one_drive row with this id is found, and closes the cursor in finally on
     * both paths.
     */
    private boolean isAccountAvailable(long accountId) throws ConnectionNotOpenedException {
        Cursor c = null;
        String query = "SELECT * FROM one_drive WHERE id=" + accountId;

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

    boolean updateAccessToken(long accountId, String accessToken)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        // The token is encrypted before updating, matching the form that saveAccount writes.
        values.put("access_token", this.crypto.encryptValue(accessToken));

        return updateAccount(accountId, values);
    }

    boolean updateRefreshToken(long accountId, String refreshToken)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("refresh_token", this.crypto.encryptValue(refreshToken));

        return updateAccount(accountId, values);
    }

    boolean updateAccessTokenExpireTime(long accountId, long accessTokenExpireTime)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("expireTime", accessTokenExpireTime);

        return updateAccount(accountId, values);
    }

    /**
     * Example: updateFolderName(9, "Docs") runs SELECT * FROM one_drive WHERE id=9. With no row,
     * it throws AccountNotFoundException formatted with 9. Otherwise it updates where id is "9"
     * and returns true when at least one row changed.
     */
    private boolean updateAccount(long accountId, ContentValues values)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        if (!isAccountAvailable(accountId)) {
            throw new AccountNotFoundException(context.getResources().
                    getString(R.string.acc_od_not_found, accountId));
        }

        return dbHelper.getDatabase().update(
                "one_drive", values, "id=?",
                new String[] { Long.toString(accountId) }
        ) > 0;
    }
}
