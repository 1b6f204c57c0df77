package com.cymelia.xeroxmobilelink.dataset.accounts;

import java.lang.reflect.Field;

/** For tests: drops the accounts store's helper that an earlier test's application opened. */
public final class AccountsStore {
    public static void forget() throws ReflectiveOperationException {
        Field helper = AccountsDBHelper.class.getDeclaredField("accountsDBHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }
}
