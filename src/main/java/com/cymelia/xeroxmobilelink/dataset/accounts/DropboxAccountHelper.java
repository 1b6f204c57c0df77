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

/**
 * This Class is responsible to perform add and update operations on
 * 'dropbox' table in Accounts database.
 * 
 */

public class DropboxAccountHelper {

	/** The context. */
	private Context context;

	/** The db helper. */
	private AccountsDBHelper dbHelper;

	/** The crypto helper. */
	private Crypto crypto;

	/**
	 * Instantiates a new dropbox account helper.
	 *
	 * @param context
	 *            the context
	 * @param dbHelper
	 *            the accounts data base instance
	 */
	DropboxAccountHelper(Context context, AccountsDBHelper dbHelper) {
		this.context = context;
		this.dbHelper = dbHelper;
		crypto = new Crypto(context);
	}

	/**
	 * Save dropbox account.
	 *
	 * @param dropboxAccount
	 *            the dropbox account
	 * @return true, if dropbox account is created
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws DuplicateAccountException
	 *             if the account already exists in db
	 */
	boolean saveAccount(DropboxAccount dropboxAccount) throws ConnectionNotOpenedException, DuplicateAccountException {
		SQLiteDatabase db = dbHelper.getDatabase();
		db.beginTransactionNonExclusive();
		try {
			dbHelper.addAccount(dropboxAccount);
			if (dropboxAccount.getAccountId() > 0) {
				SQLiteStatement insertStatement = db.compileStatement("INSERT INTO dropbox VALUES (?,?,?);");
				try {
					insertStatement.bindLong(1, dropboxAccount.getAccountId());
					if (dropboxAccount.getFolderName() != null)
						insertStatement.bindString(2, dropboxAccount.getFolderName());
					if (dropboxAccount.getToken() != null)
						insertStatement.bindString(3, crypto.encryptValue(dropboxAccount.getToken()));
					insertStatement.execute();
				} finally {
					insertStatement.close();
				}
			} else {
				return false;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return true;
	}

	/**
	 * Checks if the Dropbox account is available in db.
	 *
	 * @param Id
	 *            the Id of the Dropbox account
	 * @return true, if the Dropbox account is available in db
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 */
	private boolean isAccountAvailable(long Id) throws ConnectionNotOpenedException {
		String query = "SELECT * FROM dropbox WHERE id=" + Id;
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
	 * Update dropbox folder name.
	 *
	 * @param Id
	 *            the Id of the dropbox account
	 * @param name
	 *            the folder name
	 * @return true, if dropbox folder name is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the Dropbox account does not exist in db
	 */
	boolean updateFolderName(long Id, String name) throws ConnectionNotOpenedException, AccountNotFoundException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("folder_name", name);
		return updateAccount(Id, contentValues);
	}

	/**
	 * Update dropbox token.
	 *
	 * @param Id
	 *            the Id of the dropbox account
	 * @param token
	 *            the token
	 * @return true, if dropbox access token is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the Dropbox account does not exist in db
	 */
	boolean updateToken(long Id, String token) throws ConnectionNotOpenedException, AccountNotFoundException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("token", crypto.encryptValue(token));
		return updateAccount(Id, contentValues);
	}

	/**
	 * Update dropbox account.
	 *
	 * @param Id
	 *            the Id of the dropbox account
	 * @param contentValues
	 *            the content values
	 * @return true, if Dropbox account is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the Dropbox account does not exist in db
	 */
	private boolean updateAccount(long Id, ContentValues contentValues) throws ConnectionNotOpenedException,
			AccountNotFoundException {
		boolean update = false;
		if (isAccountAvailable(Id)) {
			int affectedRows = dbHelper.getDatabase().update("dropbox", contentValues, "id=?", new String[] { Long.toString(Id) });
			if (affectedRows > 0)
				update = true;
		} else
			throw new AccountNotFoundException(context.getResources().getString(R.string.acc_dropbox_not_found, Id));

		return update;
	}
}
