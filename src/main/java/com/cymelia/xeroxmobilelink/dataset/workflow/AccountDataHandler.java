/*
 * Persists the ordered destination accounts of a workflow in the workflow_accounts table, through
 * the database handle shared by WorkflowDBHelper. Every method asks the helper for that handle, so
 * the caller must have opened the helper's database first or ConnectionNotOpenedException is
 * thrown. Saving inserts one row per account with a reused compiled statement; reading rebuilds
 * WorkflowAccount objects from the rows and leaves out quick-type fax rows; updating deletes all
 * rows of the workflow and then saves the new list.
 */
package com.cymelia.xeroxmobilelink.dataset.workflow;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount.ExtraFlag;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDBHelper.Tables;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDBHelper.WorkflowAccountColumns;
import com.cymelia.xeroxmobilelink.dataset.workflow.exception.ConnectionNotOpenedException;

import java.util.ArrayList;
import java.util.List;

public class AccountDataHandler{

	/**
	 * Checked by saveWorkflowAccounts: a list of 4 accounts is accepted, a list of 5 is rejected.
	 */
	private static final int MAX_ACCOUNTS_PER_WORKFLOW = 4;

	/**
	 * Used only to load the localized limit message.
	 */
	private Context context;
    private WorkflowDBHelper dbHelper;

	AccountDataHandler(Context context,WorkflowDBHelper dbHelper){
		this.context = context;
        this.dbHelper = dbHelper;
    }
	/**
	 * Save accounts of a workflow.
	 * 
	 * @param workflowId : Workflow Id
	 * @param accounts
	 * @throws ConnectionNotOpenedException
	 */
	void saveWorkflowAccounts(long workflowId, List<WorkflowAccount> accounts)
																					throws ConnectionNotOpenedException {
		// Null or empty lists insert nothing, so updateWorkflowAccounts then leaves the workflow
		// with no account rows.
		if ((accounts==null)||(accounts.size()==0)) {
			return;
		}
		if (accounts.size()>MAX_ACCOUNTS_PER_WORKFLOW) {
			// The limit is checked before any row is written, so an oversized list inserts
			// nothing; the message is the string resource formatted with the limit.
			throw new IllegalArgumentException(this.context.getResources().
												getString(R.string.accounts_limit_crossed, 
														MAX_ACCOUNTS_PER_WORKFLOW));
		}

		// One statement is compiled and rebound per account rather than building SQL for each row.
		SQLiteStatement insertStmt = dbHelper.getDatabase().compileStatement(
				"INSERT INTO " + WorkflowDBHelper.Tables.WORKFLOW_ACCOUNTS + "("
				+ WorkflowAccountColumns.WORKFLOW_ID + ","
				+ WorkflowAccountColumns.ACCOUNT_ID + ","
				+ WorkflowAccountColumns.DESTINATION_URI + ","
				+ WorkflowAccountColumns.DESTINATION_DISPLAY_TEXT + ","
				+ WorkflowAccountColumns.EXTRA_FLAG + "," +
				WorkflowAccountColumns.INDEX + ")"
				+ " VALUES (?,?,?,?,?,?);");

		try {
		for (WorkflowAccount account : accounts) {
			// Needed because null fields below are skipped rather than bound; without clearing, a
			// null URI would keep the previous account's value instead of NULL.
			insertStmt.clearBindings();
			insertStmt.bindLong(1, workflowId);
			insertStmt.bindLong(2, account.getAccountId());
			if (account.getDestinationURI() != null) {
				insertStmt.bindString(3, account.getDestinationURI());
			}
			if (account.getDestinationDisplayText() != null) {
				insertStmt.bindString(4, account.getDestinationDisplayText());
			}
			if (account.getExtraFlag() != null) {
				// Stored as the enum constant's name text, which getWorkflowAccounts compares
				// against to rebuild the flag.
				insertStmt.bindString(5, account.getExtraFlag().toString());
			}
			insertStmt.bindLong(6, account.getIndex());
			insertStmt.executeInsert();
		}
		} finally {
			// Runs even when an insert fails; rows inserted before the failure remain in the
			// table.
			insertStmt.close();
		}
	}

	/**
	 * Get list of accounts of a workflow, without fax accounts
	 * 
	 * @param workflowId
	 * @return Accounts, or null if none are stored
	 * @throws ConnectionNotOpenedException
	 */
	ArrayList<WorkflowAccount> getWorkflowAccounts(long workflowId) throws ConnectionNotOpenedException {
		Cursor cursor = null;

		ArrayList<WorkflowAccount> accounts;
		try {
			String sqlStatement = "SELECT * FROM "
					+ WorkflowDBHelper.Tables.WORKFLOW_ACCOUNTS
					+ " WHERE " + WorkflowAccountColumns.WORKFLOW_ID + "=" + workflowId;

			// workflowId is a long, so the concatenated condition contains only digits.
			cursor = dbHelper.getDatabase().rawQuery(sqlStatement, null);
			// No matching rows returns null rather than an empty list; a workflow whose only rows
			// are fax accounts yields an empty list instead.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}

			WorkflowAccount workflowAccount;
			accounts = new ArrayList<WorkflowAccount>();

			while (!cursor.isAfterLast()) {

				workflowAccount = new WorkflowAccount();

				// Set directly because the field is package-private with no setter; it holds the
				// row's generated key.
				workflowAccount.id = cursor.getLong(cursor.getColumnIndex(WorkflowAccountColumns.ID));
				workflowAccount.setAccountId(cursor.getLong(cursor.getColumnIndex(WorkflowAccountColumns.ACCOUNT_ID)));
				workflowAccount.setDestinationURI(cursor.getString(cursor.getColumnIndex(WorkflowAccountColumns.DESTINATION_URI)));
				workflowAccount.setDestinationDisplayText(cursor.getString(cursor.getColumnIndex(WorkflowAccountColumns.DESTINATION_DISPLAY_TEXT)));

				// Text matching no constant leaves the flag at its default null.
				String extraFlag = cursor.getString(cursor.getColumnIndex(WorkflowAccountColumns.EXTRA_FLAG));
				if (extraFlag == null) {
					workflowAccount.setExtraFlag(null);
				} else if (extraFlag.equals(ExtraFlag.LOCAL_STORAGE.toString())) {
					workflowAccount.setExtraFlag(ExtraFlag.LOCAL_STORAGE);
				} else if (extraFlag.equals(ExtraFlag.QUICK_TYPE_EMAIL.toString())) {
					workflowAccount.setExtraFlag(ExtraFlag.QUICK_TYPE_EMAIL);
				} else if (extraFlag.equals(ExtraFlag.QUICK_TYPE_FAX.toString())) {
					workflowAccount.setExtraFlag(ExtraFlag.QUICK_TYPE_FAX);
				} else if (extraFlag.equals(ExtraFlag.QUICK_TYPE_PRINT.toString())) {
					workflowAccount.setExtraFlag(ExtraFlag.QUICK_TYPE_PRINT);
				} else if (extraFlag.equals(ExtraFlag.OTHER.toString())) {
					workflowAccount.setExtraFlag(ExtraFlag.OTHER);
				}
				workflowAccount.setIndex(cursor.getInt(cursor.getColumnIndex(WorkflowAccountColumns.INDEX)));

				//Do not add a 'Fax' account to Workflow account
				if (extraFlag == null || !extraFlag.equals(ExtraFlag.QUICK_TYPE_FAX.toString())) {
					accounts.add(workflowAccount);
				}

				cursor.moveToNext();
			}cursor.close();

		} finally {
			// Covers the early return and exception paths, where the in-loop close did not run.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return accounts;
	}

	/**
	 * Replaces the stored accounts of a workflow with the given ones.
	 * 
	 * @param workflowId
	 * @param accounts
	 * @throws ConnectionNotOpenedException
	 */
	void updateWorkflowAccounts(long workflowId, List<WorkflowAccount> accounts)throws ConnectionNotOpenedException {

		// Delete the existing accounts.
		this.deleteWorkflowAccounts(workflowId);
		// Add/Re-save it.
		this.saveWorkflowAccounts(workflowId, accounts);

		return;
	}
	/**
	 * True only if at least one row was removed; the id is passed as a bound argument.
	 */
	boolean deleteWorkflowAccounts(long workflowId) throws ConnectionNotOpenedException {
		return (dbHelper.getDatabase().delete(Tables.WORKFLOW_ACCOUNTS,
				WorkflowAccountColumns.WORKFLOW_ID + "=?",
				new String[] { Long.toString(workflowId) })) > 0;
	}
}
