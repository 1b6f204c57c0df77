package com.cymelia.xeroxmobilelink.dataset.accounts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cymelia.xeroxmobilelink.dataset.accounts.exception.AccountNotFoundException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.ConnectionNotOpenedException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;

/**
 * Account Helper for Printer accounts
 */
public class PrintInstanceHelper {
	
	// Context	
	private Context context;

	// Account DB Helper
	private AccountsDBHelper dbHelper;

	PrintInstanceHelper(Context context, AccountsDBHelper helper){
		this.context = context;
		this.dbHelper = helper;
	}
	
	/**
	 * Save new Printer account details
	 * @param printerAccount	Details of the printer account that needs to be added
	 * @return	True if account is added successfully
	 * @throws DuplicateAccountException When an account with same name exists
	 * @throws ConnectionNotOpenedException	When connection to database is not opened
	 */
	boolean saveAccount(PrinterAccount printerAccount) throws DuplicateAccountException, ConnectionNotOpenedException {
		boolean saved = false;
		// The account-table row and the print row share one transaction.
		SQLiteDatabase db = dbHelper.getDatabase();
		//	begin a new database transaction
		db.beginTransactionNonExclusive();
		try{
			//	add the new account to account table
			dbHelper.addAccount(printerAccount);
			//	proceed if account is added successfully
			if(printerAccount.getAccountId() <= 0){
				// Returning here skips setTransactionSuccessful, so endTransaction in finally
				// rolls back the account-table insert. A missing ID therefore yields false and
				// leaves nothing saved.
				return false;
			} else {
				/** create new SQL statement for the print table
				 */
				SQLiteStatement sqlStmt = db.compileStatement("INSERT INTO print VALUES (?,?,?);");
				try{
				// Three placeholders in table column order: id, printer name, IP address. A null
				// name or address stays unbound and is stored as NULL.
				sqlStmt.bindLong(1,printerAccount.getAccountId());
				if(printerAccount.getPrinterName() != null)
					sqlStmt.bindString(2, printerAccount.getPrinterName());
				if(printerAccount.getIpAddress() != null)
					sqlStmt.bindString(3, printerAccount.getIpAddress());
				//	insert into the print table
				sqlStmt.execute();
				}finally{
					sqlStmt.close();
				}

			}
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
	 * Verify account details exists in the print table for the given account id
	 * @param accountId	ID for which details have to be verified
	 * @return	True if there is entry present. False otherwise
	 * @throws ConnectionNotOpenedException
	 */
	private boolean isPrinterAccountAvailable(long accountId) throws ConnectionNotOpenedException{
		// True when at least one print row has this id. Only the first row is looked at.
		boolean available = false;
		String query = "SELECT * FROM print WHERE id="+accountId;
		Cursor cursor = dbHelper.getDatabase().rawQuery(query, null);
		try{
			if(cursor != null){
				if(cursor.moveToFirst()){
					available = true;
				}
			}
		}finally{
			if(cursor != null && cursor.isClosed() == false){
				cursor.close();
			}	
		}
		return available;
	}


	/**
	 * Get account details for the account-id provided as argument
	 * @param account	Accounts instance with baseline account details 
	 * @return	PrinterAccount with all the details of the account
	 * @throws ConnectionNotOpenedException
	 */
	PrinterAccount getAccountDetails(Accounts account) throws ConnectionNotOpenedException {
		// If no print row exists, the returned account keeps the base details and has a null
		// printer name and IP address.
		PrinterAccount printerAccount = new PrinterAccount(account);
		String query = "SELECT * FROM print WHERE id="+account.getAccountId();
		Cursor cursor = dbHelper.getDatabase().rawQuery(query, null);
		try{
			if(cursor != null){
				if(cursor.moveToFirst()){
					printerAccount.setPrinterName(cursor.getString(cursor.getColumnIndex("printer_name")));
					printerAccount.setIpAddress(cursor.getString(cursor.getColumnIndex("ip_address")));
				}
			}
		}finally{
			if(cursor != null && cursor.isClosed() == false){
				cursor.close();
			}	
		}
		return printerAccount;
	}

	/**
	 * Update the IP Address of the printer present in the given account ID
	 * @param accountId	ID which has to be updated with new IP Address
	 * @param ipAddress	New IP Address
	 * @return	True if IP Address is updated successfully, false otherwise
	 * @throws ConnectionNotOpenedException
	 * @throws AccountNotFoundException
	 */
	boolean updatePrinterIpAddress(long accountId, String ipAddress) throws ConnectionNotOpenedException, AccountNotFoundException{
		//	prepare new content
		ContentValues values = new ContentValues();
		// A null address writes NULL over the stored value.
		values.put("ip_address", ipAddress);
		//	update account if exists
		return updatePrinterAccount(accountId, values);
	}

	/**
	 * Update the printer friendly name for the given account ID
	 * @param accountId	ID which has to be updated
	 * @param name	New printer name
	 * @return	True if printer name is updated successfully
	 * @throws ConnectionNotOpenedException
	 * @throws AccountNotFoundException
	 */
	boolean updatePrinterName(long accountId, String name) throws ConnectionNotOpenedException, AccountNotFoundException{
		//	prepare new content
		ContentValues values = new ContentValues();
		values.put("printer_name", name);
		//	update account if exists
		return updatePrinterAccount(accountId, values);
	}

	/**
	 * Update the following details associated with the printer account
	 * <br> <li> IP Address
	 * <br> <li> Printer Name
	 * @param accountId	ID of the account that needs to be updated
	 * @param values	New Details of the printer
	 * @return	True if new details are saved successfully, false otherwise
	 * @throws ConnectionNotOpenedException
	 * @throws AccountNotFoundException
	 */
	private boolean updatePrinterAccount(long accountId, ContentValues values) throws ConnectionNotOpenedException, AccountNotFoundException{
		// A missing print row throws AccountNotFoundException. False is returned only when the
		// update itself matched no row.
		boolean updated = false;
		if(isPrinterAccountAvailable(accountId)){
			//	update the print table
			int rowsAffected = dbHelper.getDatabase().update("print", values, "id=?", new String[]{Long.toString(accountId)});
			if(rowsAffected > 0)
				updated = true;
			else
				updated = false;
		}else{
			// The message resource is formatted with the account ID.
			throw new AccountNotFoundException(context.getResources().getString(R.string.acc_printer_not_found, accountId));
		}
		return updated;
	}

	/**
	 * Delete the account if exist for the given account id
	 * @param accountId	ID of the account that should be deleted
	 * @return	True if account exists and deleted successfully, false otherwise
	 * @throws ConnectionNotOpenedException
	 * @throws AccountNotFoundException
	 */
	boolean deleteAccount(long accountId) throws ConnectionNotOpenedException, AccountNotFoundException{
		// Removes only the print-table row and leaves the account-table entry alone. Returns false
		// when no row had this id; nothing is thrown here.
		int rowsAffected = dbHelper.getDatabase().delete("print", "id=?", new String[]{Long.toString(accountId)});
		return (rowsAffected > 0);
	}
}
