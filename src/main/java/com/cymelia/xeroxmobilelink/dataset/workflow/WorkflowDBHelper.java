/*
 * Owns the SQLite file holding workflows and their accounts, reached through one process-wide
 * instance from getInstance. onCreate defines a workflow table with one column per workflow
 * setting and a workflow_accounts table keyed by workflow id; onUpgrade drops both and recreates
 * them. Access is reference-counted: each openDatabase must be paired with closeDatabase, the
 * first open fetches the writable database, the last close shuts it, and getDatabase hands out
 * that shared handle only while the count is positive.
 */
package com.cymelia.xeroxmobilelink.dataset.workflow;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymelia.xeroxmobilelink.dataset.workflow.exception.ConnectionNotOpenedException;

import java.util.concurrent.atomic.AtomicInteger;

public class WorkflowDBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "workflow_dataset.db";
	public static final int DATABASE_VERSION = 1;
	private Context context;
	/**
	 * Number of openDatabase calls not yet matched by closeDatabase; db is set when it goes from 0
	 * to 1 and cleared when it returns to 0.
	 */
	private final AtomicInteger mOpenCounter = new AtomicInteger();

	/**
	 * Shared instance; getInstance is synchronized so concurrent first calls cannot create two
	 * helpers.
	 */
	private static WorkflowDBHelper workflowDBHelper = null;
	private SQLiteDatabase db;

	private WorkflowDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Kept only to load the localized not-opened message.
		this.context = context;
	}

	public static synchronized WorkflowDBHelper getInstance(Context context) {
		if (workflowDBHelper == null) {
			// The first caller's Context is kept; later calls ignore their argument.
			workflowDBHelper = new WorkflowDBHelper(context);
		}
		return workflowDBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// SQLite has no boolean storage class, so the BOOL columns hold numbers.
		String createWorkflow = "CREATE TABLE " + Tables.WORKFLOW + " (" +
				WorkflowColumns.ID+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE," +
				WorkflowColumns.WORKFLOW_NAME + " TEXT," +
				WorkflowColumns.WORKFLOW_DESCRIPTION + " TEXT, " +
				WorkflowColumns.WORKFLOW_IDENTIFIER + " TEXT," +
				WorkflowColumns.DEFAULT_DOC_NAME + " TEXT," +
				WorkflowColumns.DEVICE + " INTEGER," + 
				WorkflowColumns.AUTHOR + " TEXT," +
				WorkflowColumns.COMMENT + " TEXT," +
				WorkflowColumns.FILE_TIMESTAMP_FLAG + " BOOL," + 
				WorkflowColumns.FILE_SCANNED_LOCATION_FLAG + " BOOL," +
				WorkflowColumns.PROMPT_FOR_SETTINGS + " BOOL," + 
				WorkflowColumns.FILE_FORMAT + " TEXT," +
				WorkflowColumns.RESOLUTION + " TEXT," +
				WorkflowColumns.MEDIA_SIZE + " TEXT," +
				WorkflowColumns.COLOR_FLAG + " BOOL," +
				WorkflowColumns.DUPLEX_FLAG + " BOOL," +
				WorkflowColumns.LANDSCAPE_FLAG + " BOOL," + 
				WorkflowColumns.PASSWORD + " TEXT," +
				WorkflowColumns.IS_PASSWORD_ENABLED + " BOOL," +
				WorkflowColumns.SOURCE_TYPE + " INTEGER," + 
				WorkflowColumns.IMAGE_QUALITY_CHECK_FLAG + " BOOL," +
				WorkflowColumns.IS_AUTO_CAPTURE_ENABLED + " BOOL," +
				WorkflowColumns.IS_AUTO_EDIT_ENABLED + " BOOL);";
		database.execSQL(createWorkflow);

		// workflow_id links rows to workflow.id, but no foreign key is declared, so removing a
		// workflow row does not remove its accounts by itself.
		database.execSQL("CREATE TABLE " + Tables.WORKFLOW_ACCOUNTS + " (" 
				+ WorkflowAccountColumns.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
				+ WorkflowAccountColumns.WORKFLOW_ID + " INTEGER,"
				+ WorkflowAccountColumns.ACCOUNT_ID + " INTEGER," 
				+ WorkflowAccountColumns.DESTINATION_URI + " TEXT,"
				+ WorkflowAccountColumns.DESTINATION_DISPLAY_TEXT + " TEXT,"
				+ WorkflowAccountColumns.EXTRA_FLAG + " TEXT,"
				+ WorkflowAccountColumns.INDEX + " INTEGER"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped whatever the old and new versions are, so an upgrade discards
		// all stored workflows and accounts.
		db.execSQL("DROP TABLE IF EXISTS " + Tables.WORKFLOW);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.WORKFLOW_ACCOUNTS);
		
		onCreate(db);
	}

	synchronized void openDatabase() {
		// Only the first open, from 0 to 1, opens the file; nested opens reuse the same handle.
		if (mOpenCounter.incrementAndGet() == 1) {
			db = getWritableDatabase();
		}
	}

	synchronized void closeDatabase() {
		// Only the last close, from 1 to 0, closes the file; a close with no matching open moves
		// the count below zero and leaves db untouched.
		if (mOpenCounter.decrementAndGet() == 0) {
			if (db != null && db.isOpen()) {
				db.close();
			}
			db = null;
		}
	}

	SQLiteDatabase getDatabase() throws ConnectionNotOpenedException {

		// Checks the count rather than db, so a caller that never opened gets this exception
		// instead of a null handle.
		if (mOpenCounter.get() <= 0) {
			throw new ConnectionNotOpenedException(
					context.getResources().getString(R.string.db_not_opened));

		}

		return db;
	}

	/**
	 * Column names for the workflow table, used by the table definition and by queries alike.
	 */
	public interface WorkflowColumns {

		public static final String ID = "id";
		public static final String WORKFLOW_NAME = "workflow_name";
		public static final String WORKFLOW_DESCRIPTION = "workflow_description";
		public static final String DEFAULT_DOC_NAME = "default_doc_name";
		public static final String WORKFLOW_IDENTIFIER = "workflow_identifier";
		public static final String SOURCE_TYPE = "source_type";
		public static final String DEVICE = "device_id";
		public static final String AUTHOR = "author";
		public static final String COMMENT = "comment";
		public static final String PASSWORD = "password";
		public static final String IS_PASSWORD_ENABLED = "is_password_enabled";
		public static final String FILE_TIMESTAMP_FLAG = "file_timestamp_flag";
		public static final String FILE_SCANNED_LOCATION_FLAG = "file_scanned_location_flag";
		public static final String PROMPT_FOR_SETTINGS = "prompt_for_settings";
		public static final String FILE_FORMAT = "file_format";
		public static final String RESOLUTION = "resolution";
		public static final String MEDIA_SIZE = "media_size";
		public static final String COLOR_FLAG = "color_flag";
		public static final String DUPLEX_FLAG = "duplex_flag";
		public static final String LANDSCAPE_FLAG = "landscape_flag";
		public static final String IMAGE_QUALITY_CHECK_FLAG = "image_quality_check_flag";
		public static final String IS_AUTO_CAPTURE_ENABLED = "is_auto_capture_enabled";
		public static final String IS_AUTO_EDIT_ENABLED = "is_auto_edit_enabled";
		
	}

	/**
	 * Column names for workflow_accounts; INDEX maps to "ind", so the SQL keyword INDEX is not
	 * used as a column name.
	 */
	public interface WorkflowAccountColumns {
		public static final String ID = "id";
		public static final String WORKFLOW_ID = "workflow_id";
		public static final String ACCOUNT_ID = "account_id";
		public static final String DESTINATION_URI = "dest_uri";
		public static final String DESTINATION_DISPLAY_TEXT = "dest_display_text";
		public static final String EXTRA_FLAG = "extra_flag";
		public static final String INDEX = "ind";
	}

	/**
	 * Table names used in the create, drop, insert, select and delete statements.
	 */
	public interface Tables {
		public static final String WORKFLOW = "workflow";
		public static final String WORKFLOW_ACCOUNTS = "workflow_accounts";
	}
}
