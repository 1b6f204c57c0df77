/*
 * Stores printer records for the app in an on-device SQLite database with two tables, device_data
 * and device_capabilities, where a capabilities row has the same id as its device row. One shared
 * helper comes from getInstnace. Callers must call openDatabase before any query method and a
 * matching closeDatabase afterwards; a reference counter keeps one connection alive while any
 * caller still holds it. Read methods turn each device_data row into a Device and then run a
 * second lookup to attach its capabilities. Update methods first confirm the row exists, then
 * write one column through a shared private update routine.
 */
package com.cymelia.xeroxmobilelink.dataset.devicemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymelia.xeroxmobilelink.dataset.devicemanager.exception.ConnectionNotOpenedException;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.exception.DeviceNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * both tables, so every stored device and capability row is lost.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "device_dataset.db";

    /**
     * The single shared instance, created lazily by getInstnace and kept for the life of the
     * process.
     */
    private static DeviceDBHelper deviceDBHelper;
    /**
     * AUTOINCREMENT makes SQLite hand out ids that are never reused after deletes, so a deleted
     * device's id cannot later point to a different device. LAST_USED holds epoch milliseconds
     * from Date.getTime(). Column order here does not matter to readers, because rows are read by
     * column name.
     */
    private static final String CREATE_TABLE_DEVICE_DATA = "CREATE TABLE "
            + Tables.DEVICE_DATA
            + " ("

            + DeviceDataColumns.ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
            + DeviceDataColumns.DEVICE_SET_ID + " TEXT, "
            + DeviceDataColumns.MFP_NAME + " TEXT, "
            + DeviceDataColumns.MODEL_NAME + " TEXT, "
            + DeviceDataColumns.PRINTER_NICKNAME + " TEXT, "
            + DeviceDataColumns.MFP_IMAGE_FILE + " TEXT, "
            + DeviceDataColumns.IPV4_ADDRESS + " TEXT, "
            + DeviceDataColumns.IPV6_ADDRESS + " TEXT, "
            + DeviceDataColumns.LAST_USED + " NUMBER, "
            + DeviceDataColumns.CONFIG_FILE_URL + " TEXT, "
            + DeviceDataColumns.MIMIC + " TEXT, "
            + DeviceDataColumns.PRINTER_STATUS + " TEXT,"
            + DeviceDataColumns.LOCATION + " TEXT "
            + ") ";

    /**
     * The id here has no AUTOINCREMENT because insertDeviceCapabilities sets it to the owning
     * device_data id, giving at most one capabilities row per device. SQLite keeps BOOLEAN values
     * as integers: ContentValues.put(boolean) writes 1 or 0, and covertCursorToDeviceCapabilities
     * reads them back with getInt() == 1.
     */
    private static final String CREATE_TABLE_DEVICE_CAPABILITIES = "CREATE TABLE "
            + Tables.DEVICE_CAPABILITIES
            + "("
            + DeviceCapabilitiesColumns.ID
            + " INTEGER PRIMARY KEY NOT NULL UNIQUE, "
            + DeviceCapabilitiesColumns.ADDITIONAL_CAPABILITY
            + " BLOB, "
            + DeviceCapabilitiesColumns.FAX
            + " BOOLEAN, "
            + DeviceCapabilitiesColumns.PRINT
            + " BOOLEAN, "
            + DeviceCapabilitiesColumns.SCAN
            + " BOOLEAN) ";

    /**
     * Used only to load localized messages for the exceptions thrown when the connection is not
     * open or a device is missing.
     */
    private Context context;

    /**
     * Private so that every caller goes through getInstnace and shares one helper, one open
     * counter and one connection.
     */
    private DeviceDBHelper(Context context) {
        // A null cursor factory makes SQLiteOpenHelper use the default cursor type for every
        // query.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, during the first
     * getWritableDatabase() call made from openDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_DEVICE_DATA);
        db.execSQL(CREATE_TABLE_DEVICE_CAPABILITIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate rebuilds them. "IF EXISTS" keeps the upgrade
        // from failing when a table is already missing.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.DEVICE_DATA);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.DEVICE_CAPABILITIES);
        onCreate(db);
    }

    /**
     * Only the first call's context is kept. For example, if an Activity calls first and a Service
     * calls later, the helper keeps the Activity's context for resource lookups.
     */
    public static DeviceDBHelper getInstnace(Context context) {
        if (deviceDBHelper == null) {
            deviceDBHelper = new DeviceDBHelper(context);
        }
        return deviceDBHelper;
    }

    /**
     * Number of openDatabase calls not yet balanced by closeDatabase. The connection opens on the
     * 0→1 step and closes on the 1→0 step.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * The connection shared by every method. It is null while the counter is zero and is replaced
     * on each fresh open.
     */
    private SQLiteDatabase db;

    /**
     * Synchronized together with closeDatabase so that the counter change and the open happen as
     * one step. Trace: A opens (1, connection opened), B opens (2, reused), A closes (1, still
     * open), B closes (0, closed).
     */
    synchronized void openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            db = this.getWritableDatabase();
        }
    }

    synchronized void closeDatabase() {
        // Only the caller that brings the count to zero closes the connection. Every close must
        // match an earlier open, because the counter is not clamped at zero.
        if (mOpenCounter.decrementAndGet() == 0) {
            if (db != null && db.isOpen()) {
                db.close();
            }
            // Clearing the field makes the next 0→1 open fetch a new connection from
            // getWritableDatabase() instead of reusing a closed one.
            db = null;
        }
    }

    /**
     * Every data method gets its connection here, so calling any of them before openDatabase, or
     * after the last closeDatabase, throws ConnectionNotOpenedException.
     */
    SQLiteDatabase getDatabase() throws ConnectionNotOpenedException {
        if (mOpenCounter.get() <= 0) {
            throw new ConnectionNotOpenedException(context.getResources().getString(R.string.db_not_opened));
        }
        return db;
    }

    /***********************************************************************
     * Table : device_data
     ***********************************************************************/

    boolean insertDeviceData(Device printer) throws ConnectionNotOpenedException {
        SQLiteDatabase db = getDatabase();
        // A non-exclusive transaction makes the device row and its capabilities row commit
        // together. If the capabilities insert throws, endTransaction runs without
        // setTransactionSuccessful and both inserts roll back.
        db.beginTransactionNonExclusive();
        try {

            ContentValues values = new ContentValues();
            values.put(DeviceDataColumns.PRINTER_NICKNAME,
                    printer.getPrinterNickname());
            values.put(DeviceDataColumns.MFP_NAME, printer.getMfpName());
            values.put(DeviceDataColumns.MODEL_NAME,
                    printer.getModelName());
            values.put(DeviceDataColumns.IPV4_ADDRESS,
                    printer.getIpv4Address());
            values.put(DeviceDataColumns.IPV6_ADDRESS,
                    printer.getIpv6Address());
            // A missing last-used date becomes "now", so a newly added device sorts first in
            // getAllDeviceData.
            if(printer.getLastUsed() != null){
                values.put(DeviceDataColumns.LAST_USED, printer.getLastUsed().getTime());
            }else{
                values.put(DeviceDataColumns.LAST_USED, new Date().getTime());
            }
            values.put(DeviceDataColumns.MFP_IMAGE_FILE, printer.getMfpImageFile());
            values.put(DeviceDataColumns.PRINTER_STATUS, printer.getPrinterStatus());
            values.put(DeviceDataColumns.CONFIG_FILE_URL, printer.getConfigFileUrl());
            values.put(DeviceDataColumns.LOCATION, printer.getLocation());
            // insert() returns the new row id, or -1 if the insert fails. The id is copied into
            // the Device and into its capabilities so that both tables share the same key.
            long id = db.insert(Tables.DEVICE_DATA, null, values);
            printer.id = id;
            // Capabilities are optional. Without them no capabilities row is written, and later
            // reads give this device null capabilities.
            if (printer.getDeviceCapabilities() != null) {
                printer.getDeviceCapabilities().id = id;
                // Runs on the same connection through getDatabase(), so its insert joins the
                // transaction opened above.
                insertDeviceCapabilities(printer.getDeviceCapabilities());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // When no exception is thrown, the result is true whatever insert() returned.
        return true;
    }

    /**
     * Returns every device, most recently used first, each with its capabilities attached. Returns
     * null rather than an empty list when the table has no rows.
     */
    List<Device> getAllDeviceData() throws ConnectionNotOpenedException {
        SQLiteDatabase db = getDatabase();
        // The transaction wraps the main query and the per-row capability queries, so all of them
        // read one consistent state.
        db.beginTransactionNonExclusive();
        List<Device> deviceList = null;
        try {
            String query = "SELECT * FROM "
                    + Tables.DEVICE_DATA
                    + " ORDER BY "
                    + DeviceDataColumns.LAST_USED + " DESC";
            Cursor cursor = db.rawQuery(query, null);
            try {
                // moveToFirst() is false on an empty result, so the list stays null and is
                // returned as null.
                if (cursor != null && cursor.moveToFirst()) {
                    deviceList = new ArrayList<>();
                    while (cursor.isAfterLast() == false) {
                        Device deviceData = covertCursorToDeviceData(cursor);
                        // One extra capabilities query per device. A device with no capabilities
                        // row gets null.
                        deviceData.setDeviceCapabilities(getDeviceCapabilities(deviceData.getId()));
                        deviceList.add(deviceData);
                        cursor.moveToNext();
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if converting a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deviceList;
    }

    /**
     * Matches the name as a substring of either the model name or the MFP name. SQLite LIKE
     * ignores ASCII case, so "work" matches "WorkCentre". Returns null when nothing matches.
     */
    List<Device> getDeviceDataForName(String name) throws ConnectionNotOpenedException {
        SQLiteDatabase db = getDatabase();
        db.beginTransactionNonExclusive();
        List<Device> deviceList = null;
        try {
            String query = "SELECT * FROM "
                    + Tables.DEVICE_DATA + " WHERE "
                    + DeviceDataColumns.MODEL_NAME + " LIKE ? OR "
                    + DeviceDataColumns.MFP_NAME + " LIKE ?";
            // For name "7855" the pattern is "%7855%". A % or _ inside name is not escaped and
            // acts as a wildcard, and a null name becomes the text "%null%" through string
            // concatenation.
            String pattern = "%" + name + "%";
            // The same pattern is bound to both placeholders, one for each name column.
            Cursor cursor = db.rawQuery(query, new String[]{pattern, pattern});
            if (cursor != null && cursor.moveToFirst()) {
                deviceList = new ArrayList<>();
                while (cursor.isAfterLast() == false) {
                    Device deviceData = covertCursorToDeviceData(cursor);
                    deviceData.setDeviceCapabilities(getDeviceCapabilities(deviceData.getId()));
                    deviceList.add(deviceData);
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deviceList;
    }

    /**
     * Looks up one device by primary key. Returns null when no row has this id, and otherwise
     * returns the Device with its capabilities attached.
     */
    Device getDeviceData(long id) throws ConnectionNotOpenedException {
        SQLiteDatabase db = getDatabase();
        db.beginTransactionNonExclusive();
        Device deviceData = null;
        try {
            String query = "SELECT * FROM "
                    + Tables.DEVICE_DATA + " WHERE "
                    + DeviceDataColumns.ID + "=" + id;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                deviceData = covertCursorToDeviceData(cursor);
                deviceData.setDeviceCapabilities(getDeviceCapabilities(deviceData.getId()));
            }
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deviceData;
    }

    /**
     * Exact match on the IPv4 column. The column has no unique constraint, so several devices can
     * come back. Returns null when none match.
     */
    List<Device> getDeviceDataForIPv4Address(String ipMFP) throws ConnectionNotOpenedException {
        SQLiteDatabase db = getDatabase();
        db.beginTransactionNonExclusive();
        List<Device> deviceList = null;
        try {
            String query = "SELECT * FROM "
                    + Tables.DEVICE_DATA + " WHERE "
                    + DeviceDataColumns.IPV4_ADDRESS + "=?";
            // ipMFP is a String, so String.valueOf resolves to the Object overload, and a null
            // address becomes the text "null" and matches only rows holding that text.
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(ipMFP)});
            if (cursor != null && cursor.moveToFirst()) {
                deviceList = new ArrayList<>();
                while (cursor.isAfterLast() == false) {
                    Device deviceData = covertCursorToDeviceData(cursor);
                    deviceData.setDeviceCapabilities(getDeviceCapabilities(deviceData.getId()));
                    deviceList.add(deviceData);
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return deviceList;
    }

    /**
     * Checks only whether a row exists, reading the first row if there is one. It opens no
     * transaction of its own, so inside a caller's transaction it sees that transaction's
     * uncommitted changes.
     */
    boolean isDeviceDataAvailable(long id) throws ConnectionNotOpenedException {
        String query = "SELECT * FROM " + Tables.DEVICE_DATA
                + " WHERE " + DeviceDataColumns.ID + "="
                + id;
        Cursor cursor = getDatabase().rawQuery(query, null);
        // The cursor is closed on both the found and not-found paths before returning.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Existence check by exact IPv4 match, using the same binding as getDeviceDataForIPv4Address,
     * so a null address is searched as "null".
     */
    boolean isDeviceDataAvailableForIPv4Address(String ipMFP) throws ConnectionNotOpenedException {
        String query = "SELECT * FROM " + Tables.DEVICE_DATA + " WHERE "
                + DeviceDataColumns.IPV4_ADDRESS + "=?";
        Cursor cursor = getDatabase().rawQuery(query, new String[]{String.valueOf(ipMFP)});
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    boolean isDeviceDataAvailableForConfigURL(String configURL) throws ConnectionNotOpenedException {
        String query = "SELECT * FROM " + Tables.DEVICE_DATA + " WHERE "
                + DeviceDataColumns.CONFIG_FILE_URL + "=? COLLATE NOCASE";
        Cursor cursor = getDatabase().rawQuery(query, new String[]{String.valueOf(configURL)});
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Each single-field update below builds a ContentValues holding one column and hands it to
     * updateDevice, which checks that the device exists before writing.
     */
    boolean updateDeviceNickname(long deviceID, String printerName)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();
        values.put(DeviceDataColumns.PRINTER_NICKNAME, printerName);
        return updateDevice(deviceID, values);
    }

    boolean updateDeviceMFPName(long deviceID, String mfpName)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();
        values.put(DeviceDataColumns.MFP_NAME, mfpName);
        return updateDevice(deviceID, values);
    }

    boolean updateDeviceModelname(long deviceID, String modelName)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();
        values.put(DeviceDataColumns.MODEL_NAME, modelName);
        return updateDevice(deviceID, values);
    }

    boolean updateDeviceIPv4Address(long deviceID, String ipAddress)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();
        values.put(DeviceDataColumns.IPV4_ADDRESS, ipAddress);
        return updateDevice(deviceID, values);
    }

    boolean updateDeviceIPv6Address(long deviceID, String ipAddress)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();
        values.put(DeviceDataColumns.IPV6_ADDRESS, ipAddress);
        return updateDevice(deviceID, values);
    }

    /**
     * Stores the date as epoch milliseconds, matching what insertDeviceData writes and what the
     * last-used ordering compares. A null Date throws NullPointerException here.
     */
    boolean updateDeviceLastUsedDate(long deviceID, Date dateTime)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();
        values.put(DeviceDataColumns.LAST_USED, dateTime.getTime());
        return updateDevice(deviceID, values);
    }

    boolean updateDeviceStatus(long deviceID, String status)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();
        values.put(DeviceDataColumns.PRINTER_STATUS, status);
        return updateDevice(deviceID, values);
    }

    boolean updateDeviceConfigURL(long deviceID, String url)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();
        values.put(DeviceDataColumns.CONFIG_FILE_URL, url);
        return updateDevice(deviceID, values);
    }

    boolean updateDeviceLocation(long deviceID, String location)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();
        values.put(DeviceDataColumns.LOCATION, location);
        return updateDevice(deviceID, values);
    }

    /**
     * Throws DeviceNotFoundException when no row has this id, so false is returned only if the row
     * exists but update() changes nothing. The existence check and the update are separate
     * statements with no transaction joining them.
     */
    private boolean updateDevice(long deviceID, ContentValues values)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        if (isDeviceDataAvailable(deviceID) == false) {
            throw new DeviceNotFoundException(context.getResources().getString(R.string.device_not_found, deviceID));
        }
        // The id is bound as a string argument, and SQLite compares it with the integer primary
        // key using the column's integer affinity.
        int affectedRows = getDatabase().update(Tables.DEVICE_DATA, values,
                DeviceDataColumns.ID + "=?",
                new String[]{Long.toString(deviceID)});
        return affectedRows > 0;
    }

    /**
     * Deletes the device row and then its capabilities row in one transaction. db is assigned
     * inside try, so if getDatabase throws there is no transaction to end and the finally skips
     * endTransaction.
     */
    boolean deleteDeviceData(long deviceID) throws ConnectionNotOpenedException, DeviceNotFoundException {
        SQLiteDatabase db = null;
        boolean deleted = false;
        try {
            db = getDatabase();
            db.beginTransactionNonExclusive();
            // Throwing here leaves the transaction unmarked, so the finally ends it as a rollback,
            // and nothing had been changed yet anyway.
            if (isDeviceDataAvailable(deviceID) == false) {
                throw new DeviceNotFoundException(context.getResources().getString(R.string.device_not_found, deviceID));
            }
            int numberOfRow = db.delete(Tables.DEVICE_DATA,
                    DeviceDataColumns.ID + "=?",
                    new String[]{Long.toString(deviceID)});

            deleted = numberOfRow > 0;

            // Capabilities are removed only after the device row is actually deleted. A device
            // without a capabilities row deletes zero capability rows, and the method still
            // reports success.
            if (deleted) {
                deleteDeviceCapabilities(deviceID);
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return deleted;
    }

    /**
     * Reads each column by name through getColumnIndex, so adding columns to the SELECT * result
     * does not shift the values read here.
     */
    private Device covertCursorToDeviceData(Cursor cursor) {
        Device deviceData = new Device();
        deviceData.id = cursor.getLong(cursor
                .getColumnIndex(DeviceDataColumns.ID));
        deviceData.setDeviceSetId(cursor
                .getString(cursor.getColumnIndex(DeviceDataColumns.DEVICE_SET_ID)));
        deviceData
                .setMfpName(cursor.getString(cursor
                        .getColumnIndex(DeviceDataColumns.MFP_NAME)));
        deviceData.setModelName(cursor.getString(cursor
                .getColumnIndex(DeviceDataColumns.MODEL_NAME)));
        deviceData.setPrinterNickname(cursor.getString(cursor
                .getColumnIndex(DeviceDataColumns.PRINTER_NICKNAME)));
        deviceData
                .setMfpImageFile(cursor.getString(cursor
                        .getColumnIndex(DeviceDataColumns.MFP_IMAGE_FILE)));
        deviceData.setIpv4Address(cursor.getString(cursor
                .getColumnIndex(DeviceDataColumns.IPV4_ADDRESS)));
        deviceData.setIpv6Address(cursor.getString(cursor
                .getColumnIndex(DeviceDataColumns.IPV6_ADDRESS)));
        // The stored milliseconds become a Date again. A NULL cell reads as 0 and gives the epoch
        // date.
        deviceData.setLastUsed(new Date(cursor.getLong(cursor.getColumnIndex(DeviceDataColumns.LAST_USED))));
        deviceData.setConfigFileUrl(cursor.getString(cursor.getColumnIndex(DeviceDataColumns.CONFIG_FILE_URL)));
        deviceData.setMimic(cursor.getString(cursor.getColumnIndex(DeviceDataColumns.MIMIC)));
        deviceData.setPrinterStatus(cursor.getString(cursor.getColumnIndex(DeviceDataColumns.PRINTER_STATUS)));
        deviceData.setLocation(cursor.getString(cursor.getColumnIndex(DeviceDataColumns.LOCATION)));
        return deviceData;
    }

    /***********************************************************************
     * Table : device_capabilities
     ***********************************************************************/

    void insertDeviceCapabilities(DeviceCapabilities deviceCapabilities) throws ConnectionNotOpenedException {
        // Opens no transaction of its own. Called from insertDeviceData, it runs inside that
        // transaction. deviceCapabilities.id must already hold the device row id, because it
        // becomes this row's key.
        try {
            ContentValues values = new ContentValues();
            values.put(DeviceCapabilitiesColumns.ID, deviceCapabilities.id);
            // A null map leaves the BLOB column NULL, which the reader turns back into no
            // additional capabilities.
            if (deviceCapabilities.getAdditionalCapability() != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutput out = new ObjectOutputStream(bos);
                // Java serialization needs every key and value in the map to be Serializable.
                // Otherwise an IOException jumps to the catch, the row is not inserted, and the
                // caller is not told.
                out.writeObject(deviceCapabilities.getAdditionalCapability());
                values.put(DeviceCapabilitiesColumns.ADDITIONAL_CAPABILITY,
                        bos.toByteArray());
            }
            values.put(DeviceCapabilitiesColumns.PRINT, deviceCapabilities.isPrint());
            values.put(DeviceCapabilitiesColumns.FAX, deviceCapabilities.isFax());
            values.put(DeviceCapabilitiesColumns.SCAN, deviceCapabilities.isScan());
            getDatabase().insert(Tables.DEVICE_CAPABILITIES, null, values);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Existence check on the capabilities table by device id. updateDeviceCapabilities uses it
     * before writing.
     */
    boolean isDeviceCapabilitiesAvailable(long id) throws ConnectionNotOpenedException {
        String query = "SELECT * FROM " + Tables.DEVICE_CAPABILITIES
                + " WHERE " + DeviceCapabilitiesColumns.ID + "="
                + id;
        Cursor cursor = getDatabase().rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Returns the capabilities stored under this device id, or null when no row exists. Cursor
     * rows are turned into objects by covertCursorToDeviceCapabilities.
     */
    DeviceCapabilities getDeviceCapabilities(long id) throws ConnectionNotOpenedException {
        String query = "SELECT * FROM "
                + Tables.DEVICE_CAPABILITIES + " WHERE "
                + DeviceCapabilitiesColumns.ID + "=" + id;
        Cursor cursor = getDatabase().rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            DeviceCapabilities deviceCapabilities = covertCursorToDeviceCapabilities(cursor);
            cursor.close();
            return deviceCapabilities;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;

    }

    /**
     * Each capability flag update writes one boolean column as 1 or 0 through
     * updateDeviceCapabilities.
     */
    boolean updateDeviceCapabilityPrint(long deviceID, boolean isPrintSupported)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();
        values.put(DeviceCapabilitiesColumns.PRINT, isPrintSupported);
        return updateDeviceCapabilities(deviceID, values);
    }

    boolean updateDeviceCapabilityFax(long deviceID, boolean isFaxSupported)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();
        values.put(DeviceCapabilitiesColumns.FAX, isFaxSupported);
        return updateDeviceCapabilities(deviceID, values);
    }

    boolean updateDeviceCapabilityScan(long deviceID, boolean isScanSupported)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();
        values.put(DeviceCapabilitiesColumns.SCAN, isScanSupported);
        return updateDeviceCapabilities(deviceID, values);
    }

    /**
     * Replaces the whole serialized map, not single entries. If serialization fails, false is
     * returned before the database is touched.
     */
    boolean updateAdditionalDeviceCapability(long deviceID, HashMap<Object, Object> additionalCapability)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        ContentValues values = new ContentValues();

        if (additionalCapability != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutput out = null;
            try {
                out = new ObjectOutputStream(bos);
                out.writeObject(additionalCapability);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            values.put(DeviceCapabilitiesColumns.ADDITIONAL_CAPABILITY,
                    bos.toByteArray());
        }
        return updateDeviceCapabilities(deviceID, values);
    }

    /**
     * Reuses DeviceNotFoundException when the capabilities row is missing, even if the device_data
     * row exists. Returns true when at least one row changed.
     */
    private boolean updateDeviceCapabilities(long deviceID, ContentValues values)
            throws ConnectionNotOpenedException, DeviceNotFoundException {
        if (isDeviceCapabilitiesAvailable(deviceID) == false) {
            throw new DeviceNotFoundException(context.getResources().getString(R.string.device_not_found, deviceID));
        }
        int affectedRow = getDatabase().update(Tables.DEVICE_CAPABILITIES, values,
                DeviceCapabilitiesColumns.ID + "=?",
                new String[]{Long.toString(deviceID)});

        return affectedRow > 0;
    }

    /**
     * Deletes by the shared id. It returns false when the device never had capabilities, and
     * deleteDeviceData ignores that result.
     */
    private boolean deleteDeviceCapabilities(long id) throws ConnectionNotOpenedException {
        int rowsAffected = getDatabase().delete(Tables.DEVICE_CAPABILITIES,
                DeviceCapabilitiesColumns.ID + "=?",
                new String[]{Long.toString(id)});
        return rowsAffected > 0;
    }

    /**
     * Builds DeviceCapabilities from the current cursor row. Each flag is true only when the
     * stored integer is exactly 1, so 0 or a NULL cell (read as 0) gives false.
     */
    private DeviceCapabilities covertCursorToDeviceCapabilities(Cursor cursor) {
        DeviceCapabilities deviceCapabilities = new DeviceCapabilities();
        deviceCapabilities.id = cursor.getInt(cursor
                .getColumnIndex(DeviceCapabilitiesColumns.ID));
        deviceCapabilities
                .setPrint(cursor.getInt(cursor
                        .getColumnIndex(DeviceCapabilitiesColumns.PRINT)) == 1 ? true
                        : false);
        deviceCapabilities
                .setFax(cursor.getInt(cursor
                        .getColumnIndex(DeviceCapabilitiesColumns.FAX)) == 1 ? true
                        : false);
        deviceCapabilities
                .setScan(cursor.getInt(cursor
                        .getColumnIndex(DeviceCapabilitiesColumns.SCAN)) == 1 ? true
                        : false);
        // Reverses the serialization done on insert or update. If reading the stream fails, the
        // stack trace is printed, the map is left unset and the flags read above are still
        // returned.
        byte[] array = cursor.getBlob(cursor.getColumnIndex(DeviceCapabilitiesColumns.ADDITIONAL_CAPABILITY));
        if (array != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(array);
            ObjectInput in = null;
            try {
                in = new ObjectInputStream(bis);
                // The stored object is cast to HashMap without checking its type, so it must have
                // been written as a HashMap, which both writers here do.
                deviceCapabilities.setAdditionalCapability((HashMap<Object, Object>) in
                        .readObject());
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return deviceCapabilities;
    }

    /**
     * Public so that table names can be used outside the package, while the column name interfaces
     * below stay package-private.
     */
    public interface Tables {
        String DEVICE_DATA = "device_data";
        String DEVICE_CAPABILITIES = "device_capabilities";
    }

    /**
     * These names feed both CREATE TABLE and every query and ContentValues key. Changing one
     * renames the column only for databases created afterwards, unless the version is raised to
     * rebuild the tables.
     */
    interface DeviceDataColumns {
        String ID = "id";
        /**
         * SQLite column names ignore case, so the mixed-case name still matches however it is
         * spelled in SQL.
         */
        String DEVICE_SET_ID = "device_Set_id";
        String MFP_NAME = "mfp_name";
        String MODEL_NAME = "model_name";
        String PRINTER_NICKNAME = "printer_nickname";
        String MFP_IMAGE_FILE = "mfp_image_file";
        String IPV4_ADDRESS = "ipv4_address";
        String IPV6_ADDRESS = "ipv6_address";
        String LAST_USED = "last_used";
        String CONFIG_FILE_URL = "config_file_url";
        String MIMIC = "mimic";
        String PRINTER_STATUS = "printer_status";
        String LOCATION = "location";
    }

    /**
     * The ID column here holds the owning device_data id, not an id of its own.
     */
    interface DeviceCapabilitiesColumns {
        String ID = "id";
        String ADDITIONAL_CAPABILITY = "additional_capability";
        String FAX = "fax";
        String PRINT = "print";
        String SCAN = "scan";
    }

}
