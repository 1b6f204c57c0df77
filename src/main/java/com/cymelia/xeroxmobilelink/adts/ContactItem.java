/*
 * Holds one contact's id, name, address, photo URI and an assigned flag, filled by whichever
 * constructor matches the source, such as a Recipient, and changed later through setters. Contacts
 * sort by name, ignoring case, while equality and hashing use object identity.
 */
package com.cymelia.xeroxmobilelink.adts;

import com.cymelia.xeroxmobilelink.dataset.accounts.Recipient;

public class ContactItem implements Comparable<ContactItem> {

    private String id;
    private String contactName;

    private String contactAddress;
    private boolean assigned;
    private String photoURI;

    /**
     * The empty constructor sets the name to an empty string so compareTo has a non-null name to
     * work with; the other constructors take the name as given.
     */
    public ContactItem() {
        this.contactName = "";
    }

    public ContactItem(String contactName, String contactAddress, boolean assigned, String photoURI ) {
        this.contactName = contactName;
        this.contactAddress = contactAddress;
        this.assigned = assigned;
        this.photoURI = photoURI;
    }

    /**
     * This form leaves the address null and assigned false.
     */
    public ContactItem(String id, String contactName, String photoURI) {
        this.id = id;
        this.contactName = contactName;
        this.photoURI = photoURI;
    }

    /**
     * Copies name, address and photo URI from the recipient; id stays null and assigned stays
     * false.
     */
    public ContactItem(Recipient recipient) {
        this.contactName = recipient.getName();
        this.contactAddress = recipient.getAddress();
        this.photoURI = recipient.getPhotoURI();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getPhotoURI() {
        return photoURI;
    }

    public void setPhotoURI(String photoURI) {
        this.photoURI = photoURI;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

    @Override
    public int compareTo(ContactItem other) {
        int val = contactName.compareToIgnoreCase(other.contactName);
        if (val == 0) {
            val = contactName.compareToIgnoreCase(other.contactName);
        }
        return val;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ContactItem) {
            ContactItem ci = (ContactItem) obj;
            // super.equals is Object's identity check, so two separately built contacts with the
            // same fields are not equal; hashCode matches this by also using Object's.
            if (super.equals(ci))
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
