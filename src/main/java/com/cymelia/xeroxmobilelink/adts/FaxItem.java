/*
 * Holds a fax contact's name and number, both set once in the constructor.
 */
package com.cymelia.xeroxmobilelink.adts;

public class FaxItem  {
    private String name;
    private String number;

    public FaxItem(String name, String number){
        this.name = name;
        this.number = number;
    }
}
