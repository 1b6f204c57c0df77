package com.cymelia.xeroxmobilelink.cloudAccounts;

import java.util.regex.Pattern;

/**
 * Tells file names (a name, a dot and an extension) from folder names.
 */
public class MyFileExtenValidation {
    private static final Pattern FILE_NAME = Pattern.compile("^[^/\\\\]+\\.[A-Za-z0-9]+$");

    public static boolean validateFileExtn(String name) {
        return name != null && FILE_NAME.matcher(name).matches();
    }
}
