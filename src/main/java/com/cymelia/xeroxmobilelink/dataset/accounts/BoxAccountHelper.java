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

/** The Class BoxAccountHelper. */
public class BoxAccountHelper {

	/** The context. */
	private Context context;

	/** The db helper. */
	private AccountsDBHelper dbHelper;

	/** The crypto helper. */
	private Crypto crypto;

	/**
	 * Instantiates a new box account helper.
	 *
	 * @param context
	 *            the context
	 * @param dbHelper
	 *            the accounts data base instance
	 */
	BoxAccountHelper(Context context, AccountsDBHelper dbHelper) {
		this.context = context;
		this.dbHelper = dbHelper;
		crypto = new Crypto(context);
	}

	/**
	 * Save account.
	 *
	 * @param boxAccount
	 *            the Box normal account
	 * @return true, if successful
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws DuplicateAccountException
	 *             if the account already exists in db
	 */
	boolean saveAccount(BoxAccount boxAccount) throws ConnectionNotOpenedException, DuplicateAccountException {
		SQLiteDatabase db = dbHelper.getDatabase();
		db.beginTransactionNonExclusive();
		try {
			dbHelper.addAccount(boxAccount);
			if (boxAccount.getAccountId() > 0) {
				SQLiteStatement insertStatement = db.compileStatement("INSERT INTO box VALUES (?,?,?,?,?);");
				try {
					insertStatement.bindLong(1, boxAccount.getAccountId());
					if (boxAccount.getFolderName() != null)
						insertStatement.bindString(2, boxAccount.getFolderName());
					if (boxAccount.getAccessToken() != null)
						insertStatement.bindString(3, crypto.encryptValue(boxAccount.getAccessToken()));
					insertStatement.bindLong(4, boxAccount.getAccessTokenExpireTime());
					if (boxAccount.getRefreshToken() != null)
						insertStatement.bindString(5, crypto.encryptValue(boxAccount.getRefreshToken()));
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
	 * Checks if the Box Account is available in db.
	 *
	 * @param Id
	 *            the Id of the Box account
	 * @return true, if the Box Account is available in db
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 */
	private boolean isAccountAvailable(long Id) throws ConnectionNotOpenedException {
		String query = "SELECT * FROM box WHERE id=" + Id;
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
	 *            the Id of the Box Account
	 * @param name
	 *            the folder name
	 * @return true, if folder name is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the Box account does not exist in db
	 */
	boolean updateFolderName(long Id, String name) throws ConnectionNotOpenedException, AccountNotFoundException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("folder_name", name);
		return updateAccount(Id, contentValues);
	}

	/**
	 * Update access token.
	 *
	 * @param Id
	 *            the Id of the Box Account
	 * @param accessToken
	 *            the access token
	 * @return true, if access token is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the Box account does not exist in db
	 */
	boolean updateAccessToken(long Id, String accessToken) throws ConnectionNotOpenedException,
			AccountNotFoundException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("access_token", crypto.encryptValue(accessToken));
		return updateAccount(Id, contentValues);
	}

	/**
	 * Update refresh token.
	 *
	 * @param Id
	 *            the Id of the Box Account
	 * @param refreshToken
	 *            the refresh token
	 * @return true, if refresh token is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the Box account does not exist in db
	 */
	boolean updateRefreshToken(long Id, String refreshToken) throws ConnectionNotOpenedException,
			AccountNotFoundException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("refresh_token", crypto.encryptValue(refreshToken));
		return updateAccount(Id, contentValues);
	}

	/**
	 * Update access token expire time.
	 *
	 * @param Id
	 *            the Id of the Box Account
	 * @param time
	 *            the time
	 * @return true, if access token expire time is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the Box account does not exist in db
	 */
	boolean updateAccessTokenExpireTime(long Id, long time) throws ConnectionNotOpenedException,
			AccountNotFoundException {
		ContentValues contentValues = new ContentValues();
		contentValues.put("access_token_expire_time", time);
		return updateAccount(Id, contentValues);
	}

	/**
	 * Update Box account.
	 *
	 * @param Id
	 *            the Id of the Box Account
	 * @param contentValues
	 *            the content values
	 * @return true, if the Box account is updated
	 * @throws ConnectionNotOpenedException
	 *             if the Accounts data base is not opened
	 * @throws AccountNotFoundException
	 *             if the Box account does not exist in db
	 */
	private boolean updateAccount(long Id, ContentValues contentValues) throws ConnectionNotOpenedException,
			AccountNotFoundException {
		boolean update = false;
		if (isAccountAvailable(Id)) {
			int affectedRows = dbHelper.getDatabase().update("box", contentValues,
					"id=?", new String[] { Long.toString(Id) });
			if (affectedRows > 0)
				update = true;
		} else
			throw new AccountNotFoundException(context.getResources().getString(R.string.acc_box_not_found, Id));

		return update;
	}
}
