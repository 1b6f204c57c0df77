/*
 * Keeps the fax part of an account in the fax table, together with its recipient list, which is
 * delegated to a RecipientsInstanceHelper built on the same AccountsDBHelper. Saving writes the
 * base account, the fax row and the recipients inside one transaction. Reading fills a FaxAccount
 * from the fax row and reloads its recipients. Updates change one column after an existence check,
 * and deleting removes the recipients before the fax row.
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
public class FaxAccountHelper {
    private Context context;
    private AccountsDBHelper dbHelper;
    /**
     * Created lazily by getRecipientsInstanceHelper and reused afterwards; access it through that
     * method so it is built before use.
     */
    private RecipientsInstanceHelper recipientsInstanceHelper;

    FaxAccountHelper(Context context, AccountsDBHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
    }

    private RecipientsInstanceHelper getRecipientsInstanceHelper() {
        if (recipientsInstanceHelper == null)
            recipientsInstanceHelper = new RecipientsInstanceHelper(context, dbHelper);

        return recipientsInstanceHelper;
    }

    boolean saveAccount(FaxAccount faxInstance) throws DuplicateAccountException, ConnectionNotOpenedException {
        SQLiteDatabase database = dbHelper.getDatabase();

        // The transaction spans addAccount, the fax insert and saveRecipients. An exception from
        // any of them, or the early return for a non-positive id, skips setTransactionSuccessful,
        // so endTransaction rolls everything back.
        database.beginTransactionNonExclusive();
        try {
            dbHelper.addAccount(faxInstance);

            if (faxInstance.getAccountId() <= 0) {
                return false;
            }

            //insert fax account instance
            String sql = "INSERT INTO fax VALUES (?,?,?,?);";
            SQLiteStatement stmt = database.compileStatement(sql);
            stmt.bindLong(1, faxInstance.getAccountId());
            if (faxInstance.getFrom() != null)
                stmt.bindString(2, faxInstance.getFrom());
            if (faxInstance.getCompany() != null)
                stmt.bindString(3, faxInstance.getCompany());
            if (faxInstance.getComment() != null)
                stmt.bindString(4, faxInstance.getComment());

            // execute the insert
            try {
                stmt.execute();
            }
            finally {
                // Closing in finally releases the statement even when execute throws.
                stmt.close();
            }

            //store recipients
            getRecipientsInstanceHelper().saveRecipients(
                    faxInstance.getAccountId(), faxInstance.getRecipients());

            database.setTransactionSuccessful();
        }
        finally {
            // end the transaction
            database.endTransaction();
        }

        return true;
    }

    /**
     * Returns true once the cursor reaches a first fax row with this id, and closes the cursor in
     * finally on both paths.
     */
    private boolean isFaxAccountAvailable(long accountId) throws ConnectionNotOpenedException {
        Cursor c = null;
        String query = "SELECT * FROM fax WHERE id=" + accountId;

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

    /**
     * Returns a FaxAccount built from accountBasic. The fax fields and recipients are filled only
     * when a fax row with that id exists.
     */
    FaxAccount getAccountDetails(Accounts accountBasic) throws ConnectionNotOpenedException {
        FaxAccount resultFaxAccount = new FaxAccount(accountBasic);
        Cursor c = null;

        String query = "SELECT * FROM fax WHERE id=" + accountBasic.getAccountId();

        c = dbHelper.getDatabase().rawQuery(query, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    resultFaxAccount.setFrom(c.getString(c.getColumnIndex("from_user")));
                    resultFaxAccount.setCompany(c.getString(c.getColumnIndex("company")));
                    resultFaxAccount.setComment(c.getString(c.getColumnIndex("comment")));
                    // Recipients are loaded by account id while the fax cursor is still open; that
                    // cursor is closed afterwards in finally.
                    resultFaxAccount.setRecipients(getRecipientsInstanceHelper().getRecipients(accountBasic.getAccountId()));
                }
            }
            finally {
                if (c != null && ! c.isClosed())
                    c.close();
            }
        }

        return resultFaxAccount;
    }

    boolean updateFrom(long accountId, String from)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("from_user", from);

        return updateFaxAccount(accountId, values);
    }

    boolean updateCompany(long accountId, String company)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("company", company);

        return updateFaxAccount(accountId, values);
    }

    boolean updateComment(long accountId, String comment)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        ContentValues values = new ContentValues();
        values.put("comment", comment);

        return updateFaxAccount(accountId, values);
    }

    /**
     * Example: updateCompany(12, "Sales") checks SELECT * FROM fax WHERE id=12. With no row, it
     * throws AccountNotFoundException formatted with 12. Otherwise it returns true when the update
     * changed at least one row.
     */
    private boolean updateFaxAccount(long accountId, ContentValues values)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        if (!isFaxAccountAvailable(accountId)) {
            throw new AccountNotFoundException(context.getResources().
                    getString(R.string.acc_fax_not_found, accountId));
        }

        return dbHelper.getDatabase().update(
                "fax", values, "id=?",
                new String[] { Long.toString(accountId) }
        ) > 0;
    }

    /**
     * Runs without a transaction or an existence check. Recipients for the id are deleted first,
     * then the fax row, and false comes back when no fax row matched. The base account row is not
     * touched here.
     */
    boolean deleteAccount(long accountId)
            throws ConnectionNotOpenedException, AccountNotFoundException {
        //delete matching recipients (cascade)
        getRecipientsInstanceHelper().deleteRecipients(accountId);

        return dbHelper.getDatabase().delete("fax",
                "id=?", new String[] { Long.toString(accountId) }) > 0;
    }
}
