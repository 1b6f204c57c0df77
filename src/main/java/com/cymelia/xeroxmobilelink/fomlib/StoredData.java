/*
 * Defines the SQLite schema behind the folder and file catalogue: one table of folders with
 * optional RGB colour components and one table of files, each file row carrying an integer folder
 * id. Column names are public constants so that query code can read cursor columns by name. Both
 * tables are created together on first open. On any version change, both tables are dropped and
 * rebuilt empty.
 */
package com.cymelia.xeroxmobilelink.fomlib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoredData extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "FilesAndFolders.db";

	// Folder table name
	public static final String TABLE_FOLDER = "Folder";

	// File table name
	public static final String TABLE_FILE = "File";

	// Folder and File Table - column names
	public static final String COLUMN_ID = "id";
	/**
	 * The name, size and creation date columns share their names across both tables, so one
	 * constant serves both.
	 */
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_SIZE = "size";
	public static final String COLUMN_CREATION_DATE = "creationDate";

	// File specific Table - columns names
	public static final String COLUMN_TYPE = "type";
	/**
	 * Holds a folder row's integer id; the schema declares no foreign-key constraint for it.
	 */
	public static final String COLUMN_FOLDER_ID = "folderID";

	// Folder specific Table - column names
	public static final String COLUMN_MODIFICATION_DATE = "modificationDate";
	/**
	 * Each colour component is stored as a FLOAT, and FileOperationManager writes values from 0 to
	 * 255.
	 */
	public static final String COLUMN_RED_COLOR = "red";
	public static final String COLUMN_GREEN_COLOR = "green";
	public static final String COLUMN_BLUE_COLOR = "blue";

	// Folder table create statement
	private static final String DATABASE_CREATE_FOLDER = "create table "
			+ TABLE_FOLDER
			+ "("
			+ COLUMN_ID + " INTEGER NOT NULL " + "PRIMARY KEY AUTOINCREMENT UNIQUE, "
			+ COLUMN_NAME + " VARCHAR(100) NOT NULL, "
			+ COLUMN_SIZE + " DOUBLE NOT NULL, "
			+ COLUMN_CREATION_DATE + " TIMESTAMP NOT NULL DEFAULT 'CURRENT_TIMESTAMP', "
			+ COLUMN_MODIFICATION_DATE + " TIMESTAMP, "
			+ COLUMN_RED_COLOR + " FLOAT, "
			+ COLUMN_GREEN_COLOR + " FLOAT, "
			+ COLUMN_BLUE_COLOR + " FLOAT "
			+ ");";

	// File table create statement
	private static final String DATABASE_CREATE_FILE = "create table "
			+ TABLE_FILE
			+ "("
			+ COLUMN_ID + " INTEGER NOT NULL " + "PRIMARY KEY AUTOINCREMENT UNIQUE, "
			+ COLUMN_NAME + " VARCHAR(100) NOT NULL, "
			+ COLUMN_TYPE + " VARCHAR(10) NOT NULL, "
			+ COLUMN_CREATION_DATE + " TIMESTAMP NOT NULL DEFAULT 'CURRENT_TIMESTAMP', "
			+ COLUMN_SIZE + " FLOAT NOT NULL, "
			+ COLUMN_FOLDER_ID + " INTEGER NOT NULL "
			+ ");";

	/**
	 * Opens or creates "FilesAndFolders.db" with the default cursor factory; the schema callbacks
	 * run when the database is first accessed.
	 */
	public StoredData(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_FOLDER);
		db.execSQL(DATABASE_CREATE_FILE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables before recreating them, so every stored folder and file record is lost
		// on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FOLDER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILE);
		onCreate(db);
	}
}
