/*
 * Keeps the Office 365 part of an account in the office365 table: folder, base URL, user name,
 * password, security token, cookie bytes and token expiry. The password and security token are
 * stored as the output of Crypto.encryptValue, both on insert and on update. saveAccount writes
 * the base account and this row in one transaction. Each update method changes a single column
 * through updateAccount, which throws when no row with the id exists.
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
public class Office365AccountHelper {
    private Context context;
    private AccountsDBHelper dbHelper;
    /**
     * A single Crypto, built at construction and shared by the insert and the password and
     * security-token updates.
     */
    private Crypto crypto;

    Office365AccountHelper(Context context, AccountsDBHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
        this.crypto = new Crypto(context);
    }

    /**
     * The base row and the office365 row commit together, or roll back together on an exception.
     * False is returned, committing nothing, when the id stayed non-positive.
     */
    boolean saveAccount(Office365Account office365Account) throws ConnectionNotOpenedException, DuplicateAccountException {
        SQLiteDatabase database = dbHelper.getDatabase();

        database.beginTransactionNonExclusive();
        try {
            dbHelper.addAccount(office365Account);

            if (office365Account.getAccountId() > 0) {
                // Eight positional columns: id, folder name, base URL, user name, encrypted
                // password, encrypted security token, cookies, token expiry. Null fields left
                // unbound are stored as NULL.
                String sql = "INSERT INTO office365 VALUES (?,?,?,?,?,?,?,?);";

                SQLiteStatement stmt = database.compileStatement(sql);
                try {
                stmt.bindLong(1, office365Account.getAccountId());
                if (office365Account.getFolderName() != null)
                    stmt.bindString(2, office365Account.getFolderName());
                if (office365Account.getBaseURL() != null)
                    stmt.bindString(3, office365Account.getBaseURL());
                if (office365Account.getUsername() != null)
                    stmt.bindString(4, office365Account.getUsername());
                if (office365Account.getPassword() != null)
                    stmt.bindString(5, this.crypto.encryptValue(office365Account.getPassword()));
                if (office365Account.getSecurityToken() != null)
                    stmt.bindString(6, this.crypto.encryptValue(office365Account.getSecurityToken()));
                // Cookies are bound as a raw blob without encryption, unlike the password and
                // security token.
                if (office365Account.getCookies() != null)
                    stmt.bindBlob(7, office365Account.getCookies());
                // The expiry is bound without a null check, so this insert always writes a value
                // for it.
                stmt.bindLong(8, office365Account.getTokenExpireTime());

                // execute the insert
                stmt.execute();
                }
                finally {
                    // The binds sit inside this try, so the statement is closed whether a bind or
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
     * Returns true once an office365 row with this id is found, and closes the cursor in finally.
     */
    private boolean isAccountAvailable(long accountId) throws ConnectionNotOpenedException {
        Cursor c = null;
        String query = "SELECT * FROM office365 WHERE id=" + accountId;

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
        // Encryption runs before the existence check, so it happens even when the id turns out to
        // be missing.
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
        // ContentValues stores the byte array as a blob for the cookies column; a null array
        // writes NULL.
        values.put("cookies", cookies);

        return updateAccount(accountId, values);
    }

    boolean updateExpireTime(long accountId, long expireTime)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("expireTime", expireTime);

        return updateAccount(accountId, values);
    }

    /**
     * Example: updateUsername(5, "scan") runs SELECT * FROM office365 WHERE id=5. With no row, it
     * throws AccountNotFoundException formatted with 5. Otherwise it updates with where-argument
     * "5" and returns true when the changed-row count is above zero.
     */
    private boolean updateAccount(long accountId, ContentValues values)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        if (!isAccountAvailable(accountId)) {
            throw new AccountNotFoundException(context.getResources().
                    getString(R.string.acc_office365_not_found, accountId));
        }

        return dbHelper.getDatabase().update(
                "office365", values, "id=?",
                new String[] { Long.toString(accountId) }
        ) > 0;
    }
}
