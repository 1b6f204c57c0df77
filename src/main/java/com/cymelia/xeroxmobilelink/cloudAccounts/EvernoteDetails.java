/*
 * Holds one flag recording whether an Evernote account belongs to a business user; it is false
 * until set.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

/**
 * Provides details of evernote accounts.
 */
public class EvernoteDetails {
    private boolean is_business_user = false;

    public boolean is_business_user() {
        return is_business_user;
    }

    public void setIs_business_user(boolean is_business_user) {
        this.is_business_user = is_business_user;
    }
}
