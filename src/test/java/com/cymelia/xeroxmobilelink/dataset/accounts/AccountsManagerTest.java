/*
 * Tests AccountsManager on fresh databases from FreshDatabases.drop. Account names must be unique
 * across account kinds, tokens and passwords are stored encrypted yet read back in clear, an email
 * account holds at most 20 recipients, and deleting a SharePoint Online account removes its stored
 * password. The save calls give each account its ID, which later update and lookup calls use. The
 * column helper opens the database file read-only and returns the first row's first column, so
 * tests can inspect what is stored on disk rather than what AccountsManager returns.
 */
package com.cymelia.xeroxmobilelink.dataset.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;
import com.cymelia.xeroxmobilelink.dataset.workflow.FreshDatabases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The account store: unique names, secrets encrypted at rest, the recipient limit, delete. */
@RunWith(RobolectricTestRunner.class)
public class AccountsManagerTest {

    private Context context;
    private AccountsManager am;

    @Before
    public void fresh() throws Exception {
        // Each test starts with empty tables, so names like Work or Team cannot collide with
        // earlier tests.
        FreshDatabases.drop();
        context = RuntimeEnvironment.getApplication();
        am = new AccountsManager(context);
    }

    @Test
    public void accountNamesAreUniqueAcrossKinds() throws Exception {
        DropboxAccount dropbox = new DropboxAccount();
        dropbox.setAccountName("Work");
        assertTrue(am.saveDropboxAccount(dropbox));
        BoxAccount box = new BoxAccount();
        box.setAccountName("Work");
        try {
            // Box and Dropbox are different account kinds, yet the name check spans both.
            am.saveBoxAccount(box);
            fail("a second account named Work was saved");
        } catch (DuplicateAccountException e) {
            assertTrue(e.getMessage().contains("Work"));
        }
        // The same object is saved again under a free name; the refused save does not block it.
        box.setAccountName("Home");
        assertTrue(am.saveBoxAccount(box));
        try {
            // Renaming follows the same rule: a rename onto an existing name is refused.
            am.updateAccountName(box.getAccountId(), "Work");
            fail("renamed onto an existing name");
        } catch (DuplicateAccountException expected) {
        }
        // Only Work and Home exist; neither refused call added an account.
        assertEquals(2, am.getAllAccounts().size());
    }

    @Test
    public void tokensAreStoredEncryptedAndReadBackAfterARestart() throws Exception {
        BoxAccount box = new BoxAccount();
        box.setAccountName("Box");
        box.setAccessToken("access-secret");
        box.setAccessTokenExpireTime(1234L);
        assertTrue(am.saveBoxAccount(box));
        // The refresh token goes through its own update call once the account has an ID.
        assertTrue(am.updateBoxAccountRefreshToken(box.getAccountId(), "refresh-secret"));

        FreshDatabases.drop(); // a new helper and a new Crypto, as after a restart
        // Rebuilding the manager after the drop reads the stored values through new objects, so
        // decryption must not depend on the earlier instances.
        am = new AccountsManager(context);
        BoxAccount read = (BoxAccount) am.getAccountDetailsForAccountName("Box");
        assertEquals("access-secret", read.getAccessToken());
        assertEquals("refresh-secret", read.getRefreshToken());
        assertEquals(1234L, read.getAccessTokenExpireTime());

        // Reads the raw column to show the plain token is not what is on disk.
        String stored = column("SELECT access_token FROM box");
        assertFalse(stored.contains("access-secret"));
        DropboxAccount noToken = new DropboxAccount();
        noToken.setAccountName("Empty");
        am.saveDropboxAccount(noToken);
        // An account saved without a token reads back null.
        assertNull(((DropboxAccount) am.getAccountDetailsForAccountName("Empty")).getToken());
    }

    @Test
    public void docusharePasswordsAreStoredEncrypted() throws Exception {
        DocushareAccount docushare = new DocushareAccount();
        docushare.setAccountName("Archive");
        docushare.setPassword("first-secret");
        assertTrue(am.saveDocushareAccount(docushare));
        assertFalse(column("SELECT password FROM docushare").contains("first-secret"));
        // Updating the password encrypts it again; both the first and the second value are checked
        // in raw form.
        assertTrue(am.updateDocushareAccountPassword(docushare.getAccountId(), "second-secret"));
        assertFalse(column("SELECT password FROM docushare").contains("second-secret"));

        assertEquals("second-secret", ((DocushareAccount) am.getAccountDetailsForAccountName("Archive")).getPassword());
    }

    @Test
    public void anAccountKeepsAtMostTwentyRecipients() throws Exception {
        EmailAccount email = new EmailAccount();
        email.setAccountName("Team");
        email.setRecipients(recipients(21));
        try {
            // 21 recipients are one over the limit; the save throws and stores nothing, not even
            // the name.
            am.saveEmailAccount(email);
            fail("21 recipients were saved");
        } catch (IllegalArgumentException expected) {
        }
        assertFalse(am.isAccountNameExist("Team"));

        // Exactly 20 is accepted.
        email.setRecipients(recipients(20));
        assertTrue(am.saveEmailAccount(email));
        try {
            // An update past the limit also throws and leaves the 20 stored recipients untouched.
            am.updateRecipients(email.getAccountId(), recipients(21));
            fail("21 recipients were stored");
        } catch (IllegalArgumentException expected) {
        }
        EmailAccount read = (EmailAccount) am.getAccountDetails(email.getAccountId());
        assertEquals(20, read.getRecipients().size());
        // Index 19 is the last of 20 and was built as r19, so the order is kept.
        assertEquals("r19@example.com", read.getRecipients().get(19).getAddress());
    }

    @Test
    public void deletingASharepointOnlineAccountRemovesItsPassword() throws Exception {
        SharepointOnlineAccount spo = new SharepointOnlineAccount();
        spo.setAccountName("Intranet");
        // The URL is only stored and read back in this test.
        spo.setBaseURL("http://127.0.0.1:1");
        spo.setPassword("pw");
        spo.setCookies(new byte[] {1, 2});
        assertTrue(am.saveSharepointOnlineAccount(spo));
        assertTrue(am.updateSharepointOnlineAccountToken(spo.getAccountId(), "tok"));
        SharepointOnlineAccount read = (SharepointOnlineAccount) am.getAccountDetails(spo.getAccountId());
        assertEquals("pw", read.getPassword());
        assertEquals("tok", read.getSecurityToken());
        // The two cookie bytes come back as two bytes.
        assertEquals(2, read.getCookies().length);

        assertTrue(am.deleteAccount(spo.getAccountId()));
        // With its only row deleted, the query finds none and column returns null.
        assertNull(column("SELECT password FROM sharepoint_online"));
    }

    private static List<Recipient> recipients(int n) {
        // Builds n recipients named R0 up to R(n-1) with matching numbered addresses, in that
        // order.
        List<Recipient> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Recipient r = new Recipient();
            r.setName("R" + i);
            r.setAddress("r" + i + "@example.com");
            list.add(r);
        }
        return list;
    }

    private String column(String query) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(AccountsDBHelper.DATABASE_NAME).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(query, null)) {
            // Null when the query matches no row; the cursor closes first and the database after,
            // on every path.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }
}
