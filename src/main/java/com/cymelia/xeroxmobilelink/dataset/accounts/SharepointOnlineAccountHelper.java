/*
 * Stores and reads the SharePoint Online details of an account in the sharepoint_online table,
 * keyed by the id of the base row added through dbHelper.addAccount. saveAccount writes the base
 * row and the detail row in one transaction. getAccountDetails builds a SharepointOnlineAccount
 * from a base Accounts object plus its detail row. Each update method changes one column through
 * updateAccount, which first checks that the row exists. The password and security token pass
 * through Crypto on the way in and out, so the table holds only their Base64 cipher text; the
 * other fields are stored as given.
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
public class SharepointOnlineAccountHelper {
    private Context context;
    private AccountsDBHelper dbHelper;
    private Crypto crypto;

    SharepointOnlineAccountHelper(Context context, AccountsDBHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
        // Each helper builds its own Crypto, but the key is kept in shared preferences, so values
        // written by another instance still decrypt here.
        this.crypto = new Crypto(context);
    }

    /**
     * The base row and the sharepoint_online row commit together, or roll back together on an exception.
     * False is returned, committing nothing, when the id stayed non-positive.
     */
    boolean saveAccount(SharepointOnlineAccount sharepointOnlineAccount) throws ConnectionNotOpenedException, DuplicateAccountException {
        SQLiteDatabase database = dbHelper.getDatabase();

        // Non-exclusive, so other connections can go on reading while the inserts run.
        database.beginTransactionNonExclusive();
        try {
            dbHelper.addAccount(sharepointOnlineAccount);

            // The id read after addAccount becomes the key of the detail row. With an id of zero
            // or less the method returns inside the try, and the finally ends the transaction
            // without marking it successful.
            if (sharepointOnlineAccount.getAccountId() > 0) {
                // Values are bound by position, so the table's columns must be in the order bound
                // below, while getAccountDetails reads them back by name.
                String sql = "INSERT INTO sharepoint_online VALUES (?,?,?,?,?,?,?,?);";

                SQLiteStatement stmt = database.compileStatement(sql);
                try {
                stmt.bindLong(1, sharepointOnlineAccount.getAccountId());
                // A null field is left unbound, which SQLite stores as NULL, and getAccountDetails
                // then reads it back as null.
                if (sharepointOnlineAccount.getFolderName() != null)
                    stmt.bindString(2, sharepointOnlineAccount.getFolderName());
                if (sharepointOnlineAccount.getBaseURL() != null)
                    stmt.bindString(3, sharepointOnlineAccount.getBaseURL());
                if (sharepointOnlineAccount.getUsername() != null)
                    stmt.bindString(4, sharepointOnlineAccount.getUsername());
                // Crypto picks a fresh IV per call, so the same password saved twice is stored as
                // different text.
                if (sharepointOnlineAccount.getPassword() != null)
                    stmt.bindString(5, this.crypto.encryptValue(sharepointOnlineAccount.getPassword()));
                if (sharepointOnlineAccount.getSecurityToken() != null)
                    stmt.bindString(6, this.crypto.encryptValue(sharepointOnlineAccount.getSecurityToken()));
                if (sharepointOnlineAccount.getCookies() != null)
                    stmt.bindBlob(7, sharepointOnlineAccount.getCookies());
                // Always bound, so an expire time of 0 is stored as 0, not NULL.
                stmt.bindLong(8, sharepointOnlineAccount.getTokenExpireTime());

                // execute the insert
                stmt.execute();
                } finally {
                    // Closed even when execute throws.
                    stmt.close();
                }
            } else
                return false;

            // Reached only after the insert has run; without it, endTransaction rolls back both
            // rows.
            database.setTransactionSuccessful();
        }
        finally {
            // end the transaction
            database.endTransaction();
        }

        return true;
    }

    /**
     * With no sharepoint_online row, the returned account keeps only the base details. The
     * password and security token are decrypted; the cookies blob is read as stored.
     */
    SharepointOnlineAccount getAccountDetails(Accounts account) throws ConnectionNotOpenedException {
        SharepointOnlineAccount sharepointOnlineAccount = new SharepointOnlineAccount(account);
        Cursor c = dbHelper.getDatabase().rawQuery("SELECT * FROM sharepoint_online WHERE id=?",
                new String[] { Long.toString(account.getAccountId()) });
        try {
            if (c != null && c.moveToFirst()) {
                sharepointOnlineAccount.setFolderName(c.getString(c.getColumnIndex("folder_name")));
                sharepointOnlineAccount.setBaseURL(c.getString(c.getColumnIndex("base_url")));
                sharepointOnlineAccount.setUsername(c.getString(c.getColumnIndex("user_name")));
                // decryptValue returns null for a value it cannot decrypt, so a damaged password
                // reads as missing instead of throwing.
                sharepointOnlineAccount.setPassword(crypto.decryptValue(c.getString(c.getColumnIndex("password"))));
                sharepointOnlineAccount.setSecurityToken(crypto.decryptValue(c.getString(c.getColumnIndex("security_token"))));
                sharepointOnlineAccount.setCookies(c.getBlob(c.getColumnIndex("cookies")));
                sharepointOnlineAccount.setTokenExpireTime(c.getLong(c.getColumnIndex("expireTime")));
            }
        }
        finally {
            // Closed on every path, including when a read or a setter throws.
            if (c != null && ! c.isClosed())
                c.close();
        }

        return sharepointOnlineAccount;
    }

    /**
     * True when any sharepoint_online row has this id; a null cursor counts as absent.
     */
    private boolean isAccountAvailable(long accountId) throws ConnectionNotOpenedException {
        Cursor c = null;
        String query = "SELECT * FROM sharepoint_online WHERE id=?";

        c = dbHelper.getDatabase().rawQuery(query, new String[] { Long.toString(accountId) });
        if (c != null) {
            try {
                // The finally closes the cursor before the true result leaves the method.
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

    /**
     * Each setter below puts one column into ContentValues and returns updateAccount's result:
     * true when a row changed, or AccountNotFoundException when the id has no row.
     */
    boolean updateFolderName(long accountId, String folderName)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("folder_name", folderName);

        return updateAccount(accountId, values);
    }

    boolean updateBaseURL(long accountId, String baseURL)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("base_url", baseURL);

        return updateAccount(accountId, values);
    }

    boolean updateUsername(long accountId, String username)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("user_name", username);

        return updateAccount(accountId, values);
    }

    boolean updatePassword(long accountId, String password)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        // Encrypted the same way as in saveAccount so that getAccountDetails can decrypt it; a
        // null password stays null through Crypto and clears the column.
        values.put("password", this.crypto.encryptValue(password));

        return updateAccount(accountId, values);
    }

    boolean updateSecurityToken(long accountId, String securityToken)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("security_token", this.crypto.encryptValue(securityToken));

        return updateAccount(accountId, values);
    }

    boolean updateCookies(long accountId, byte[] cookies)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        // Stored as a raw, unencrypted blob, which matches how getAccountDetails reads it back.
        values.put("cookies", cookies);

        return updateAccount(accountId, values);
    }

    boolean updateExpireTime(long accountId, long expireTime)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("expireTime", expireTime);

        return updateAccount(accountId, values);
    }

    private boolean updateAccount(long accountId, ContentValues values)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        // Checked first, so a missing row is reported as an exception rather than a false return;
        // the message is the string resource formatted with the id.
        if (!isAccountAvailable(accountId)) {
            throw new AccountNotFoundException(context.getResources().
                    getString(R.string.acc_sharepoint_online_not_found, accountId));
        }

        // update returns the number of changed rows, so true means at least one row matched the
        // id.
        return dbHelper.getDatabase().update(
                "sharepoint_online", values, "id=?",
                new String[] { Long.toString(accountId) }
        ) > 0;
    }
}
