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
 * Account Helper for OneDriveBusiness accounts
 */
public class OneDriveBusinessAccountHelper {
	
	// Context	
	private Context context;

	// Account DB Helper
	private AccountsDBHelper dbHelper;
	
	private Crypto crypto;

	/**
	 * Builds its own Crypto from the context. The password and the security token go through it
	 * before they are stored.
	 */
	OneDriveBusinessAccountHelper(Context context, AccountsDBHelper helper){
		this.context = context;
		this.dbHelper = helper;
		crypto = new Crypto(context);
	}
	
	/**
	 * Save new OneDriveBusiness account details
	 * 
	 * @param oneDriveBusinessAccount	Details of the OneDriveBusiness account that needs to be added
	 * @return	True if account is added successfully
	 * @throws ConnectionNotOpenedException	When connection to database is not opened
	 * @throws DuplicateAccountException When an account with same name exists
	 */
	boolean saveAccount(OneDriveBusinessAccount oneDriveBusinessAccount) throws ConnectionNotOpenedException, DuplicateAccountException{
		boolean saved = false;
		
		// The account-table row and the one_drive_business row are written in one transaction, so
		// if either insert throws, endTransaction rolls both back.
		SQLiteDatabase db = dbHelper.getDatabase();
		//	begin a new database transaction
		db.beginTransactionNonExclusive();
		try{
			//	add the new account to account table
			dbHelper.addAccount(oneDriveBusinessAccount);
			//	proceed if account is added successfully
			if(oneDriveBusinessAccount.getAccountId() > 0){
				/** create new SQL statement for the one_drive_business table
				 */
				SQLiteStatement sqlStmt = db.compileStatement("INSERT INTO one_drive_business VALUES (?,?,?,?,?,?,?,?);");
				try{
				// The ID that addAccount assigns becomes this row's id and links the two tables.
				// VALUES names no columns, so the eight placeholders must follow the table's
				// column order.
				sqlStmt.bindLong(1, oneDriveBusinessAccount.getAccountId());
				// A field left null is never bound, so its column is stored as SQL NULL.
				if(oneDriveBusinessAccount.getFolderName() != null)
					sqlStmt.bindString(2, oneDriveBusinessAccount.getFolderName());
				if(oneDriveBusinessAccount.getBaseURL() != null)
					sqlStmt.bindString(3, oneDriveBusinessAccount.getBaseURL());
				if(oneDriveBusinessAccount.getUsername() != null)
					sqlStmt.bindString(4, oneDriveBusinessAccount.getUsername());
				// Password and token are stored only in encrypted form. The update methods below
				// encrypt the same way, so readers of this table must decrypt both.
				if(oneDriveBusinessAccount.getPassword() != null){
					String encryptedPassword = crypto.encryptValue(oneDriveBusinessAccount.getPassword());
					sqlStmt.bindString(5, encryptedPassword);
				}
				if(oneDriveBusinessAccount.getSecurityToken() != null){
					String encryptedToken = crypto.encryptValue(oneDriveBusinessAccount.getSecurityToken());
					sqlStmt.bindString(6, encryptedToken);
				}
				// Cookies are stored as raw bytes, not encrypted.
				if(oneDriveBusinessAccount.getCookies() != null){
					sqlStmt.bindBlob(7, oneDriveBusinessAccount.getCookies());
				}
				// Unlike the other fields, the expiry time is always bound.
				sqlStmt.bindLong(8,oneDriveBusinessAccount.getTokenExpireTime());
				//	insert into the one_drive_business table
				sqlStmt.execute();
				}finally{
					sqlStmt.close();
				}
			} else
				return false;
			//	mark the current transaction successful
			db.setTransactionSuccessful();
			saved = true;
		}
		//	finally end the database transaction
		finally{
			db.endTransaction();
		}
		
		return saved;
	}
	
	/**
	 * Verify account details exists in one_drive_business for the given account id
	 * @param accountId	ID for which details have to be verified
	 * @return	True if there is entry present. False otherwise
	 * @throws ConnectionNotOpenedException
	 */
	private boolean isAccountAvailable(long accountId) throws ConnectionNotOpenedException{
		// True when at least one one_drive_business row has this id. Only the first row is looked
		// at.
		boolean accountAvailable = false;
		String query = "SELECT * FROM one_drive_business WHERE id="+accountId;
		Cursor cursor = dbHelper.getDatabase().rawQuery(query, null);
		try{
			if(cursor != null){
				if(cursor.moveToFirst()){
					accountAvailable = true;
				}
			}
		}finally{
			if(cursor != null && cursor.isClosed() == false){
				cursor.close();
			}	
		}
		return accountAvailable;
	}
	
	/**
	 * Update the location of the folder where the files/images should be saved in OneDriveBusiness
	 * @param accountId	ID of the account that needs to be updated
	 * @param newFolder	New location of the folder
	 * @return	True if DB is updated with new folder location
	 * @throws ConnectionNotOpenedException
	 * @throws AccountNotFoundException
	 */
	boolean updateFolderName(long accountId, String newFolder) throws ConnectionNotOpenedException, AccountNotFoundException{
		//	prepare new content
		ContentValues values = new ContentValues();
		// A null folder name writes NULL over the stored value.
		values.put("folder_name", newFolder);
		//	update the account if exists
		return updateAccount(accountId, values);
	}
	
	/**
	 * Update the base URL for the given account ID
	 * @param accountId	ID of the account for which base URL should be updated
	 * @param newBaseURL	New base URL
	 * @return	True if DB is updated with new base url
	 * @throws ConnectionNotOpenedException
	 * @throws AccountNotFoundException
	 */
	boolean updateBaseURL(long accountId, String newBaseURL) throws ConnectionNotOpenedException, AccountNotFoundException{
		//	prepare new content
		ContentValues values = new ContentValues();
		values.put("base_url", newBaseURL);
		//	update the account if exists
		return updateAccount(accountId, values);
	}
	
	/**
	 * Username associated with the account will be updated for the given account ID
	 * @param accountId	ID of the account for which username should be updated
	 * @param username	new username
	 * @return	True if username is updated successfully
	 * @throws ConnectionNotOpenedException
	 * @throws AccountNotFoundException
	 */
	boolean updateUsername(long accountId, String username) throws ConnectionNotOpenedException, AccountNotFoundException{
		//	prepare new content
		ContentValues values = new ContentValues();
		values.put("user_name", username);
		//	update the account if exists
		return updateAccount(accountId, values);		
	}
	
	/**
	 * Password associate with the account will be updated for the given account ID
	 * @param accountId	ID of the account for which password should be updated
	 * @param password	new password
	 * @return	True if password is updated successfully
	 * @throws ConnectionNotOpenedException
	 * @throws AccountNotFoundException
	 */
	boolean updatePassword(long accountId, String password) throws ConnectionNotOpenedException, AccountNotFoundException{
		//	prepare new content
		ContentValues values = new ContentValues();
		// Encrypted here so the column always holds the same form that saveAccount writes.
		String encryptedPassword = crypto.encryptValue(password);
		values.put("password", encryptedPassword);
		//	update the account if exists
		return updateAccount(accountId, values);
	}
	
	/**
	 * Security Token associated with the account will be updated for the given account ID
	 * @param accountId	ID of the account for which Security Token should be updated
	 * @param securityToken	new Security Token
	 * @return	True if Security Token is updated successfully
	 * @throws ConnectionNotOpenedException
	 * @throws AccountNotFoundException
	 */
	boolean updateSecurityToken(long accountId, String securityToken) throws ConnectionNotOpenedException, AccountNotFoundException{
		//	prepare new content
		ContentValues values = new ContentValues();
		String encrypted = crypto.encryptValue(securityToken);
		values.put("security_token", encrypted);
		//	update the account if exists
		return updateAccount(accountId, values);
	}
	
	/**
	 * Cookies associated with the account will be updated for the given account ID
	 * @param accountId
	 * @param cookies
	 * @return	True if cookies is updated successfully
	 * @throws ConnectionNotOpenedException
	 * @throws AccountNotFoundException
	 */
	boolean updateCookies(long accountId, byte[] cookies) throws ConnectionNotOpenedException, AccountNotFoundException{
		//	prepare new content
		ContentValues values = new ContentValues();
		// Stored as raw bytes, the same as in saveAccount.
		values.put("cookies", cookies);
		//	update the account if exists
		return updateAccount(accountId, values);
	}
	
	/**
	 * Token expire time associated with the account will be updated for the given account ID
	 * @param accountId
	 * @param expireTime
	 * @return	True if expire time is updated successfully
	 * @throws ConnectionNotOpenedException
	 * @throws AccountNotFoundException
	 */
	boolean updateExpireTime(long accountId,long expireTime ) throws ConnectionNotOpenedException, AccountNotFoundException{
		//	prepare new content
		ContentValues values = new ContentValues();
		// This column name is camelCase, unlike the snake_case columns above. It must match the
		// table exactly.
		values.put("expireTime", expireTime);
		//	update the account if exists
		return updateAccount(accountId, values);
	}
	
	/**
	 * Update OneDriveBusiness account details for the given account ID
	 * @param accountId	ID for which details have to be updated
	 * @param values	New details which should be updated
	 * @return	True if new details are saved successfully
	 * @throws ConnectionNotOpenedException	When database is not opened
	 * @throws AccountNotFoundException	When an entry for provided account ID is not found in the one_drive_business table
	 */
	private boolean updateAccount(long accountId, ContentValues values) throws ConnectionNotOpenedException, AccountNotFoundException{
		// Only an existing row is updated. A missing id throws AccountNotFoundException rather
		// than returning false. False is returned only when the update itself matched no row.
		boolean updated = false;
		if(isAccountAvailable(accountId)){
			//	update the one_drive_business table
			int rowsAffected = dbHelper.getDatabase().update("one_drive_business", values, "id=?", new String[]{Long.toString(accountId)});
			if(rowsAffected > 0)
				updated = true;
			else
				updated = false;
		}else{
			// The message resource is formatted with the account ID.
			throw new AccountNotFoundException(context.getResources().getString(R.string.acc_odb_not_found, accountId));
		}
		return updated;
	}
	

}
