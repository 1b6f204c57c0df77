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
 * Account Helper for sharepoint accounts
 */
public class SharepointAccountHelper {
	
	// Context	
	private Context context;

	// Account DB Helper
	private AccountsDBHelper dbHelper;
	
	private Crypto crypto;

	/**
	 * Builds its own Crypto from the context; passwords are stored only after passing through it.
	 */
	SharepointAccountHelper(Context context, AccountsDBHelper helper){
		this.context = context;
		this.dbHelper = helper;
		crypto = new Crypto(context);
	}
	
	/**
	 * Save new sharepoint account details
	 * 
	 * @param sharepointAccount	Details of the sharepoint account that needs to be added
	 * @return	True if account is added successfully
	 * @throws ConnectionNotOpenedException	When connection to database is not opened
	 * @throws DuplicateAccountException When an account with same name exists
	 */
	boolean saveAccount(SharepointAccount sharepointAccount) throws ConnectionNotOpenedException, DuplicateAccountException{
		boolean saved = false;
		
		// The account-table row and the sharepoint row are written in one transaction, so if
		// either insert throws, endTransaction rolls both back.
		SQLiteDatabase db = dbHelper.getDatabase();
		//	begin a new database transaction
		db.beginTransactionNonExclusive();
		try{
			//	add the new account to account table
			dbHelper.addAccount(sharepointAccount);
			//	proceed if account is added successfully
			if(sharepointAccount.getAccountId() > 0){
				/** create new SQL statement for the sharepoint table
				 */
				SQLiteStatement sqlStmt = db.compileStatement("INSERT INTO sharepoint VALUES (?,?,?,?,?,?);");
				try{
				// Six placeholders in table column order. The id comes from addAccount, and any
				// null field stays unbound and is stored as NULL.
				sqlStmt.bindLong(1, sharepointAccount.getAccountId());
				if(sharepointAccount.getFolderName() != null)
					sqlStmt.bindString(2, sharepointAccount.getFolderName());
				if(sharepointAccount.getBaseURL() != null)
					sqlStmt.bindString(3, sharepointAccount.getBaseURL());
				if(sharepointAccount.getUsername() != null)
					sqlStmt.bindString(4, sharepointAccount.getUsername());
				// The password is stored only encrypted, and getAccountDetails decrypts it.
				if(sharepointAccount.getPassword() != null){
					String encryptPassword = crypto.encryptValue(sharepointAccount.getPassword());
					sqlStmt.bindString(5, encryptPassword);
				}
				// The version is stored as its toString text, which getAccountDetails compares
				// against to read it back.
				if(sharepointAccount.getVersion() != null)
					sqlStmt.bindString(6, sharepointAccount.getVersion().toString());
				//	insert into the sharepoint table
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
	 * Get account details for the account-id provided as argument
	 * @param account	Accounts instance with baseline account details
	 * @return	SharepointAccount with all the details of the account
	 * @throws ConnectionNotOpenedException
	 */
	SharepointAccount getAccountDetails(Accounts account) throws ConnectionNotOpenedException {
		// With no sharepoint row, the returned account keeps only the base details.
		SharepointAccount sharepointAccount = new SharepointAccount(account);
		String query = "SELECT * FROM sharepoint WHERE id="+account.getAccountId();
		Cursor cursor = dbHelper.getDatabase().rawQuery(query, null);
		try{
			if(cursor != null){
				if(cursor.moveToFirst()){
					sharepointAccount.setFolderName(cursor.getString(cursor.getColumnIndex("folder_name")));
					sharepointAccount.setBaseURL(cursor.getString(cursor.getColumnIndex("base_url")));
					sharepointAccount.setUsername(cursor.getString(cursor.getColumnIndex("user_name")));
					// The column holds encryptValue output from saveAccount or updatePassword, so
					// it is decrypted before use.
					String decryptPassword = crypto.decryptValue(cursor.getString(cursor.getColumnIndex("password")));
					sharepointAccount.setPassword(decryptPassword);
					String version = cursor.getString(cursor.getColumnIndex("version"));
					// Only NULL and the texts of V2010 and V2013 are recognised. Any other stored
					// text calls no setter.
					if(version == null){
						sharepointAccount.setVersion(null);
					}else if(version.equals(SharepointAccount.Version.V2010.toString())){
						sharepointAccount.setVersion(SharepointAccount.Version.V2010);
					}else if(version.equals(SharepointAccount.Version.V2013.toString())){
						sharepointAccount.setVersion(SharepointAccount.Version.V2013);
					}
				}
			}
		}finally{
			if(cursor != null && cursor.isClosed() == false){
				cursor.close();
			}	
		}
		return sharepointAccount;
	}
	
	/**
	 * Verify account details exists in the sharepoint table for the given account id
	 * @param accountId	ID for which details have to be verified
	 * @return	True if there is entry present. False otherwise
	 * @throws ConnectionNotOpenedException
	 */
	private boolean isAccountAvailable(long accountId) throws ConnectionNotOpenedException{
		// True when at least one sharepoint row has this id. Only the first row is looked at.
		boolean accountAvailable = false;
		String query = "SELECT * FROM sharepoint WHERE id="+accountId;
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
	 * Update the location of the folder where the files/images should be saved in sharepoint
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
		// Encrypted here so the column always holds the form that getAccountDetails decrypts.
		String encryptPassword = crypto.encryptValue(password);
		values.put("password", encryptPassword);
		//	update the account if exists
		return updateAccount(accountId, values);
	}
	
	/**
	 * The version must not be null, because calling toString on it throws NullPointerException. It
	 * is stored as the same text that getAccountDetails matches.
	 */
	boolean updateVersion(long accountId, SharepointAccount.Version version) throws ConnectionNotOpenedException, AccountNotFoundException{
		//	prepare new content
		ContentValues values = new ContentValues();
		values.put("version", version.toString());
		//	update the account if exists
		return updateAccount(accountId, values);
	}
	
	/**
	 * Update sharepoint account details for the given account ID
	 * @param accountId	ID for which details have to be updated
	 * @param values	New details which should be updated
	 * @return	True if new details are saved successfully
	 * @throws ConnectionNotOpenedException	When database is not opened
	 * @throws AccountNotFoundException	When an entry for provided account ID is not found in the sharepoint table
	 */
	private boolean updateAccount(long accountId, ContentValues values) throws ConnectionNotOpenedException, AccountNotFoundException{
		// Only an existing row is updated. A missing id throws AccountNotFoundException rather
		// than returning false. False is returned only when the update itself matched no row.
		boolean updated = false;
		if(isAccountAvailable(accountId)){
			//	update the sharepoint table
			int rowsAffected = dbHelper.getDatabase().update("sharepoint", values, "id=?", new String[]{Long.toString(accountId)});
			if(rowsAffected > 0)
				updated = true;
			else
				updated = false;
		}else{
			// The message resource is formatted with the account ID.
			throw new AccountNotFoundException(context.getResources().getString(R.string.acc_sharepoint_not_found, accountId));
		}
		return updated;
	}
	

}
