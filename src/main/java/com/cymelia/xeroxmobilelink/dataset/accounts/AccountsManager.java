package com.cymelia.xeroxmobilelink.dataset.accounts;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.cymelia.xeroxmobilelink.dataset.accounts.exception.AccountNotFoundException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.ConnectionNotOpenedException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;

import java.util.List;

/**
 * This class takes care of all access request for all type of cloud accounts. This is a facade class
 * through which all requests will be served.
 */
public class AccountsManager {

    /**
     * Upper bound on the size of a recipient list, checked in saveFaxAccount, saveEmailAccount and
     * updateRecipients. The test is size greater than this value, so a list of exactly 20 is
     * allowed.
     */
    private final static int MAX_RECIPIENTS_ALLOWED = 20;
    /**
     * Set once in the constructor to the application context. It is passed to every helper built
     * below and used to read error strings from resources.
     */
    private Context context;

    /**
     * Obtained once in the constructor and never replaced. Every method opens it before its work
     * and closes it in finally.
     */
    private AccountsDBHelper accountsDBHelper;
    //DB Helpers for all cloud accounts
    private BoxAccountHelper boxAccountHelper;
    /**
     * Like boxAccountHelper, each of these fields is overwritten by a new helper every time a
     * method for that account type runs. Each new helper is built on the already opened
     * accountsDBHelper, and no method reads an instance left over from an earlier call.
     */
    private DocushareAccountHelper docushareAccountHelper;
    private DropboxAccountHelper dropboxAccountHelper;
    private FaxAccountHelper faxAccountHelper;
    private EmailAccountHelper emailAccountHelper;
    private Office365AccountHelper office365AccountHelper;
    private GoogleDriveAccountHelper googleDriveAccountHelper;
    private OneDriveAccountHelper oneDriveAccountHelper;
    private OneDriveBusinessAccountHelper oneDriveBusinessAccountHelper;
    private SharepointOnlineAccountHelper sharepointOnlineAccountHelper;
    private SharepointAccountHelper sharepointAccountHelper;
    private EvernoteAccountHelper evernoteAccountHelper;
    /**
     * Serves the printer account methods. RecipientsInstanceHelper has no field here and is
     * created as a local in updateRecipients.
     */
    private PrintInstanceHelper printInstanceHelper;

    /**
     * Constructor
     *
     * @param context Context from which the application context is taken
     */
    public AccountsManager(Context context) {
        // A null context fails here with a readable message, before getApplicationContext would be
        // called on it.
        if (context == null) {
            throw new NullPointerException("Unable to instantiate AccountManger, null context passed");
        }

        // Keeping the application context rather than the caller's context means this manager does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
        // Every method shares the single AccountsDBHelper obtained here.
        accountsDBHelper = AccountsDBHelper.getInstnace(this.context);
    }

    /**
     * Checks duplicate accountName in the account table
     *
     * @param accountName  Account name
     * @return value true if Account already exist otherwise false
     */
    public boolean isAccountNameExist(String accountName) {
        // Starts false, so any failure before the lookup completes reports the name as not
        // existing.
        boolean isExist = false;

        // The database is opened before the try block. If openDatabase itself throws, the finally
        // block is never entered and closeDatabase is not called. Once the open succeeds, the
        // finally block closes the database on every path. Every public method in this class wraps
        // one unit of work in this same open, try, finally-close shape.
        accountsDBHelper.openDatabase();

        try {
            // Only a positive id counts as an existing name. Both -1 and 0 leave the result false.
            if (accountsDBHelper.getAccountId(accountName) > 0) {
                isExist = true;
            }
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            // Connection and SQLite failures are printed and swallowed, so false can mean either
            // that no account has this name or that the lookup failed. Callers cannot tell the two
            // apart.
            e.printStackTrace();
        } finally {
            // Runs whether the lookup found a match, found nothing or failed.
            accountsDBHelper.closeDatabase();
        }
        return isExist;
    }

    /**
     * Get's all accounts.
     *
     * @return List of all accounts
     */
    public List<Accounts> getAllAccounts() {
        // Stays null if the read fails, so callers must handle null as well as whatever the helper
        // returns when there are no rows.
        List<Accounts> accountsList = null;

        accountsDBHelper.openDatabase();
        try {
            // The list is returned exactly as the helper built it. This method adds no filtering
            // or ordering.
            accountsList = accountsDBHelper.getAllAccounts();
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            // On failure the stack trace is printed and null is returned.
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return accountsList;
    }

    /**
     * Get's account details for provided account ID
     *
     * @param accountId Account id of account
     * @return Account details if found otherwise null
     */
    public Accounts getAccountDetails(long accountId) {
        // Null comes back both when the read fails and when getAccounts finds nothing for this id.
        Accounts accounts = null;

        accountsDBHelper.openDatabase();
        try {
            accounts = accountsDBHelper.getAccounts(accountId);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return accounts;
    }

    /**
     * Get's account details for provided account name
     *
     * @param accountName Account name of account
     * @return Account details if found otherwise null
     */
    public Accounts getAccountDetailsForAccountName(String accountName) {
        // Null is returned when either lookup fails. On success the result depends entirely on
        // getAccounts for the id that was found.
        Accounts accounts = null;

        accountsDBHelper.openDatabase();
        try {
            long accountId = accountsDBHelper.getAccountId(accountName);
            // The id from the name lookup is passed on without a -1 check, so for an unknown name
            // the result is whatever getAccounts returns for that id. Both reads happen inside one
            // open and close pair.
            accounts = accountsDBHelper.getAccounts(accountId);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return accounts;
    }

    /**
     * Updates account name of the provided account id.
     *
     * @param accountId      Account id of account
     * @param newAccountName Account new account name
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException  if account is not found for provided account id
     * @throws DuplicateAccountException if newAccountName already exist in DB
     */
    public boolean updateAccountName(long accountId, String newAccountName) throws AccountNotFoundException, DuplicateAccountException {
        // Starts false and becomes true only when the helper reports the rename as done.
        boolean isAccountUpdated = false;

        // Checked before the database is opened, so a null name leaves the database untouched.
        if (newAccountName == null) {
            throw new NullPointerException("Input parameter newAccountName is null");
        }

        accountsDBHelper.openDatabase();
        try {
            // The account must exist before the duplicate check runs. An unknown id ends with
            // AccountNotFoundException even if the new name is also taken.
            if (accountsDBHelper.isAccountAvailable(accountId)) {
                long duplicateAccountId = accountsDBHelper.getAccountId(newAccountName);
                // getAccountId gives -1 when no account holds newAccountName. An id equal to
                // accountId means the name already belongs to the account being renamed, so
                // renaming an account to its own current name goes through. Example: renaming
                // account 7 to the name it already has returns 7 and proceeds, while a name held
                // by account 9 throws DuplicateAccountException.
                if ((duplicateAccountId != -1) && (duplicateAccountId != accountId)) {
                    // The message comes from a string resource formatted with the rejected name.
                    throw new DuplicateAccountException(context.getResources().getString(R.string.duplicate_account_name, newAccountName));
                }
                // Reached only for an existing account whose new name is either unused or already
                // its own.
                isAccountUpdated = accountsDBHelper.updateAccountName(accountId, newAccountName);
            } else {
                // AccountNotFoundException and DuplicateAccountException are not in the catch
                // list, so they leave the method and reach the caller. The finally block still
                // closes the database before they propagate. Only ConnectionNotOpenedException and
                // SQLiteException are turned into a false result.
                throw new AccountNotFoundException("No cloud account found with account ID : " + accountId);
            }
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            // Database errors leave the result false. The declared exceptions are not caught here.
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountUpdated;
    }

    /**
     * Deletes account for provided account id.
     *
     * @param accountId Account id of account
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if account is not found for provided account id
     */
    public boolean deleteAccount(long accountId) throws AccountNotFoundException {
        // Starts false, so a swallowed database error reports the delete as not done.
        boolean isAccountDeleted = false;

        accountsDBHelper.openDatabase();

        try {
            Accounts accounts = accountsDBHelper.getAccounts(accountId);
            // A missing record ends the call with AccountNotFoundException. It is not among the
            // caught types, so it reaches the caller after the database is closed.
            if (accounts == null) {
                throw new AccountNotFoundException("No Cloud account found with accountId: " + accountId);
            }
            // The delete receives the record just read rather than the bare id, so the record must
            // be loaded before it can be removed.
            isAccountDeleted = accountsDBHelper.deleteAccount(accounts);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountDeleted;
    }

    /**
     * ==================================================================================
     * Request related APIs for Box Account
     * ==================================================================================
     */

    /**
     * Saves BoxAccount details if same account is not added already.
     *
     * @param boxAccount BoxAccount details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if BoxAccount is already exist in DB
     */
    public boolean saveBoxAccount(BoxAccount boxAccount) throws DuplicateAccountException {
        // Returns false both when the helper reports no save and when a connection or SQLite error
        // was swallowed. This method never throws DuplicateAccountException itself. If that
        // exception occurs, it comes from the helper and reaches the caller after the database is
        // closed.
        boolean isAccountAdded = false;

        // The null check runs before the database is opened.
        if (boxAccount == null) {
            throw new NullPointerException("Input parameter boxAccount is null");
        }

        accountsDBHelper.openDatabase();

        try {
            // Built after openDatabase and on the same accountsDBHelper, so the helper works on
            // the connection this call opened.
            boxAccountHelper = new BoxAccountHelper(context, accountsDBHelper);
            isAccountAdded = boxAccountHelper.saveAccount(boxAccount);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            // Closes the connection even while a declared exception is leaving the method.
            accountsDBHelper.closeDatabase();
        }
        return isAccountAdded;
    }

    /**
     * Updates default folder name for a BoxAccount.
     *
     * @param boxAccountId Account id for which folder name needs to be updated.
     * @param newFolderName New folder name.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if BoxAccount is not found for provided account id.
     */
    public boolean updateBoxAccountFolderName(long boxAccountId, String newFolderName) throws AccountNotFoundException {
        // Only connection and SQLite errors become false. This method never throws
        // AccountNotFoundException itself, so when it occurs it comes from the helper and passes
        // straight to the caller.
        boolean isFolderNameUpdated = false;

        if (newFolderName == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            boxAccountHelper = new BoxAccountHelper(context, accountsDBHelper);
            isFolderNameUpdated = boxAccountHelper.updateFolderName(boxAccountId, newFolderName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isFolderNameUpdated;
    }

    /**
     * Updates access token for a BoxAccount.
     *
     * @param boxAccountId Account id for which access token needs to be updated.
     * @param accessToken New access token value
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if BoxAccount is not found for provided account id.
     */
    public boolean updateBoxAccountAccessToken(long boxAccountId, String accessToken) throws AccountNotFoundException {
        // A null token is rejected before the database is opened. Any non-null string, including
        // an empty one, is handed to the helper unchanged.
        boolean isAccessTokenUpdated = false;

        if (accessToken == null) {
            throw new NullPointerException("Input parameter accessToken is null");
        }

        accountsDBHelper.openDatabase();

        try {
            boxAccountHelper = new BoxAccountHelper(context, accountsDBHelper);
            isAccessTokenUpdated = boxAccountHelper.updateAccessToken(boxAccountId, accessToken);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccessTokenUpdated;
    }

    /**
     * Updates refresh token for a BoxAccount.
     *
     * @param boxAccountId Account id for which refresh token needs to be updated.
     * @param refreshToken New value of the refresh token.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if BoxAccount is not found for provided account id.
     */
    public boolean updateBoxAccountRefreshToken(long boxAccountId, String refreshToken) throws AccountNotFoundException {
        // Same rules as the access token update. A null value throws before the database is
        // opened, and any other string reaches the helper.
        boolean isRefreshTokenUpdated = false;

        if (refreshToken == null) {
            throw new NullPointerException("Input parameter refreshToken is null");
        }

        accountsDBHelper.openDatabase();

        try {
            boxAccountHelper = new BoxAccountHelper(context, accountsDBHelper);
            isRefreshTokenUpdated = boxAccountHelper.updateRefreshToken(boxAccountId, refreshToken);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isRefreshTokenUpdated;
    }

    /**
     * Updates expire time for BoxAccount's access token.
     *
     * @param boxAccountId Account id for which access expire time needs to be updated.
     * @param expireTime New expire time value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if BoxAccount is not found for provided account id.
     */
    public boolean updateBoxAccountAccessTokenExpireTime(long boxAccountId, long expireTime) throws AccountNotFoundException {
        // expireTime is a primitive long, so there is no null check. Any value, including 0 or a
        // negative number, is passed to the helper as is.
        boolean isAccessTokenExpireTimeUpdated = false;

        accountsDBHelper.openDatabase();
        try {
            boxAccountHelper = new BoxAccountHelper(context, accountsDBHelper);
            isAccessTokenExpireTimeUpdated = boxAccountHelper.updateAccessTokenExpireTime(boxAccountId, expireTime);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccessTokenExpireTimeUpdated;
    }

    /**
     * ==================================================================================
     * Request related APIs for Docushare Account
     * ==================================================================================
     */

    /**
     * Saves DocushareAccount details if same account is not added already.
     *
     * @param docushareAccount DocushareAccount details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if DocushareAccount is already exist in DB
     */
    public boolean saveDocushareAccount(DocushareAccount docushareAccount) throws DuplicateAccountException {
        // Same flow as saveBoxAccount. The Docushare helper receives the connection opened by this
        // call, and a duplicate reported by the helper propagates.
        boolean isAccountAdded = false;

        if (docushareAccount == null) {
            throw new NullPointerException("Input parameter docushareAccount is null");
        }

        accountsDBHelper.openDatabase();

        try {
            docushareAccountHelper = new DocushareAccountHelper(context, accountsDBHelper);
            isAccountAdded = docushareAccountHelper.saveAccount(docushareAccount);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountAdded;
    }

    /**
     * Updates default folder name for a DocushareAccount.
     *
     * @param docushareAccountId Account id for which folder name needs to be updated.
     * @param newFolderName New folder name.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if DocushareAccount is not found for provided account id.
     */
    public boolean updateDocushareAccountFolderName(long docushareAccountId, String newFolderName) throws AccountNotFoundException {
        // Only null is rejected. An empty folder name reaches the helper.
        boolean isFolderNameUpdated = false;

        if (newFolderName == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            docushareAccountHelper = new DocushareAccountHelper(context, accountsDBHelper);
            isFolderNameUpdated = docushareAccountHelper.updateFolderName(docushareAccountId, newFolderName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isFolderNameUpdated;
    }

    /**
     * Updates baseURL for a DocushareAccount.
     *
     * @param docushareAccountId  Account id for which baseURL needs to be updated
     * @param baseURL  New baseURL
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if DocushareAccount is not found for provided account id.
     */
    public boolean updateDocushareAccountBaseUrl(long docushareAccountId, String baseURL) throws AccountNotFoundException {
        // No format check is made on baseURL here, so any non-null string reaches the helper.
        boolean isBaseURLUpdated = false;

        if (baseURL == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            docushareAccountHelper = new DocushareAccountHelper(context, accountsDBHelper);
            isBaseURLUpdated = docushareAccountHelper.updateBaseURL(docushareAccountId, baseURL);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isBaseURLUpdated;
    }

    /**
     * Updates username for a DocushareAccount.
     *
     * @param docushareAccountId  Account id for which username needs to be updated
     * @param username  New username
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if DocushareAccount is not found for provided account id.
     */
    public boolean updateDocushareAccountUsername(long docushareAccountId, String username) throws AccountNotFoundException {
        // Only null is rejected. An empty username reaches the helper.
        boolean isUsernameUpdated = false;

        if (username == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            docushareAccountHelper = new DocushareAccountHelper(context, accountsDBHelper);
            isUsernameUpdated = docushareAccountHelper.updateUsername(docushareAccountId, username);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isUsernameUpdated;
    }

    /**
     * Updates password for a DocushareAccount.
     *
     * @param docushareAccountId  Account id for which password needs to be updated
     * @param password  New password
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if DocushareAccount is not found for provided account id.
     */
    public boolean updateDocushareAccountPassword(long docushareAccountId, String password) throws AccountNotFoundException {
        // The password is handed to the helper as given. This class checks nothing about it beyond
        // null.
        boolean isPasswordUpdated = false;

        if (password == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            docushareAccountHelper = new DocushareAccountHelper(context, accountsDBHelper);
            isPasswordUpdated = docushareAccountHelper.updatePassword(docushareAccountId, password);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isPasswordUpdated;
    }


    /**
     * ==================================================================================
     * Request related APIs for DropboxAccount
     * ==================================================================================
     */

    /**
     * Saves DropboxAccount details if same account is not added already.
     *
     * @param dropboxAccount DropboxAccount details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if DropboxAccount is already exist in DB
     */
    public boolean saveDropboxAccount(DropboxAccount dropboxAccount) throws DuplicateAccountException {
        // Same flow as the other save methods. A null account throws before the database is
        // opened, and database errors give false.
        boolean isAccountAdded = false;

        if (dropboxAccount == null) {
            throw new NullPointerException("Input parameter dropboxAccount is null");
        }

        accountsDBHelper.openDatabase();

        try {
            dropboxAccountHelper = new DropboxAccountHelper(context, accountsDBHelper);
            isAccountAdded = dropboxAccountHelper.saveAccount(dropboxAccount);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountAdded;
    }

    /**
     * Updates default folder name for a DropboxAccount.
     *
     * @param dropboxAccountId Account id for which folder name needs to be updated.
     * @param newFolderName New folder name.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if DropboxAccount is not found for provided account id.
     */
    public boolean updateDropboxAccountFolderName(long dropboxAccountId, String newFolderName) throws AccountNotFoundException {
        // A null folder name throws before the database is opened. Any other value goes to the
        // Dropbox helper.
        boolean isFolderNameUpdated = false;

        if (newFolderName == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            dropboxAccountHelper = new DropboxAccountHelper(context, accountsDBHelper);
            isFolderNameUpdated = dropboxAccountHelper.updateFolderName(dropboxAccountId, newFolderName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isFolderNameUpdated;
    }

    /**
     * Updates token for a DropboxAccount.
     *
     * @param dropboxAccountId  Account id for which token needs to be updated
     * @param token  New token
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if DropboxAccount is not found for provided account id.
     */
    public boolean updateDropboxAccountToken(long dropboxAccountId, String token) throws AccountNotFoundException {
        // The token is passed on unchanged. False can mean the helper reported no update or that a
        // database error was swallowed.
        boolean isTokenUpdated = false;

        if (token == null) {
            throw new NullPointerException("Input parameter token is null");
        }

        accountsDBHelper.openDatabase();

        try {
            dropboxAccountHelper = new DropboxAccountHelper(context, accountsDBHelper);
            isTokenUpdated = dropboxAccountHelper.updateToken(dropboxAccountId, token);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isTokenUpdated;
    }

    /**
     * ==================================================================================
     * Request related APIs for EvernoteAccount
     * ==================================================================================
     */

    /**
     * Saves EvernoteAccount details if same account is not added already.
     *
     * @param evernoteAccount EvernoteAccount details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if EvernoteAccount is already exist in DB
     */
    public boolean saveEvernoteAccount(EvernoteAccount evernoteAccount) throws DuplicateAccountException {
        // Same flow as the other save methods. A null account throws before the database is
        // opened, and database errors give false.
        boolean isAccountAdded = false;

        if (evernoteAccount == null) {
            throw new NullPointerException("Input parameter dropboxAccount is null");
        }

        accountsDBHelper.openDatabase();

        try {
            evernoteAccountHelper = new EvernoteAccountHelper(context, accountsDBHelper);
            isAccountAdded = evernoteAccountHelper.saveAccount(evernoteAccount);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountAdded;
    }

    /**
     * Updates default folder name for a EvernoteAccount.
     *
     * @param evernoteAccountId Account id for which folder name needs to be updated.
     * @param newFolderName New folder name.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if EvernoteAccount is not found for provided account id.
     */
    public boolean updateEvernoteAccountFolderName(long evernoteAccountId, String newFolderName) throws AccountNotFoundException {
        // A null folder name throws before the database is opened. Any other value goes to the
        // Evernote helper.
        boolean isFolderNameUpdated = false;

        if (newFolderName == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            evernoteAccountHelper = new EvernoteAccountHelper(context, accountsDBHelper);
            isFolderNameUpdated = evernoteAccountHelper.updateFolderName(evernoteAccountId, newFolderName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isFolderNameUpdated;
    }

    /**
     * Updates access token expire time for a EvernoteAccount.
     *
     * @param evernoteAccountId  Account id for which expire time needs to be updated
     * @param expireTime  New expire time
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if EvernoteAccount is not found for provided account id.
     */
    public boolean updateEvernoteAccountExpireTime(long evernoteAccountId, long expireTime) throws AccountNotFoundException {
        // As a primitive long, expireTime needs no null check and is passed on without any range
        // check.
        boolean isExpireTimeUpdated = false;

        accountsDBHelper.openDatabase();
        try {
            evernoteAccountHelper = new EvernoteAccountHelper(context, accountsDBHelper);
            isExpireTimeUpdated = evernoteAccountHelper.updateExpireTime(evernoteAccountId, expireTime);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isExpireTimeUpdated;
    }

    /**
     * Updates user type for a EvernoteAccount.
     *
     * @param evernoteAccountId Account id for which user type needs to be updated.
     * @param userType New user type value
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if EvernoteAccount is not found for provided account id.
     */
    public boolean updateEvernoteAccountUserType(long evernoteAccountId, EvernoteAccount.UserType userType) throws AccountNotFoundException {
        // userType is not checked here, so a null value is passed straight to the helper.
        boolean isUserTypeUpdated = false;

        accountsDBHelper.openDatabase();

        try {
            evernoteAccountHelper = new EvernoteAccountHelper(context, accountsDBHelper);
            isUserTypeUpdated = evernoteAccountHelper.updateUserType(evernoteAccountId, userType);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isUserTypeUpdated;
    }

    /**
     * ==================================================================================
     * Request related APIs for GoogleDriveAccount
     * ==================================================================================
     */

    /**
     * Saves GoogleDriveAccount details if same account is not added already.
     *
     * @param googleDriveAccount GoogleDriveAccount details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if GoogleDriveAccount is already exist in DB
     */
    public boolean saveGoogleDriveAccount(GoogleDriveAccount googleDriveAccount) throws DuplicateAccountException {
        // Same flow as the other save methods. A null account throws before the database is
        // opened, and database errors give false.
        boolean isAccountAdded = false;

        if (googleDriveAccount == null) {
            throw new NullPointerException("Input parameter boxAccount is null");
        }

        accountsDBHelper.openDatabase();

        try {
            googleDriveAccountHelper = new GoogleDriveAccountHelper(context, accountsDBHelper);
            isAccountAdded = googleDriveAccountHelper.saveAccount(googleDriveAccount);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountAdded;
    }

    /**
     * Updates default folder name for a GoogleDriveAccount.
     *
     * @param googleDriveAccountId Account id for which folder name needs to be updated.
     * @param newFolderName New folder name.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if GoogleDriveAccount is not found for provided account id.
     */
    public boolean updateGoogleDriveAccountFolderName(long googleDriveAccountId, String newFolderName) throws AccountNotFoundException {
        // A null folder name throws before the database is opened. Any other value goes to the
        // Google Drive helper.
        boolean isFolderNameUpdated = false;

        if (newFolderName == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            googleDriveAccountHelper = new GoogleDriveAccountHelper(context, accountsDBHelper);
            isFolderNameUpdated = googleDriveAccountHelper.updateFolderName(googleDriveAccountId, newFolderName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isFolderNameUpdated;
    }

    /**
     * Updates access token for a GoogleDriveAccount.
     *
     * @param googleDriveAccountId Account id for which access token needs to be updated.
     * @param accessToken New access token value
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if GoogleDriveAccount is not found for provided account id.
     */
    public boolean updateGoogleDriveAccountAccessToken(long googleDriveAccountId, String accessToken) throws AccountNotFoundException {
        // Same rules as the Box token update. A null token throws before the database is opened,
        // and any other string goes to the helper.
        boolean isAccessTokenUpdated = false;

        if (accessToken == null) {
            throw new NullPointerException("Input parameter accessToken is null");
        }

        accountsDBHelper.openDatabase();

        try {
            googleDriveAccountHelper = new GoogleDriveAccountHelper(context, accountsDBHelper);
            isAccessTokenUpdated = googleDriveAccountHelper.updateAccessToken(googleDriveAccountId, accessToken);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccessTokenUpdated;
    }

    /**
     * Updates refresh token for a GoogleDriveAccount.
     *
     * @param googleDriveAccountId Account id for which refresh token needs to be updated.
     * @param refreshToken New value of the refresh token.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if GoogleDriveAccount is not found for provided account id.
     */
    public boolean updateGoogleDriveAccountRefreshToken(long googleDriveAccountId, String refreshToken) throws AccountNotFoundException {
        // A null refresh token throws before the database is opened. Any other string goes to the
        // helper unchanged.
        boolean isRefreshTokenUpdated = false;

        if (refreshToken == null) {
            throw new NullPointerException("Input parameter refreshToken is null");
        }

        accountsDBHelper.openDatabase();

        try {
            googleDriveAccountHelper = new GoogleDriveAccountHelper(context, accountsDBHelper);
            isRefreshTokenUpdated = googleDriveAccountHelper.updateRefreshToken(googleDriveAccountId, refreshToken);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isRefreshTokenUpdated;
    }

    /**
     * Updates expire time for GoogleDriveAccount's access token.
     *
     * @param googleDriveAccountId Account id for which access expire time needs to be updated.
     * @param expireTime New expire time value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if GoogleDriveAccount is not found for provided account id.
     */
    public boolean updateGoogleDriveAccountAccessTokenExpireTime(long googleDriveAccountId, long expireTime) throws AccountNotFoundException {
        // No null check is possible on a long. Any value, including 0, reaches the helper.
        boolean isAccessTokenExpireTimeUpdated = false;

        accountsDBHelper.openDatabase();

        try {
            googleDriveAccountHelper = new GoogleDriveAccountHelper(context, accountsDBHelper);
            isAccessTokenExpireTimeUpdated = googleDriveAccountHelper.updateAccessTokenExpireTime(googleDriveAccountId, expireTime);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccessTokenExpireTimeUpdated;
    }

    /**
     * ==================================================================================
     * Request related APIs for Office365Account
     * ==================================================================================
     */

    /**
     * Saves Office365Account details if same account is not added already.
     *
     * @param office365Account Office365Account details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if Office365Account is already exist in DB
     */
    public boolean saveOffice365Account(Office365Account office365Account) throws DuplicateAccountException {
        // Same flow as the other save methods. A null account throws before the database is
        // opened, and database errors give false.
        boolean isAccountAdded = false;

        if (office365Account == null) {
            throw new NullPointerException("Input parameter office365Account is null");
        }

        accountsDBHelper.openDatabase();

        try {
            office365AccountHelper = new Office365AccountHelper(context, accountsDBHelper);
            isAccountAdded = office365AccountHelper.saveAccount(office365Account);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountAdded;
    }

    /**
     * Updates default folder name for a Office365Account.
     *
     * @param office365AccountId Account id for which folder name needs to be updated.
     * @param newFolderName New folder name.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if Office365Account is not found for provided account id.
     */
    public boolean updateOffice365AccountFolderName(long office365AccountId, String newFolderName) throws AccountNotFoundException {
        // A null folder name throws before the database is opened. Any other value goes to the
        // Office365 helper.
        boolean isFolderNameUpdated = false;

        if (newFolderName == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            office365AccountHelper = new Office365AccountHelper(context, accountsDBHelper);
            isFolderNameUpdated = office365AccountHelper.updateFolderName(office365AccountId, newFolderName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isFolderNameUpdated;
    }

    /**
     * Updates baseURL for a Office365Account.
     *
     * @param office365AccountId Account id for which baseURL needs to be updated.
     * @param baseURL New baseURL value
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if Office365Account is not found for provided account id.
     */
    public boolean updateOffice365AccountBaseUrl(long office365AccountId, String baseURL) throws AccountNotFoundException {
        // Only null is rejected. The URL text is not parsed or checked here.
        boolean isBaseURLUpdated = false;

        if (baseURL == null) {
            throw new NullPointerException("Input parameter baseURL is null");
        }

        accountsDBHelper.openDatabase();

        try {
            office365AccountHelper = new Office365AccountHelper(context, accountsDBHelper);
            isBaseURLUpdated = office365AccountHelper.updateBaseURL(office365AccountId, baseURL);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isBaseURLUpdated;
    }

    /**
     * Updates username for a Office365Account.
     *
     * @param office365AccountId Account id for which username needs to be updated.
     * @param username New username value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if Office365Account is not found for provided account id.
     */
    public boolean updateOffice365AccountUsername(long office365AccountId, String username) throws AccountNotFoundException {
        // Only null is rejected. An empty username reaches the helper.
        boolean isUsernameUpdated = false;

        if (username == null) {
            throw new NullPointerException("Input parameter username is null");
        }

        accountsDBHelper.openDatabase();

        try {
            office365AccountHelper = new Office365AccountHelper(context, accountsDBHelper);
            isUsernameUpdated = office365AccountHelper.updateUsername(office365AccountId, username);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isUsernameUpdated;
    }

    /**
     * Updates password for a Office365Account.
     *
     * @param office365AccountId Account id for which password needs to be updated.
     * @param password New password value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if Office365Account is not found for provided account id.
     */
    public boolean updateOffice365AccountPassword(long office365AccountId, String password) throws AccountNotFoundException {
        // The password is handed to the helper as given. This method checks nothing about it
        // beyond null.
        boolean isPasswordUpdated = false;

        if (password == null) {
            throw new NullPointerException("Input parameter password is null");
        }

        accountsDBHelper.openDatabase();

        try {
            office365AccountHelper = new Office365AccountHelper(context, accountsDBHelper);
            isPasswordUpdated = office365AccountHelper.updatePassword(office365AccountId, password);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isPasswordUpdated;
    }

    /**
     * Updates cookies for a Office365Account.
     *
     * @param office365AccountId Account id for which cookies needs to be updated.
     * @param cookies New cookies value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if Office365Account is not found for provided account id.
     */
    public boolean updateOffice365AccountCookies(long office365AccountId, byte[] cookies) throws AccountNotFoundException {
        // Only a null array is rejected. A zero-length array passes and reaches the helper.
        boolean isCookiesUpdated = false;

        if (cookies == null) {
            throw new NullPointerException("Input parameter cookies is null");
        }

        accountsDBHelper.openDatabase();

        try {
            office365AccountHelper = new Office365AccountHelper(context, accountsDBHelper);
            isCookiesUpdated = office365AccountHelper.updateCookies(office365AccountId, cookies);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isCookiesUpdated;
    }

    /**
     * Updates cookies for a Office365Account.
     *
     * @param accountName Account name for which cookies needs to be updated.
     * @param cookies New cookies value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if Office365Account is not found for provided account name.
     */
    public boolean updateOffice365AccountCookies(String accountName, byte[] cookies) throws AccountNotFoundException {
        // Both arguments are checked before the database is opened. The name lookup and the cookie
        // update then run inside the same open and close pair.
        boolean isCookiesUpdated = false;

        if (accountName == null) {
            throw new NullPointerException("Input parameter accountName is null");
        }

        if (cookies == null) {
            throw new NullPointerException("Input parameter cookies is null");
        }

        accountsDBHelper.openDatabase();

        try {
            // The id is looked up by name in the shared accounts table through accountsDBHelper,
            // then handed to the Office365 helper.
            long accountId = accountsDBHelper.getAccountId(accountName);
            // -1 is the not-found value from getAccountId. The exception raised for it is not
            // caught below, so it reaches the caller after the finally block has closed the
            // database.
            if (accountId != -1) {
                office365AccountHelper = new Office365AccountHelper(context, accountsDBHelper);
                isCookiesUpdated = office365AccountHelper.updateCookies(accountId, cookies);
            } else {
                throw new AccountNotFoundException("No Cloud account found with account name : " + accountName);
            }
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isCookiesUpdated;
    }

    /**
     * Updates token value for a Office365Account.
     *
     * @param office365AccountId Account id for which token needs to be updated.
     * @param securityToken New token value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if Office365Account is not found for provided account id.
     */
    public boolean updateOffice365AccountToken(long office365AccountId, String securityToken) throws AccountNotFoundException {
        // The token is handed to updateSecurityToken unchanged. Only null is rejected, before the
        // database is opened.
        boolean isTokenUpdated = false;

        if (securityToken == null) {
            throw new NullPointerException("Input parameter securityToken is null");
        }

        accountsDBHelper.openDatabase();

        try {
            office365AccountHelper = new Office365AccountHelper(context, accountsDBHelper);
            isTokenUpdated = office365AccountHelper.updateSecurityToken(office365AccountId, securityToken);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isTokenUpdated;
    }

    /**
     * Updates token expire time value for a Office365Account.
     *
     * @param office365AccountId Account id for which token expire time needs to be updated.
     * @param expireTime New Token expire time value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if Office365Account is not found for provided account id.
     */
    public boolean updateOffice365AccountTokenExpireTime(long office365AccountId, long expireTime) throws AccountNotFoundException {
        // As a primitive long, expireTime is passed on without a null or range check.
        boolean isExpireTimeUpdated = false;

        accountsDBHelper.openDatabase();

        try {
            office365AccountHelper = new Office365AccountHelper(context, accountsDBHelper);
            isExpireTimeUpdated = office365AccountHelper.updateExpireTime(office365AccountId, expireTime);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isExpireTimeUpdated;
    }

    /**
     * ==================================================================================
     * Request related APIs for OneDriveAccount
     * ==================================================================================
     */

    /**
     * Saves OneDriveAccount details if same account is not added already.
     *
     * @param oneDriveAccount OneDriveAccount details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if OneDriveAccount is already exist in DB
     */
    public boolean saveOneDriveAccount(OneDriveAccount oneDriveAccount) throws DuplicateAccountException {
        // Same flow as the other save methods. A null account throws before the database is
        // opened, and database errors give false.
        boolean isAccountAdded = false;

        if (oneDriveAccount == null) {
            throw new NullPointerException("Input parameter oneDriveAccount is null");
        }

        accountsDBHelper.openDatabase();

        try {
            oneDriveAccountHelper = new OneDriveAccountHelper(context, accountsDBHelper);
            isAccountAdded = oneDriveAccountHelper.saveAccount(oneDriveAccount);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountAdded;
    }

    /**
     * Updates default folder name for a OneDriveAccount.
     *
     * @param oneDriveAccountId Account id for which folder name needs to be updated.
     * @param newFolderName New folder name.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if OneDriveAccount is not found for provided account id.
     */
    public boolean updateOneDriveAccountFolderName(long oneDriveAccountId, String newFolderName) throws AccountNotFoundException {
        // A null folder name throws before the database is opened. Any other value goes to the
        // OneDrive helper.
        boolean isFolderNameUpdated = false;

        if (newFolderName == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            oneDriveAccountHelper = new OneDriveAccountHelper(context, accountsDBHelper);
            isFolderNameUpdated = oneDriveAccountHelper.updateFolderName(oneDriveAccountId, newFolderName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isFolderNameUpdated;
    }

    /**
     * Updates access token for a OneDriveAccount.
     *
     * @param oneDriveAccountId Account id for which access token needs to be updated.
     * @param accessToken New access token value
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if OneDriveAccount is not found for provided account id.
     */
    public boolean updateOneDriveAccountAccessToken(long oneDriveAccountId, String accessToken) throws AccountNotFoundException {
        // Same rules as the other access token updates. A null token throws before the database is
        // opened, and any other string goes to the helper.
        boolean isAccessTokenUpdated = false;

        if (accessToken == null) {
            throw new NullPointerException("Input parameter accessToken is null");
        }

        accountsDBHelper.openDatabase();

        try {
            oneDriveAccountHelper = new OneDriveAccountHelper(context, accountsDBHelper);
            isAccessTokenUpdated = oneDriveAccountHelper.updateAccessToken(oneDriveAccountId, accessToken);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccessTokenUpdated;
    }

    /**
     * Updates refresh token for a OneDriveAccount.
     *
     * @param oneDriveAccountId Account id for which refresh token needs to be updated.
     * @param refreshToken New value of the refresh token.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if OneDriveAccount is not found for provided account id.
     */
    public boolean updateOneDriveAccountRefreshToken(long oneDriveAccountId, String refreshToken) throws AccountNotFoundException {
        // A null refresh token throws before the database is opened. Any other string goes to the
        // helper unchanged.
        boolean isRefreshTokenUpdated = false;

        if (refreshToken == null) {
            throw new NullPointerException("Input parameter refreshToken is null");
        }

        accountsDBHelper.openDatabase();

        try {
            oneDriveAccountHelper = new OneDriveAccountHelper(context, accountsDBHelper);
            isRefreshTokenUpdated = oneDriveAccountHelper.updateRefreshToken(oneDriveAccountId, refreshToken);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isRefreshTokenUpdated;
    }

    /**
     * Updates expire time for OneDriveAccount's access token.
     *
     * @param oneDriveAccountId Account id for which access expire time needs to be updated.
     * @param expireTime New expire time value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if OneDriveAccount is not found for provided account id.
     */
    public boolean updateOneDriveAccountAccessTokenExpireTime(long oneDriveAccountId, long expireTime) throws AccountNotFoundException {
        // As a primitive long, expireTime reaches the helper with no null or range check.
        boolean isAccessTokenExpireTimeUpdated = false;

        accountsDBHelper.openDatabase();

        try {
            oneDriveAccountHelper = new OneDriveAccountHelper(context, accountsDBHelper);
            isAccessTokenExpireTimeUpdated = oneDriveAccountHelper.updateAccessTokenExpireTime(oneDriveAccountId, expireTime);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccessTokenExpireTimeUpdated;
    }

    /**
     * ==================================================================================
     * Request related APIs for OneDriveBusinessAccount
     * ==================================================================================
     */

    /**
     * Saves OneDriveBusinessAccount details if same account is not added already.
     *
     * @param oneDriveBusinessAccount OneDriveBusinessAccount details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if OneDriveBusinessAccount is already exist in DB
     */
    public boolean saveOneDriveBusinessAccount(OneDriveBusinessAccount oneDriveBusinessAccount) throws DuplicateAccountException {
        // Same flow as the other save methods. A null account throws before the database is
        // opened, and database errors give false.
        boolean isAccountAdded = false;

        if (oneDriveBusinessAccount == null) {
            throw new NullPointerException("Input parameter office365Account is null");
        }

        accountsDBHelper.openDatabase();

        try {
            oneDriveBusinessAccountHelper = new OneDriveBusinessAccountHelper(context, accountsDBHelper);
            isAccountAdded = oneDriveBusinessAccountHelper.saveAccount(oneDriveBusinessAccount);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountAdded;
    }

    /**
     * Updates default folder name for a OneDriveBusinessAccount.
     *
     * @param oneDriveBusinessAccountId Account id for which folder name needs to be updated.
     * @param newFolderName New folder name.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if OneDriveBusinessAccount is not found for provided account id.
     */
    public boolean updateOneDriveBusinessAccountFolderName(long oneDriveBusinessAccountId, String newFolderName) throws AccountNotFoundException {
        // A null folder name throws before the database is opened. Any other value goes to the
        // OneDrive Business helper.
        boolean isFolderNameUpdated = false;

        if (newFolderName == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            oneDriveBusinessAccountHelper = new OneDriveBusinessAccountHelper(context, accountsDBHelper);
            isFolderNameUpdated = oneDriveBusinessAccountHelper.updateFolderName(oneDriveBusinessAccountId, newFolderName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isFolderNameUpdated;
    }

    /**
     * Updates baseURL for a OneDriveBusinessAccount.
     *
     * @param oneDriveBusinessAccountId Account id for which baseURL needs to be updated.
     * @param baseURL New baseURL value
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if OneDriveBusinessAccount is not found for provided account id.
     */
    public boolean updateOneDriveBusinessAccountBaseUrl(long oneDriveBusinessAccountId, String baseURL) throws AccountNotFoundException {
        // Only null is rejected. The URL text is not checked here.
        boolean isBaseURLUpdated = false;

        if (baseURL == null) {
            throw new NullPointerException("Input parameter baseURL is null");
        }

        accountsDBHelper.openDatabase();

        try {
            oneDriveBusinessAccountHelper = new OneDriveBusinessAccountHelper(context, accountsDBHelper);
            isBaseURLUpdated = oneDriveBusinessAccountHelper.updateBaseURL(oneDriveBusinessAccountId, baseURL);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isBaseURLUpdated;
    }

    /**
     * Updates username for a OneDriveBusinessAccount.
     *
     * @param oneDriveBusinessAccountId Account id for which username needs to be updated.
     * @param username New username value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if OneDriveBusinessAccount is not found for provided account id.
     */
    public boolean updateOneDriveBusinessAccountUsername(long oneDriveBusinessAccountId, String username) throws AccountNotFoundException {
        // Only null is rejected. An empty username reaches the helper.
        boolean isUsernameUpdated = false;

        if (username == null) {
            throw new NullPointerException("Input parameter username is null");
        }

        accountsDBHelper.openDatabase();

        try {
            oneDriveBusinessAccountHelper = new OneDriveBusinessAccountHelper(context, accountsDBHelper);
            isUsernameUpdated = oneDriveBusinessAccountHelper.updateUsername(oneDriveBusinessAccountId, username);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isUsernameUpdated;
    }

    /**
     * Updates password for a OneDriveBusinessAccount.
     *
     * @param oneDriveBusinessAccountId Account id for which password needs to be updated.
     * @param password New password value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if OneDriveBusinessAccount is not found for provided account id.
     */
    public boolean updateOneDriveBusinessAccountPassword(long oneDriveBusinessAccountId, String password) throws AccountNotFoundException {
        // The password is handed to the helper as given. This method checks nothing about it
        // beyond null.
        boolean isPasswordUpdated = false;

        if (password == null) {
            throw new NullPointerException("Input parameter password is null");
        }

        accountsDBHelper.openDatabase();

        try {
            oneDriveBusinessAccountHelper = new OneDriveBusinessAccountHelper(context, accountsDBHelper);
            isPasswordUpdated = oneDriveBusinessAccountHelper.updatePassword(oneDriveBusinessAccountId, password);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isPasswordUpdated;
    }

    /**
     * Updates cookies for a OneDriveBusinessAccount.
     *
     * @param oneDriveBusinessAccountId Account id for which cookies needs to be updated.
     * @param cookies New cookies value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if OneDriveBusinessAccount is not found for provided account id.
     */
    public boolean updateOneDriveBusinessAccountCookies(long oneDriveBusinessAccountId, byte[] cookies) throws AccountNotFoundException {
        // Only a null array is rejected. A zero-length array passes and reaches the helper.
        boolean isCookiesUpdated = false;

        if (cookies == null) {
            throw new NullPointerException("Input parameter cookies is null");
        }

        accountsDBHelper.openDatabase();

        try {
            oneDriveBusinessAccountHelper = new OneDriveBusinessAccountHelper(context, accountsDBHelper);
            isCookiesUpdated = oneDriveBusinessAccountHelper.updateCookies(oneDriveBusinessAccountId, cookies);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isCookiesUpdated;
    }

    /**
     * Updates cookies for a OneDriveBusinessAccount.
     *
     * @param accountName Account name for which cookies needs to be updated.
     * @param cookies New cookies value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if OneDriveBusinessAccount is not found for provided account name.
     */
    public boolean updateOneDriveBusinessAccountCookies(String accountName, byte[] cookies) throws AccountNotFoundException {
        // Both arguments are checked before the database is opened. The name lookup and the update
        // share one open and close pair.
        boolean isCookiesUpdated = false;

        if (accountName == null) {
            throw new NullPointerException("Input parameter accountName is null");
        }

        if (cookies == null) {
            throw new NullPointerException("Input parameter cookies is null");
        }

        accountsDBHelper.openDatabase();

        try {
            long accountId = accountsDBHelper.getAccountId(accountName);
            // -1 means no account has this name. The resulting exception is not caught below, so
            // it reaches the caller after the database is closed.
            if (accountId != -1) {
                oneDriveBusinessAccountHelper = new OneDriveBusinessAccountHelper(context, accountsDBHelper);
                isCookiesUpdated = oneDriveBusinessAccountHelper.updateCookies(accountId, cookies);
            } else {
                throw new AccountNotFoundException("No Cloud account found with account name : " + accountName);
            }
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isCookiesUpdated;
    }

    /**
     * Updates token value for a OneDriveBusinessAccount.
     *
     * @param oneDriveBusinessAccountId Account id for which token needs to be updated.
     * @param securityToken New token value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if OneDriveBusinessAccount is not found for provided account id.
     */
    public boolean updateOneDriveBusinessAccountToken(long oneDriveBusinessAccountId, String securityToken) throws AccountNotFoundException {
        // The token is handed to updateSecurityToken unchanged. Only null is rejected.
        boolean isTokenUpdated = false;

        if (securityToken == null) {
            throw new NullPointerException("Input parameter securityToken is null");
        }

        accountsDBHelper.openDatabase();

        try {
            oneDriveBusinessAccountHelper = new OneDriveBusinessAccountHelper(context, accountsDBHelper);
            isTokenUpdated = oneDriveBusinessAccountHelper.updateSecurityToken(oneDriveBusinessAccountId, securityToken);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isTokenUpdated;
    }

    /**
     * Updates token expire time value for a OneDriveBusinessAccount.
     *
     * @param oneDriveBusinessAccountId Account id for which token expire time needs to be updated.
     * @param expireTime New Token expire time value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if OneDriveBusinessAccount is not found for provided account id.
     */
    public boolean updateOneDriveBusinessAccountTokenExpireTime(long oneDriveBusinessAccountId, long expireTime) throws AccountNotFoundException {
        // As a primitive long, expireTime is passed on without a null or range check.
        boolean isExpireTimeUpdated = false;

        accountsDBHelper.openDatabase();

        try {
            oneDriveBusinessAccountHelper = new OneDriveBusinessAccountHelper(context, accountsDBHelper);
            isExpireTimeUpdated = oneDriveBusinessAccountHelper.updateExpireTime(oneDriveBusinessAccountId, expireTime);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isExpireTimeUpdated;
    }

    /**
     * ==================================================================================
     * Request related APIs for SharepointAccount
     * ==================================================================================
     */

    /**
     * Saves SharepointAccount details if same account is not added already.
     *
     * @param sharepointAccount SharepointAccount details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if SharepointAccount is already exist in DB
     */
    public boolean saveSharepointAccount(SharepointAccount sharepointAccount) throws DuplicateAccountException {
        // Same flow as the other save methods. A null account throws before the database is
        // opened, and database errors give false.
        boolean isAccountAdded = false;

        if (sharepointAccount == null) {
            throw new NullPointerException("Input parameter sharepointAccount is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointAccountHelper = new SharepointAccountHelper(context, accountsDBHelper);
            isAccountAdded = sharepointAccountHelper.saveAccount(sharepointAccount);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountAdded;
    }

    /**
     * Updates default folder name for a SharepointAccount.
     *
     * @param sharepointAccountId Account id for which folder name needs to be updated.
     * @param newFolderName New folder name.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointAccount is not found for provided account id.
     */
    public boolean updateSharepointAccountFolderName(long sharepointAccountId, String newFolderName) throws AccountNotFoundException {
        // A null folder name throws before the database is opened. Any other value goes to the
        // Sharepoint helper.
        boolean isFolderNameUpdated = false;

        if (newFolderName == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointAccountHelper = new SharepointAccountHelper(context, accountsDBHelper);
            isFolderNameUpdated = sharepointAccountHelper.updateFolderName(sharepointAccountId, newFolderName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isFolderNameUpdated;
    }

    /**
     * Updates baseURL for a SharepointAccount.
     *
     * @param sharepointAccountId Account id for which baseURL needs to be updated.
     * @param baseURL New baseURL value
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointAccount is not found for provided account id.
     */
    public boolean updateSharepointAccountBaseUrl(long sharepointAccountId, String baseURL) throws AccountNotFoundException {
        // Only null is rejected. The URL text is not checked here.
        boolean isBaseURLUpdated = false;

        if (baseURL == null) {
            throw new NullPointerException("Input parameter baseURL is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointAccountHelper = new SharepointAccountHelper(context, accountsDBHelper);
            isBaseURLUpdated = sharepointAccountHelper.updateBaseURL(sharepointAccountId, baseURL);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isBaseURLUpdated;
    }

    /**
     * Updates username for a SharepointAccount.
     *
     * @param sharepointAccountId Account id for which username needs to be updated.
     * @param username New username value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointAccount is not found for provided account id.
     */
    public boolean updateSharepointAccountUsername(long sharepointAccountId, String username) throws AccountNotFoundException {
        // Only null is rejected. An empty username reaches the helper.
        boolean isUsernameUpdated = false;

        if (username == null) {
            throw new NullPointerException("Input parameter username is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointAccountHelper = new SharepointAccountHelper(context, accountsDBHelper);
            isUsernameUpdated = sharepointAccountHelper.updateUsername(sharepointAccountId, username);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isUsernameUpdated;
    }

    /**
     * Updates password for a SharepointAccount.
     *
     * @param sharepointAccountId Account id for which password needs to be updated.
     * @param password New password value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointAccount is not found for provided account id.
     */
    public boolean updateSharepointAccountPassword(long sharepointAccountId, String password) throws AccountNotFoundException {
        // The password is handed to the helper as given. This method checks nothing about it
        // beyond null.
        boolean isPasswordUpdated = false;

        if (password == null) {
            throw new NullPointerException("Input parameter password is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointAccountHelper = new SharepointAccountHelper(context, accountsDBHelper);
            isPasswordUpdated = sharepointAccountHelper.updatePassword(sharepointAccountId, password);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isPasswordUpdated;
    }

    /**
     * Updates version for a SharepointAccount.
     *
     * @param sharepointAccountId Account id for which version needs to be updated.
     * @param sharepointAccountVersion New version value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointAccount is not found for provided account id.
     */
    public boolean updateSharepointAccountVersion(long sharepointAccountId, SharepointAccount.Version sharepointAccountVersion) throws AccountNotFoundException {
        // A null Version is rejected before the database is opened. Every non-null constant of the
        // enum is passed through.
        boolean isVersionUpdated = false;

        if (sharepointAccountVersion == null) {
            throw new NullPointerException("Input parameter version is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointAccountHelper = new SharepointAccountHelper(context, accountsDBHelper);
            isVersionUpdated = sharepointAccountHelper.updateVersion(sharepointAccountId, sharepointAccountVersion);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isVersionUpdated;
    }

    /**
     * ==================================================================================
     * Request related APIs for SharepointOnlineAccount
     * ==================================================================================
     */

    /**
     * Saves SharepointOnlineAccount details if same account is not added already.
     *
     * @param sharepointOnlineAccount SharepointOnlineAccount details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if SharepointOnlineAccount is already exist in DB
     */
    public boolean saveSharepointOnlineAccount(SharepointOnlineAccount sharepointOnlineAccount) throws DuplicateAccountException {
        // Same flow as the other save methods. A null account throws before the database is
        // opened, and database errors give false.
        boolean isAccountAdded = false;

        if (sharepointOnlineAccount == null) {
            throw new NullPointerException("Input parameter spOnlineAccount is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointOnlineAccountHelper = new SharepointOnlineAccountHelper(context, accountsDBHelper);
            isAccountAdded = sharepointOnlineAccountHelper.saveAccount(sharepointOnlineAccount);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountAdded;
    }

    /**
     * Updates default folder name for a SharepointOnlineAccount.
     *
     * @param sharepointOnlineAccountId Account id for which folder name needs to be updated.
     * @param newFolderName New folder name.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointOnlineAccount is not found for provided account id.
     */
    public boolean updateSharepointOnlineAccountFolderName(long sharepointOnlineAccountId, String newFolderName) throws AccountNotFoundException {
        // A null folder name throws before the database is opened. Any other value goes to the
        // Sharepoint Online helper.
        boolean isFolderNameUpdated = false;

        if (newFolderName == null) {
            throw new NullPointerException("Input parameter newFolderName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointOnlineAccountHelper = new SharepointOnlineAccountHelper(context, accountsDBHelper);
            isFolderNameUpdated = sharepointOnlineAccountHelper.updateFolderName(sharepointOnlineAccountId, newFolderName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isFolderNameUpdated;
    }

    /**
     * Updates baseURL for a SharepointOnlineAccount.
     *
     * @param sharepointOnlineAccountId Account id for which baseURL needs to be updated.
     * @param baseURL New baseURL value
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointOnlineAccount is not found for provided account id.
     */
    public boolean updateSharepointOnlineAccountBaseUrl(long sharepointOnlineAccountId, String baseURL) throws AccountNotFoundException {
        // Only null is rejected. The URL text is not checked here.
        boolean isBaseURLUpdated = false;

        if (baseURL == null) {
            throw new NullPointerException("Input parameter baseURL is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointOnlineAccountHelper = new SharepointOnlineAccountHelper(context, accountsDBHelper);
            isBaseURLUpdated = sharepointOnlineAccountHelper.updateBaseURL(sharepointOnlineAccountId, baseURL);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isBaseURLUpdated;
    }

    /**
     * Updates username for a SharepointOnlineAccount.
     *
     * @param sharepointOnlineAccountId Account id for which username needs to be updated.
     * @param username New username value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointOnlineAccount is not found for provided account id.
     */
    public boolean updateSharepointOnlineAccountUsername(long sharepointOnlineAccountId, String username) throws AccountNotFoundException {
        // Only null is rejected. An empty username reaches the helper.
        boolean isUsernameUpdated = false;

        if (username == null) {
            throw new NullPointerException("Input parameter username is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointOnlineAccountHelper = new SharepointOnlineAccountHelper(context, accountsDBHelper);
            isUsernameUpdated = sharepointOnlineAccountHelper.updateUsername(sharepointOnlineAccountId, username);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isUsernameUpdated;
    }

    /**
     * Updates password for a SharepointOnlineAccount.
     *
     * @param sharepointOnlineAccountId Account id for which password needs to be updated.
     * @param password New password value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointOnlineAccount is not found for provided account id.
     */
    public boolean updateSharepointOnlineAccountPassword(long sharepointOnlineAccountId, String password) throws AccountNotFoundException {
        // The password is handed to the helper as given. This method checks nothing about it
        // beyond null.
        boolean isPasswordUpdated = false;

        if (password == null) {
            throw new NullPointerException("Input parameter password is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointOnlineAccountHelper = new SharepointOnlineAccountHelper(context, accountsDBHelper);
            isPasswordUpdated = sharepointOnlineAccountHelper.updatePassword(sharepointOnlineAccountId, password);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isPasswordUpdated;
    }

    /**
     * Updates cookies for a SharepointOnlineAccount.
     *
     * @param sharepointOnlineAccountId Account id for which cookies needs to be updated.
     * @param cookies New cookies value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointOnlineAccount is not found for provided account id.
     */
    public boolean updateSharepointOnlineAccountCookies(long sharepointOnlineAccountId, byte[] cookies) throws AccountNotFoundException {
        // Only a null array is rejected. A zero-length array passes and reaches the helper.
        boolean isCookiesUpdated = false;

        if (cookies == null) {
            throw new NullPointerException("Input parameter cookies is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointOnlineAccountHelper = new SharepointOnlineAccountHelper(context, accountsDBHelper);
            isCookiesUpdated = sharepointOnlineAccountHelper.updateCookies(sharepointOnlineAccountId, cookies);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isCookiesUpdated;
    }

    /**
     * Updates cookies for a SharepointOnlineAccount.
     *
     * @param accountName Account name for which cookies needs to be updated.
     * @param cookies New cookies value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointOnlineAccount is not found for provided account name.
     */
    public boolean updateSharepointOnlineAccountCookies(String accountName, byte[] cookies) throws AccountNotFoundException {
        // Both arguments are checked before the database is opened. The name lookup and the update
        // share one open and close pair.
        boolean isCookiesUpdated = false;

        if (accountName == null) {
            throw new NullPointerException("Input parameter accountName is null");
        }

        if (cookies == null) {
            throw new NullPointerException("Input parameter cookies is null");
        }

        accountsDBHelper.openDatabase();

        try {
            long accountId = accountsDBHelper.getAccountId(accountName);
            // -1 means no account has this name. The resulting exception is not caught below, so
            // it reaches the caller after the database is closed.
            if (accountId != -1) {
                sharepointOnlineAccountHelper = new SharepointOnlineAccountHelper(context, accountsDBHelper);
                isCookiesUpdated = sharepointOnlineAccountHelper.updateCookies(accountId, cookies);
            } else {
                throw new AccountNotFoundException("No Cloud account found with account name : " + accountName);
            }
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isCookiesUpdated;
    }

    /**
     * Updates token value for a SharepointOnlineAccount.
     *
     * @param sharepointOnlineAccountId Account id for which token needs to be updated.
     * @param securityToken New token value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointOnlineAccount is not found for provided account id.
     */
    public boolean updateSharepointOnlineAccountToken(long sharepointOnlineAccountId, String securityToken) throws AccountNotFoundException {
        // The token is handed to updateSecurityToken unchanged. Only null is rejected.
        boolean isTokenUpdated = false;

        if (securityToken == null) {
            throw new NullPointerException("Input parameter securityToken is null");
        }

        accountsDBHelper.openDatabase();

        try {
            sharepointOnlineAccountHelper = new SharepointOnlineAccountHelper(context, accountsDBHelper);
            isTokenUpdated = sharepointOnlineAccountHelper.updateSecurityToken(sharepointOnlineAccountId, securityToken);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isTokenUpdated;
    }

    /**
     * Updates token expire time value for a SharepointOnlineAccount.
     *
     * @param sharepointOnlineAccountId Account id for which token expire time needs to be updated.
     * @param expireTime New Token expire time value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if SharepointOnlineAccount is not found for provided account id.
     */
    public boolean updateSharepointOnlineAccountTokenExpireTime(long sharepointOnlineAccountId, long expireTime) throws AccountNotFoundException {
        // As a primitive long, expireTime is passed on without a null or range check.
        boolean isExpireTimeUpdated = false;

        accountsDBHelper.openDatabase();

        try {
            sharepointOnlineAccountHelper = new SharepointOnlineAccountHelper(context, accountsDBHelper);
            isExpireTimeUpdated = sharepointOnlineAccountHelper.updateExpireTime(sharepointOnlineAccountId, expireTime);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isExpireTimeUpdated;
    }

    /**
     * ==================================================================================
     * Request related APIs for PrintAccount
     * ==================================================================================
     */

    /**
     * Saves PrintAccount details if same account is not added already.
     *
     * @param printerAccount PrintAccount details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if PrintAccount is already exist in DB
     */
    public boolean savePrintAccount(PrinterAccount printerAccount) throws DuplicateAccountException {
        // Same flow as the other save methods. A null account throws before the database is
        // opened, and database errors give false.
        boolean isDetailsSaved = false;

        if (printerAccount == null) {
            throw new NullPointerException("Input parameter printerAccount is null");
        }

        accountsDBHelper.openDatabase();

        try {
            printInstanceHelper = new PrintInstanceHelper(context, accountsDBHelper);
            isDetailsSaved = printInstanceHelper.saveAccount(printerAccount);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isDetailsSaved;
    }

    /**
     * Updates ip address for a PrinterAccount.
     *
     * @param prinAccountId Account id for which ip address needs to be updated.
     * @param newIpAddress New ip address value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if PrinterAccount is not found for provided account id.
     */
    public boolean updatePrinterIpAddress(long prinAccountId, String newIpAddress) throws AccountNotFoundException {
        // Only null is rejected. The address text is not parsed or validated here, so any non-null
        // string reaches the helper.
        boolean isIpAddressUpdated = false;

        if (newIpAddress == null) {
            throw new NullPointerException("Input parameter ipAddress is null");
        }

        accountsDBHelper.openDatabase();

        try {
            printInstanceHelper = new PrintInstanceHelper(context, accountsDBHelper);
            isIpAddressUpdated = printInstanceHelper.updatePrinterIpAddress(prinAccountId, newIpAddress);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isIpAddressUpdated;
    }

    /**
     * Updates printer name for a PrinterAccount.
     *
     * @param prinAccountId Account id for which printer name needs to be updated.
     * @param newPrinterName New printer name value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if PrinterAccount is not found for provided account id.
     */
    public boolean updatePrinterName(long prinAccountId, String newPrinterName) throws AccountNotFoundException {
        // Only null is rejected. An empty printer name reaches the helper.
        boolean isPrinterNameUpdated = false;

        if (newPrinterName == null) {
            throw new NullPointerException("Input parameter printerName is null");
        }

        accountsDBHelper.openDatabase();

        try {
            printInstanceHelper = new PrintInstanceHelper(context, accountsDBHelper);
            isPrinterNameUpdated = printInstanceHelper.updatePrinterName(prinAccountId, newPrinterName);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isPrinterNameUpdated;
    }

    /**
     * ==================================================================================
     * Request related APIs for FaxAccount
     * ==================================================================================
     */

    /**
     * Saves FaxAccount details if same account is not added already.
     *
     * @param faxAccount FaxAccount details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if FaxAccount is already exist in DB
     */
    public boolean saveFaxAccount(FaxAccount faxAccount) throws DuplicateAccountException {
        // Starts false, so a rejected or failed save never reports success.
        boolean isAccountAdded = false;

        if (faxAccount == null) {
            throw new NullPointerException("Input parameter faxAccount is null");
        }

        // A fax account may carry at most MAX_RECIPIENTS_ALLOWED recipients. Example: 20
        // recipients pass and 21 throw IllegalArgumentException. A null recipient list skips the
        // check entirely. The check runs before the database is opened, so a rejected account
        // never touches it.
        if((faxAccount.getRecipients() != null) && (faxAccount.getRecipients().size() > MAX_RECIPIENTS_ALLOWED)) {
            throw new IllegalArgumentException(context.getResources().getString(R.string.recipients_limit_crossed));
        }

        accountsDBHelper.openDatabase();

        try {
            faxAccountHelper = new FaxAccountHelper(context, accountsDBHelper);
            isAccountAdded = faxAccountHelper.saveAccount(faxAccount);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountAdded;
    }

    /**
     * Updates from for a FaxAccount.
     *
     * @param faxAccountId Account id for which from needs to be updated.
     * @param from New from value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if FaxAccount is not found for provided account id.
     */
    public boolean updateFaxAccountFrom(long faxAccountId, String from) throws AccountNotFoundException {
        // A null value throws before the database is opened. Any other string goes to the fax
        // helper unchanged.
        boolean isFromUpdated = false;

        if (from == null) {
            throw new NullPointerException("Input parameter from is null");
        }

        accountsDBHelper.openDatabase();

        try {
            faxAccountHelper = new FaxAccountHelper(context, accountsDBHelper);
            isFromUpdated = faxAccountHelper.updateFrom(faxAccountId, from);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isFromUpdated;
    }

    /**
     * Updates company for a FaxAccount.
     *
     * @param faxAccountId Account id for which company needs to be updated.
     * @param company New company value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if FaxAccount is not found for provided account id.
     */
    public boolean updateFaxAccountCompany(long faxAccountId, String company) throws AccountNotFoundException {
        // A null value throws before the database is opened. An empty company string reaches the
        // helper.
        boolean isCompanyUpdated = false;

        if (company == null) {
            throw new NullPointerException("Input parameter company is null");
        }

        accountsDBHelper.openDatabase();

        try {
            faxAccountHelper = new FaxAccountHelper(context, accountsDBHelper);
            isCompanyUpdated = faxAccountHelper.updateCompany(faxAccountId, company);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isCompanyUpdated;
    }

    /**
     * Updates comment for a FaxAccount.
     *
     * @param faxAccountId Account id for which comment needs to be updated.
     * @param comment New comment value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if FaxAccount is not found for provided account id.
     */
    public boolean updateFaxAccountComment(long faxAccountId, String comment) throws AccountNotFoundException {
        // A null value throws before the database is opened. An empty comment reaches the helper.
        boolean isCommentUpdated = false;

        if (comment == null) {
            throw new NullPointerException("Input parameter comment is null");
        }

        accountsDBHelper.openDatabase();

        try {
            faxAccountHelper = new FaxAccountHelper(context, accountsDBHelper);
            isCommentUpdated = faxAccountHelper.updateComment(faxAccountId, comment);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isCommentUpdated;
    }

    /**
     * ==================================================================================
     * Request related APIs for EmailAccount
     * ==================================================================================
     */

    /**
     * Saves EmailAccount details if same account is not added already.
     *
     * @param emailAccount EmailAccount details which needs to be added.
     * @return boolean true/false based on success.
     * @throws DuplicateAccountException if EmailAccount is already exist in DB
     */
    public boolean saveEmailAccount(EmailAccount emailAccount) throws DuplicateAccountException, AccountNotFoundException {
        // This method never throws AccountNotFoundException itself. When it occurs, it can only
        // come from the helper and reaches the caller after the database is closed.
        boolean isAccountAdded = false;

        if (emailAccount == null) {
            throw new NullPointerException("Input parameter emailAccount is null");
        }

        // Same recipient limit as saveFaxAccount. A null list skips the check, 20 recipients pass
        // and 21 throw before the database is opened.
        if((emailAccount.getRecipients() != null) && (emailAccount.getRecipients().size() > MAX_RECIPIENTS_ALLOWED)) {
            throw new IllegalArgumentException(context.getResources().getString(R.string.recipients_limit_crossed));
        }

        accountsDBHelper.openDatabase();

        try {
            emailAccountHelper = new EmailAccountHelper(context, accountsDBHelper);
            isAccountAdded = emailAccountHelper.saveAccount(emailAccount);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isAccountAdded;
    }

    /**
     * Updates subject for a EmailAccount.
     *
     * @param emailAccountId Account id for which subject needs to be updated.
     * @param subject New subject value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if EmailAccount is not found for provided account id.
     */
    public boolean updateEmailAccountSubject(long emailAccountId, String subject) throws AccountNotFoundException {
        // A null subject throws before the database is opened. An empty subject reaches the
        // helper.
        boolean isSubjectUpdated = false;

        if (subject == null) {
            throw new NullPointerException("Input parameter subject is null");
        }

        accountsDBHelper.openDatabase();

        try {
            emailAccountHelper = new EmailAccountHelper(context, accountsDBHelper);
            isSubjectUpdated = emailAccountHelper.updateSubject(emailAccountId, subject);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isSubjectUpdated;
    }

    /**
     * Updates body for a EmailAccount.
     *
     * @param emailAccountId Account id for which body needs to be updated.
     * @param body New body value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if EmailAccount is not found for provided account id.
     */
    public boolean updateEmailAccountBody(long emailAccountId, String body) throws AccountNotFoundException {
        // A null body throws before the database is opened. An empty body reaches the helper.
        boolean isBodyUpdated = false;

        if (body == null) {
            throw new NullPointerException("Input parameter body is null");
        }

        accountsDBHelper.openDatabase();

        try {
            emailAccountHelper = new EmailAccountHelper(context, accountsDBHelper);
            isBodyUpdated = emailAccountHelper.updateBody(emailAccountId, body);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isBodyUpdated;
    }

    /**
     * Updates recipients table field for a EmailAccount and FaxAccount.
     *
     * @param accountId Account id for which recipients needs to be updated.
     * @param recipients New recipient value.
     * @return boolean true/false based on success.
     * @throws AccountNotFoundException if EmailAccount or FaxAccount is not found for provided account id.
     */
    public boolean updateRecipients(long accountId, List<Recipient> recipients) throws AccountNotFoundException {
        boolean isRecipientsUpdated = false;

        // A null list is rejected outright here, unlike the save methods, which skip the limit
        // check when the list is null.
        if (recipients == null) {
            throw new NullPointerException("Input parameter recipients is null");
        }

        // Size 0 passes and reaches the helper. Sizes of 21 or more throw before the database is
        // opened, so nothing is written for an oversized list.
        if(recipients.size() > MAX_RECIPIENTS_ALLOWED) {
            throw new IllegalArgumentException(context.getResources().getString(R.string.recipients_limit_crossed));
        }

        accountsDBHelper.openDatabase();

        try {
            // Created as a local rather than kept in a field, and built on the connection this
            // call opened. It is used for both email and fax accounts alike.
            RecipientsInstanceHelper recipientsInstanceHelper = new RecipientsInstanceHelper(context, accountsDBHelper);
            isRecipientsUpdated = recipientsInstanceHelper.updateRecipients(accountId, recipients);
        } catch (ConnectionNotOpenedException | SQLiteException e) {
            e.printStackTrace();
        } finally {
            accountsDBHelper.closeDatabase();
        }
        return isRecipientsUpdated;
    }
}
