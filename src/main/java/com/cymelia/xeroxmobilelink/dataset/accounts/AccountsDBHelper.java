package com.cymelia.xeroxmobilelink.dataset.accounts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.cymelia.xeroxmobilelink.dataset.accounts.exception.AccountNotFoundException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.ConnectionNotOpenedException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;
import com.cymelia.xeroxmobilelink.dataset.accounts.security.Crypto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class helps open, create, and upgrade the database file.
 */
public class AccountsDBHelper extends SQLiteOpenHelper {
    /**
     * Interface for the main accounts table
     */
    public interface AccountsColumns {
        /**
         * Column name "id" is shared by the accounts table and every per-type detail table, so the
         * same constant selects, joins by value, and deletes in all of them;
         * deleteCloudAccountAvailable relies on this to delete from the central table too.
         */
        String ACCOUNT_ID = "id";
        String ACCOUNT_NAME = "account_name";
        String ACCOUNT_TYPE = "account_type";
    }

    /**
     * Interface for the box table
     */
    public interface BoxColumns extends AccountsColumns {
        /**
         * Box detail columns; the two token columns are read back through crypto.decryptValue,
         * while the expiry is read with getLong from a NUMBER column.
         */
        String ACCESS_TOKEN = "access_token";
        String FOLDER_NAME = "folder_name";
        String ACCESS_TOKEN_EXPIRE_TIME = "access_token_expire_time";
        String REFRESH_TOKEN = "refresh_token";
    }

    /**
     * Interface for the Docushare table
     */
    public interface DocushareColumns extends AccountsColumns {
        /**
         * Docushare detail columns; only PASSWORD is passed through decryptValue when read, the
         * URL and user name come back as stored.
         */
        String BASE_URL = "base_url";
        String FOLDER_NAME = "folder_name";
        String USER_NAME = "user_name";
        String PASSWORD = "password";

    }

    /**
     * Interface for the Dropbox table
     */
    public interface DropboxColumns extends AccountsColumns {
        /**
         * Dropbox keeps a single TOKEN column rather than an access/refresh pair, and it is
         * decrypted on read.
         */
        String FOLDER_NAME = "folder_name";
        String TOKEN = "token";
    }

    /**
     * Interface for the Evernote table
     */
    public interface EvernoteColumns extends AccountsColumns {
        String FOLDER_NAME = "folder_name";
        String USER_TYPE = "user_type";
        /**
         * The Evernote expiry column is literally named "expireTime", unlike the
         * "access_token_expire_time" name used by Box and Google Drive.
         */
        String EXPIRE_TIME = "expireTime";
    }

    /**
     * Interface for the google drive table
     */
    public interface GoogleDriveColumns extends AccountsColumns {
        /**
         * Google Drive columns match the Box layout name for name, including
         * "access_token_expire_time" for the expiry.
         */
        String FOLDER_NAME = "folder_name";
        String ACCESS_TOKEN = "access_token";
        String ACCESS_TOKEN_EXPIRE_TIME = "access_token_expire_time";
        String REFRESH_TOKEN = "refresh_token";
    }

    /**
     * Interface for the Office 365 table
     */
    public interface Office365Columns extends AccountsColumns {
        /**
         * Office 365 adds a security token, decrypted on read, and a COOKIES column created as
         * BLOB and read with getBlob.
         */
        String FOLDER_NAME = "folder_name";
        String BASE_URL = "base_url";
        String USER_NAME = "user_name";
        String PASSWORD = "password";
        String SECURITY_TOKEN = "security_token";
        String COOKIES = "cookies";
        String EXPIRE_TIME = "expireTime";
    }

    /**
     * Interface for the One Drive table
     */
    public interface OneDriveColumns extends AccountsColumns {
        String FOLDER_NAME = "folder_name";
        String ACCESS_TOKEN = "access_token";
        /**
         * Although the constant is called ACCESS_TOKEN_EXPIRE_TIME, in the One Drive table it maps
         * to the column "expireTime", so code sharing constants across cloud types must not assume
         * the Box or Google Drive spelling.
         */
        String ACCESS_TOKEN_EXPIRE_TIME = "expireTime";
        String REFRESH_TOKEN = "refresh_token";
    }

    /**
     * Interface for the One Drive Business table
     */
    public interface OneDriveBusinessColumns extends AccountsColumns {
        /**
         * One Drive Business has the same seven detail columns as Office 365 and Sharepoint
         * Online.
         */
        String FOLDER_NAME = "folder_name";
        String BASE_URL = "base_url";
        String USER_NAME = "user_name";
        String PASSWORD = "password";
        String SECURITY_TOKEN = "security_token";
        String COOKIES = "cookies";
        String EXPIRE_TIME = "expireTime";
    }

    /**
     * Interface for the Sharepoint Online table
     */
    public interface SharepointOnlineColumns extends AccountsColumns {
        /**
         * Sharepoint Online detail columns; details are loaded by SharepointOnlineAccountHelper
         * rather than by a getter in this class.
         */
        String FOLDER_NAME = "folder_name";
        String BASE_URL = "base_url";
        String USER_NAME = "user_name";
        String PASSWORD = "password";
        String SECURITY_TOKEN = "security_token";
        String COOKIES = "cookies";
        String EXPIRE_TIME = "expireTime";
    }

    /**
     * Interface for the Sharepoint table
     */
    public interface SharepointColumns extends AccountsColumns {
        String FOLDER_NAME = "folder_name";
        String BASE_URL = "base_url";
        String USER_NAME = "user_name";
        String PASSWORD = "password";
        /**
         * VERSION is the one column found only in the Sharepoint table; details are loaded through
         * SharepointAccountHelper.
         */
        String VERSION = "version";
    }

    /**
     * Interface for the print instance table
     */
    public interface PrintColumns extends AccountsColumns {
        /**
         * Print instance columns; the row is keyed by the central account id like the other detail
         * tables.
         */
        String PRINTER_NAME = "printer_name";
        String IP_ADDRESS = "ip_address";
    }

    /**
     * Interface for the Fax table
     */
    public interface FaxColumns extends AccountsColumns {
        /**
         * The constant is FROM but the column is "from_user"; a bare "from" would collide with the
         * SQL keyword and need quoting in every statement.
         */
        String FROM = "from_user";
        String COMPANY = "company";
        String COMMENT = "comment";
    }

    /**
     * Interface for the Email table
     */
    public interface EmailColumns extends AccountsColumns {
        /**
         * Email details hold only a subject and a body alongside the account id.
         */
        String SUBJECT = "subject";
        String BODY = "body";
    }

    /**
     * Interface for the Recipient table
     */
    public interface RecipientColumns {
        String ACCOUNT_ID = "account_id"; // Id of the account table
        String RECIPIENT_ID = "recipient_id";
        String NAME = "name";
        String ADDRESS = "address";
        String PHOTO_URI = "photo_uri";
    }

    /**
     * Interface defining table names
     */
    public interface Tables {
        /**
         * The detail table names are the same strings as the account type values matched in
         * updateAccountDetails and deleteAccount, for example type "box" pairs with table "box".
         */
        String ACCOUNTS = "accounts";
        String BOX = "box";
        String DOCUSHARE = "docushare";
        String DROPBOX = "dropbox";
        String EVERNOTE = "evernote";
        String GOOGLE_DRIVE = "google_drive";
        String OFFICE365 = "office365";
        String ONE_DRIVE = "one_drive";
        String ONE_DRIVE_BUSINESS = "one_drive_business";
        String SHAREPOINT_ONLINE = "sharepoint_online";
        String SHAREPOINT = "sharepoint";
        String PRINT = "print";
        String FAX = "fax";
        String EMAIL = "email";
        String RECIPIENTS = "recipients";
    }

    /**
     * File name handed to SQLiteOpenHelper; every instance opens this one file.
     */
    public static final String DATABASE_NAME = "accounts_dataset.db";
    /**
     * Raising this number makes the next getWritableDatabase call run onUpgrade, which drops and
     * recreates every table, discarding all stored accounts.
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * The single shared helper; updateAccountDetails and deleteAccount pass this static reference,
     * not this, to the per-type helper classes.
     */
    private static AccountsDBHelper accountsDBHelper;
    /**
     * Context from the first getInstnace call, used for string resources in exception messages and
     * for building the per-type helpers.
     */
    private Context context;
    /**
     * Connection set by the first openDatabase and cleared to null by the last closeDatabase;
     * getDatabase hands it out only while the counter is above zero.
     */
    private SQLiteDatabase db;

    /**
     * SQL statements for creating the tables.
     */
    private static final String CREATE_TABLE_ACCOUNTS =
            "CREATE TABLE " + AccountsDBHelper.Tables.ACCOUNTS + " (" +
                    AccountsColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE" +
                    ", " + AccountsColumns.ACCOUNT_NAME + " TEXT" +
                    ", " + AccountsColumns.ACCOUNT_TYPE + " TEXT)";

    /**
     * Detail tables declare the id as INTEGER PRIMARY KEY without AUTOINCREMENT because their rows
     * take the id generated by the accounts table, giving at most one detail row per account.
     */
    private static final String CREATE_TABLE_BOX =
            "CREATE TABLE " + AccountsDBHelper.Tables.BOX + " (" +
                    BoxColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY NOT NULL UNIQUE" +
                    ", " + BoxColumns.FOLDER_NAME + " TEXT" +
                    "," + BoxColumns.ACCESS_TOKEN + " TEXT" +
                    "," + BoxColumns.ACCESS_TOKEN_EXPIRE_TIME + " NUMBER" +
                    "," + BoxColumns.REFRESH_TOKEN + " TEXT" +
                    ")";

    /**
     * Dropbox table: id, folder name and one token column.
     */
    private static final String CREATE_TABLE_DROPBOX =
            "CREATE TABLE " + AccountsDBHelper.Tables.DROPBOX + " (" +
                    DropboxColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY NOT NULL UNIQUE" +
                    ", " + DropboxColumns.FOLDER_NAME + " TEXT" +
                    ", " + DropboxColumns.TOKEN + " TEXT)";

    /**
     * Docushare table: folder, base URL, user name and password, all TEXT.
     */
    private static final String CREATE_TABLE_DOCUSHARE =
            "CREATE TABLE " + AccountsDBHelper.Tables.DOCUSHARE + " (" +
                    DocushareColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY NOT NULL UNIQUE" +
                    ", " + DocushareColumns.FOLDER_NAME + " TEXT" +
                    "," + DocushareColumns.BASE_URL + " TEXT" +
                    "," + DocushareColumns.USER_NAME + " TEXT" +
                    "," + DocushareColumns.PASSWORD + " TEXT" +
                    ")";

    /**
     * Evernote table; the expiry is stored with NUMBER type, which SQLite gives numeric affinity.
     */
    private static final String CREATE_TABLE_EVERNOTE =
            "CREATE TABLE " + AccountsDBHelper.Tables.EVERNOTE + " (" +
                    EvernoteColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY NOT NULL UNIQUE" +
                    ", " + EvernoteColumns.FOLDER_NAME + " TEXT" +
                    ", " + EvernoteColumns.EXPIRE_TIME + " NUMBER" +
                    ", " + EvernoteColumns.USER_TYPE + " TEXT)";

    /**
     * Sharepoint table; same layout as Docushare plus the version column.
     */
    private static final String CREATE_TABLE_SHAREPOINT =
            "CREATE TABLE " + AccountsDBHelper.Tables.SHAREPOINT + " (" +
                    SharepointColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY NOT NULL UNIQUE" +
                    ", " + SharepointColumns.FOLDER_NAME + " TEXT" +
                    "," + SharepointColumns.BASE_URL + " TEXT" +
                    "," + SharepointColumns.USER_NAME + " TEXT" +
                    "," + SharepointColumns.PASSWORD + " TEXT" +
                    "," + SharepointColumns.VERSION + " TEXT" +
                    ")";

    /**
     * Sharepoint Online table; cookies go in a BLOB column so raw bytes are stored without
     * conversion to text.
     */
    private static final String CREATE_TABLE_SHAREPOINT_ONLINE =
            "CREATE TABLE " + AccountsDBHelper.Tables.SHAREPOINT_ONLINE + " (" +
                    SharepointOnlineColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY  NOT NULL  UNIQUE " +
                    ", " + SharepointOnlineColumns.FOLDER_NAME + " TEXT" +
                    ", " + SharepointOnlineColumns.BASE_URL + " TEXT" +
                    ", " + SharepointOnlineColumns.USER_NAME + " TEXT" +
                    ", " + SharepointOnlineColumns.PASSWORD + " TEXT" +
                    ", " + SharepointOnlineColumns.SECURITY_TOKEN + " TEXT" +
                    ", " + SharepointOnlineColumns.COOKIES + " BLOB" +
                    ", " + SharepointOnlineColumns.EXPIRE_TIME + " NUMBER)";

    /**
     * Google Drive table; the column layout is identical to the Box table.
     */
    private static final String CREATE_TABLE_GOOGLE_DRIVE =
            "CREATE TABLE " + AccountsDBHelper.Tables.GOOGLE_DRIVE + " (" +
                    GoogleDriveColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY NOT NULL UNIQUE" +
                    ", " + GoogleDriveColumns.FOLDER_NAME + " TEXT" +
                    "," + GoogleDriveColumns.ACCESS_TOKEN + " TEXT" +
                    "," + GoogleDriveColumns.ACCESS_TOKEN_EXPIRE_TIME + " NUMBER" +
                    "," + GoogleDriveColumns.REFRESH_TOKEN + " TEXT" +
                    ")";


    /**
     * Office 365 table; same column set and types as Sharepoint Online and One Drive Business.
     */
    private static final String CREATE_TABLE_OFFICE365 =
            "CREATE TABLE " + AccountsDBHelper.Tables.OFFICE365 + " (" +
                    Office365Columns.ACCOUNT_ID + " INTEGER PRIMARY KEY  NOT NULL  UNIQUE " +
                    ", " + Office365Columns.FOLDER_NAME + " TEXT" +
                    ", " + Office365Columns.BASE_URL + " TEXT" +
                    ", " + Office365Columns.USER_NAME + " TEXT" +
                    ", " + Office365Columns.PASSWORD + " TEXT" +
                    ", " + Office365Columns.SECURITY_TOKEN + " TEXT" +
                    ", " + Office365Columns.COOKIES + " BLOB" +
                    ", " + Office365Columns.EXPIRE_TIME + " NUMBER)";

    /**
     * One Drive table; its expiry column is created as "expireTime" through the shared-name
     * constant.
     */
    private static final String CREATE_TABLE_ONE_DRIVE =
            "CREATE TABLE " + AccountsDBHelper.Tables.ONE_DRIVE + " (" +
                    OneDriveColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY NOT NULL UNIQUE" +
                    ", " + OneDriveColumns.FOLDER_NAME + " TEXT" +
                    "," + OneDriveColumns.ACCESS_TOKEN + " TEXT" +
                    "," + OneDriveColumns.ACCESS_TOKEN_EXPIRE_TIME + " NUMBER" +
                    ", " + OneDriveColumns.REFRESH_TOKEN + " TEXT" +
                    ")";

    /**
     * One Drive Business table; cookies are BLOB and the expiry NUMBER, read back with getBlob and
     * getLong.
     */
    private static final String CREATE_TABLE_ONE_DRIVE_BUSINESS =
            "CREATE TABLE " + AccountsDBHelper.Tables.ONE_DRIVE_BUSINESS + " (" +
                    OneDriveBusinessColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY  NOT NULL  UNIQUE " +
                    ", " + OneDriveBusinessColumns.FOLDER_NAME + " TEXT" +
                    ", " + OneDriveBusinessColumns.BASE_URL + " TEXT" +
                    ", " + OneDriveBusinessColumns.USER_NAME + " TEXT" +
                    ", " + OneDriveBusinessColumns.PASSWORD + " TEXT" +
                    ", " + OneDriveBusinessColumns.SECURITY_TOKEN + " TEXT" +
                    ", " + OneDriveBusinessColumns.COOKIES + " BLOB" +
                    ", " + OneDriveBusinessColumns.EXPIRE_TIME + " NUMBER)";

    /**
     * Print, fax and email tables declare a plain INTEGER PRIMARY KEY; in SQLite that column is
     * still the unique row key, so the id stays one row per account.
     */
    private static final String CREATE_TABLE_PRINT =
            "CREATE TABLE " + AccountsDBHelper.Tables.PRINT + " (" +
                    PrintColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY" +
                    "," + PrintColumns.PRINTER_NAME + " TEXT" +
                    ", " + PrintColumns.IP_ADDRESS + " TEXT);";

    /**
     * Fax table: sender, company and comment text keyed by the account id.
     */
    private static final String CREATE_TABLE_FAX =
            "CREATE TABLE " + AccountsDBHelper.Tables.FAX + " (" +
                    FaxColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY" +
                    "," + FaxColumns.FROM + " TEXT" +
                    ", " + FaxColumns.COMPANY + " TEXT" +
                    ", " + FaxColumns.COMMENT + " TEXT);";

    /**
     * Email table: subject and body text keyed by the account id.
     */
    private static final String CREATE_TABLE_EMAIL =
            "CREATE TABLE " + Tables.EMAIL + " (" +
                    EmailColumns.ACCOUNT_ID + " INTEGER PRIMARY KEY" +
                    "," + EmailColumns.SUBJECT + " TEXT" +
                    ", " + EmailColumns.BODY + " TEXT);";

    /**
     * Recipients use their own auto-incremented key and a plain account_id column with no declared
     * foreign key, so removing an account does not remove its recipients through the schema.
     */
    private static final String CREATE_TABLE_RECIPIENTS =
            "CREATE TABLE " + Tables.RECIPIENTS + " (" +
                    RecipientColumns.RECIPIENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE" +
                    "," + RecipientColumns.ACCOUNT_ID + " INTEGER" +
                    "," + RecipientColumns.NAME + " TEXT" +
                    ", " + RecipientColumns.ADDRESS + " TEXT" +
                    ", " + RecipientColumns.PHOTO_URI + " TEXT);";

    /**
     * Built once per helper from the context; used here only to decrypt stored tokens, passwords
     * and security tokens when detail rows are read.
     */
    private Crypto crypto;

    /**
     * Counts open requests so the database is only closed by the last user
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Private so that getInstnace is the only way to obtain a helper and every caller shares the
     * same counter and connection.
     */
    private AccountsDBHelper(Context context) {
        // No cursor factory is given, so queries return the default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        crypto = new Crypto(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by SQLiteOpenHelper only when the file does not exist yet; all fifteen tables are
        // created in one pass, and each CREATE TABLE would fail if the table already existed.
        db.execSQL(CREATE_TABLE_ACCOUNTS);
        db.execSQL(CREATE_TABLE_BOX);
        db.execSQL(CREATE_TABLE_DROPBOX);
        db.execSQL(CREATE_TABLE_DOCUSHARE);
        db.execSQL(CREATE_TABLE_EVERNOTE);
        db.execSQL(CREATE_TABLE_SHAREPOINT);
        db.execSQL(CREATE_TABLE_SHAREPOINT_ONLINE);
        db.execSQL(CREATE_TABLE_GOOGLE_DRIVE);
        db.execSQL(CREATE_TABLE_OFFICE365);
        db.execSQL(CREATE_TABLE_ONE_DRIVE);
        db.execSQL(CREATE_TABLE_ONE_DRIVE_BUSINESS);
        db.execSQL(CREATE_TABLE_PRINT);
        db.execSQL(CREATE_TABLE_FAX);
        db.execSQL(CREATE_TABLE_EMAIL);
        db.execSQL(CREATE_TABLE_RECIPIENTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped regardless of oldVersion and newVersion, then recreated empty, so
        // an upgrade keeps no data.
        db.execSQL("DROP TABLE IF EXISTS " + AccountsDBHelper.Tables.ACCOUNTS);
        db.execSQL("DROP TABLE IF EXISTS " + AccountsDBHelper.Tables.BOX);
        db.execSQL("DROP TABLE IF EXISTS " + AccountsDBHelper.Tables.DROPBOX);
        db.execSQL("DROP TABLE IF EXISTS " + AccountsDBHelper.Tables.DOCUSHARE);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.EVERNOTE);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.SHAREPOINT);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.SHAREPOINT_ONLINE);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.GOOGLE_DRIVE);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.OFFICE365);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.ONE_DRIVE);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.ONE_DRIVE_BUSINESS);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.EMAIL);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.FAX);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.PRINT);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.RECIPIENTS);
        // Recreating goes through onCreate so the schema after an upgrade is exactly the one a
        // fresh install gets.
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Only the base behaviour runs; no extra setup is done when a connection opens.
        super.onOpen(db);
    }

    /**
     * Synchronized so two threads cannot each build a helper; later calls return the first
     * instance and ignore their context argument.
     */
    public static synchronized AccountsDBHelper getInstnace(Context context){
        if(accountsDBHelper == null){
            accountsDBHelper = new AccountsDBHelper(context);
        }
        return accountsDBHelper;
    }

    /**
     * Counts a user of the shared connection; only the call that moves the counter from 0 to 1
     * opens it, which also triggers onCreate or onUpgrade when needed.
     */
    synchronized void openDatabase() {
        // Example: two callers open, giving 1 then 2; only the first fetches the writable
        // database, and the second reuses it.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            db = this.getWritableDatabase();
        }
    }

    /**
     * Each call must follow a matching openDatabase; the counter only closes the connection when
     * it lands exactly on zero.
     */
    synchronized void closeDatabase() {
        // Example: counter 2 goes to 1 and the connection stays open for the other user; the next
        // close goes to 0 and shuts it.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            if (db != null && db.isOpen())
                db.close();
            // Cleared so a stale, closed handle is never returned; the next openDatabase fetches a
            // fresh one.
            db = null;
        }
    }

    /**
     * Every query and update in this class goes through here, so each of them throws when called
     * outside an openDatabase/closeDatabase pair.
     */
    SQLiteDatabase getDatabase() throws ConnectionNotOpenedException {
        // The check reads only the counter, not db, so the caller's open must have completed
        // before this is reached.
        if(mOpenCounter.get() <= 0){
            throw new ConnectionNotOpenedException(context.getResources().getString(R.string.db_not_opened));
        }
        return db;
    }

    /**
     * Adds new account to the main accounts table
     * These values will be later used to add information to the respective tables using ACCOUNT_ID
     * */
    void addAccount(Accounts accounts) throws SQLException, ConnectionNotOpenedException, DuplicateAccountException {
        // Names must be unique across all account types; the check runs first so a duplicate never
        // reaches the insert.
        if (isAccountAvailableForName(accounts.getAccountName())) {
            throw new DuplicateAccountException(context.getResources().
                    getString(R.string.duplicate_account_name,accounts.getAccountName()));
        }
        // No need to escape any of the values: we are using bindString
        // which handles any escaping of values for us
        String insertString = "INSERT INTO " + AccountsDBHelper.Tables.ACCOUNTS + "(" +
                AccountsColumns.ACCOUNT_NAME + "," +
                AccountsColumns.ACCOUNT_TYPE +
                ") VALUES (?,?);";

        // The statement is compiled against the shared connection, so the database must already be
        // open or ConnectionNotOpenedException is thrown before anything is written.
        SQLiteStatement insertStatement = getDatabase().compileStatement(insertString);
        // A null name or type is left unbound, and SQLite treats an unbound parameter as NULL.
        if (accounts.getAccountName() != null)
            insertStatement.bindString(1, accounts.getAccountName());
        if (accounts.getAccountType() != null)
            insertStatement.bindString(2, accounts.getAccountType());
        long account_id;
        try {
            // executeInsert returns the new row id generated by AUTOINCREMENT; this is the id
            // every detail table uses for the same account.
            account_id = insertStatement.executeInsert();
        } finally {
            // The statement is closed even when the insert throws, so a failed insert leaves no
            // open statement behind.
            insertStatement.close();
        }
        // The generated id is written back into the caller's object, which the per-type code then
        // uses to insert its detail row.
        accounts.setAccountId(account_id);
    }

    /**
     * Checks if an account with the associated ACCOUNT_ID exists in the accounts table
     */
    boolean isAccountAvailable(long account_id) throws ConnectionNotOpenedException {
        // The id is a long, so concatenating it yields only digits and no quoting is needed.
        String sqlSelectStatement = "SELECT * FROM " + AccountsDBHelper.Tables.ACCOUNTS + " WHERE " +
                AccountsColumns.ACCOUNT_ID + "=" + account_id;
        Cursor c = getDatabase().rawQuery(sqlSelectStatement, null);
        // moveToFirst returns false on an empty result, so any matching row means the account
        // exists.
        if ((c != null) && (c.moveToFirst())) {
            c.close();
            return true;
        } else {
            if (c != null)
                c.close();
            return false;
        }
    }

    /**
     * Checks if an account with the associated ACCOUNT_NAME exists in the accounts table
     */
    boolean isAccountAvailableForName(String account_name) throws ConnectionNotOpenedException {
        // The name is passed as a bound argument, so quotes or other SQL characters in it are
        // compared literally; the comparison is exact and case-sensitive.
        String sqlSelectStatement = "SELECT * FROM " + AccountsDBHelper.Tables.ACCOUNTS + " WHERE " +
                AccountsColumns.ACCOUNT_NAME + "=?";
        Cursor c = getDatabase().rawQuery(sqlSelectStatement, new String[]{String.valueOf(account_name)});
        if ((c != null) && (c.moveToFirst())) {
            c.close();
            return true;
        } else {
            if (c != null)
                c.close();
            return false;
        }
    }

    /**
     * Returns the account details of all the accounts stored in the accounts table, skipping fax accounts
     *
     * @return List of accounts
     */
    List<Accounts> getAllAccounts() throws ConnectionNotOpenedException {
        // Stays null when the accounts table is empty, so callers receive null rather than an
        // empty list.
        List<Accounts> accounts = null;
        String sqlSelectStatement = "SELECT * FROM " + AccountsDBHelper.Tables.ACCOUNTS;
        Cursor c = getDatabase().rawQuery(sqlSelectStatement, null);
        if ((c != null) && (c.moveToFirst())) {
            accounts = new ArrayList<>();
            do {
                Accounts account = new Accounts();
                account.setAccountId(c.getInt(c.getColumnIndex(AccountsColumns.ACCOUNT_ID)));
                account.setAccountName(c.getString(c.getColumnIndex(AccountsColumns.ACCOUNT_NAME)));
                account.setAccountType(c.getString(c.getColumnIndex(AccountsColumns.ACCOUNT_TYPE)));
                // Type matching is case-insensitive here, so "FAX" or "Fax" rows are skipped too;
                // every other row is expanded through updateAccountDetails.
                if(!account.getAccountType().equalsIgnoreCase("fax")) {
                    account = updateAccountDetails(account);
                    // The added object may be a type-specific subclass built by
                    // updateAccountDetails, not the plain Accounts created above.
                    accounts.add(account);
                }
                else{
                    System.out.println("Fax account was skipped");
                }
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        // When every stored row is a fax account, the list exists but is empty, unlike the null
        // returned for an empty table.
        return accounts;
    }

    /**
     * @param account_id ACCOUNT_ID for which the data is required
     * @return Account object having all the information of the account with associated ACCOUNT_ID
     */
    Accounts getAccounts(long account_id) throws ConnectionNotOpenedException {
        // Returns null when no row has this id; otherwise the result is whatever
        // updateAccountDetails builds for the row's type.
        Accounts accounts = null;
        String sqlSelectStatement = "SELECT * FROM " + AccountsDBHelper.Tables.ACCOUNTS + " WHERE " +
                AccountsColumns.ACCOUNT_ID + "=" + account_id;
        Cursor c = getDatabase().rawQuery(sqlSelectStatement, null);

        if ((c != null) && (c.moveToFirst())) {
            accounts = new Accounts();
            accounts.setAccountId(c.getInt(c.getColumnIndex(AccountsColumns.ACCOUNT_ID)));
            accounts.setAccountName(c.getString(c.getColumnIndex(AccountsColumns.ACCOUNT_NAME)));
            accounts.setAccountType(c.getString(c.getColumnIndex(AccountsColumns.ACCOUNT_TYPE)));
            // Unlike getAllAccounts, fax accounts are not skipped here and are expanded through
            // FaxAccountHelper.
            accounts = updateAccountDetails(accounts);
        }
        if (c != null)
            c.close();
        return accounts;
    }

    /**
     * Fills in the rest of the account details such as accessToken,refreshToken etc..
     *
     * @param accounts Account with basic information such as accountName, accountId and account type
     * @return Updated accounts object with all the required information
     */
    private Accounts updateAccountDetails(Accounts accounts) throws ConnectionNotOpenedException {
        // This updates the account details according to the account type
        switch (accounts.getAccountType()) {
            // Each case string equals a Tables name, so the type stored by addAccount selects both
            // the loader and the table it reads.
            case "box":
                // The in-class getters wrap the base object in a new subclass instance, so the
                // returned reference differs from the one passed in.
                accounts = accountsDBHelper.getBoxAccount(accounts);
                break;
            case "docushare":
                accounts = accountsDBHelper.getDocushareAccount(accounts);
                break;
            case "dropbox":
                accounts = accountsDBHelper.getDropboxAccount(accounts);
                break;
            case "evernote":
                // Evernote, Sharepoint, Sharepoint Online, print, fax and email details are loaded
                // by separate helper classes built on the shared singleton.
                EvernoteAccountHelper evernoteAccountHelper = new EvernoteAccountHelper(context,accountsDBHelper);
                accounts = evernoteAccountHelper.getAccountDetails(accounts);
                break;
            case "google_drive":
                accounts = accountsDBHelper.getGoogleDriveAccount(accounts);
                break;
            case "office365":
                accounts = accountsDBHelper.getOffice365Account(accounts);
                break;
            case "one_drive":
                accounts = accountsDBHelper.getOneDriveAccount(accounts);
                break;
            case "one_drive_business":
                accounts = accountsDBHelper.getOneDriveBusinessAccount(accounts);
                break;
            case "sharepoint":
                SharepointAccountHelper sharepointAccountHelper = new SharepointAccountHelper(context, accountsDBHelper);
                accounts = sharepointAccountHelper.getAccountDetails(accounts);
                break;
            case "sharepoint_online":
                SharepointOnlineAccountHelper sharepointOnlineAccountHelper = new SharepointOnlineAccountHelper(context,accountsDBHelper);
                accounts = sharepointOnlineAccountHelper.getAccountDetails(accounts);
                break;
            case "print":
                PrintInstanceHelper printInstanceHelper = new PrintInstanceHelper(context, accountsDBHelper);
                accounts = printInstanceHelper.getAccountDetails(accounts);
                break;
            case "fax":
                FaxAccountHelper faxAccountHelper = new FaxAccountHelper(context,accountsDBHelper);
                accounts = faxAccountHelper.getAccountDetails(accounts);
                break;
            case "email":
                EmailAccountHelper emailAccountHelper = new EmailAccountHelper(context,accountsDBHelper);
                accounts = emailAccountHelper.getAccountDetails(accounts);
                break;
        }
        // A type that matches no case falls through the switch and the base object is returned
        // unchanged.
        return accounts;
    }

    long getAccountId(String account_name) throws ConnectionNotOpenedException {
        // -1 is returned when no account carries this name; since the central ids come from
        // AUTOINCREMENT, -1 cannot collide with a real id.
        long accountId = -1;
        String sqlSelectStatement = "SELECT * FROM " + AccountsDBHelper.Tables.ACCOUNTS + " WHERE " +
                AccountsColumns.ACCOUNT_NAME + "=?";
        Cursor c = getDatabase().rawQuery(sqlSelectStatement, new String[]{String.valueOf(account_name)});
        if ((c != null) && (c.moveToFirst())) {
            // If several rows shared the name, only the first row's id would be returned;
            // addAccount refuses duplicate names.
            accountId = c.getLong(c.getColumnIndex(AccountsColumns.ACCOUNT_ID));
        }
        if (c != null)
            c.close();
        return accountId;
    }

    /**
     * Renames by id and reports true when at least one row changed; unlike addAccount, it does not
     * check whether the new name is already taken.
     */
    boolean updateAccountName(long account_id, String name) throws ConnectionNotOpenedException {
        ContentValues args = new ContentValues();
        args.put(AccountsColumns.ACCOUNT_NAME,name);
        // The id is passed as a bound string argument; SQLite compares it to the integer key after
        // type conversion, so 5 matches "5".
        return getDatabase().update(Tables.ACCOUNTS, args, AccountsColumns.ACCOUNT_ID + "=?",new String[]{Long.toString(account_id)}) > 0;
    }

    /**
     * Deletes account from the database
     */
    boolean deleteAccount(Accounts account) throws ConnectionNotOpenedException, AccountNotFoundException {
        // Detail data is removed first using the type to pick the table or helper; the result of
        // that step is ignored and only the central delete decides the return value.
        switch (account.getAccountType()) {
            case "box":
                // Cloud types share deleteCloudAccountAvailable because each of their tables keys
                // rows by the same "id" column.
                deleteCloudAccountAvailable(account.getAccountId(), Tables.BOX);
                break;
            case "dropbox":
                deleteCloudAccountAvailable(account.getAccountId(), Tables.DROPBOX);
                break;
            case "docushare":
                deleteCloudAccountAvailable(account.getAccountId(), Tables.DOCUSHARE);
                break;
            case "evernote":
                deleteCloudAccountAvailable(account.getAccountId(), Tables.EVERNOTE);
                break;
            case "google_drive":
                deleteCloudAccountAvailable(account.getAccountId(), Tables.GOOGLE_DRIVE);
                break;
            case "office365":
                deleteCloudAccountAvailable(account.getAccountId(), Tables.OFFICE365);
                break;
            case "one_drive":
                deleteCloudAccountAvailable(account.getAccountId(), Tables.ONE_DRIVE);
                break;
            case "one_drive_business":
                deleteCloudAccountAvailable(account.getAccountId(), Tables.ONE_DRIVE_BUSINESS);
                break;
            case "sharepoint":
                deleteCloudAccountAvailable(account.getAccountId(), Tables.SHAREPOINT);
                break;
            case "sharepoint_online":
                deleteCloudAccountAvailable(account.getAccountId(), Tables.SHAREPOINT_ONLINE);
                break;
            case "print":
                // Print, fax and email deletions are delegated to their helper classes with the
                // account id.
                PrintInstanceHelper printInstanceHelper = new PrintInstanceHelper(context, accountsDBHelper);
                printInstanceHelper.deleteAccount(account.getAccountId());
                break;
            case "fax":
                FaxAccountHelper faxAccountHelper = new FaxAccountHelper(context,accountsDBHelper);
                faxAccountHelper.deleteAccount(account.getAccountId());
            case "email":
                EmailAccountHelper emailAccountHelper = new EmailAccountHelper(context,accountsDBHelper);
                emailAccountHelper.deleteAccount(account.getAccountId());
                break;

        }
        // Delete the entry in the main accounts table
        return deleteCloudAccountAvailable(account.getAccountId(), Tables.ACCOUNTS);
    }

    /**
     * Always returns a BoxAccount; when no detail row exists, only the fields carried over from
     * the base object are set.
     */
    BoxAccount getBoxAccount(Accounts accounts) throws ConnectionNotOpenedException {
        BoxAccount boxAccount = new BoxAccount(accounts);
        String sqlSelectStatement = "SELECT * FROM " + AccountsDBHelper.Tables.BOX + " WHERE " +
                AccountsDBHelper.BoxColumns.ACCOUNT_ID + "=" + accounts.getAccountId();
        Cursor c = getDatabase().rawQuery(sqlSelectStatement, null);
        try {
            if ((c != null) && (c.moveToFirst())) {
                boxAccount.setFolderName(c.getString(c.getColumnIndex(AccountsDBHelper.BoxColumns.FOLDER_NAME)));
                // getLong on a NULL expiry yields 0, so an account saved without an expiry reads
                // back as expiry 0.
                boxAccount.setAccessTokenExpireTime(c.getLong(c.getColumnIndex(AccountsDBHelper.BoxColumns.ACCESS_TOKEN_EXPIRE_TIME)));
                // Tokens are stored in a form that needs Crypto.decryptValue, so any writer must
                // store values this call can read back.
                boxAccount.setAccessToken(crypto.decryptValue(c.getString(c.getColumnIndex(AccountsDBHelper.BoxColumns.ACCESS_TOKEN))));
                boxAccount.setRefreshToken(crypto.decryptValue(c.getString(c.getColumnIndex(AccountsDBHelper.BoxColumns.REFRESH_TOKEN))));
            }
        } finally {
            if (c != null)
                c.close();
        }
        return boxAccount;
    }

    /**
     * Loads Docushare details; a missing row leaves folder, URL, user name and password unset.
     */
    DocushareAccount getDocushareAccount(Accounts accounts) throws ConnectionNotOpenedException {
        DocushareAccount docushareAccount = new DocushareAccount(accounts);
        String sqlSelectStatement = "SELECT * FROM " + AccountsDBHelper.Tables.DOCUSHARE + " WHERE " +
                AccountsDBHelper.DocushareColumns.ACCOUNT_ID + "=" + accounts.getAccountId();
        Cursor c = getDatabase().rawQuery(sqlSelectStatement, null);
        try {
            if ((c != null) && (c.moveToFirst())) {
                docushareAccount.setFolderName(c.getString(c.getColumnIndex(AccountsDBHelper.DocushareColumns.FOLDER_NAME)));
                docushareAccount.setBaseURL(c.getString(c.getColumnIndex(AccountsDBHelper.DocushareColumns.BASE_URL)));
                docushareAccount.setUsername(c.getString(c.getColumnIndex(AccountsDBHelper.DocushareColumns.USER_NAME)));
                docushareAccount.setPassword(crypto.decryptValue(c.getString(c.getColumnIndex(AccountsDBHelper.DocushareColumns.PASSWORD))));
            }
        } finally {
            if (c != null)
                c.close();
        }
        return docushareAccount;
    }

    /**
     * Loads the Dropbox folder and decrypted token; as with the other getters, the cursor is
     * closed in finally even if decryption throws.
     */
    DropboxAccount getDropboxAccount(Accounts accounts) throws ConnectionNotOpenedException {
        DropboxAccount dropboxAccount = new DropboxAccount(accounts);
        String sqlSelectStatement = "SELECT * FROM " + AccountsDBHelper.Tables.DROPBOX + " WHERE " +
                DropboxColumns.ACCOUNT_ID + "=" + accounts.getAccountId();
        Cursor c = getDatabase().rawQuery(sqlSelectStatement, null);
        try {
            if ((c != null) && (c.moveToFirst())) {
                dropboxAccount.setFolderName(c.getString(c.getColumnIndex(DropboxColumns.FOLDER_NAME)));
                dropboxAccount.setToken(crypto.decryptValue(c.getString(c.getColumnIndex(DropboxColumns.TOKEN))));
            }
        } finally {
            if (c != null)
                c.close();
        }
        return dropboxAccount;
    }

    /**
     * Loads Google Drive details with the same field order and decryption as the Box getter.
     */
    GoogleDriveAccount getGoogleDriveAccount(Accounts accounts) throws ConnectionNotOpenedException {
        GoogleDriveAccount googleDriveAccount = new GoogleDriveAccount(accounts);
        String sqlSelectStatement = "SELECT * FROM " + Tables.GOOGLE_DRIVE + " WHERE " +
                GoogleDriveColumns.ACCOUNT_ID + "=" + accounts.getAccountId();
        Cursor c = getDatabase().rawQuery(sqlSelectStatement, null);
        try {
            if ((c != null) && (c.moveToFirst())) {
                googleDriveAccount.setFolderName(c.getString(c.getColumnIndex(GoogleDriveColumns.FOLDER_NAME)));
                googleDriveAccount.setAccessTokenExpireTime(c.getLong(c.getColumnIndex(GoogleDriveColumns.ACCESS_TOKEN_EXPIRE_TIME)));
                googleDriveAccount.setAccessToken(crypto.decryptValue(c.getString(c.getColumnIndex(GoogleDriveColumns.ACCESS_TOKEN))));
                googleDriveAccount.setRefreshToken(crypto.decryptValue(c.getString(c.getColumnIndex(GoogleDriveColumns.REFRESH_TOKEN))));
            }
        } finally {
            if (c != null)
                c.close();
        }
        return googleDriveAccount;
    }

    /**
     * Loads One Drive details; the expiry is read from the "expireTime" column through
     * ACCESS_TOKEN_EXPIRE_TIME.
     */
    OneDriveAccount getOneDriveAccount(Accounts accounts) throws ConnectionNotOpenedException {
        OneDriveAccount oneDriveAccount = new OneDriveAccount(accounts);
        String sqlSelectStatement = "SELECT * FROM " + Tables.ONE_DRIVE + " WHERE " +
                OneDriveColumns.ACCOUNT_ID + "=" + accounts.getAccountId();
        Cursor c = getDatabase().rawQuery(sqlSelectStatement, null);
        try {
            if ((c != null) && (c.moveToFirst())) {
                oneDriveAccount.setFolderName(c.getString(c.getColumnIndex(OneDriveColumns.FOLDER_NAME)));
                oneDriveAccount.setAccessToken(crypto.decryptValue(c.getString(c.getColumnIndex(OneDriveColumns.ACCESS_TOKEN))));
                oneDriveAccount.setRefreshToken(crypto.decryptValue(c.getString(c.getColumnIndex(OneDriveColumns.REFRESH_TOKEN))));
                oneDriveAccount.setAccessTokenExpireTime(c.getLong(c.getColumnIndex(OneDriveColumns.ACCESS_TOKEN_EXPIRE_TIME)));
            }
        } finally {
            if (c != null)
                c.close();
        }
        return oneDriveAccount;
    }

    /**
     * Loads One Drive Business details; password and security token are decrypted, while cookies
     * come back as raw bytes.
     */
    OneDriveBusinessAccount getOneDriveBusinessAccount(Accounts accounts) throws ConnectionNotOpenedException {
        OneDriveBusinessAccount oneDriveBusinessAccount = new OneDriveBusinessAccount(accounts);
        String sqlSelectStatement = "SELECT * FROM " + Tables.ONE_DRIVE_BUSINESS + " WHERE " +
                OneDriveBusinessColumns.ACCOUNT_ID + "=" + accounts.getAccountId();
        Cursor c = getDatabase().rawQuery(sqlSelectStatement, null);
        try {
            if ((c != null) && (c.moveToFirst())) {
                oneDriveBusinessAccount.setFolderName(c.getString(c.getColumnIndex(OneDriveBusinessColumns.FOLDER_NAME)));
                oneDriveBusinessAccount.setBaseURL(c.getString(c.getColumnIndex(OneDriveBusinessColumns.BASE_URL)));
                oneDriveBusinessAccount.setUsername(c.getString(c.getColumnIndex(OneDriveBusinessColumns.USER_NAME)));
                oneDriveBusinessAccount.setPassword(crypto.decryptValue(c.getString(c.getColumnIndex(OneDriveBusinessColumns.PASSWORD))));
                oneDriveBusinessAccount.setSecurityToken(crypto.decryptValue(c.getString(c.getColumnIndex(OneDriveBusinessColumns.SECURITY_TOKEN))));
                // getBlob returns the stored bytes as they are, with no decryption step.
                oneDriveBusinessAccount.setCookies(c.getBlob(c.getColumnIndex(OneDriveBusinessColumns.COOKIES)));
                oneDriveBusinessAccount.setTokenExpireTime(c.getLong(c.getColumnIndex(OneDriveBusinessColumns.EXPIRE_TIME)));
            }
        } finally {
            if (c != null)
                c.close();
        }
        return oneDriveBusinessAccount;
    }

    /**
     * Loads Office 365 details in the same way as One Drive Business, from its own table.
     */
    Office365Account getOffice365Account(Accounts accounts) throws ConnectionNotOpenedException {
        Office365Account office365Account = new Office365Account(accounts);
        String sqlSelectStatement = "SELECT * FROM " + Tables.OFFICE365 + " WHERE " +
                Office365Columns.ACCOUNT_ID + "=" + accounts.getAccountId();
        Cursor c = getDatabase().rawQuery(sqlSelectStatement, null);
        try {
            if ((c != null) && (c.moveToFirst())) {
                office365Account.setFolderName(c.getString(c.getColumnIndex(Office365Columns.FOLDER_NAME)));
                office365Account.setBaseURL(c.getString(c.getColumnIndex(Office365Columns.BASE_URL)));
                office365Account.setUsername(c.getString(c.getColumnIndex(Office365Columns.USER_NAME)));
                office365Account.setPassword(crypto.decryptValue(c.getString(c.getColumnIndex(Office365Columns.PASSWORD))));
                office365Account.setSecurityToken(crypto.decryptValue(c.getString(c.getColumnIndex(Office365Columns.SECURITY_TOKEN))));
                office365Account.setCookies(c.getBlob(c.getColumnIndex(Office365Columns.COOKIES)));
                office365Account.setTokenExpireTime(c.getLong(c.getColumnIndex(Office365Columns.EXPIRE_TIME)));
            }
        } finally {
            if (c != null)
                c.close();
        }
        return office365Account;
    }

    /**
     * Deletes the account from the table with name tableName if available
     */
    private boolean deleteCloudAccountAvailable(long account_id, String tableName) throws ConnectionNotOpenedException {
        // Returns true only when a row was actually removed, so deleting an id that is not present
        // gives false without an error.
        return getDatabase().delete(tableName, AccountsColumns.ACCOUNT_ID + "=?", new String[]{Long.toString(account_id)}) > 0;
    }

}
