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

/** The Class DocushareAccountHelper. */
public class DocushareAccountHelper {

	/** The context. */
	private Context context;

	/** The db helper. */
	private AccountsDBHelper dbHelper;

	private Crypto crypto;

	/**
	 * Instantiates a new docushare account helper.
	 *
	 * @param context
	 *            the context
	 * @param dbHelper
	 *            the accounts data base instance
	 */
	DocushareAccountHelper(Context context, AccountsDBHelper dbHelper) {
		this.context = context;
		this.dbHelper = dbHelper;
		crypto = new Crypto(context);
	}

	/**
	 * Save account.
	 *
	 * @param docuAccount
	 *            the DocuShare account
	 * @return true, if successful
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws DuplicateAccountException
	 *             if the account already exists in db
	 */
	boolean saveAccount(DocushareAccount docuAccount) throws ConnectionNotOpenedException, DuplicateAccountException {
		SQLiteDatabase db = dbHelper.getDatabase();
		db.beginTransactionNonExclusive();
		try {
			dbHelper.addAccount(docuAccount);
			if (docuAccount.getAccountId() > 0) {
				SQLiteStatement insertStatement = db.compileStatement("INSERT INTO docushare VALUES (?,?,?,?,?);");
				try {
				insertStatement.bindLong(1, docuAccount.getAccountId());
				if (docuAccount.getFolderName() != null)
					insertStatement.bindString(2, docuAccount.getFolderName());
				if (docuAccount.getBaseURL() != null)
					insertStatement.bindString(3, docuAccount.getBaseURL());
				if(docuAccount.getUsername() != null)
					insertStatement.bindString(4, docuAccount.getUsername());
				if(docuAccount.getPassword() != null)
					insertStatement.bindString(5, crypto.encryptValue(docuAccount.getPassword()));

				insertStatement.execute();
				} finally {
					insertStatement.close();
				}
			} else
				return false;
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * Checks if the DocuShare Account is available in db.
	 *
	 * @param Id
	 *            the Id of the DocuShare account
	 * @return true, if the DocuShare Account is available in db
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 */
	private boolean isAccountAvailable(long Id) throws ConnectionNotOpenedException {
		String query = "SELECT * FROM docushare WHERE id=" + Id;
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
	 * Update folder name.
	 *
	 * @param Id
	 *            the Id of the DocuShare Account
	 * @param name
	 *            the folder name
	 * @return true, if folder name is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the DocuShare account does not exist in db
	 */
	boolean updateFolderName(long Id, String name) throws ConnectionNotOpenedException, AccountNotFoundException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("folder_name", name);
		return updateAccount(Id, contentValues);
	}

	/**
	 * Update base URL.
	 *
	 * @param Id
	 *            the Id of the DocuShare Account
	 * @param url
	 *            the updated url
	 * @return true, if url is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the DocuShare account does not exist in db
	 */
	boolean updateBaseURL(long Id, String url) throws ConnectionNotOpenedException, AccountNotFoundException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("base_url", url);
		return updateAccount(Id, contentValues);
	}

	/**
	 * Update user name.
	 *
	 * @param Id
	 *            the Id of the DocuShare Account
	 * @param username
	 *            the updated user name
	 * @return true, if user name is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the DocuShare account does not exist in db
	 */
	boolean updateUsername(long Id, String username) throws ConnectionNotOpenedException, AccountNotFoundException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("user_name", username);
		return updateAccount(Id, contentValues);
	}

	/**
	 * Update new password.
	 *
	 * @param Id
	 *            the Id of the DocuShare Account
	 * @param password
	 *            the new password
	 * @return true, if password is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the DocuShare account does not exist in db
	 */
	boolean updatePassword(long Id, String password) throws ConnectionNotOpenedException, AccountNotFoundException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("password", crypto.encryptValue(password));
		return updateAccount(Id, contentValues);
	}

	/**
	 * Update docuShare account.
	 *
	 * @param Id
	 *            the Id of the DocuShare Account
	 * @param contentValues
	 *            the content values
	 * @return true, if the DocuShare account is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the DocuShare account does not exist in db
	 */
	private boolean updateAccount(long Id, ContentValues contentValues) throws ConnectionNotOpenedException,
			AccountNotFoundException {
		boolean update = false;
		if (isAccountAvailable(Id)) {
			int affectedRows = dbHelper.getDatabase().update("docushare",
					contentValues, "id=?", new String[] { Long.toString(Id) });
			if (affectedRows > 0)
				update = true;
		} else
			throw new AccountNotFoundException(context.getResources().getString(
					R.string.acc_docushare_not_found, Id));

		return update;
	}
}
