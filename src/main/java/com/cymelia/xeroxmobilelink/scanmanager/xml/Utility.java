/*
 * Builds XML markup as strings: opening tags with an optional prefix and namespace attributes,
 * closing tags, and one-line text elements. The shorter overloads fill in a null prefix, no
 * namespaces and a trailing newline. A caller assembles a document by joining a head, its children
 * and the matching tail.
 */
package com.cymelia.xeroxmobilelink.scanmanager.xml;

import java.util.ArrayList;

public class Utility {

    //Utility functions needed for
    //generating the XML elements of a ticket.
    public String CreateElementHead(String name)
    {
        return CreateElementHead(name,null, true);
    }
    public String CreateElementHead(String name, ArrayList<NameSpace> nsList, boolean newLine)
    {
        return CreateElementHead(null, name, nsList, newLine);
    }
    /**
     * For example, prefix "s", name "T" and NameSpace("xmlns","s","urn:x") give <s:T
     * xmlns:s="urn:x">, plus a line separator when newLine is true.
     */
    public String CreateElementHead(String prefix, String name, ArrayList<NameSpace> nsList, boolean newLine)
    {
        StringBuilder result = new StringBuilder();
        if (prefix != null) result.append("<" + prefix + ":" + name);
        else result.append("<" + name);

        if (nsList != null) {
            for(NameSpace ns : nsList)
                result.append(CreateNameSpace(ns));
        }

        result.append(">");
        if (newLine)
            result.append(newline);
        return result.toString();
    }

    public String CreateElementTail(String name)
    {
        return CreateElementTail(name, true);
    }
    public String CreateElementTail(String name, boolean newLine)
    {
        return CreateElementTail(null, name, newLine);
    }
    /**
     * Pass the same prefix used for the head, or the tags will not match.
     */
    public String CreateElementTail(String prefix, String name, boolean newLine)
    {
        StringBuilder result = new StringBuilder();
        if (prefix != null) result.append("</" + prefix + ":" + name + ">");
        else result.append("</" + name + ">");
        if (newLine)
            result.append(newline);
        return result.toString();
    }

    /**
     * Takes no prefix, always ends with a newline, and inserts name and value exactly as given.
     */
    public String CreateElement(String name, String value)
    {
        return "<" + name + ">" + value + "</" + name + ">" + newline;
    }

    private String CreateNameSpace(NameSpace ns)
    {

        // The prefix joins the attribute name with a colon, as in xmlns:s.
        if (ns.prefix != null)
            return " " + ns.prefix + ":" + ns.name + "=\"" + ns.nameSpace + "\"";
        return " " + ns.name + "=\"" + ns.nameSpace + "\"";
    }

    /**
     * Read once when the class loads, so the output line endings follow the host platform.
     */
    public static final String newline = System.getProperty("line.separator");
}
