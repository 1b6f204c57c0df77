/*
 * Holds an account's icon and display name, read back through getDrawable and getText.
 */
package com.cymelia.xeroxmobilelink.adts;

import android.graphics.drawable.Drawable;

public class AccountItem implements Comparable<AccountItem> {

    private final Drawable drawable;
    private final String accountName;

    public AccountItem(Drawable drawable, String accountName, String address) {
        this.drawable = drawable;
        this.accountName = accountName;
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    public String getText() {
        return this.accountName;
    }

    /**
     * Orders by account name, ignoring case, so "bank" sorts before "Card"; a null name on either
     * side throws.
     */
    public int compareTo(AccountItem other) {
        int val = accountName.compareToIgnoreCase(other.accountName);
        if (val == 0) {
            val = accountName.compareToIgnoreCase(other.accountName);
        }
        return val;
    }

}
