/*
 * Stores folder and file records in an SQLite database. The Folder table holds name, size,
 * creation and modification dates and an optional red/green/blue color; each File row points to a
 * folder through folderID. Each operation opens the shared db handle, turns folder names into ids
 * with getFolderIDByFolderName, runs its insert, update, delete or query, and closes the handle
 * again. After files are added, moved or deleted, updateFolderSizeAndDate sets the folder's size
 * to the sum of its files' sizes and stamps the current time. Helpers like
 * getFolderIDByFolderName, updateFolderSize and the Cursor getters use db without opening it, so
 * the caller must call openDatabase first.
 */
package com.cymelia.xeroxmobilelink.fomlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StoredDataUtils {

    Context mContext;
    /**
     * Shared handle: null while closed, set by openDatabase and cleared by closeDatabase, so every
     * helper that uses it directly depends on the caller's open/close pair.
     */
    SQLiteDatabase db;
    /**
     * Created once in initDatabase and kept for the object's lifetime; openDatabase asks it for a
     * database each time the handle is reopened.
     */
    StoredData storedData;

    /**
     * Only builds the helper; no database is opened until a method calls openDatabase.
     */
    StoredDataUtils(Context mContext) {
        this.mContext = mContext;
        initDatabase(this.mContext);
    }

    protected void createFolderDataInDB(String folderName, long size, String creationDate) {

        openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", folderName);
        contentValues.put("size", size);
        contentValues.put("creationDate", creationDate);
        // This overload leaves the red, green and blue columns unset; the color variant below
        // fills them.
        db.insert("Folder", null, contentValues);
        closeDatabase();
    }

    protected void createFolderDataInDB(String folderName, long size, String creationDate, Float red, Float green, Float blue) {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", folderName);
        contentValues.put("size", size);
        contentValues.put("creationDate", creationDate);
        contentValues.put("red", red);
        contentValues.put("green", green);
        contentValues.put("blue", blue);
        db.insert("Folder", null, contentValues);
        closeDatabase();
    }

    protected void updateFolderDataInDB(String newFolderName, String folderName) {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", newFolderName);
        // Renames each Folder row whose name matches exactly; sqlEscapeString quotes the name, so
        // an apostrophe inside it does not break the WHERE clause.
        db.update("Folder", contentValues, "name=" + DatabaseUtils.sqlEscapeString(folderName), null);
        closeDatabase();
    }
    protected void updateFolderColorInDB(String folderName, Float red, Float green, Float blue) {
        openDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("red", red);
        contentValues.put("green", green);
        contentValues.put("blue", blue);
        db.update("Folder", contentValues, "name=" + DatabaseUtils.sqlEscapeString(folderName), null);
        closeDatabase();
    }
    protected void deleteFolderDataFromDB(String folderName) {
        openDatabase();
        // The id is read while the Folder row still exists; an unmatched name yields -1, which is
        // then the folderID used in the File delete.
        int id = getFolderIDByFolderName(folderName);
        db.delete("File", "folderID=" + id, null);
        db.delete("Folder", "name = ?",
                new String[]{folderName});
        closeDatabase();
    }

    protected boolean getFolderExistInDB(String folderName) {
        openDatabase();
        // Unlike the exact-match lookups elsewhere, this check uses COLLATE NOCASE, so "Inbox" and
        // "inbox" both count as existing.
        Cursor cursor = db.rawQuery(" SELECT * FROM Folder WHERE name = " + DatabaseUtils.sqlEscapeString(folderName) + " COLLATE NOCASE;", null);
        boolean isExist = isRecordExist(cursor);
        closeCursor(cursor);
        closeDatabase();
        return isExist;
    }

    protected void createFileDataInDB(String folderName, String name, String type, String creationDate, Long size) {
        openDatabase();
        // Runs on the handle opened just above; if the folder name is unknown the file is stored
        // with folderID -1.
        int folderID = getFolderIDByFolderName(folderName);
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("type", type);
        contentValues.put("creationDate", creationDate);
        contentValues.put("size", size);
        contentValues.put("folderID", folderID);
        db.insert("File", null, contentValues);
        // Recomputes the folder totals after the insert so the new file is included: existing
        // files of sizes 100 and 250 plus a new file of 50 give the folder a size of 400.
        updateFolderSizeAndDate(folderID);
        closeDatabase();
    }

    protected void updateFileDataInDB(String folderName, String oldFileName, String newFileName) {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        int id = getFolderIDByFolderName(folderName);
        contentValues.put("name", newFileName);
        // Only the file with the old name inside this folder is renamed; same-named files in other
        // folders are untouched.
        db.update(
                "File",
                contentValues,
                "name =?  AND folderID =? ",
                new String[]{oldFileName, Integer.toString(id)}
        );
        closeDatabase();
    }

    protected void moveFileDataInDB(String sourceFolder, String fileName, String destinationFolder) {
        openDatabase();
        int sourceFolderId = getFolderIDByFolderName(sourceFolder);
        int destinationFolderId = getFolderIDByFolderName(destinationFolder);
        ContentValues contentValues = new ContentValues();
        // Moves only the named file out of the source folder; both folders' sizes and dates are
        // then recomputed, since one lost the file and one gained it.
        contentValues.put("folderID", destinationFolderId);
        db.update(
                "File",
                contentValues,
                "name =?  AND folderID =? ",
                new String[]{fileName, Integer.toString(sourceFolderId)}
        );
        updateFolderSizeAndDate(sourceFolderId);
        updateFolderSizeAndDate(destinationFolderId);
        closeDatabase();
    }

    protected boolean deleteFileDataFromDB(String folderName, String fileName) {
        openDatabase();
        int id =  getFolderIDByFolderName(folderName);
        db.delete(
                "File",
                "name =?  AND folderID =? ",
                new String[]{fileName, Integer.toString(id)}
        );
        updateFolderSizeAndDate(id);
        closeDatabase();
        // Returns true whether or not a row matched.
        return true;
    }

    /**
     * Expects db to be open already; returns the id of the first Folder row whose name matches
     * exactly, or -1 when none does.
     */
    protected int getFolderIDByFolderName(String folderName) {

        String[] fields = {"id"};
        Cursor cursor = db.query("Folder", fields, "name = " + DatabaseUtils.sqlEscapeString(folderName), null, null, null, null);
        int folderID = -1;
        if (isRecordExist(cursor)) {
            folderID = cursor.getInt(cursor.getColumnIndex("id"));
        }
        closeCursor(cursor);
        return folderID;
    }

    protected boolean getFileExistInDB(String folderName, String fileName) {
        openDatabase();
        int id = getFolderIDByFolderName(folderName);
        String[] fields = {"name"};
        Cursor cursor = db.rawQuery(
                " SELECT * FROM File WHERE name =?  AND folderID =? ",
                new String[]{fileName, Integer.toString(id)});
        // True when at least one matching row exists; both paths close the cursor and the database
        // before returning.
        if (isRecordExist(cursor)) {
            closeCursor(cursor);
            closeDatabase();
            return true;
        }
        closeCursor(cursor);
        closeDatabase();
        return false;
    }

    /*
     * Update folder size if file is added into that folder and
     * set the modifiaction date of Folder to current date.
     */
    protected void updateFolderSizeAndDate(int id) {
        updateFolderSize(id);
        updateFolderModificationDate(id);
    }

    /**
     * Example: files of size 10, 20 and 30 give 60; a folder with no files gets 0, because
     * getFileSizeInFolder starts its total at 0.
     */
    protected void updateFolderSize(int id) {
        Long size = getFileSizeInFolder(id);
        ContentValues contentValues = new ContentValues();
        contentValues.put("size", size);
        db.update("Folder", contentValues, "id=" + "'" + id + "'", null);
    }

    protected long getFileSizeInFolder(int id) {
        String[] fields = {"size"};
        Cursor cursor = db.query(
        "File", fields, "folderID = " + "'" + id + "'", null, null, null, null);
        long totalFileSize = 0;
        // isRecordExist has already moved the cursor to row one, so the do/while reads that row
        // before advancing; an empty result skips the loop.
        if (isRecordExist(cursor)) {
            do {
                Long nextFileSize = cursor.getLong(cursor.getColumnIndex("size"));
                totalFileSize = totalFileSize + nextFileSize;
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return totalFileSize;
    }

    /**
     * Returns the folderID of the first File row with this exact name, or -1; if several folders
     * hold the same file name, only one id comes back.
     */
    protected int getFolderIDByFileName(String fileName){
        String[] fields = {"folderID"};
        Cursor cursor = db.query("File", fields, "name = " + DatabaseUtils.sqlEscapeString(fileName), null, null, null, null);
        int folderID = -1;
        if (isRecordExist(cursor)) {
            folderID = cursor.getInt(cursor.getColumnIndex("folderID"));
        }
        closeCursor(cursor);
        return folderID;
    }

    protected void updateFolderModificationDate(int id) {
        ContentValues contentValues = new ContentValues();
        // Stored as the minute-precision text timestamp from getDateAndTime.
        contentValues.put("modificationDate", getDateAndTime());
        db.update("Folder", contentValues, "id=" + "'" + id + "'", null);
    }

    /**
     * The caller owns the returned cursor and must close it; db must already be open, as nothing
     * here opens it.
     */
    protected Cursor getFolderDisplayList() {
        String selectQuery = " SELECT * FROM Folder ORDER BY name ASC;";
        return db.rawQuery(selectQuery, null);
    }

    protected Cursor getFilesByFolderName(String folderName) {
        int folderID =  getFolderIDByFolderName(folderName);
        String[] fields = {"id", "name", "type", "creationDate", "size", "folderID"};
        // Also returns an open cursor for the caller to close; for an unknown folder name the
        // query runs with folderID -1.
        Cursor cursor = db.query("File", fields, "folderID = " + "'" + folderID + "'", null, null, null, null);
        Log.d("Cursor",""+cursor);
        return cursor;
    }
    protected void initDatabase(Context mContext) {
        if (storedData == null) {
            storedData = new StoredData(mContext);
        }
    }

    /*
     * Opens the database / Readable Mode.
     * This is a helper for building and writing to database.
     */
    protected void openDatabase() {
        // Reuses the current handle if one is open, so nested helpers work on the same connection.
        if (db == null) {
            db = storedData.getReadableDatabase();
        }
    }

    protected void closeDatabase() {
        if (db != null) {
            db.close();
            // Clearing the field makes the next openDatabase fetch a fresh handle instead of
            // reusing a closed one.
            db = null;
        }
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
    protected boolean isRecordExist(Cursor cr) {
        // moveToFirst returns false for an empty cursor and otherwise leaves it on the first row,
        // ready for getInt or getLong.
        return cr.moveToFirst();
    }
    protected String getDateAndTime() {
        // Formats the device's current local time as year-month-day hour:minute with a 24-hour
        // clock, so two changes within one minute get the same stamp.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(new Date());
    }

}
