package com.cymelia.xeroxmobilelink.dataset.accounts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cymelia.xeroxmobilelink.dataset.accounts.exception.AccountNotFoundException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.ConnectionNotOpenedException;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for the recipients of Email and Fax accounts
 */
public class RecipientsInstanceHelper {
	
	
	// Context	
	private Context context;

	// Account DB Helper
	private AccountsDBHelper dbHelper;

	RecipientsInstanceHelper(Context context, AccountsDBHelper helper){
		this.context = context;
		this.dbHelper = helper;
	}
	
	/**
	 * Save a list of recipients against a single account
	 * @param accountID	ID of the account with which recipients have to be associated
	 * @param recipients	Recipients that should be stored
	 * @throws ConnectionNotOpenedException	When connection is not opened with database
	 */
	void saveRecipients(long accountID, List<Recipient> recipients) throws ConnectionNotOpenedException{
		// A null or empty list writes nothing, so passing one to updateRecipients just clears the
		// account's recipients.
		if(recipients == null || recipients.size() == 0){
			return;
		}
		
		// One statement is compiled and reused for every recipient. No transaction is opened here;
		// when called from updateRecipients, each insert joins that transaction.
		SQLiteStatement sqlStmt = dbHelper.getDatabase().compileStatement("INSERT INTO recipients(account_id,name,address,photo_uri) VALUES (?,?,?,?);");
		try{
		for(Recipient recipient : recipients){
			// Clearing first stops a null field from keeping the previous recipient's value.
			// Unbound columns are stored as NULL.
			sqlStmt.clearBindings();
			sqlStmt.bindLong(1, accountID);
			if(recipient.getName() != null)
				sqlStmt.bindString(2, recipient.getName());
			if(recipient.getAddress() != null)
				sqlStmt.bindString(3, recipient.getAddress());
			if(recipient.getPhotoURI() != null)
				sqlStmt.bindString(4, recipient.getPhotoURI());
			sqlStmt.executeInsert();
		}
		}
		finally{
			sqlStmt.close();
		}
	}

	/**
	 * Get the current list of recipients saved against the given account ID
	 * @param accountId	ID of the account for which the list of recipients are required
	 * @return	List of recipients stored against the given account ID
	 * @throws ConnectionNotOpenedException	When connection is not opened with database
	 */
	List<Recipient> getRecipients(long accountId) throws ConnectionNotOpenedException{
		// Stays null when the account has no recipients, so callers get null, never an empty list.
		List<Recipient> recipients = null;
		String query = "SELECT * FROM recipients WHERE account_id="+accountId;
		Cursor cursor = dbHelper.getDatabase().rawQuery(query, null);
		if(cursor != null){
			try{
			if(cursor.moveToFirst()){
				recipients = new ArrayList<Recipient>();
				while(!cursor.isAfterLast()){
					Recipient recipient = new Recipient();
					recipient.setName(cursor.getString(cursor.getColumnIndex("name")));
					recipient.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					recipient.setPhotoURI(cursor.getString(cursor.getColumnIndex("photo_uri")));
					recipients.add(recipient);
					cursor.moveToNext();
				}
			}
			}
			finally{
				cursor.close();
			}
		}
		return recipients;
	}

	/**
	 * Update the list of recipients with the given account ID
	 * <br> All other existing recipients are deleted and new list is saved
	 * @param accountId	ID to which list is updated
	 * @param newList	New list of recipients
	 * @return	True if list is updated successfully, false otherwise
	 * @throws ConnectionNotOpenedException
	 */
	boolean updateRecipients(long accountId, List<Recipient> newList) throws ConnectionNotOpenedException, AccountNotFoundException{
		boolean updated = false;
		SQLiteDatabase db = dbHelper.getDatabase();
		db.beginTransactionNonExclusive();
		try{
			// Only email and fax accounts hold recipients. Any other type throws before anything
			// is deleted, and the transaction ends without a commit.
			Accounts account = dbHelper.getAccounts(accountId);
			if(account.getAccountType().equals("email"))
				updated = true;
			else if(account.getAccountType().equals("fax"))
				updated = true;
			else{
				if(updated == false)
					throw new IllegalArgumentException("Invalid account ID provided : "+accountId);
			}
			//	delete the entries
			deleteRecipients(accountId);
			//	save the new list
			saveRecipients(accountId, newList);
			// The delete and the inserts commit together, so an exception while saving leaves the
			// old list in place.
			db.setTransactionSuccessful();
			updated = true;
		}
		finally{
			db.endTransaction();
		}

		return updated;
	}

	/**
	 * Delete the recipients from the recipients table which have the given account Id
	 * @param accountId	ID with which recipients should be deleted
	 * @return	True if recipients are deleted successfully
	 * @throws ConnectionNotOpenedException	
	 * @throws AccountNotFoundException
	 */
	boolean deleteRecipients(long accountId) throws ConnectionNotOpenedException, AccountNotFoundException{
		int rowsAffected = dbHelper.getDatabase().delete("recipients", "account_id=?", new String[]{Long.toString(accountId)});
		// Also false when the account simply had no recipients.
		return rowsAffected > 0;
	}

}
