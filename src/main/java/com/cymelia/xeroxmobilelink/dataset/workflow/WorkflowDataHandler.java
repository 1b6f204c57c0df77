/*
 * Maps Workflow objects to rows of the SQLite workflow table and back, and hands each workflow's
 * account list to a lazily created AccountDataHandler that shares the same context and DB helper.
 * Every method gets its database from dbHelper.getDatabase(), which declares
 * ConnectionNotOpenedException, so the database must already be open when a method is called. Save
 * and update run inside one non-exclusive transaction, so the workflow row and its account rows
 * commit or roll back together. Delete removes the account rows first and then the workflow row.
 * Both read paths turn integer flag columns back into booleans and then load the accounts with a
 * further lookup per workflow.
 */
package com.cymelia.xeroxmobilelink.dataset.workflow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cymelia.xeroxmobilelink.dataset.workflow.exception.ConnectionNotOpenedException;
import com.cymelia.xeroxmobilelink.dataset.workflow.exception.WorkflowNameAlreadyExistsException;
import com.cymelia.xeroxmobilelink.dataset.workflow.exception.WorkflowNotFoundException;

import java.util.ArrayList;

public class WorkflowDataHandler {

	/**
	 * Used only to load localized messages for the exceptions thrown here and to build the
	 * AccountDataHandler.
	 */
	private Context context = null;

	private WorkflowDBHelper dbHelper = null;

	/**
	 * Stays null until getAccountDataHandler is first called.
	 */
	private AccountDataHandler accountDataHandler = null;

	WorkflowDataHandler(Context context, WorkflowDBHelper dbHelper) {
		this.context = context;
		this.dbHelper = dbHelper;
	}

	/**
	 * Builds the account handler on first use and reuses it afterwards, so every account operation
	 * from this instance goes through one handler bound to the same context and helper.
	 */
	private AccountDataHandler getAccountDataHandler() {
		if (accountDataHandler == null) {
			accountDataHandler = new AccountDataHandler(context, dbHelper);
		}
		return accountDataHandler;
	}

	/**
	 * Returns true on success and otherwise throws; it never returns false. On success the
	 * caller's Workflow object receives the new row id.
	 */
	boolean saveWorkflow(Workflow workflow)
			throws ConnectionNotOpenedException,
			WorkflowNameAlreadyExistsException {
		SQLiteDatabase db = dbHelper.getDatabase();
		SQLiteStatement insertStatement = null;
		// The name check, the insert and the account inserts share this transaction. If any of
		// them throws, setTransactionSuccessful is never reached and endTransaction in the finally
		// block rolls everything back.
		db.beginTransactionNonExclusive();
		try {
			// This is an exact-match check on workflow_name. A duplicate throws before a statement
			// is compiled, so insertStatement is still null when the finally block runs.
			if (isWorkflowNameExists(workflow.getWorkflowName())) {
				throw new WorkflowNameAlreadyExistsException(context
						.getResources().getString(
								R.string.duplicate_workflow_name,
								workflow.getWorkflowName()));
			}
			// The column list fixes the meaning of bind positions 1 to 22 below, so adding or
			// reordering a column means changing both the list and every bind index.
			insertStatement = db
					.compileStatement("INSERT INTO workflow(workflow_name,workflow_description,workflow_identifier,default_doc_name,device_id,author,comment,file_timestamp_flag,file_scanned_location_flag,prompt_for_settings,file_format,resolution,media_size,color_flag,duplex_flag,landscape_flag,password,is_password_enabled,source_type,image_quality_check_flag,is_auto_capture_enabled,is_auto_edit_enabled) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
			// bindString leaves a null value unbound, and SQLite treats an unbound parameter as
			// NULL, so null fields are stored as NULL.
			bindString(1, workflow.getWorkflowName(), insertStatement);
			bindString(2, workflow.getDescription(), insertStatement);
			bindString(3, workflow.getIdentifier(), insertStatement);
			bindString(4, workflow.getDefaultDocumentName(), insertStatement);
			insertStatement.bindLong(5, workflow.getDeviceId());
			bindString(6, workflow.getAuthor(), insertStatement);
			bindString(7, workflow.getComment(), insertStatement);
			// Flags are stored as 1 or 0. The read methods treat only 1 as true.
			bindBoolean(8, workflow.isFileTimestampFlag(), insertStatement);
			bindBoolean(9, workflow.isFileScannedLocationFlag(),
					insertStatement);
			bindBoolean(10, workflow.isPromptForSettings(), insertStatement);
			bindString(11, workflow.getFileFormat(), insertStatement);
			bindString(12, workflow.getResolution(), insertStatement);
			bindString(13, workflow.getMediaSize(), insertStatement);
			bindBoolean(14, workflow.isColor(), insertStatement);
			bindBoolean(15, workflow.isOriginalTwoSided(), insertStatement);
			bindBoolean(16, workflow.isOriginalLandscape(), insertStatement);
			bindString(17, workflow.getPassword(), insertStatement);
			bindBoolean(18, workflow.isPasswordEnabled(), insertStatement);
			insertStatement.bindLong(19, workflow.getSourceType());
			bindBoolean(20, workflow.isImageQualityCheck(), insertStatement);
			bindBoolean(21, workflow.isAutoCaptureEnabled(), insertStatement);
			bindBoolean(22, workflow.isAutoEditEnabled(), insertStatement);
			// The returned row id becomes the foreign key for the account rows and the id given
			// back to the caller.
			long workflowId = insertStatement.executeInsert();
			// The accounts are saved before commit, so a failure here also undoes the workflow row
			// inserted just above.
			getAccountDataHandler().saveWorkflowAccounts(workflowId,
					workflow.getAccounts());
			db.setTransactionSuccessful();
			// The id is set only after the transaction is marked successful. A workflow whose save
			// threw keeps its old id.
			workflow.setWorkflowId(workflowId);
			return true;
		} finally {
			if (insertStatement != null) {
				insertStatement.close();
			}
			db.endTransaction();
		}
	}

	/**
	 * Returns true when the query yields at least one row with this id. It reads no column values,
	 * so only the outcome of moveToFirst matters.
	 */
	private boolean isWorkflowExists(long workflowId)
			throws ConnectionNotOpenedException {
		Cursor cursor = null;
		String query = "SELECT * FROM workflow WHERE id=" + workflowId;
		cursor = dbHelper.getDatabase().rawQuery(query, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Tests for an exact name match, with the name passed as a bound argument. Only saveWorkflow
	 * uses this; updateWorkflow runs its own query that skips the workflow's own row.
	 */
	private boolean isWorkflowNameExists(String workFlowName)
			throws ConnectionNotOpenedException {
		Cursor cursor = null;
		String[] columns = new String[] { "workflow_name" };
		String[] selectionArgs = new String[] { workFlowName };
		cursor = dbHelper.getDatabase().query("workflow",
				columns, "workflow_name=?", selectionArgs,
				null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} finally {
			if (cursor != null && cursor.isClosed() == false) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Returns null, not an empty list, when the table has no rows, because the list is created
	 * only after moveToFirst succeeds. Each row costs one extra account lookup.
	 */
	ArrayList<Workflow> getAllWorkflowDetails()
			throws ConnectionNotOpenedException {
		String query = "SELECT * FROM workflow";
		Cursor cursor = null;
		ArrayList<Workflow> workflows = null;
		try {
			cursor = dbHelper.getDatabase().rawQuery(query, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					workflows = new ArrayList<Workflow>();
					// Walks the cursor from the first row until isAfterLast. moveToNext at the end
					// of the body is what advances the loop.
					while (!cursor.isAfterLast()) {
						Workflow workflow = new Workflow();
						workflow.setWorkflowId(cursor.getLong(cursor
								.getColumnIndex("id")));
						workflow.setWorkflowName(cursor.getString(cursor
								.getColumnIndex("workflow_name")));
						workflow.setDescription(cursor
								.getString(cursor
										.getColumnIndex("workflow_description")));
						workflow.setIdentifier(cursor.getString(cursor
								.getColumnIndex("workflow_identifier")));
						workflow.setDeviceId(cursor.getLong(cursor
								.getColumnIndex("device_id")));
						workflow.setDefaultDocumentName(cursor.getString(cursor
								.getColumnIndex("default_doc_name")));
						workflow.setAuthor(cursor.getString(cursor
								.getColumnIndex("author")));
						workflow.setComment(cursor.getString(cursor
								.getColumnIndex("comment")));
						// Only a stored 1 maps to true. For example, 0 gives false, and so does
						// any other integer such as 2.
						workflow.setFileTimestampFlag(cursor.getInt(cursor
								.getColumnIndex("file_timestamp_flag")) == 1 ? true
								: false);
						workflow.setFileScannedLocationFlag(cursor.getInt(cursor
								.getColumnIndex("file_scanned_location_flag")) == 1 ? true
								: false);
						workflow.setPromptForSettings(cursor.getInt(cursor
								.getColumnIndex("prompt_for_settings")) == 1 ? true
								: false);
						workflow.setFileFormat(cursor.getString(cursor
								.getColumnIndex("file_format")));
						workflow.setResolution(cursor.getString(cursor
								.getColumnIndex("resolution")));
						workflow.setMediaSize(cursor.getString(cursor
								.getColumnIndex("media_size")));
						workflow.setColor(cursor.getInt(cursor
								.getColumnIndex("color_flag")) == 1 ? true
								: false);
						workflow.setOriginalTwoSided(cursor.getInt(cursor
								.getColumnIndex("duplex_flag")) == 1 ? true
								: false);
						workflow.setOriginalLandscape(cursor.getInt(cursor
								.getColumnIndex("landscape_flag")) == 1 ? true
								: false);
						workflow.setPassword(cursor.getString(cursor
								.getColumnIndex("password")));
						workflow.setPasswordEnabled(cursor.getInt(cursor
								.getColumnIndex("is_password_enabled")) == 1 ? true
								: false);
						// Source type comes back as an int, although saveWorkflow binds it with
						// bindLong.
						workflow.setSourceType(cursor.getInt(cursor
								.getColumnIndex("source_type")));
						workflow.setImageQualityCheck(cursor.getInt(cursor
								.getColumnIndex("image_quality_check_flag")) == 1 ? true
								: false);
						workflow.setAutoCaptureEnabled(cursor.getInt(cursor
								.getColumnIndex("is_auto_capture_enabled")) == 1 ? true
								: false);
						workflow.setAutoEditEnabled(cursor.getInt(cursor
								.getColumnIndex("is_auto_edit_enabled")) == 1 ? true
								: false);
						// The accounts are looked up with the id just read from this row, so the
						// id must be set before this call.
						workflow.setAccounts(getAccountDataHandler()
								.getWorkflowAccounts(workflow.getWorkflowId()));
						workflows.add(workflow);
						cursor.moveToNext();
					}
				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return workflows;
	}

	/**
	 * Returns null when no row has this id. The column-to-field mapping repeats the one in
	 * getAllWorkflowDetails, so a schema change must be made in both places.
	 */
	Workflow getWorkflowDetails(long workflowId)
			throws ConnectionNotOpenedException {
		Cursor cursor = null;
		String query = "SELECT * FROM workflow WHERE id=" + workflowId;
		cursor = dbHelper.getDatabase().rawQuery(query, null);
		Workflow workflow = null;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				workflow = new Workflow();
				workflow.setWorkflowId(cursor.getLong(cursor
						.getColumnIndex("id")));
				workflow.setWorkflowName(cursor.getString(cursor
						.getColumnIndex("workflow_name")));
				workflow.setDescription(cursor
						.getString(cursor
								.getColumnIndex("workflow_description")));
				workflow.setIdentifier(cursor.getString(cursor
						.getColumnIndex("workflow_identifier")));
				workflow.setDeviceId(cursor.getLong(cursor
						.getColumnIndex("device_id")));
				workflow.setDefaultDocumentName(cursor.getString(cursor
						.getColumnIndex("default_doc_name")));
				workflow.setAuthor(cursor.getString(cursor
						.getColumnIndex("author")));
				workflow.setComment(cursor.getString(cursor
						.getColumnIndex("comment")));
				workflow.setFileTimestampFlag(cursor.getInt(cursor
						.getColumnIndex("file_timestamp_flag")) == 1 ? true
						: false);
				workflow.setFileScannedLocationFlag(cursor.getInt(cursor
						.getColumnIndex("file_scanned_location_flag")) == 1 ? true
						: false);
				workflow.setPromptForSettings(cursor.getInt(cursor
						.getColumnIndex("prompt_for_settings")) == 1 ? true
						: false);
				workflow.setFileFormat(cursor.getString(cursor
						.getColumnIndex("file_format")));
				workflow.setResolution(cursor.getString(cursor
						.getColumnIndex("resolution")));
				workflow.setMediaSize(cursor.getString(cursor
						.getColumnIndex("media_size")));
				workflow.setColor(cursor.getInt(cursor
						.getColumnIndex("color_flag")) == 1 ? true
						: false);
				workflow.setOriginalTwoSided(cursor.getInt(cursor
						.getColumnIndex("duplex_flag")) == 1 ? true
						: false);
				workflow.setOriginalLandscape(cursor.getInt(cursor
						.getColumnIndex("landscape_flag")) == 1 ? true
						: false);
				workflow.setPassword(cursor.getString(cursor
						.getColumnIndex("password")));
				workflow.setPasswordEnabled(cursor.getInt(cursor
						.getColumnIndex("is_password_enabled")) == 1 ? true
						: false);
				workflow.setSourceType(cursor.getInt(cursor
						.getColumnIndex("source_type")));
				workflow.setImageQualityCheck(cursor.getInt(cursor
						.getColumnIndex("image_quality_check_flag")) == 1 ? true
						: false);
				workflow.setAutoCaptureEnabled(cursor.getInt(cursor
						.getColumnIndex("is_auto_capture_enabled")) == 1 ? true
						: false);
				workflow.setAutoEditEnabled(cursor.getInt(cursor
						.getColumnIndex("is_auto_edit_enabled")) == 1 ? true
						: false);
				workflow.setAccounts(getAccountDataHandler()
						.getWorkflowAccounts(workflow.getWorkflowId()));
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return workflow;
	}

	/**
	 * Checks that the row exists, checks the name against other rows, overwrites every column and
	 * updates the accounts, all in one transaction. Returns true or throws.
	 */
	boolean updateWorkflow(Workflow workflow)
			throws ConnectionNotOpenedException,
			WorkflowNameAlreadyExistsException, WorkflowNotFoundException {
		SQLiteDatabase database = dbHelper.getDatabase();
		// An exception from any step below skips setTransactionSuccessful, so endTransaction rolls
		// back the whole update.
		database.beginTransactionNonExclusive();
		try {
			if (!isWorkflowExists(workflow.getWorkflowId())) {
				throw new WorkflowNotFoundException(context.getResources()
						.getString(R.string.workflow_not_found,
								workflow.getWorkflowId()));
			}
			Cursor cursor = null;
			try {
				// The id<>own-id clause lets a workflow keep its own name. For example, renaming
				// workflow 5 to "Scan" fails only if another row, such as id 7, already holds
				// "Scan".
				String query = "SELECT * FROM workflow WHERE workflow_name=? AND id<>"
						+ workflow.getWorkflowId();
				// String.valueOf turns a null name into the text "null", so the bound argument
				// itself is never null.
				cursor = database.rawQuery(query,
						new String[] { String.valueOf(workflow.getWorkflowName()) });
				if (cursor != null && cursor.moveToFirst()) {
					throw new WorkflowNameAlreadyExistsException(
							context.getResources().getString(
									R.string.duplicate_workflow_name,
									workflow.getWorkflowName()));
				}
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			// Every column is written, including null values. ContentValues stores Boolean flags,
			// which SQLiteDatabase binds as 1 or 0, the same encoding saveWorkflow uses.
			ContentValues contentValues = new ContentValues();
			contentValues.put("workflow_name",
					workflow.getWorkflowName());
			contentValues.put("workflow_description",
					workflow.getDescription());
			contentValues.put("workflow_identifier",
					workflow.getIdentifier());
			contentValues.put("device_id",
					workflow.getDeviceId());
			contentValues.put("default_doc_name",
					workflow.getDefaultDocumentName());
			contentValues.put("author", workflow.getAuthor());
			contentValues.put("comment", workflow.getComment());
			contentValues.put("file_timestamp_flag",
					workflow.isFileTimestampFlag());
			contentValues.put("file_scanned_location_flag",
					workflow.isFileScannedLocationFlag());
			contentValues.put("prompt_for_settings",
					workflow.isPromptForSettings());
			contentValues.put("file_format",
					workflow.getFileFormat());
			contentValues.put("resolution",
					workflow.getResolution());
			contentValues.put("media_size",
					workflow.getMediaSize());
			contentValues.put("color_flag", workflow.isColor());
			contentValues.put("duplex_flag",
					workflow.isOriginalTwoSided());
			contentValues.put("landscape_flag",
					workflow.isOriginalLandscape());
			contentValues.put("password", workflow.getPassword());
			contentValues.put("is_password_enabled",
					workflow.isPasswordEnabled());
			contentValues.put("source_type",
					workflow.getSourceType());
			contentValues.put("image_quality_check_flag",
					workflow.isImageQualityCheck());
			contentValues.put("is_auto_capture_enabled",
					workflow.isAutoCaptureEnabled());
			contentValues.put("is_auto_edit_enabled",
					workflow.isAutoEditEnabled());
			// The count of affected rows is not checked here, because the row's existence was
			// confirmed earlier in the same transaction.
			dbHelper.getDatabase().update("workflow",
					contentValues, "id=?",
					new String[] { Long.toString(workflow.getWorkflowId()) });
			// The accounts are updated inside the transaction, so a failure here also reverts the
			// column changes above.
			getAccountDataHandler().updateWorkflowAccounts(
					workflow.getWorkflowId(), workflow.getAccounts());
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		// Reached only when no step threw.
		return true;
	}

	/**
	 * Throws WorkflowNotFoundException when the id is absent. Otherwise returns true if at least
	 * one workflow row was deleted.
	 */
	boolean deleteWorkflow(long workflowId)
			throws ConnectionNotOpenedException, WorkflowNotFoundException {
		if (!isWorkflowExists(workflowId)) {
			throw new WorkflowNotFoundException(context.getResources()
					.getString(R.string.workflow_not_found, workflowId));
		}
		// The account rows are deleted before their workflow row.
		getAccountDataHandler().deleteWorkflowAccounts(workflowId);
		int deletedCount = dbHelper.getDatabase().delete(
				"workflow",
				"id=?",
				new String[] { Long.toString(workflowId) });
		if (deletedCount > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null value skips the bind, which leaves that parameter NULL on this freshly compiled
	 * statement.
	 */
	private void bindString(int position, String value,
			SQLiteStatement statement) {
		if (value != null) {
			statement.bindString(position, value);
		}
	}

	/**
	 * Takes a boxed Boolean so that a null can be skipped. true binds 1 and false binds 0.
	 */
	private void bindBoolean(int position, Boolean value,
			SQLiteStatement statement) {
		if (value != null) {
			statement.bindLong(position, value ? 1l : 0l);
		}
	}
}
