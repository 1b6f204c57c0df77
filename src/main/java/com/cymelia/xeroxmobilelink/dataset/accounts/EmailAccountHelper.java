package com.cymelia.xeroxmobilelink.dataset.accounts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cymelia.xeroxmobilelink.dataset.accounts.exception.AccountNotFoundException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.ConnectionNotOpenedException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;

/** The Class EmailAccountHelper. */
public class EmailAccountHelper {

	/** The recipients instance helper. */
	private RecipientsInstanceHelper recipientsInstanceHelper;

	/** The context. */
	private Context context;

	/** The db helper. */
	private AccountsDBHelper dbHelper;

	/**
	 * Instantiates a new email account helper.
	 *
	 * @param context
	 *            the context
	 * @param dbHelper
	 *            the accounts data base instance
	 */
	EmailAccountHelper(Context context, AccountsDBHelper dbHelper) {
		this.context = context;
		this.dbHelper = dbHelper;
	}

	/**
	 * Gets recipient instance helper.
	 *
	 * @return the recipient instance helper
	 */
	private RecipientsInstanceHelper getRecipientsInstanceHelper() {
		if (recipientsInstanceHelper == null) {
			recipientsInstanceHelper = new RecipientsInstanceHelper(context, dbHelper);
		}

		return recipientsInstanceHelper;
	}

	/**
	 * Save account.
	 *
	 * @param emailAccount
	 *            the email account
	 * @return true, if success
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws DuplicateAccountException
	 *             if the account already exists in db
	 */
	boolean saveAccount(EmailAccount emailAccount) throws ConnectionNotOpenedException, DuplicateAccountException {
		SQLiteDatabase db = dbHelper.getDatabase();
		db.beginTransactionNonExclusive();
		try {
			dbHelper.addAccount(emailAccount);
			if (emailAccount.getAccountId() > 0) {
				SQLiteStatement insertStatement = db.compileStatement("INSERT INTO email VALUES (?,?,?);");
				try {
					insertStatement.bindLong(1, emailAccount.getAccountId());
					if (emailAccount.getSubject() != null)
						insertStatement.bindString(2, emailAccount.getSubject());
					if (emailAccount.getBody() != null)
						insertStatement.bindString(3, emailAccount.getBody());
					insertStatement.execute();
				} finally {
					insertStatement.close();
				}
				getRecipientsInstanceHelper().saveRecipients(emailAccount.getAccountId(), emailAccount.getRecipients());
			} else
				return false;
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return true;
	}

	/**
	 * Checks if the Email account is available in db.
	 *
	 * @param Id
	 *            the Id of the Email account
	 * @return true, if the Email account is available in db
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 */
	private boolean isAccountAvailable(long Id) throws ConnectionNotOpenedException {
		String query = "SELECT * FROM email WHERE id=" + Id;
		Cursor cursor = dbHelper.getDatabase().rawQuery(query, null);
		try {
			if (cursor != null && cursor.moveToFirst())
				return true;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * Gets the account details.
	 *
	 * @param account the account
	 * @return the account details
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 */
	EmailAccount getAccountDetails(Accounts account) throws ConnectionNotOpenedException {
		EmailAccount emailAccountRead = new EmailAccount(account);
		String query = "SELECT * FROM email WHERE id=" + account.getAccountId();
		Cursor cursor = dbHelper.getDatabase().rawQuery(query, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					emailAccountRead.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
					emailAccountRead.setBody(cursor.getString(cursor.getColumnIndex("body")));
					emailAccountRead.setRecipients(getRecipientsInstanceHelper().getRecipients(account.getAccountId()));
				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return emailAccountRead;
	}

	/**
	 * Update subject.
	 *
	 * @param Id
	 *            the Id of the Email account
	 * @param subject the subject name
	 * @return true, if the Email Subject is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the Email account does not exist in db
	 */
	boolean updateSubject(long Id, String subject) throws ConnectionNotOpenedException, AccountNotFoundException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("subject", subject);
		return updateAccount(Id, contentValues);
	}

	/**
	 * Update body.
	 *
	 * @param Id the Id of the Email account
	 * @param body the body
	 * @return true, if the Email Body is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the Email account does not exist in db
	 */
	boolean updateBody(long Id, String body) throws ConnectionNotOpenedException, AccountNotFoundException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("body", body);
		return updateAccount(Id, contentValues);
	}

	/**
	 * Update Email account.
	 *
	 * @param Id
	 *            the Id of the Email account
	 * @param contentValues
	 *            the content values
	 * @return true, if the Email account is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the Email account does not exist in db
	 */
	private boolean updateAccount(long Id, ContentValues contentValues) throws ConnectionNotOpenedException,
			AccountNotFoundException {
		boolean update = false;
		if (isAccountAvailable(Id)) {
			int affectedRows = dbHelper.getDatabase().update("email", contentValues, "id=?", new String[] { Long.toString(Id) });
			if (affectedRows > 0)
				update = true;
		} else
			throw new AccountNotFoundException(context.getResources().getString(R.string.acc_email_not_found, Id));

		return update;
	}

	/**
	 * Delete email account.
	 *
	 * @param Id
	 *            the Id of the Email account
	 * @return true, if the email account is deleted
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the Email account does not exist in db
	 */
	boolean deleteAccount(long Id) throws ConnectionNotOpenedException, AccountNotFoundException {
		getRecipientsInstanceHelper().deleteRecipients(Id);

		int affectedRows = dbHelper.getDatabase().delete("email", "id=?", new String[] { Long.toString(Id) });
		return affectedRows > 0;
	}
}
