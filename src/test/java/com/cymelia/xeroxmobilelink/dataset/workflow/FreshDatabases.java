package com.cymelia.xeroxmobilelink.dataset.workflow;

import java.lang.reflect.Field;

/**
 * The workflow, device and account stores keep one static helper for the process, bound to the
 * first context; tests drop them so that each test starts on its own empty databases.
 */
public final class FreshDatabases {
    private FreshDatabases() { }

    public static void drop() throws Exception {
        clear(WorkflowDBHelper.class, "workflowDBHelper");
        clear(Class.forName("com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceDBHelper"), "deviceDBHelper");
        clear(Class.forName("com.cymelia.xeroxmobilelink.dataset.accounts.AccountsDBHelper"), "accountsDBHelper");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
