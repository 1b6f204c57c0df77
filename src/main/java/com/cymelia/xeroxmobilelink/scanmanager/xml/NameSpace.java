/*
 * Holds one namespace attribute as an optional prefix, name and value. The two-argument
 * constructor leaves prefix null, so Utility writes it as name="value".
 */
package com.cymelia.xeroxmobilelink.scanmanager.xml;

public class NameSpace {
    public String prefix;
    public String name;
    public String nameSpace;
    public NameSpace(String prefix, String name, String nameSpace)
    {
        this.prefix = prefix;
        this.name = name;
        this.nameSpace = nameSpace;
    }
    public NameSpace(String name, String nameSpace)
    {
        this.name = name;
        this.nameSpace = nameSpace;
    }
}
