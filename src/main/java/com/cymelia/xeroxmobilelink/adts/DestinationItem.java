/*
 * Describes one place a job can be sent, by name, icon and a type string, optionally tied to an
 * Accounts record.
 */
package com.cymelia.xeroxmobilelink.adts;

import android.graphics.drawable.Drawable;

import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;

public class DestinationItem  {
    private String name;
    private Drawable image;
    private String destinationType;
    private Accounts accounts;

    /**
     * Defaults to empty strings and no image, leaving accounts null.
     */
    public DestinationItem() {
        this.name = "";
        this.image = null;
        this.destinationType = "";
    }

    public DestinationItem(String name, Drawable image, String destinationType) {
        this.name = name;
        this.image = image;
        this.destinationType = destinationType;
    }

    /**
     * Takes its name from the account, so a null accounts throws here; destinationType stays null
     * in this form.
     */
    public DestinationItem(Drawable image, Accounts accounts) {
        this.image = image;
        this.accounts = accounts;
        this.name = accounts.getAccountName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public Drawable getImage() {
        return this.image;
    }

    public Accounts getAccounts() {
        return accounts;
    }

    /**
     * Only replaces the reference; name keeps whatever value it was given before.
     */
    public void setAccounts(Accounts accounts) {
        this.accounts = accounts;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }

    public String getDestinationType() {
        return this.destinationType;
    }
}
